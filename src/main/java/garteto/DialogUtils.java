package garteto;

import com.google.android.gms.common.api.Releasable;

/**
 * Releases what a DialogHost holds; nothing is done for a null target.
 */
public final class DialogUtils {

    public static void release(Releasable target) {
        if (target != null) {
            target.release();
        }
    }
}
