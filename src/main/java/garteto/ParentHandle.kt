package garteto

/**
 * Marks a job a parent keeps a handle on, so the parent can ask it why it was cancelled.
 */
interface ParentHandle
