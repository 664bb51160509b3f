package garteto

/**
 * Open base of the holder classes.
 */
open class HolderBase
