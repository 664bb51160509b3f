package garteto

/**
 * What was resolved from a source; [empty] when nothing was.
 */
class Resolution(val values: List<Any>) {
    companion object {
        private val EMPTY = Resolution(emptyList())

        fun empty(): Resolution = EMPTY
    }
}
