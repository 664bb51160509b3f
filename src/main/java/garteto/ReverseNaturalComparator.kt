package garteto

/**
 * Compares values in their natural order.
 */
@Suppress("UNCHECKED_CAST")
object ReverseNaturalComparator : Comparator<Comparable<Any>> {
    /**
     * Ascending order; reversed() returns the shared ReverseOrder instead of wrapping.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrder
}
