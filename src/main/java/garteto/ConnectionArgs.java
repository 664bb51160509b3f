package garteto;

/**
 * Details of a connection state change, passed to ConnectionCallbacks.onStateChanged.
 */
public class ConnectionArgs {
}
