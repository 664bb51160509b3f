package garteto

/**
 * A consumer that discards every value.
 */
internal object NoOpCollector : SuspendingConsumer<Any?> {
    override suspend fun consume(value: Any?) {}
}
