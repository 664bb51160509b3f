package garteto;

import java.util.Collection;

/**
 * A source whose children a view iterates.
 */
public interface SourceCollection {

    Collection<?> getChildren();
}
