/*
 * Builds an Android Rect from a Rect2, converting each edge with toInt.
 */
package garteto

import android.graphics.Rect

fun Rect2.toRect(): Rect = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
