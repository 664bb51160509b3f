package garteto;

import android.util.Log;

import javax.inject.Inject;

/**
 * Injectable error reporting for the view models. No reporting service is reachable, so errors
 * are written to the log with their stack trace.
 */
public class MobileOrderingAnalytics {

    private static final String TAG = "ViewModelError";

    @Inject
    public MobileOrderingAnalytics() {
    }

    public void logError(Throwable error) {
        if (error == null) return;
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
