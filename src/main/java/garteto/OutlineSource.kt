package garteto

/**
 * Supplies the outline [ClipShape.clipPath] clips with.
 */
interface OutlineSource
