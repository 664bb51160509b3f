package garteto;

/**
 * Whether this measurement SDK version supports consent management.
 */
public final class SdkVersion {

    public static boolean isSupported() {
        return true;
    }
}
