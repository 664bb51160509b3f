package garteto;

import android.util.Log;

/**
 * Stand-in for the crash-reporting service the app reports to, which no registry serves here:
 * it writes what it is given to the log. Only the members the app calls.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";
    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public void setValue(String key, long value) {
        Log.i(TAG, key + " = " + value);
    }

    public void setStringValue(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public void recordException(Throwable error) {
        Log.e(TAG, "recorded", error);
    }

    public void logException(Throwable error) {
        Log.e(TAG, "logged", error);
    }

    public void logMessage(String message) {
        Log.i(TAG, message);
    }
}
