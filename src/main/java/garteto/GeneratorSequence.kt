package garteto

/**
 * A sequence whose first value comes from [getInitialValue] and each next one from
 * [getNextValue], until one of them returns null.
 */
class GeneratorSequence<T : Any>(
    private val getInitialValue: () -> T?,
    private val getNextValue: (T) -> T?
) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var nextItem: T? = null
        // -2 not yet computed, -1 no more items, 0 next item unknown, 1 next item known
        var nextState: Int = -2

        private fun calcNext() {
            nextItem = if (nextState == -2) getInitialValue() else getNextValue(nextItem!!)
            nextState = if (nextItem == null) -1 else 1
        }

        override fun next(): T {
            if (nextState == -2 || nextState == 0) calcNext()
            if (nextState == -1) throw NoSuchElementException()
            val result = nextItem as T
            nextState = 0
            return result
        }

        override fun hasNext(): Boolean {
            if (nextState == -2 || nextState == 0) calcNext()
            return nextState == 1
        }
    }
}
