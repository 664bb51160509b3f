package garteto

/**
 * A job that other jobs can be attached to as children.
 */
internal interface JobHandle
