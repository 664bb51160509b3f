package garteto;

import android.content.Context;
import android.util.Log;

/**
 * Starts event logging once per process. Events go to the log (see Analytics); this records the
 * package they belong to, so the log shows which build wrote them.
 */
public class AnalyticsInitializer {

    private static boolean initialized;

    /**
     * Later calls do nothing. A null context is ignored, so a later call can still initialize.
     */
    public static synchronized void initialize(Context context) {
        if (initialized || context == null) return;
        initialized = true;
        Log.i(Analytics.TAG, "analytics started for " + context.getPackageName());
    }
}
