package garteto

/**
 * Compares values in reverse natural order; reversed() returns [ReverseNaturalComparator].
 */
@Suppress("UNCHECKED_CAST")
object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseNaturalComparator
}
