package garteto;

/**
 * Manages the connection state of a GoogleApiClient; GacTasks run against it on StateHandler's
 * looper.
 */
public class GacStateManager {
}
