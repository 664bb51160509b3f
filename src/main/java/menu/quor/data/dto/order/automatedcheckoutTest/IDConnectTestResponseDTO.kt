package menu.quor.data.dto.order.automatedcheckoutTest

import garteto.JsonName

/**
 * Wraps one visitorDetails object, declared non-null with no default value.
 */
data class IDConnectTestResponseDTO(

    @JsonName("visitorDetails") var visitorDetails: VisitorDetailsTestResponseDTO,

)
