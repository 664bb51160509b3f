/*
 * Adapts a protobuf ByteString to ByteAccessor by passing byteAt and size straight to the wrapped
 * string.
 */
package garteto;

import androidx.datastore.preferences.protobuf.ByteString;

public final class ByteArrayView implements ByteAccessor {
    public final ByteString data;

    public ByteArrayView(ByteString data) {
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
