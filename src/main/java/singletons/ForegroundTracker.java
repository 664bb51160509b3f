/*
 * Works out whether the app as a whole is in the foreground from activity resume and pause events,
 * and tells registered listeners when that changes. The one shared tracker is created and
 * registered by install. A resume marks the app as in the foreground at once and cancels any
 * pending check. A pause schedules a check 500 ms later that reports the background only if no
 * resume has come in between. The Handler belongs to the looper of the thread that builds the
 * tracker, so delayed checks run on that thread. Exceptions from listeners are logged and
 * swallowed, so one failing listener does not stop the others.
 */
package singletons;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "singletons.a";

    public static ForegroundTracker instance;
    public final Handler handler = new Handler();
    public final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public boolean isForeground = false;
    public boolean isPaused = true;

    public Runnable pendingBackgroundCheck;

    public ForegroundTracker() {
    }

    /**
     * Only the first call creates the tracker and registers it, so later calls return the same
     * instance and ignore their application argument.
     */
    public static ForegroundTracker install(Application application) {
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Don't care
    }

    @Override
    public void onActivityResumed(Activity activity) {

        isPaused = false;
        // The earlier state is read before it is overwritten, so listeners hear onForeground only
        // when the app comes back from the background, not on every resume.
        boolean wasBackground = !isForeground;
        isForeground = true;

        // Cancelling the pending check means a pause followed by a quick resume, for example
        // moving from one activity to the next, never reports the background.
        if (pendingBackgroundCheck != null) {
            handler.removeCallbacks(pendingBackgroundCheck);
        }

        if (wasBackground) {
            Log.i(TAG, "went foreground");
            for (LifecycleListener listener : listeners) {
                try {
                    listener.onForeground();
                } catch (Exception exc) {
                    Log.e(TAG, "Listener threw exception!", exc);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused = true;

        if (pendingBackgroundCheck != null) {
            handler.removeCallbacks(pendingBackgroundCheck);
        }
        //Delay for half a second
        handler.postDelayed(pendingBackgroundCheck = new Runnable() {
            @Override
            public void run() {
                if (isForeground && isPaused) {
                    isForeground = false;
                    Log.i(TAG, "went background");
                    for (LifecycleListener listener : listeners) {
                        try {
                            listener.onBackground();
                        } catch (Exception exc) {
                            Log.e(TAG, "Listener threw exception!", exc);
                        }
                    }
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Don't care
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Don't care
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Don't care
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Don't care
    }

    public interface LifecycleListener {
        public void onBackground();
        public void onForeground();
    }
}
