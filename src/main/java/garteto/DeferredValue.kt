/*
 * A job-backed value that is settled through tryCompleteWith. Failures are wrapped in
 * CompletionFailure, and await suspends until a state is stored, then casts it back to T.
 */
package garteto

internal class DeferredValue<T>(
    parent: JobHandle?
) : AbstractJob(active = true), CompletableValue<T> {

    init { attachToParent(parent) }

    override fun completeExceptionally(exception: Throwable): Boolean {
        return tryCompleteWith(CompletionFailure(exception))
    }

    override fun complete(value: T): Boolean {
        return tryCompleteWith(value)
    }

    override suspend fun await(): T = awaitState() as T

    override val handlesCancellation: Boolean get() = true
    override val completedValue: T get() = completedState() as T
}
