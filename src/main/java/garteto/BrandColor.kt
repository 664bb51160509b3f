package garteto

import android.graphics.Color
import android.view.View
import android.widget.TextView

/**
 * Colours the view with a campus brand colour given as a hex string, with or without "#" (e.g.
 * "1A73E8"): a TextView's text, any other view's background. A null, empty or unreadable colour
 * leaves the view as it is.
 */
fun View.setBrandColor(hexColor: String?) {
    if (hexColor.isNullOrBlank()) return
    val color = try {
        Color.parseColor(ViewStyler.formatColor(hexColor))
    } catch (e: IllegalArgumentException) {
        return
    }
    if (this is TextView) {
        setTextColor(color)
    } else {
        setBackgroundColor(color)
    }
}
