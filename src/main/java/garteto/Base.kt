package garteto

/**
 * Base whose subclasses say at construction whether they are enabled.
 */
abstract class Base protected constructor(val enabled: Boolean)
