package garteto;

/**
 * The user-property store of the measurement SDK, as MeasurementHost hands it out.
 */
public class UserRepository {
}
