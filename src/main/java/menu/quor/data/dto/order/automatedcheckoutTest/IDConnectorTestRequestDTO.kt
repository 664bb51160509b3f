package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName as JsonName

/**
 * identityKey is the only nullable field; the other three are required.
 */
data class IDConnectorTestRequestDTO (

    @JsonName("authEvent") val authEvent: AuthEventRequestDTO,
    @JsonName("identityKey") val identityKey: String?,
    @JsonName("requestId") val requestId: String,
    @JsonName("storeId") val storeId: String,

)
