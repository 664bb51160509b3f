package garteto

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Returns this collector as is when it is a [SendingCollector] or a [NopCollector];
 * otherwise wraps it so that values are emitted in [context].
 */
@Suppress("UNCHECKED_CAST")
public fun <T> FlowCollector<T>.asSafeCollector(context: CoroutineContext): FlowCollector<T> =
    when (this) {
        is SendingCollector<*>, is NopCollector -> this
        else -> UndispatchedContextCollector(this, context)
    }

/**
 * Runs [block] with [receiver] in [context] without dispatching,
 * restoring the previous thread context afterwards.
 */
internal suspend fun <T, V> runWithContext(
    context: CoroutineContext,
    receiver: V,
    state: Any? = ThreadContext.threadContextElements(context),
    block: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { continuation ->
    val oldState = ThreadContext.updateThreadContext(context, state)
    // The thread context is swapped before the block starts and restored in finally. This covers a
    // throw and a suspension alike.
    try {
        // If the block suspends, COROUTINE_SUSPENDED is returned and passed through, so the caller
        // suspends too.
        block.startCoroutineUninterceptedOrReturn(receiver, StackFrameContinuation(continuation, context))
    } finally {
        ThreadContext.restoreThreadContext(context, oldState)
    }
}
