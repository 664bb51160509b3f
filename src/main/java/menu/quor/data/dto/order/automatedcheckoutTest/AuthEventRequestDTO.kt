package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Fields serialize under their JsonName keys, so Kotlin renames keep the wire format.
 */
data class AuthEventRequestDTO(
    @JsonName("id") val id: String,
    @JsonName("location") val location: String,
    @JsonName("timestamp") val timestamp: String,

)
