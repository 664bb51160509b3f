package garteto

/**
 * The outline shape a [ClipShape] clips to.
 */
interface Shape
