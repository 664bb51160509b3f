/*
 * Stands in for the DecoView chart library (com.hookedonplay:decoviewlib), which no registry
 * serves here: a move of one arc of a DecoView to a new value, with a listener told when the
 * move starts and ends. Only the members the app calls.
 */
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {

    private final float endPosition;
    private final int index;
    private final long duration;
    private final ExecuteEventListener listener;

    private DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        duration = builder.duration;
        listener = builder.listener;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getIndexPosition() {
        return index;
    }

    /** The move's length in ms, or -1 when the arc's own duration applies. */
    public long getEffectDuration() {
        return duration;
    }

    public void notifyStartListener() {
        if (listener != null) listener.onEventStart(this);
    }

    public void notifyEndListener() {
        if (listener != null) listener.onEventEnd(this);
    }

    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    public static class Builder {
        private final float endPosition;
        private int index = -1;
        private long duration = -1;
        private ExecuteEventListener listener;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        /** The index addSeries gave the arc to move. */
        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            this.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
