/*
 * An Error subclass that carries a message and an underlying cause.
 */
package garteto

class WrappedError(message: String?, cause: Throwable?) : Error(message, cause)
