package garteto

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * A job that completes once with a state: the first [tryCompleteWith] wins. A [CompletionFailure]
 * state makes [awaitState] and [completedState] throw its exception. A job attached to a parent
 * keeps a [ChildLinkNode] to it in [parentHandle].
 */
internal abstract class AbstractJob(@JvmField val active: Boolean) : JobHandle {
    private val state = CompletableDeferred<Any?>()

    @JvmField
    var parentHandle: Any? = null

    open val handlesCancellation: Boolean get() = false

    open fun isCancelsParent(): Boolean = false

    fun attachToParent(parent: JobHandle?) {
        parentHandle = (parent as? AbstractJob)?.let { ChildLinkNode(it) }
    }

    fun tryCompleteWith(proposedState: Any?): Boolean = state.complete(proposedState)

    suspend fun awaitState(): Any? = unwrap(state.await())

    @OptIn(ExperimentalCoroutinesApi::class)
    fun completedState(): Any? {
        check(state.isCompleted) { "This job has not completed yet" }
        return unwrap(state.getCompleted())
    }

    private fun unwrap(completed: Any?): Any? {
        if (completed is CompletionFailure) throw completed.exception
        return completed
    }
}
