package garteto;

/**
 * Maps an id to its Type, or to null when no Type has that id.
 */
public interface TypeProvider {

    Type create(int id);
}
