package garteto;

public final class ByteArrayView implements ByteAccessor {
    public final ByteBlock data;

    public ByteArrayView(ByteBlock data) {
        this.data = data;
    }

    @Override
    public final byte byteAt(int i) {
        return this.data.byteAt(i);
    }

    @Override
    public final int size() {
        return this.data.size();
    }
}
