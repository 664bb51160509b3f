package garteto;

/**
 * Maps a message method number (1 to 7) to its case in dynamicMethod: new instance, new builder,
 * message info, default instance, parser, get and set of the memoized initialized flag.
 */
public final class ProtoMethodMap {

    public static final int[] ordinals = {1, 2, 3, 4, 5, 6, 7};

    private ProtoMethodMap() {
    }
}
