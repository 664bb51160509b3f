package garteto;

/**
 * A value of an enumerated type, as a TypeProvider creates it from an id.
 */
public interface Type {
}
