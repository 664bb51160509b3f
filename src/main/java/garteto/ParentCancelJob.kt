package garteto

internal open class ParentCancelJob(parentJob: JobHandle?) : AbstractJob(true), Stateful

{
    init { attachToParent(parentJob) }

    override val handlesCancellation: Boolean get() = true
    // This is initialized after init has run attachToParent, so the walk sees the attached parent.
    // It is computed only once.
    val cancelsParent = isCancelsParent0()

    override fun isCancelsParent() = cancelsParent

    // Walks up the chain of parent jobs until one of them cancels its own parent.
    private fun isCancelsParent0(): Boolean {
        var job: AbstractJob? = (parentHandle as? ChildLinkNode)?.job
        while (job != null) { if (job.isCancelsParent()) return true; job = (job.parentHandle as? ChildLinkNode)?.job }
        return false
    }
}
