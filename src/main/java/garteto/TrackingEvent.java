package garteto;

/**
 * The screens and actions that ScreenTimer records. Each constant carries the key stored in the
 * session record (ScreenTimer.namekey), so a session can be completed again by its key alone, as
 * MyApplication does after a trip to the background.
 */
public enum TrackingEvent {

    // Screens, timed from ScreenTimer.start to ScreenTimer.complete.
    HOME_TRACKING("home"),
    REORDER_TRACKING("reorder"),
    REWARDS_TRACKING("rewards"),
    INBOX_TRACKING("inbox"),
    INBOX_SCREEN("inbox_screen"),
    INBOX_MESSAGE("inbox_message"),
    DRAWER_MENU("drawer_menu"),
    PROFILE("profile"),
    ORDER_MENU("order_menu"),
    ITEM_VIEW("item_view"),
    CHECKOUT_SCREEN("checkout"),
    ORDER_PROCESS("order_process"),
    PENDING_ORDERS("pending_orders"),
    RECEIPT_INDIVIDUAL("receipt_individual"),
    RATE_ORDER("rate_order"),
    PAYMENT_METHODS("payment_methods"),
    ADD_MEALPLAN("add_mealplan"),
    SUPPORT_HOME("support_home"),
    INVITE_FRIEND_SCREEN("invite_friend"),
    CUSTOM_WEB_VIEW("custom_web_view"),
    REWARDS_STORE("rewards_store"),
    CONTESTS_STORE("contests_store"),
    REWARDS_CHALLENGES("rewards_challenges"),
    REWARDS_HOW("rewards_how"),
    PUNCH_CARD("punch_card"),
    POINTS_HISTORY("points_history"),
    LEVEL_STATUS("level_status"),
    SCREEN_LEAVE("screen_leave"),

    // Single actions, recorded at once by ScreenTimer.add.
    FOREGROUND("app_foreground"),
    BACKGROUND("app_background"),
    ADD_TO_CART("add_to_cart"),
    ITEM_ADDED("item_added"),
    ITEM_UPDATED("item_updated"),
    ITEM_REMOVED("item_removed"),
    REORDER_CLICKED("reorder_clicked"),
    CHECKOUT_TAPPED("checkout_tapped"),
    CHECKOUT_CONFIRMED("checkout_confirmed"),
    CHECKOUT_CANCELLED("checkout_cancelled"),
    PROFILE_IMAGE_TAP("profile_image_tap");

    /**
     * Mediator.addSession sends the pending sessions once this many have been collected.
     */
    public static final int batchSize = 20;

    /**
     * After more than this many whole minutes in the background, MyApplication starts a new
     * session (it renews Mediator.lastUpdateTime, which is sent as the session id).
     */
    public static final int SESSION_TIMEOUT_MINUTES = 30;

    /**
     * What the id passed next to an event refers to. Callers send the ordinal; 0 (tr_none) is the
     * same as the literal 0 that callers pass when there is no context.
     */
    public enum TrackingContext {
        tr_none,
        tr_location
    }

    public enum TrackingLocation {
        tr_none,
        tr_location
    }

    public enum IdType {
        tr_none,
        tr_location
    }

    /**
     * The name stored in the session record.
     */
    final String key;

    TrackingEvent(String key) {
        this.key = key;
    }
}
