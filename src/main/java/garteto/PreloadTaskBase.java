package garteto;

/**
 * A task created with its options; subclasses do their work in execute().
 */
public abstract class PreloadTaskBase {
    public final PreloadOptions options;

    public PreloadTaskBase(PreloadOptions options) {
        this.options = options;
    }

    public abstract void execute();
}
