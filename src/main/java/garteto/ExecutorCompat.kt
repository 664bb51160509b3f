package garteto

import java.lang.reflect.Method
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * Looked up once; null when the method is unavailable.
 */
private val removeOnCancelPolicyMethod: Method? = try {
    ScheduledThreadPoolExecutor::class.java.getMethod("setRemoveOnCancelPolicy", Boolean::class.javaPrimitiveType)
} catch (e: Throwable) { // any exception or error here -> ignore
    null
}

/**
 * Attempts to set remove-on-cancel policy on a given executor via reflection.
 * Returns `true` on success.
 */
internal fun trySetRemoveOnCancelPolicy(executor: Executor?): Boolean = try {
    // A null or non-scheduled executor returns false.
    val executorCopy = executor as? ScheduledThreadPoolExecutor ?: return false
    val method = removeOnCancelPolicyMethod ?: return false
    // With the policy set, cancelled tasks leave the work queue at once.
    method.invoke(executorCopy, true)
    true
} catch (t: Throwable) { // any exception or error here -> ignore
    false
}
