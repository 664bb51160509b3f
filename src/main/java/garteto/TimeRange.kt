/*
 * Interface exposing a start time and an end time as Long values.
 */
package garteto

interface TimeRange {
    val startTime: Long

    val endTime: Long
}
