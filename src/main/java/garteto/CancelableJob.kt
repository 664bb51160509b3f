package garteto

import java.util.concurrent.CancellationException

/**
 * A job that can report why it was cancelled.
 */
internal interface CancelableJob : ParentHandle {

    /**
     * Returns the exception with which this job was cancelled.
     */
    fun getCancellationException(): CancellationException
}
