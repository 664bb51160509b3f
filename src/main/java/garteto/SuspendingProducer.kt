package garteto

/**
 * Hands its values to the given [SuspendingConsumer].
 */
internal interface SuspendingProducer<out T> {
    /**
     * Suspends while handing values to consume. Because T is covariant, producer types can widen.
     */
    suspend fun produce(consume: SuspendingConsumer<T>)
}
