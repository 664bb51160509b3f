package garteto;

/**
 * Keeps count of what the app has written to the error log. Callers pass the result of
 * android.util.Log (the number of bytes written), as in Logger.log(Log.e(tag, message)); the
 * message itself is already in the log by then.
 */
public class Logger {

    private static int loggedLines;
    private static long loggedBytes;

    public static synchronized void log(int bytesWritten) {
        loggedLines++;
        if (bytesWritten > 0) {
            loggedBytes += bytesWritten;
        }
    }
}
