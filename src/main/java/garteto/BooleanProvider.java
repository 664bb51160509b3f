package garteto;

/**
 * Supplies a boolean each time get() is called.
 */
public interface BooleanProvider {

    boolean get();
}
