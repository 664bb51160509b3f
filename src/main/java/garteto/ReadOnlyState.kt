package garteto

/**
 * [ReadOnlyState] - an object containing a value that is read only.
 */
interface ReadOnlyState<T> : StateSource<T> {
    /**
     * The current value of this object.
     */
    val value: T
}
