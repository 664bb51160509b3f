package garteto

import menu.quor.data.dto.registration.UserResponseDTO
import retrofit2.http.POST

/**
 * The signed-in user's account. Paths have no leading slash, so they resolve under the base URL
 * path. Non-2xx responses throw HttpException.
 */
interface AccountService {
    @POST("api_user/getuser")
    suspend fun getUser(): UserResponseDTO
}
