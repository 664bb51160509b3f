package garteto

/**
 * A value completed once from outside, with a value or an exception, and awaited by suspension.
 */
internal interface CompletableValue<T> {
    fun complete(value: T): Boolean

    fun completeExceptionally(exception: Throwable): Boolean

    suspend fun await(): T

    val handlesCancellation: Boolean

    /**
     * The value this completed with; throws while it is not complete.
     */
    val completedValue: T
}
