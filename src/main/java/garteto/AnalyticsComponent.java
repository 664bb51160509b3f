package garteto;

/**
 * The analytics part of the measurement SDK, as MeasurementHost hands it out.
 */
public class AnalyticsComponent {
}
