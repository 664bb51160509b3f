/*
 * Response body of three non-null strings, shopperId, message and status, each declared var so it
 * can be changed after parsing.
 */
package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName

data class ShopperIdResponseDTO(
    @SerializedName("shopperId") var shopperId: String,
    @SerializedName("message") var message: String,
    @SerializedName("status") var status: String
)
