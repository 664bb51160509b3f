/*
 * Stands in for the DecoView chart library (com.hookedonplay:decoviewlib), which no registry
 * serves here: one arc of a DecoView, its colour, width, range and current value. Only the
 * members the app calls; setCurrentValue, setInterpolated and setLooping keep the names the app
 * calls them by.
 */
package com.hookedonplay.decoviewlib.charts;

public class SeriesItem {

    private int color;
    private final float lineWidth;
    private final float minValue;
    private final float maxValue;
    private float currentValue;
    private final long spinDuration;
    private final boolean interpolated;
    private final boolean looping;

    private SeriesItem(Builder builder) {
        color = builder.color;
        lineWidth = builder.lineWidth;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        currentValue = builder.initialValue;
        spinDuration = builder.spinDuration;
        interpolated = builder.interpolated;
        looping = builder.looping;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /** Moves the arc at once; values outside the range are held at its ends. */
    public void setCurrentValue(float value) {
        currentValue = Math.max(minValue, Math.min(maxValue, value));
    }

    public long getSpinDuration() {
        return spinDuration;
    }

    public boolean isInterpolated() {
        return interpolated;
    }

    public boolean isLooping() {
        return looping;
    }

    public static class Builder {
        private final int color;
        private float lineWidth = 30f;
        private float minValue = 0f;
        private float maxValue = 100f;
        private float initialValue = 0f;
        private long spinDuration = 5000;
        private boolean interpolated = true;
        private boolean looping = false;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            if (minValue >= maxValue) {
                throw new IllegalArgumentException("minimum value must be less than maximum value");
            }
            if (initialValue < minValue || initialValue > maxValue) {
                throw new IllegalArgumentException("initial value must be in the range of min .. max");
            }
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        /** How long a move of this arc takes when its event gives no duration, in ms. */
        public Builder setSpinDuration(long spinDuration) {
            this.spinDuration = spinDuration;
            return this;
        }

        /** true eases moves in and out; false moves at an even pace. */
        public Builder setInterpolated(boolean interpolated) {
            this.interpolated = interpolated;
            return this;
        }

        /** true repeats every move of this arc from its start until the view is cleared. */
        public Builder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
