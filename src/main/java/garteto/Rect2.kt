package garteto

/**
 * A rectangle given by its four edges.
 */
data class Rect2(val left: Float, val top: Float, val right: Float, val bottom: Float)
