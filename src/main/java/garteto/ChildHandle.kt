package garteto

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

/**
 * The handle a parent job keeps on a child: it knows the parent and is told when the child is
 * cancelled.
 */
internal interface ChildHandle : DisposableHandle {
    val parent: Job?

    /**
     * Returns true when the cancellation was handled here.
     */
    fun childCancelled(cause: Throwable): Boolean
}
