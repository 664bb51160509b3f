package garteto

/**
 * The measured width and height of a layout, in pixels.
 */
class SizeSpec(val width: Float, val height: Float)
