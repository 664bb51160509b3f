package garteto;

/**
 * Hands the measurement service to the tasks posted for it.
 */
public class ScheduledSender {
    public final MeasurementService service;

    public ScheduledSender(MeasurementService service) {
        this.service = service;
    }

    public static MeasurementService getService(ScheduledSender sender) {
        return sender.service;
    }

    public static MeasurementService getSender(ScheduledSender sender) {
        return sender.service;
    }
}
