package garteto;

import android.view.animation.Interpolator;

/**
 * A value at a fraction of an animation, with the interpolator used on the way to it. A keyframe
 * made without a value has none until one is set.
 */
public abstract class Keyframe {
    public float fraction;
    public boolean hasValue;
    public Interpolator interpolator;

    public static Keyframe ofValue(float fraction, float value) {
        return new FloatKeyframe(fraction, value);
    }

    public static Keyframe ofUnsetValue(float fraction) {
        return new FloatKeyframe(fraction);
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public abstract Object getValueDescription();

    public static class FloatKeyframe extends Keyframe {
        public float value;

        public FloatKeyframe(float fraction, float value) {
            this.fraction = fraction;
            this.value = value;
            this.hasValue = true;
        }

        public FloatKeyframe(float fraction) {
            this.fraction = fraction;
        }

        @Override
        public Object getValueDescription() {
            return value;
        }
    }
}
