package garteto;

/**
 * Marks a protocol message or its builder.
 */
public interface MessageAccessor {
}
