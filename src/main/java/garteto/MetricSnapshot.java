/*
 * Read-only view of a labelled metric: a ratio, start and end times, and an enabled state.
 */
package garteto;

public interface MetricSnapshot {
    double getRatio();

    long getStartTime();

    long getEndTime();

    String getLabel();

    boolean isEnabled();
}
