package garteto;

/**
 * A part of the measurement SDK, run by its host; subclasses check the thread and state a call
 * needs.
 */
public abstract class MeasurementComponent {
    public final MeasurementHost host;

    public MeasurementComponent(MeasurementHost host) {
        this.host = host;
    }

    public abstract void checkOnWorkerThread();

    public abstract void checkInitialized();

    public abstract void checkOnClientThread();
}
