package menu.quor.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import garteto.AccessibilityUtils
import garteto.ViewStyler

class AccessibilityImageView(
    context: Context,
    attributeSet: AttributeSet
) : AppCompatImageView(context, attributeSet) {

    // The tint is cleared in accessibility mode or without a color; otherwise the given color is applied.
    fun setImageByName(daycolor: String?) {
        if (daycolor != null) {
            if (AccessibilityUtils.isAccessibilityEnabled()) {
                ViewStyler.clearTint(this)
            } else {
                ViewStyler.applyTint(this,  ViewStyler.normalizeColor(daycolor)  )
            }
        } else {
            // A null color clears any earlier tint whatever the accessibility setting, so a reused
            // view does not keep a stale tint.
            ViewStyler.clearTint(this)
        }

    }

}
