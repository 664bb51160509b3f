package garteto;

/**
 * The cache of the measurement SDK, as MeasurementHost hands it out.
 */
public class CacheComponent {
}
