package garteto

import javax.inject.Inject

internal class UserSettingsProvider @Inject constructor(
    private val mediatorWrapper: MediatorWrapper
) {
    /**
     * Read from the wrapper on every access, so this is null whenever there is no current campus.
     */
    val settings: CurrentCampus?
        get() = mediatorWrapper.getCurrentCampus()
}
