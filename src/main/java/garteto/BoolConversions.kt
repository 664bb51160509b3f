/*
 * Converts a Boolean to an integer flag, giving 1 for true and 0 for false.
 */
package garteto

internal fun Boolean.boolToInt(): Int = if (this) 1 else 0
