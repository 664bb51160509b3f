package garteto

/**
 * Source of a state value of type T.
 */
interface StateSource<T>
