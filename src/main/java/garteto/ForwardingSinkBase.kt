/*
 * Base for okio Sinks that passes every write, flush, timeout and close straight to the wrapped
 * delegate, so subclasses override only the calls they intercept.
 */
package garteto

import okio.Buffer
import okio.Sink
import okio.Timeout

@Suppress("unused")
abstract class ForwardingSinkBase(
    /** [Sink] to which this instance is delegating. */
    @get:JvmName("delegate") val delegate: Sink
) : Sink {

    /**
     * The JVM name differs so that it does not clash with the property getter, which is also named
     * delegate.
     */
    @JvmName("_deprecated_delegate")
    fun delegate(): Sink = delegate

    override fun write(source: Buffer, byteCount: Long) {
        delegate.write(source, byteCount)
    }

    override fun flush() {
        delegate.flush()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    override fun close() {
        delegate.close()
    }

    override fun toString() = "${javaClass.simpleName}($delegate)"
}
