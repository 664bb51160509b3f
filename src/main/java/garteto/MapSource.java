package garteto;

/**
 * Looks up a string by key; null when there is none.
 */
public interface MapSource {

    String lookup(String key);
}
