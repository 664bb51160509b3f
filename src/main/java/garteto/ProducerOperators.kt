package garteto

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * A producer that runs [action] on each value of this one and hands on nothing but Unit for each.
 */
internal fun <T> SuspendingProducer<T>.transform(action: suspend (value: T) -> Unit): SuspendingProducer<Unit> {
    val upstream = this
    return object : SuspendingProducer<Unit> {
        override suspend fun produce(consume: SuspendingConsumer<Unit>) {
            upstream.produce { value ->
                action(value)
                consume.consume(Unit)
            }
        }
    }
}

/**
 * A producer whose values pass through a channel of the given capacity, so this producer runs in
 * its own coroutine up to capacity values ahead of the consumer (0: each value waits for it).
 */
internal fun <T> SuspendingProducer<T>.buffer(capacity: Int): SuspendingProducer<T> {
    val upstream = this
    return object : SuspendingProducer<T> {
        override suspend fun produce(consume: SuspendingConsumer<T>) {
            coroutineScope {
                val channel = Channel<T>(capacity)
                launch {
                    try {
                        upstream.produce { value -> channel.send(value) }
                    } finally {
                        channel.close()
                    }
                }
                for (value in channel) {
                    consume.consume(value)
                }
            }
        }
    }
}
