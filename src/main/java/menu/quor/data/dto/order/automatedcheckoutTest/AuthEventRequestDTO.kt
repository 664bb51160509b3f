package menu.quor.data.dto.order.automatedcheckoutTest

import com.google.gson.annotations.SerializedName

/**
 * Fields serialize under their SerializedName keys, so Kotlin renames keep the wire format.
 */
data class AuthEventRequestDTO(
    @SerializedName("id") val id: String,
    @SerializedName("location") val location: String,
    @SerializedName("timestamp") val timestamp: String,

)
