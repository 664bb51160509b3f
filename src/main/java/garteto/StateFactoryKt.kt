package garteto

/**
 * Creates a [MutableState] with the given initial [value].
 *
 * @see defaultPolicy
 */
fun <T> createState(value: T, policy: SnapshotPolicy<T> = defaultPolicy<T>()): MutableState<T> {
    // When no policy is given, defaultPolicy() is used.
    return StateImplFactory.create(value, policy)
}
