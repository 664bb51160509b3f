/*
 * Lazy skipping sequence. Each iterator discards the leading elements only on its first hasNext or
 * next call, and chained drop calls merge into one count instead of nesting.
 */
package garteto

/**
 * Skips the first [count] elements of [sequence].
 */
internal class TakeSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, DropTakeSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    /**
     * Counts are summed while the result fits in Int. Overflow goes negative, so the sequence is
     * wrapped instead; for example, count Int.MAX_VALUE with n 1 nests another skip of 1.
     */
    override fun drop(n: Int): Sequence<T> = when (val newCount = count + n) {
        in 0..Int.MAX_VALUE -> TakeSequence(sequence, newCount)
        else -> TakeSequence(this, n)
    }

    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            val iterator = sequence.iterator()
            var remaining = count

            private fun skipPending() {
                while (remaining > 0 && iterator.hasNext()) {
                    iterator.next()
                    remaining--
                }
            }

            override fun hasNext(): Boolean {
                skipPending()
                return iterator.hasNext()
            }

            override fun next(): T {
                skipPending()
                return iterator.next()
            }
        }
    }
}
