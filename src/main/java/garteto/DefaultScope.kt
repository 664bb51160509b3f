package garteto

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

public object DefaultScope : CoroutineScope {
    /**
     * Returns DefaultContext on every access.
     */
    override val coroutineContext: CoroutineContext get() = DefaultContext
}
