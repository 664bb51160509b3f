/*
 * Singleton scope with no Job or dispatcher, so coroutines launched from it run on
 * Dispatchers.Default with no shared parent to cancel them.
 */
package garteto

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

public object DefaultScope : CoroutineScope {
    /**
     * Returns EmptyCoroutineContext on every access.
     */
    override val coroutineContext: CoroutineContext get() = EmptyCoroutineContext
}
