package garteto;

import android.graphics.RectF;

/**
 * A size measured against the bounds it applies to.
 */
public interface EdgeSize {

    float getEdgeSize(RectF bounds);
}
