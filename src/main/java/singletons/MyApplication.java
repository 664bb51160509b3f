/*
 * Sets up the application at startup. It publishes itself in a static instance, registers two
 * local broadcast receivers that show error or success toasts, and subscribes to the foreground
 * tracker. Going to the background stamps lastSyncTime, stores the current session's namekey in
 * lastErrorMessage, completes the screen timer for that key and then clears the sessions. Coming
 * back to the foreground records the event and restarts the timer for the stored key. If more than
 * the session timeout in minutes has passed since lastSyncTime, it also refreshes lastUpdateTime.
 */
package singletons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import garteto.AppUtilities;
import garteto.BaseApplication;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import garteto.ScreenTimer;
import garteto.TrackingEvent;

public class MyApplication extends BaseApplication implements ForegroundTracker.LifecycleListener {

    public static boolean isDebugBuild;
    public static MyApplication instance;
    public Context appContext;

    public static Context getAppContext()
    {
        if (instance == null) new MyApplication().onCreate();
        // The context is filled in lazily if it is missing, so callers get the application context
        // even when onCreate did not set it.
        if (instance.appContext==null) instance.appContext=instance.getApplicationContext();
        return instance.appContext;
    }

    public final BroadcastReceiver errorToastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("message");
            String reason = intent.getStringExtra("reason");

            // A missing or empty message extra is ignored, so a broadcast never produces a blank
            // toast.
            if (message!=null&&!message.equalsIgnoreCase(""))
            {
                AppUtilities.showErrorToast(message);
            }

        }
    };

    public final BroadcastReceiver successToastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("message");

            if (message!=null&&!message.equalsIgnoreCase(""))
            {
                AppUtilities.showSuccessToast(message);
            }

        }
    };

    @Override
    public void onBackground() {
        // This timestamp is read again in onForeground to measure how long the app stayed in the
        // background.
        Mediator.getInstance().lastSyncTime = AppUtilities.getCurrentTimeMillis();
        if (Mediator.getInstance().currentSession !=null) {
            if (Mediator.getInstance().currentSession.namekey != null) {
                // The key is saved before clearSessions runs below, because onForeground needs it
                // to restart the same timer after the session is gone.
                Mediator.getInstance().lastErrorMessage = Mediator.getInstance().currentSession.namekey;
                ScreenTimer.complete(Mediator.getInstance().currentSession.namekey);
            }

        }
        ScreenTimer.add(TrackingEvent.BACKGROUND);
        Mediator.getInstance().clearSessions();
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex is installed while the base context is attached, before onCreate, so classes
        // from secondary dex files can load during startup.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onForeground() {
        ScreenTimer.add(TrackingEvent.FOREGROUND);
        if (Mediator.getInstance().lastErrorMessage != null&&Mediator.getInstance().lastErrorMessage.length()>0) {
            ScreenTimer.start(Mediator.getInstance().lastErrorMessage);
        }
        long currentTime = AppUtilities.getCurrentTimeMillis();
        // Both times are cut to whole seconds and then whole minutes by integer division. For
        // example, 1,000,000 ms and 1,400,000 ms give 1000 s and 1400 s, so 400 / 60 = 6 minutes.
        // The second check skips a lastSyncTime under one second, which is the case when no
        // background time was ever recorded.
        long timeDiff = ( currentTime/1000 -  Mediator.getInstance().lastSyncTime/1000)/60;
        if (timeDiff> TrackingEvent.SESSION_TIMEOUT_MINUTES && Mediator.getInstance().lastSyncTime/1000>0)
        {
            Mediator.getInstance().lastUpdateTime = currentTime;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        AppUtilities.logDebug("My Application on create");
        // These receivers only get in-process broadcasts sent through LocalBroadcastManager with
        // exactly these actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(errorToastReceiver, new IntentFilter("notification_show_errortoast"));
        LocalBroadcastManager.getInstance(this).registerReceiver(successToastReceiver, new IntentFilter("notification_show_successtoast"));
        // install returns the shared tracker, so this application is added as a listener on it.
        ForegroundTracker.install(this).addListener(this);
    }
}
