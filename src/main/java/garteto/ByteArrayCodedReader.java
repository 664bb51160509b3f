/*
 * Tracks read limits over a slice of a byte array. The field named limit holds the slice's start
 * offset, so position minus limit is the number of bytes consumed. currentLimit is a cap measured
 * from that start, and bufferEnd is the array end clipped to that cap. pushLimit narrows the cap
 * and then calls recomputeBufferLimit to clip bufferEnd again.
 */
package garteto;

public final class ByteArrayCodedReader extends CodedInputBase {
    public final boolean copyBytes;
    public final byte[] buffer;
    public int currentLimit;
    public int bufferEnd;
    public int limit;
    public int overflowCount;
    public int position;

    public ByteArrayCodedReader(byte[] buffer, int offset, int length, boolean immutable) {
        super(null);
        this.currentLimit = Integer.MAX_VALUE;
        this.buffer = buffer;
        this.bufferEnd = offset + length;
        this.limit = offset;
        this.position = offset;
        this.copyBytes = immutable;
    }

    @Override
    public final int getBytesUntilLimit() {
        return this.currentLimit - (this.position - this.limit);
    }

    @Override
    public final int pushLimit(int byteLimit) throws InvalidProtocolBufferException {
        if (byteLimit < 0) {
            throw InvalidProtocolBufferException.negativeSize();
        }
        // Example: with start 0 and position 10, pushLimit(30) gives newLimit 40; the old cap is
        // returned so a caller can restore it.
        int newLimit = (this.position - this.limit) + byteLimit;
        int oldLimit = this.currentLimit;
        if (newLimit > oldLimit) {
            throw InvalidProtocolBufferException.truncatedMessage();
        }
        this.currentLimit = newLimit;
        recomputeBufferLimit();
        return oldLimit;
    }

    public final void recomputeBufferLimit() {
        // This first restores the bytes clipped last time and then clips again. With start 0, 100
        // bytes and a cap of 40, overflowCount becomes 60 and bufferEnd becomes 40.
        this.bufferEnd += this.overflowCount;
        int bufferSizeAfterLimit = this.bufferEnd - this.limit;
        int limit = this.currentLimit;
        if (bufferSizeAfterLimit > limit) {
            this.overflowCount = bufferSizeAfterLimit - limit;
            this.bufferEnd -= this.overflowCount;
        } else {
            this.overflowCount = 0;
        }
    }
}
