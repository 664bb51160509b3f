package garteto;

/**
 * MetricSnapshot as this build ships it: sampling off, no window and no endpoint.
 */
public final class MetricSnapshotSource implements MetricSnapshot {

    @Override
    public double getRatio() {
        return 0.0;
    }

    @Override
    public long getStartTime() {
        return 0L;
    }

    @Override
    public long getEndTime() {
        return 0L;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
