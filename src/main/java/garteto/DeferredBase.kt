package garteto

/**
 * Holds a value that may be null.
 */
open class DeferredBase<T>(val value: T?)
