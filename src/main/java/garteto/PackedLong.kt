package garteto

/**
 * Long-backed value class, ordered by its value.
 */
@kotlin.jvm.JvmInline
value class PackedLong internal constructor(val duration: Long) : Comparable<PackedLong> {
    /**
     * Ordering follows the raw duration value, so negative values sort first.
     */
    override fun compareTo(other: PackedLong): Int = duration.compareTo(other.duration)

    companion object
}
