package garteto

/**
 * Collects this producer into [NoOpCollector].
 */
internal suspend fun SuspendingProducer<*>.collect() {
    // Runs the producer only for its side effects; values are discarded.
    produce(NoOpCollector)
}

/**
 * Runs [action] on every value of this producer, with a buffer of capacity 0 in between.
 */
internal suspend fun <T> SuspendingProducer<T>.collectTransformed(
    action: suspend (value: T) -> Unit
) {
    // Buffer capacity 0 hands each value straight to action.
    transform(action).buffer(0).collect()
}

/**
 * Checks this collector's ownership, then collects [producer] into it.
 */
internal suspend fun <T> CollectorSink<T>.collectInto(producer: SuspendingProducer<T>) {
    // Ownership is checked before any value is produced.
    checkOwnership()
    producer.produce(this)
}
