package garteto;

import android.content.Context;
import android.util.Log;

import singletons.Mediator;

/**
 * Usage events. No analytics service is reachable from the app, so each event is written to the
 * log under the tag "Analytics", with the screen (the class of the context passed in) it came
 * from.
 */
public class Analytics {

    static final String TAG = "Analytics";

    public static void logEvent(String name, Context context) {
        write(name, screenOf(context), null);
    }

    /**
     * value is the amount the event is about (an order total in cents, for example), and item the
     * menu item, or null.
     */
    public static void logEvent(String name, double value, MenuItem2 item, Context context) {
        write(name, screenOf(context), "value=" + value + describe(item));
    }

    public static void trackEvent(String name, Context context) {
        logEvent(name, context);
    }

    public static void trackEventDetailed(String name, double value, MenuItem2 item, Context context) {
        logEvent(name, value, item, context);
    }

    public static void logItemEvent(String name, double price, MenuItem2 item, Context context) {
        write(name, screenOf(context), "price=" + price + describe(item));
    }

    /**
     * Reads the current location's cart, so it must run before the cart is replaced after the
     * order. Without a location or cart only the event name is logged.
     */
    public static void logOrderPlacedEvent(Context context) {
        String details = null;
        try {
            Location2 location = Mediator.getInstance().getCurrentLocation();
            if (location != null && location.cart != null) {
                int itemCount = location.cart.items != null ? location.cart.items.size() : 0;
                details = "locationid=" + location.locationid + " total=" + location.cart.grand_total + " items=" + itemCount;
            }
        } catch (Exception e) {
            details = "cart unavailable: " + e.getMessage();
        }
        write("order_placed", screenOf(context), details);
    }

    private static String describe(MenuItem2 item) {
        if (item == null) return "";
        return " itemid=" + item.itemid + " item=" + item.name;
    }

    private static String screenOf(Context context) {
        return context != null ? context.getClass().getSimpleName() : "unknown";
    }

    private static void write(String name, String screen, String details) {
        Log.i(TAG, name + " [" + screen + "]" + (details != null && details.length() > 0 ? " " + details : ""));
    }
}
