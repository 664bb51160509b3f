package garteto

/**
 * The layout [ClipShape.clipPath] clips within.
 */
interface LayoutInfo
