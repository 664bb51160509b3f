package garteto;

/**
 * Base of the helpers that read flags of type T.
 */
public abstract class TypedFlag<T> {
}
