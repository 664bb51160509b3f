/*
 * Walks an UnmodifiableStringList's strings in the delegate's order by forwarding hasNext and next
 * to one iterator of its delegate; remove always throws.
 */
package garteto;

import java.util.Iterator;

/**
 * Iterates an UnmodifiableStringList's delegate; remove() is rejected.
 */
public final class UnmodifiableStringIterator implements Iterator<String> {
    public final Iterator<String> iterator;

    public UnmodifiableStringIterator(UnmodifiableStringList list) {
        // The delegate's iterator is taken once here, so each instance is single-pass.
        this.iterator = UnmodifiableStringList.getDelegate(list).iterator();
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
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
