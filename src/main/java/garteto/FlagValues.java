package garteto;

/**
 * Two feature flags of the measurement SDK.
 */
public interface FlagValues {

    boolean isFirstFlagEnabled();

    boolean isSecondFlagEnabled();
}
