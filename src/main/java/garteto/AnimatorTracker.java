/*
 * Tracks which ValueAnimator is currently running among animators registered against int-array
 * state values. Each animator added through addEntry gets the shared listener, which clears
 * currentAnimator when that animator ends.
 */
package garteto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.ArrayList;

/*
 * Keeps the animators registered for state sets and the animator that is currently running.
 */
public final class AnimatorTracker {
    public final ArrayList<AnimatorEntry> entries = new ArrayList<AnimatorEntry>();
    public AnimatorEntry runningEntry = null;

    public ValueAnimator currentAnimator = null;

    /**
     * The identity check means an end event from any animator other than the current one leaves
     * currentAnimator unchanged.
     */
    public final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (currentAnimator == animation) {
                currentAnimator = null;
            }
        }
    };

    /**
     * The listener is attached before the entry is stored, so every tracked animator can clear
     * currentAnimator when it ends.
     */
    public void addEntry(int[] value, ValueAnimator animator) {
        AnimatorEntry entry = new AnimatorEntry(value, animator);
        animator.addListener(animatorListener);
        entries.add(entry);
    }

    public static class AnimatorEntry {
        public final int[] values;
        public final ValueAnimator animator;

        public AnimatorEntry(int[] values, ValueAnimator animator) {
            this.values = values;
            this.animator = animator;
        }
    }
}
