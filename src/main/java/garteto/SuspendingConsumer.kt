package garteto

/**
 * Receives the values a [SuspendingProducer] hands over, one at a time.
 */
fun interface SuspendingConsumer<in T> {
    suspend fun consume(value: T)
}
