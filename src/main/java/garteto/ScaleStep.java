/*
 * Immutable holder of one int step and its minimum and maximum float scale.
 */
package garteto;

public class ScaleStep {
    public final int step;
    public final float minScale;
	public final float maxScale;

    public ScaleStep(int step, float min, float max) {
        this.step = step;
        minScale = min;
        maxScale = max;
    }
}
