package garteto

/**
 * The link from a child job to the parent [job] it was attached to.
 */
internal class ChildLinkNode(@JvmField val job: AbstractJob)
