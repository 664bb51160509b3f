package garteto

import javax.inject.Inject

/**
 * Attaches the user id to the crash reporter's later reports.
 */
class SetUserIdInFirebaseUseCase @Inject constructor() {
    operator fun invoke(userId: String) {
        CrashReporter.getInstance().setUserId(userId)
    }
}
