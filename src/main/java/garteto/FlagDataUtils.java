/*
 * Reads a Long for a named preference through FlagCalls with a LongPreferenceCall; if any
 * exception is raised along the way, it logs a warning and returns the given default.
 */
package garteto;

import android.content.SharedPreferences;
import android.util.Log;

public final class FlagDataUtils extends TypedFlag<Long> {

    public static Long getLongFlagValue(final SharedPreferences preferences, final String name, final Long defaultValue) {
        try {
            return FlagCalls.call(new LongPreferenceCall(preferences, name, defaultValue));
        } catch (Exception e) {
            // A null message becomes the text "null" here, so the bare prefix is logged only for
            // an empty message.
            String valueOf = String.valueOf(e.getMessage());
            Log.w("FlagDataUtils", valueOf.length() != 0 ? "Flag value not available, returning default: ".concat(valueOf) : new String("Flag value not available, returning default: "));
            return defaultValue;
        }
    }
}
