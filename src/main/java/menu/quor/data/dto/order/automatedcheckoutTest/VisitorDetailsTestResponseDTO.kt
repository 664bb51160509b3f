package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName as JsonName

/**
 * The visitor an ID-connect test recognised: its id and its type, as the test service names them.
 */
data class VisitorDetailsTestResponseDTO(
    @JsonName("id") var id: String?,
    @JsonName("type") var type: String?
)
