package garteto

/**
 * A [ReadOnlyState] whose value can be set. A new value replaces the old one only when the
 * state's [SnapshotPolicy] does not find the two equivalent.
 */
interface MutableState<T> : ReadOnlyState<T> {
    override var value: T
}

/**
 * Decides whether two values of a state count as the same.
 */
interface SnapshotPolicy<T> {
    fun equivalent(a: T, b: T): Boolean
}

/**
 * The policy that treats equal (==) values as the same.
 */
@Suppress("UNCHECKED_CAST")
fun <T> defaultPolicy(): SnapshotPolicy<T> = StructuralEqualityPolicy as SnapshotPolicy<T>

private object StructuralEqualityPolicy : SnapshotPolicy<Any?> {
    override fun equivalent(a: Any?, b: Any?) = a == b
}

/**
 * Makes the [MutableState] that [createState] returns.
 */
object StateImplFactory {
    fun <T> create(value: T, policy: SnapshotPolicy<T>): MutableState<T> = PolicyState(value, policy)
}

private class PolicyState<T>(initial: T, val policy: SnapshotPolicy<T>) : MutableState<T> {
    override var value: T = initial
        set(newValue) {
            if (!policy.equivalent(field, newValue)) {
                field = newValue
            }
        }
}
