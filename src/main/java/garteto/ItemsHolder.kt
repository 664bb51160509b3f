/*
 * Holds an items list whose getter throws NullPointerException on every read.
 */
package garteto

class ItemsHolder {
    val items: List<Item>
        get() = throw NullPointerException()
}
