package garteto

// Marker symbols.
internal val REMOVED_TASK = Symbol("REMOVED_TASK")
internal val CLOSED_EMPTY = Symbol("CLOSED_EMPTY")

/** Converts milliseconds to nanoseconds with correct saturation. */
internal fun Long.toNanosCapped(): Long = when {
    // Zero and negative inputs map to 0.
    this <= 0L -> 0L
    // At or above MAX_VALUE / 1_000_000, multiplying would overflow, so the result saturates.
    this >= Long.MAX_VALUE / 1_000_000L -> Long.MAX_VALUE // saturates at ~292 years
    else -> this * 1_000_000L
}
