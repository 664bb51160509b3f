package garteto;

/**
 * Work that is preloaded; run(target) performs the target's preload.
 */
public interface PreloadRunner {

    void preload();

    static void run(PreloadRunner target) {
        target.preload();
    }
}
