package menu.quor.data.dto.registration

import com.google.gson.annotations.SerializedName

/**
 * The answer to getuser: the server's envelope (status "success" or "error", with a message) and,
 * on success, the signed-in user.
 */
data class UserResponseDTO(
    @SerializedName("status")
    val status: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("user")
    val user: UserDTO?
)
