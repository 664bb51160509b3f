package garteto

import javax.inject.Inject

/**
 * Build facts for the view models. The build generates no BuildConfig, so a debug build is
 * declared by starting the process with the system property app.debug=true.
 */
class BuildConfigWrapper @Inject constructor() {

    fun isDebug(): Boolean = System.getProperty("app.debug") == "true"
}
