/*
 * Keeps one sampled string and a count of submissions in SharedPreferences under keys
 * "<name>:start", "<name>:count" and "<name>:value". putValue adds one submission and keeps the
 * new string with probability 1/(count+1), so each submission is equally likely to be the one
 * kept. getValueIfFresh hands out the sample and count once the window is at least one interval
 * old, throws them away if it is over two intervals old, and starts a new window either way. The
 * window-changing methods check that they run on the owner's worker thread.
 */
package garteto;

import com.google.android.gms.common.internal.Preconditions;
import android.content.SharedPreferences;
import android.util.Pair;

public final class ThrottledValue
{
    public final String countKey;
    public final long intervalMillis;
    public final SharedPrefsHolder owner;
    public final String startKey;
    public final String valueKey;
    
    /**
     * The token only selects this overload, and the work is done by the three-argument
     * constructor.
     */
    public ThrottledValue(final SharedPrefsHolder owner, final String s, final long intervalMillis, final ConstructorToken token) {
        this(owner, s, intervalMillis);
    }
    
    public ThrottledValue(final SharedPrefsHolder owner, final String s, final long intervalMillis) {
        this.owner = owner;
        // The name must be non-empty and the interval positive, otherwise construction fails.
        Preconditions.checkNotEmpty(s);
        Preconditions.checkArgument(intervalMillis > 0L);
        this.startKey = String.valueOf(s).concat(":start");
        this.countKey = String.valueOf(s).concat(":count");
        this.valueKey = String.valueOf(s).concat(":value");
        this.intervalMillis = intervalMillis;
    }
    
    /**
     * 0 means no window has been started.
     */
    public final long getStartTime() {
        return this.owner.getPreferences().getLong(this.startKey, 0L);
    }
    
    /**
     * Clears the count and sample and stamps the current time as the new start; apply writes
     * asynchronously.
     */
    public final void resetWindow() {
        this.owner.checkOnWorkerThread();
        final long a = this.owner.getClock().currentTimeMillis();
        final SharedPreferences.Editor edit = this.owner.getPreferences().edit();
        edit.remove(this.countKey);
        edit.remove(this.valueKey);
        edit.putLong(this.startKey, a);
        edit.apply();
    }
    
    public final Pair<String, Long> getValueIfFresh() {
        this.owner.checkOnWorkerThread();
        this.owner.checkOnWorkerThread();
        long n;
        final long startTime = this.getStartTime();
        // The first call only starts a window, so elapsed is 0 and the method returns null.
        if (startTime == 0L) {
            this.resetWindow();
            n = 0L;
        }
        else {
            // abs keeps the elapsed distance positive if the clock moved backwards.
            n = Math.abs(startTime - this.owner.getClock().currentTimeMillis());
        }
        final long intervalMillis = this.intervalMillis;
        // Example with a one-hour interval: at 30 minutes it returns null and keeps the window; at
        // 90 minutes it returns the sample and resets; at 3 hours, past twice the interval, it
        // resets and returns null.
        if (n < intervalMillis) {
            return null;
        }
        if (n > intervalMillis << 1) {
            this.resetWindow();
            return null;
        }
        final String string = this.owner.getPreferences().getString(this.valueKey, (String)null);
        final long n2 = this.owner.getPreferences().getLong(this.countKey, 0L);
        this.resetWindow();
        if (string != null && n2 > 0L) {
            return new Pair<String, Long>(string, n2);
        }
        // A missing value or a zero count gives DEFAULT_VALUE, even though the window was reset
        // just above.
        return SharedPrefsHolder.DEFAULT_VALUE;
    }
    
    public final void putValue(final String s, final long n) {
        this.owner.checkOnWorkerThread();
        // Starts a window if none exists, so the sample has a start time to age from.
        if (this.getStartTime() == 0L) {
            this.resetWindow();
        }
        String s2;
        // A null value is stored as an empty string.
        if (s == null) {
            s2 = "";
        }
        else {
            s2 = s;
        }
        final long long1 = this.owner.getPreferences().getLong(this.countKey, 0L);
        // The first submission in a window is always kept, with count 1.
        if (long1 <= 0L) {
            final SharedPreferences.Editor edit = this.owner.getPreferences().edit();
            edit.putString(this.valueKey, s2);
            edit.putLong(this.countKey, 1L);
            edit.apply();
            return;
        }
        // keeps the new value with probability 1 / (count + 1)
        final boolean n2 = (this.owner.getUtils().getSecureRandom().nextLong() & Long.MAX_VALUE) < Long.MAX_VALUE / (long1 + 1L);
        final SharedPreferences.Editor edit2 = this.owner.getPreferences().edit();
        if (n2) {
            edit2.putString(this.valueKey, s2);
        }
        // The count goes up by one whether or not the new value was kept.
        edit2.putLong(this.countKey, long1 + 1L);
        edit2.apply();
    }
}
