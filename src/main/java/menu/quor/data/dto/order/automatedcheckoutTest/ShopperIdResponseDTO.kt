package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName as JsonName

/**
 * All three fields are non-null strings and stay mutable after construction.
 */
data class ShopperIdResponseDTO(
    @JsonName("shopperId") var shopperId: String,
    @JsonName("message") var message: String,
    @JsonName("status") var status: String
)
