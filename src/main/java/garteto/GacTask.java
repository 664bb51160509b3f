package garteto;

/**
 * Work run against a GacStateManager.
 */
public interface GacTask {

    void execute(GacStateManager stateManager);
}
