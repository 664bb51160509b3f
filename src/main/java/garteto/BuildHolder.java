package garteto;

/**
 * Loads a value on each call; callers cast the result to the type they expect.
 */
public interface BuildHolder {

    Object load();
}
