/*
 * Holds one LinkedListNode, exposed to Java as a field and printed inside Removed[].
 */
package garteto

/**
 * Removed[item]
 **/
class RemovedItem(@JvmField val item: LinkedListNode) {
    override fun toString(): String = "Removed[$item]"
}
