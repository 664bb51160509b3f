package garteto

import android.content.Context
import android.graphics.Typeface

object FontLoader {

    /**
     * Load a font resource from the application's resources.
     *
     * @param context context to use to access the resources.
     * @param font font resource.
     * @return the loaded typeface.
     */
    fun loadFont(context: Context, font: FontResource): Typeface {
        // Resources.getFont throws NotFoundException for an unknown id.
        return context.resources.getFont(font.resId)
    }
}
