/*
 * Request body that nests an AuthEventRequestDTO under authEvent beside three string ids;
 * identityKey is the only field that may be null.
 */
package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName

data class IDConnectorTestRequestDTO (

    @SerializedName("authEvent") val authEvent: AuthEventRequestDTO,
    @SerializedName("identityKey") val identityKey: String?,
    @SerializedName("requestId") val requestId: String,
    @SerializedName("storeId") val storeId: String,

)
