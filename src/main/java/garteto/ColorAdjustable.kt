/*
 * Internal Adjustable extension exposing eight read-only Float adjustment values and a Long
 * timestamp.
 */
package garteto

internal interface ColorAdjustable : Adjustable {
    val timestamp: Long

    val temperature: Float

    val tint: Float

    val exposure: Float

    val contrast: Float

    val saturation: Float

    val shadows: Float

    val highlights: Float

    val brightness: Float
}
