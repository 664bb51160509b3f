package garteto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * A [CoroutineScope] that is also a [Flow] of elements.
 */
internal interface ScopedSequence<E> : CoroutineScope, Flow<E>
