package garteto

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * A handle with nothing to dispose that never handles a child's cancellation.
 */
@OptIn(InternalCoroutinesApi::class)
internal object NonDisposableHandle : DisposableHandle, ChildHandle {
    /**
     * Parent is always null.
     */
    override val parent: Job? get() = null
    override fun dispose() {} // does not do anything
    /**
     * Returning false reports that this handle did not handle the child's cancellation.
     */
    override fun childCancelled(cause: Throwable): Boolean = false
    override fun toString(): String = "NonDisposableHandle"
}
