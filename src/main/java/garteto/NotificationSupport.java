package garteto;

/**
 * Set-up hook the push service runs once, just before it creates the app's notification channel
 * (API 26 and up). The app keeps no notification state of its own beyond that channel, so the hook
 * only records in the debug log that the channel is being set up.
 */
public final class NotificationSupport {

    private NotificationSupport() {
    }

    public static void init() {
        AppUtilities.logDebug("setting up the Mobile_Order notification channel");
    }
}
