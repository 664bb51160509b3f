package garteto;

import android.graphics.RectF;

import java.util.Arrays;

/**
 * An implementation of {@link EdgeSize} that adapts another {@code EdgeSize} by applying an offset to the original size.
 */
public final class OffsetEdge implements EdgeSize {

    public final EdgeSize delegate;

    public final float offset;

    /**
     * Example: OffsetEdge(2, OffsetEdge(3, e)) stores delegate e with offset 5, so the chain stays
     * one level deep.
     */
    public OffsetEdge(float offset, EdgeSize delegate) {
        // Nested offsets are folded into a single one.
        while (delegate instanceof OffsetEdge) {
            offset += ((OffsetEdge) delegate).offset;
            delegate = ((OffsetEdge) delegate).delegate;
        }
        this.delegate = delegate;
        this.offset = offset;

    }

    @Override
    public float getEdgeSize(RectF bounds) {
        // The result is clamped at 0. Example: a delegate size of 4 with offset -6 gives 0.
        return Math.max(0f, delegate.getEdgeSize(bounds) + offset);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetEdge)) {
            return false;
        }

        OffsetEdge that = (OffsetEdge) o;

        // Because of folding, nested and flat offsets with the same total compare equal.
        return delegate.equals(that.delegate) && offset == that.offset;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {delegate, offset});
    }
}
