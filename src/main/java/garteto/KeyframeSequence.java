/*
 * Holds an ordered run of keyframes. The constructor copies the given keyframes into a list,
 * caches the first and last, and takes the interpolator from the last one. ofFloats builds float
 * keyframes spread evenly over fractions 0 to 1, and toString joins each keyframe's value
 * description.
 */
package garteto;

import android.animation.TypeEvaluator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

public class KeyframeSequence {
    public int keyframeCount;
    public Keyframe firstKeyframe;
    public Interpolator interpolator;
    public ArrayList<Keyframe> keyframes;
    public Keyframe lastKeyframe;
    public TypeEvaluator mUpdateListener;

    /**
     * At least one keyframe is required; with none, get(0) throws IndexOutOfBoundsException.
     */
    public KeyframeSequence(Keyframe... keyframes) {
        this.keyframeCount = keyframes.length;
        this.keyframes = new ArrayList();
        this.keyframes.addAll(Arrays.asList(keyframes));
        this.firstKeyframe = (Keyframe) this.keyframes.get(0);
        this.lastKeyframe = (Keyframe) this.keyframes.get(this.keyframeCount - 1);
        this.interpolator = this.lastKeyframe.getInterpolator();
    }

    public static KeyframeSequence ofFloats(float... values) {
        int numKeyframes = values.length;
        // The array always has at least two slots, so a single value still produces a start
        // keyframe and an end keyframe.
        Keyframe.FloatKeyframe[] keyframes = new Keyframe.FloatKeyframe[Math.max(numKeyframes, 2)];
        int i;
        // A single value gives a keyframe with no value at fraction 0 and the given value at
        // fraction 1.
        if (numKeyframes == 1) {
            keyframes[0] = (Keyframe.FloatKeyframe) Keyframe.ofUnsetValue(0.0f);
            keyframes[1] = (Keyframe.FloatKeyframe) Keyframe.ofValue(1.0f, values[0]);
        } else {
            // With zero values this reads values[0] and throws ArrayIndexOutOfBoundsException.
            keyframes[0] = (Keyframe.FloatKeyframe) Keyframe.ofValue(0.0f, values[0]);
            for (i = 1; i < numKeyframes; i++) {
                // Fractions are i/(n-1), so three values land at 0, 0.5 and 1.
                keyframes[i] = (Keyframe.FloatKeyframe) Keyframe.ofValue(((float) i) / ((float) (numKeyframes - 1)), values[i]);
            }
        }
        return new FloatKeyframeSet(keyframes);
    }

    public void setUpdateListener(TypeEvaluator listener) {
        this.mUpdateListener = listener;
    }

    public Object getValue(float fraction) {
        throw null;
    }

    public KeyframeSequence copy() {
        throw null;
    }

    @Override
    public String toString() {
        // The result starts with one space and has two spaces after each description.
        String returnVal = " ";
        for (int i = 0; i < this.keyframeCount; i++) {
            returnVal = returnVal + ((Keyframe)this.keyframes.get(i)).getValueDescription() + "  ";
        }
        return returnVal;
    }
}
