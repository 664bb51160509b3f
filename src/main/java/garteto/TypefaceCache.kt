/*
 * Holds a replaceable ThreadLocal Paint slot, so each thread sees its own Paint. createTypeface
 * throws NullPointerException whenever a base typeface is supplied.
 */
package garteto

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface

object TypefaceCache {
    @JvmField
    var paintCache = ThreadLocal<Paint>()

    /**
     * Returns null when no [base] typeface is given.
     */
    fun createTypeface(
        base: Typeface?,
        variationSettings: VariationSettings,
        context: Context
    ): Typeface? {
        if (base != null) {
            throw NullPointerException()
        }
        return null
    }
}
