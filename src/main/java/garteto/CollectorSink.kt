package garteto

/**
 * A consumer that one producer at a time may feed; checkOwnership throws when it is used from a
 * coroutine other than its owner.
 */
internal interface CollectorSink<T> : SuspendingConsumer<T> {
    fun checkOwnership()
}
