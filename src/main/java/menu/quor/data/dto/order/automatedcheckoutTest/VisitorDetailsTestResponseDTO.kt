package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName

/**
 * The visitor an ID-connect test recognised: its id and its type, as the test service names them.
 */
data class VisitorDetailsTestResponseDTO(
    @SerializedName("id") var id: String?,
    @SerializedName("type") var type: String?
)
