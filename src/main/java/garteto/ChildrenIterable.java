/*
 * Iterable view over a SourceCollection that hands out a fresh CollectionViewIterator on each
 * iterator call; the constructor that takes a marker ignores it.
 */
package garteto;

import java.util.Iterator;

public final class ChildrenIterable extends CollectionView {
    public final SourceCollection source;

    public ChildrenIterable(SourceCollection source) {
        super(source, null);
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return new CollectionViewIterator(this.source, null);
    }

    public ChildrenIterable(SourceCollection source, AccessMarker marker) {
        this(source);
    }
}
