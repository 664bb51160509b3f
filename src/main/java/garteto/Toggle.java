package garteto;

/**
 * A control with a checked state.
 */
public interface Toggle {

    boolean isChecked();
}
