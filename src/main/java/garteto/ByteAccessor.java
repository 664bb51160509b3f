package garteto;

/**
 * Read access to a sequence of bytes by index.
 */
public interface ByteAccessor {

    byte byteAt(int i);

    int size();
}
