/*
 * Coroutine context element holding a mutable, initially null payload, found in any context
 * through its companion Key.
 */
package garteto

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element carrying a [ContextPayload].
 */
class ContextHolder : CoroutineContext.Element {

    var payload: ContextPayload? = null

    override val key: CoroutineContext.Key<ContextHolder>
        get() = Key

    companion object Key : CoroutineContext.Key<ContextHolder>
}
