/*
 * Declares a clip holder with shape, outline and clip-flag accessors, plus a clipPath check that
 * takes source, alpha, elevation, layout and adjustable inputs; each member body throws
 * NullPointerException when used.
 */
package garteto

import android.graphics.Outline

class ClipShape {

    fun setOutline(canvas: RectCanvas) {
        throw NullPointerException()
    }

    val shape: Shape?
        get() = throw NullPointerException()

    val outline: Outline
        get() = throw NullPointerException()

    val hasClip: Boolean
        get() = throw NullPointerException()

    fun clipPath(
        source: OutlineSource,
        alpha: Float,
        clipEnabled: Boolean,
        elevation: Float,
        layout: LayoutInfo,
        adjustable: Adjustable,
    ): Boolean {
        throw NullPointerException()
    }
}
