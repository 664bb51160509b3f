package garteto;

/**
 * Decides whether an int value is accepted.
 */
public interface IntFilter {

    boolean accept(int i);
}
