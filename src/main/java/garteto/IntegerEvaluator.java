/*
 * Interpolates linearly between two Integers for animations; a fraction of 0.5 from 10 to 20 gives
 * 15, and the cast drops any fractional part.
 */
package garteto;

import android.animation.TypeEvaluator;

public class IntegerEvaluator implements TypeEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        return (int) (startValue + fraction * (endValue - startValue));
    }

}
