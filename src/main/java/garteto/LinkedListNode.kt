package garteto

/**
 * A node of a linked list; next and prev are null while it is not in a list.
 */
open class LinkedListNode {
    @JvmField var next: LinkedListNode? = null
    @JvmField var prev: LinkedListNode? = null
}
