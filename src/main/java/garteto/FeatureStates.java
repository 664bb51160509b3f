/*
 * Contract that reports two booleans: whether something is enabled and whether it is available.
 */
package garteto;

public interface FeatureStates {
    boolean isEnabled();

    boolean isAvailable();
}
