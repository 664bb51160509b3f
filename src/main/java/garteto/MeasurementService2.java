package garteto;

/**
 * Runs trigger registrations; a registration is pending from its start until it is finished.
 */
public class MeasurementService2 {
    public final MeasurementLogger logger = new MeasurementLogger();
    public boolean initialized;
    public boolean triggerPending;
    public int finishedRegistrations;

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public static void setTriggerPending(MeasurementService2 service, boolean pending) {
        service.triggerPending = pending;
    }

    public void finishTriggerRegistration() {
        finishedRegistrations++;
    }

    public MeasurementLogger logger() {
        return logger;
    }
}
