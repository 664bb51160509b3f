package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName as JsonName

/**
 * The wire key is camel-cased timeStamp, unlike the timestamp key in AuthEventRequestDTO.
 */
data class ShopperIdentityRequestDTO (
    @JsonName("storeId") val storeId: String,
    @JsonName("shopperKey") val shopperKey: String,
    @JsonName("requestId") val requestId: String,
    @JsonName("timeStamp") val timeStamp: String,
)
