package garteto

/**
 * The completion state of a job that failed with [exception].
 */
internal class CompletionFailure(@JvmField val exception: Throwable)
