package garteto;

import android.content.SharedPreferences;
import android.util.Pair;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

/**
 * The preferences a ThrottledValue keeps its samples in, with the clock and helpers it uses.
 * DEFAULT_VALUE is the empty sample: no value, count 0.
 */
public class SharedPrefsHolder {
    public static final Pair<String, Long> DEFAULT_VALUE = new Pair<>("", 0L);

    public final SharedPreferences preferences;
    public final MeasurementScheduler scheduler = new MeasurementScheduler();
    public final MeasurementUtils utils = new MeasurementUtils();

    public SharedPrefsHolder(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void checkOnWorkerThread() {
        scheduler.checkOnWorkerThread();
    }

    public Clock getClock() {
        return DefaultClock.getInstance();
    }

    public MeasurementUtils getUtils() {
        return utils;
    }
}
