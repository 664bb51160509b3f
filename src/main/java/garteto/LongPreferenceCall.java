/*
 * Wraps one SharedPreferences.getLong read as a Callable; call returns the long stored under name,
 * or defaultValue when that key is absent.
 */
package garteto;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

/**
 * Reads a long from preferences; the default must not be null.
 */
public final class LongPreferenceCall implements Callable<Long> {
    public final SharedPreferences preferences;
    public final String name;
    public final Long defaultValue;

    public LongPreferenceCall(SharedPreferences preferences, String name, Long defaultValue) {
        this.preferences = preferences;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @Override
    public Long call() {
        // A value stored under name as another type makes getLong throw ClassCastException.
        return preferences.getLong(name, defaultValue);
    }
}
