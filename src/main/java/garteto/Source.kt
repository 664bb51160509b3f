package garteto

/**
 * Provides values of type T (see [MessageStore]).
 */
interface Source<T>
