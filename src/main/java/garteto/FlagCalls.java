package garteto;

import android.os.Binder;

import java.util.concurrent.Callable;

/**
 * Runs a flag read. A read refused for the calling process is retried under this app's own
 * identity.
 */
public final class FlagCalls {

    public static <V> V call(Callable<V> read) throws Exception {
        try {
            return read.call();
        } catch (SecurityException e) {
            long identity = Binder.clearCallingIdentity();
            try {
                return read.call();
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        }
    }
}
