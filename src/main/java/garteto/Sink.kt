package garteto

/**
 * Receives values of type T (see [MessageStore]).
 */
interface Sink<T>
