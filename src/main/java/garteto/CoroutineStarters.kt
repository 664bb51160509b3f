/*
 * Starts a continuation or a suspend lambda by intercepting it and calling resumeCancellableWith
 * with Unit. If starting throws anything, the throwable is passed as a failure result to a
 * completion continuation and then rethrown to the caller.
 */
package garteto

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

// Fails the continuation with the given error, then rethrows it.
private fun Continuation<*>.resumeWithException(e: Throwable) {
    resumeWith(Result.failure(e))
    throw e
}

public fun Continuation<Unit>.startCancellable(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        fatalCompletion.resumeWithException(e)
    }
}

public fun <R, T> (suspend R.() -> T).createAndStartCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // The onCancellation callback is passed on unchanged, and a throw while starting fails
        // completion itself before being rethrown.
        createCoroutineUnintercepted(receiver, completion)
            .intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
