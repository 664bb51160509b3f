/*
 * A coroutine exception handler that, only on API 26 and 27, passes each exception and the current
 * thread to the pre-handler that Thread returns through reflection. On other API levels it does
 * nothing. The reflective lookup is cached in a volatile field, so once a lookup has finished,
 * later calls skip reflection.
 */
package garteto

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Android implementation that, on Android API 26 and 27, passes the exception to the handler
 * returned by `Thread.getUncaughtExceptionPreHandler`.
 */
class AndroidExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    /**
     * This handler itself marks "not looked up yet", because null already means the lookup failed.
     * A racing first call only repeats the same reflection.
     */
    @Volatile
    private var _preHandler: Any? = this // either Method, null, or this while not looked up yet

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val currentThread = Thread.currentThread()
        if (Build.VERSION.SDK_INT in 26..27) {
          findPreHandler()?.let { preHandler ->
            val thread = preHandler.invoke(null) as? Thread.UncaughtExceptionHandler
            // A null or non-handler return makes the safe cast yield null, so nothing is called.
            thread?.uncaughtException(currentThread,exception)
          }
        }
    }

    private fun findPreHandler(): Method? =
        _preHandler.let {
            // Any value other than the marker is a finished lookup, method or null, and is
            // returned as is.
            if (it !== this) return it as Method?
            val primaryHandler = try {
                Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler").run {
                    // invoke is called with a null receiver, so only a public static method is
                    // kept; anything else is cached as null.
                    if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) this else null
                }
            } catch (e: Throwable) { null }
            _preHandler = primaryHandler
            primaryHandler
        }
}
