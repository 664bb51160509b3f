package garteto;

/**
 * Reads protocol message fields from a source whose readable length can be limited.
 */
public abstract class CodedInputBase {

    public CodedInputBase(AccessMarker marker) {
    }

    /**
     * The number of bytes left before the current limit.
     */
    public abstract int getBytesUntilLimit();

    /**
     * Limits reading to byteLimit more bytes and returns the previous limit.
     */
    public abstract int pushLimit(int byteLimit) throws InvalidProtocolBufferException;
}
