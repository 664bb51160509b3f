package garteto;

/**
 * The session tracker of the measurement SDK, as MeasurementHost hands it out.
 */
public class SessionComponent {
}
