/*
 * Buffers writes in memory and passes them on to a wrapped sink. Each write first checks that the
 * sink is still open, then appends to the buffer and calls V. V passes buffer.d() bytes to the
 * sink when that count is positive. D and flush pass buffer.H0() bytes, and flush then also
 * flushes the wrapped sink. After close, any write fails with an IllegalStateException whose
 * message is "closed".
 */
package garteto

import java.nio.ByteBuffer

class RealBufferedSink(
        @JvmField val sink: Sink
) : BufferedSink {
    override val buffer: Buffer = Buffer()
    @JvmField var closed: Boolean = false

    override fun write(source: Buffer, byteCount: Long) {
        check(!closed) { "closed" }
        buffer.write(source, byteCount)
        V()
    }

    override fun D(): BufferedSink {
        check(!closed) { "closed" }

        val byteCount = buffer.H0()
        if (byteCount > 0L) sink.write(buffer, byteCount)
        return this
    }

    override fun V(): BufferedSink {
        check(!closed) { "closed" }

        val byteCount = buffer.d()
        if (byteCount > 0L) sink.write(buffer, byteCount)
        return this
    }

    override fun timeout(): Timeout = sink.timeout()

    override fun toString(): String = "buffer($sink)"

    override fun write(source: ByteBuffer): Int {
        check(!closed) { "closed" }

        val result = buffer.write(source)
        V()
        return result
    }

    override fun write(source: ByteArray): BufferedSink {
        check(!closed) { "closed" }

        buffer.write(source)
        return V()
    }

    override fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedSink {
        check(!closed) { "closed" }

        buffer.write(source, offset, byteCount)
        return V()
    }

    /**
     * Reads up to 8192 bytes per round into the buffer until the source returns -1, emitting after
     * each round; a 20000-byte source takes reads of 8192, 8192 and 3616 bytes and returns 20000.
     */
    override fun writeAll(source: Source): Long {
        var totalBytesRead = 0L
        while (true) {
            val readCount = source.read(buffer, 8192L)
            if (readCount == -1L) break
            totalBytesRead += readCount
            V()
        }
        return totalBytesRead
    }

    override fun m0(i: Long): BufferedSink {
        check(!closed) { "closed" }
        buffer.m0(i)
        return V()
    }

    override fun T0(i: Long): BufferedSink {
        check(!closed) { "closed" }
        buffer.T0(i)
        return V()
    }

    override fun E(i: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.E(i)
        return V()
    }

    override fun J(i: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.J(i)
        return V()
    }

    override fun S(i: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.S(i)
        return V()
    }

    override fun R(byteString: ByteString): BufferedSink {
        check(!closed) { "closed" }
        buffer.R(byteString)
        return V()
    }

    override fun writeUtf8(string: String): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeUtf8(string)
        return V()
    }

    override fun flush() {
        check(!closed) { "closed" }
        if (buffer.H0() > 0L) {
            sink.write(buffer, buffer.H0())
        }
        sink.flush()
    }

    override fun isOpen(): Boolean = !closed

    override fun close() {
        if (closed) return

        // Emit buffered data to the underlying sink. If this fails, we still need
        // to close the sink; otherwise we risk leaking resources.
        var thrown: Throwable? = null
        try {
            if (buffer.H0() > 0L) {
                sink.write(buffer, buffer.H0())
            }
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            sink.close()
        } catch (e: Throwable) {
            // A failure while writing the buffered bytes takes precedence over a failure from
            // closing the sink.
            if (thrown == null) thrown = e
        }

        // This is set before any rethrow, so a failed close still marks the sink closed and later
        // calls to close return early.
        closed = true

        if (thrown != null) throw thrown
    }

}
