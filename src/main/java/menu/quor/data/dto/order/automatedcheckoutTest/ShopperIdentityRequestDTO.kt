/*
 * Request body of four non-null strings; its time field serializes under the camelCase key
 * timeStamp, unlike the lowercase timestamp key in AuthEventRequestDTO.
 */
package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName

data class ShopperIdentityRequestDTO (
    @SerializedName("storeId") val storeId: String,
    @SerializedName("shopperKey") val shopperKey: String,
    @SerializedName("requestId") val requestId: String,
    @SerializedName("timeStamp") val timeStamp: String,
)
