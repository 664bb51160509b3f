package garteto;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import singletons.Mediator;

/**
 * One usage record: the time spent on a screen (start ... complete) or a single action (add).
 * Finished records go to Mediator.addSession, which collects them in Mediator.pendingSessions
 * and sends them in batches of TrackingEvent.batchSize. The most recently started open record is
 * Mediator's current session; MyApplication completes it when the app goes to the background and
 * starts it again by its namekey on return.
 */
public class ScreenTimer {

    private static final String TAG = "ScreenTimer";

    /**
     * Screens started and not yet completed, by key, oldest first.
     */
    private static final Map<String, ScreenTimer> openSessions = new LinkedHashMap<>();

    /**
     * The key of the screen or action, for example "checkout".
     */
    public String namekey;

    // What the ids refer to (a TrackingEvent.TrackingContext ordinal, 0 for none), the id of that
    // thing, and the event's own details. They are sent as they are with the record.
    private int id_type;
    private long id;
    private String detail = "";
    private long value;
    private double amount;
    private double points;
    private int extra;

    // Milliseconds since the epoch. An action has the same start and end.
    private long start_time;
    private long end_time;
    private long duration_seconds;

    private ScreenTimer(String namekey) {
        this.namekey = namekey;
        this.start_time = System.currentTimeMillis();
    }

    //###################################
    //## SCREENS
    //###################################

    public static void start(TrackingEvent event) {
        begin(new ScreenTimer(event.key));
    }

    /**
     * Starts a screen by its stored key, as MyApplication does for the screen that was open when
     * the app went to the background. A null or empty key is ignored.
     */
    public static void start(String namekey) {
        if (namekey == null || namekey.length() == 0) return;
        begin(new ScreenTimer(namekey));
    }

    /**
     * The id is the thing the screen shows, for example the inbox message id or the user's level.
     */
    public static void start(TrackingEvent event, long id) {
        ScreenTimer timer = new ScreenTimer(event.key);
        timer.id = id;
        begin(timer);
    }

    public static void start(TrackingEvent event, int idType, long id, long value) {
        ScreenTimer timer = new ScreenTimer(event.key);
        timer.id_type = idType;
        timer.id = id;
        timer.value = value;
        begin(timer);
    }

    public static void start(TrackingEvent event, int idType, long id, String detail) {
        ScreenTimer timer = new ScreenTimer(event.key);
        timer.id_type = idType;
        timer.id = id;
        timer.detail = detail != null ? detail : "";
        begin(timer);
    }

    public static void start(TrackingEvent event, int idType, long id, String detail, long itemId, double amount, double points, int extra) {
        begin(withDetails(event, idType, id, detail, itemId, amount, points, extra));
    }

    public static void complete(TrackingEvent event) {
        complete(event.key);
    }

    /**
     * Ends the open screen with this key and records it. A key that was never started, or was
     * already completed, is ignored.
     */
    public static void complete(String namekey) {
        if (namekey == null) return;
        ScreenTimer timer;
        synchronized (openSessions) {
            timer = openSessions.remove(namekey);
        }
        if (timer == null) return;

        timer.end_time = System.currentTimeMillis();
        timer.duration_seconds = (timer.end_time - timer.start_time) / 1000;

        try {
            Mediator mediator = Mediator.getInstance();
            if (mediator.getCurrentSession() == timer) {
                // The screen underneath, if one is still open, becomes the current one again.
                mediator.setCurrentSession(latestOpenSession());
            }
            mediator.addSession(timer);
        } catch (Exception e) {
            Log.e(TAG, "could not record " + namekey + ": " + e.getMessage());
        }
    }

    //###################################
    //## ACTIONS
    //###################################

    public static void add(TrackingEvent event) {
        record(new ScreenTimer(event.key));
    }

    public static void add(TrackingEvent event, int idType, long id, String detail, long itemId, double amount, double points, int extra) {
        record(withDetails(event, idType, id, detail, itemId, amount, points, extra));
    }

    //###################################
    //## HELPERS
    //###################################

    private static ScreenTimer withDetails(TrackingEvent event, int idType, long id, String detail, long itemId, double amount, double points, int extra) {
        ScreenTimer timer = new ScreenTimer(event.key);
        timer.id_type = idType;
        timer.id = id;
        timer.detail = detail != null ? detail : "";
        timer.value = itemId;
        timer.amount = amount;
        timer.points = points;
        timer.extra = extra;
        return timer;
    }

    /**
     * A screen started again while still open is completed first, so its time so far is kept.
     */
    private static void begin(ScreenTimer timer) {
        boolean restarted;
        synchronized (openSessions) {
            restarted = openSessions.containsKey(timer.namekey);
        }
        if (restarted) {
            complete(timer.namekey);
        }
        synchronized (openSessions) {
            openSessions.put(timer.namekey, timer);
        }
        try {
            Mediator.getInstance().setCurrentSession(timer);
        } catch (Exception e) {
            Log.e(TAG, "could not start " + timer.namekey + ": " + e.getMessage());
        }
    }

    private static void record(ScreenTimer timer) {
        timer.end_time = timer.start_time;
        try {
            Mediator.getInstance().addSession(timer);
        } catch (Exception e) {
            Log.e(TAG, "could not record " + timer.namekey + ": " + e.getMessage());
        }
    }

    private static ScreenTimer latestOpenSession() {
        synchronized (openSessions) {
            List<ScreenTimer> open = new ArrayList<>(openSessions.values());
            return open.isEmpty() ? null : open.get(open.size() - 1);
        }
    }
}
