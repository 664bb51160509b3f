package garteto

/**
 * Something whose appearance can be adjusted.
 */
interface Adjustable
