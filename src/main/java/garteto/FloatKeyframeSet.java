package garteto;

/**
 * A KeyframeSequence of float keyframes.
 */
public class FloatKeyframeSet extends KeyframeSequence {

    public FloatKeyframeSet(Keyframe.FloatKeyframe... keyframes) {
        super(keyframes);
    }
}
