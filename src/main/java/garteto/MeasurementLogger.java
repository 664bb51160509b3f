package garteto;

import android.util.Log;

/**
 * Log of the measurement service, by level. Each level writes to the Android log under the tag
 * "FA", the message followed by its arguments.
 */
public class MeasurementLogger {
    public static final String TAG = "FA";

    public final Level info = new Level(Log.INFO);
    public final Level warnings = new Level(Log.WARN);
    public final Level errors = new Level(Log.ERROR);

    public Level info() {
        return info;
    }

    public Level warnings() {
        return warnings;
    }

    public Level errors() {
        return errors;
    }

    public Level error() {
        return errors;
    }

    public static final class Level {
        public final int priority;

        public Level(int priority) {
            this.priority = priority;
        }

        public void logMessage(String message) {
            Log.println(priority, TAG, message);
        }

        public void log(String message, Object... args) {
            StringBuilder text = new StringBuilder(message);
            for (Object arg : args) {
                text.append(", ").append(arg);
            }
            Log.println(priority, TAG, text.toString());
        }
    }
}
