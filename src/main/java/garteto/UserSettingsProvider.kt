package garteto

import javax.inject.Inject

class UserSettingsProvider @Inject constructor(
    private val mediatorWrapper: MediatorWrapper
) {
    /**
     * Read from the wrapper on every access, so this is null whenever no user is signed in.
     */
    val settings: User?
        get() = mediatorWrapper.getCurrentCampus()
}
