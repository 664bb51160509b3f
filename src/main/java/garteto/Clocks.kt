package garteto

/**
 * Ids of the clocks a [TimedBase] can be timed with; 0 is the monotonic system clock.
 */
object Clocks {
    const val MONOTONIC = 0

    fun defaultId(): Int = MONOTONIC
}
