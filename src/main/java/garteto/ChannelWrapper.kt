/*
 * A coroutine job that also acts as a MessageChannel by delegating to the wrapped channel, so
 * cancelling the job cancels the channel with the same exception.
 */
package garteto

import java.util.concurrent.CancellationException
import kotlinx.coroutines.JobCancellationException

internal open class ChannelWrapper<E>(
    parentJob: ExecutionContext,
    val channel: MessageChannel<E>,
    active: Boolean,
    cancelsParent: Boolean
) : AbstractCoroutineJob<TenderResult>(parentJob, active, cancelsParent), MessageChannel<E> by channel {

    /**
     * The channel is cancelled before the coroutine, and both use one converted exception.
     */
    override fun onCancelled(cancellationException: Throwable) {
        val exception = cancellationException.toCancellationException()
        channel.cancel(exception)
        cancelCoroutine(exception)
    }

    /**
     * When cancelInternal returns false, the cancellation is handled here directly, and a null
     * cause becomes a JobCancellationException.
     */
    final override fun cancel(cause: CancellationException?) {
        if (!cancelInternal()) onCancelled(cause ?: JobCancellationException(cancellationMessage(), null, this))
    }
}
