/*
 * Sets this text view's color from an optional color string, letting accessibility mode override
 * any supplied color.
 */
package menu.quor.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.blackboard.mobileorder.R
import garteto.AccessibilityUtils
import androidx.core.content.ContextCompat
import garteto.ViewStyler

class AccessibilityTextView(
    context: Context,
    attributeSet: AttributeSet
) : AppCompatTextView(context, attributeSet) {

    // Uses the accessibility theme color, the given color, or the default button foreground color.
    fun applyTextColor(daycolor: String?) {
        if (daycolor != null) {
            // A non-null color is ignored while accessibility mode is enabled.
            if (AccessibilityUtils.isAccessibilityEnabled()) {
                setTextColor(AccessibilityUtils.getTheme().textColor)
            } else {
                // Color.parseColor throws IllegalArgumentException if the normalized string is not
                // a recognized color.
                setTextColor(Color.parseColor(ViewStyler.normalizeColor(daycolor)))
            }
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.buttonForeground))
        }

    }
}
