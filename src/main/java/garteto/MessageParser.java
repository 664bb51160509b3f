package garteto;

/**
 * Parses protocol messages of type T.
 */
public interface MessageParser<T> {
}
