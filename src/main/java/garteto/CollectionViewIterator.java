/*
 * Forwards hasNext and next to an iterator over the collection's children, taken once when this
 * iterator is built.
 */
package garteto;

import java.util.Iterator;

/**
 * Iterates the children of a SourceCollection without removing any.
 */
public final class CollectionViewIterator implements Iterator {
    public final Iterator<?> children;

    public CollectionViewIterator(SourceCollection collection, AccessMarker marker) {
        this.children = collection.getChildren().iterator();
    }

    @Override
    public boolean hasNext() {
        return children.hasNext();
    }

    @Override
    public Object next() {
        return children.next();
    }
}
