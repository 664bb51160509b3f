package garteto

/**
 * The paint a [RectCanvas] draws with.
 */
interface Paint2a
