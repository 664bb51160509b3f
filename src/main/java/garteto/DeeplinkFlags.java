package garteto;

/**
 * The flag deciding whether the deeplink is retrieved.
 */
public interface DeeplinkFlags {

    boolean retrieveDeeplinkFromBow();
}
