package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Wraps one visitorDetails object, declared non-null with no default value.
 */
data class IDConnectTestResponseDTO(

    @JsonName("visitorDetails") var visitorDetails: VisitorDetailsTestResponseDTO,

)
