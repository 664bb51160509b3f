package garteto;

import java.security.SecureRandom;

/**
 * Shared helpers of the measurement SDK; the secure random is created on first use.
 */
public class MeasurementUtils {
    public SecureRandom secureRandom;

    public synchronized SecureRandom getSecureRandom() {
        if (secureRandom == null) {
            secureRandom = new SecureRandom();
        }
        return secureRandom;
    }
}
