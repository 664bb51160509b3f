/*
 * Gives read-only, two-way traversal of an UnmodifiableStringList: a list iterator of its
 * delegate, opened at a start index, answers every move and index query, while remove, set and add
 * always throw, so the list cannot change through it.
 */
package garteto;

import java.util.ListIterator;

/**
 * List iterator over an UnmodifiableStringList's delegate from a start index; remove, set and add
 * are rejected.
 */
public final class UnmodifiableStringListIterator implements ListIterator<String> {
    public final ListIterator<String> iterator;

    public UnmodifiableStringListIterator(UnmodifiableStringList list, int index) {
        // With a List delegate, the index runs from 0 to the size inclusive, and the size starts
        // after the last element; any other index makes listIterator throw.
        this.iterator = UnmodifiableStringList.getDelegate(list).listIterator(index);
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public String next() {
        return iterator.next();
    }

    @Override
    public boolean hasPrevious() {
        return iterator.hasPrevious();
    }

    @Override
    public String previous() {
        return iterator.previous();
    }

    @Override
    public int nextIndex() {
        return iterator.nextIndex();
    }

    @Override
    public int previousIndex() {
        return iterator.previousIndex();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(String value) {
        throw new UnsupportedOperationException();
    }
}
