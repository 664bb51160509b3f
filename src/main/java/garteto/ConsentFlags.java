package garteto;

/**
 * Names of the configuration flags that govern consent.
 */
public final class ConsentFlags {

    public static final String CONSENT_MANAGEMENT = "measurement.consent_management";
}
