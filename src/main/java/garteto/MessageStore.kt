/*
 * Store that is both Sink and Source, adding observable count, clearing and insertion.
 */
package garteto

internal interface MessageStore<T> : Sink<T>, Source<T> {
    fun observeCount(): ReadOnlyState<Int?>
    fun clear()
    fun insert(value: T): Boolean
}
