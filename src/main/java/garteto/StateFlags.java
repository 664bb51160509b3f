/*
 * Contract that reports two booleans: whether something is enabled and whether it is available.
 */
package garteto;

public interface StateFlags {
    boolean isEnabled();

    boolean isAvailable();
}
