package garteto

import android.content.Context
import android.provider.Settings

/**
 * The device's screen-brightness setting, which the automated-checkout screen raises while its QR
 * code shows and puts back afterwards. Writing it needs the WRITE_SETTINGS permission granted.
 */
class UiSettings(private val context: Context) {

    /**
     * True when this app may write the system settings, so the brightness can be changed.
     */
    fun isBrightnessSupported(): Boolean = Settings.System.canWrite(context)

    /**
     * The current brightness (0 to 255). Without a stored value it is the level the screen is
     * forced to, so putting it back changes nothing.
     */
    fun savedBrightness(): Int = Settings.System.getInt(
        context.contentResolver,
        Settings.System.SCREEN_BRIGHTNESS,
        FORCED_BRIGHTNESS
    )

    private companion object {
        const val FORCED_BRIGHTNESS = 100
    }
}
