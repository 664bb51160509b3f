package garteto

import javax.inject.Inject

/**
 * The signed-in user as the server has it now. Throws with the server's message when it answers
 * with an error.
 */
class GetRemoteUserUseCase @Inject constructor(
    private val accountService: AccountService,
    private val userMapper: UserMapper
) {
    suspend operator fun invoke(): UserKt {
        val response = accountService.getUser()
        val user = response.user ?: throw IllegalStateException(response.message ?: "The user could not be loaded.")
        return userMapper.mapUser(user)
    }
}
