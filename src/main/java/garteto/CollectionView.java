package garteto;

import java.util.AbstractCollection;

/**
 * Read-only collection view over the children of a SourceCollection; subclasses supply the
 * iterator.
 */
public abstract class CollectionView extends AbstractCollection {
    public final SourceCollection collection;

    public CollectionView(SourceCollection collection, AccessMarker marker) {
        this.collection = collection;
    }

    @Override
    public int size() {
        return collection.getChildren().size();
    }
}
