/*
 * Response body holding one nested visitorDetails object, read from the JSON key of the same name.
 */
package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName

data class IDConnectTestResponseDTO(

    @SerializedName("visitorDetails") var visitorDetails: VisitorDetailsTestResponseDTO,

)
