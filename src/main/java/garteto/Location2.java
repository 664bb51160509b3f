/*
 * Holds one ordering location's settings as public fields, mostly int flags compared against 0 or
 * 1 and display strings, along with its attached cart, menu and lists of slots, pickup spots,
 * checkout boxes and feature flags. A new object starts from fixed defaults, and
 * updateWithNewObject later copies a newer copy's settings over it in place, leaving the cart,
 * menu and slot lists as they were. The stock wording, pickup-spot ordering, immediate completion
 * and check-in helpers all go through hasFeatureWithKey, so enabled entries in features switch
 * their behavior. getJSONForCart combines the attached cart with the user, tender, push token and
 * device position from shared singletons into one JSON string.
 */
package garteto;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.json.JSONArray;

import singletons.Mediator;

/**
 * Because it is Serializable, Java serialization of a location also writes its cart and list
 * contents, but never menu, which is transient.
 */
public class Location2 implements Serializable
{
    /**
     * Sent as the locationid property by getJSONForCart and passed to resolveTenderId there to
     * choose the tender.
     */
    public int locationid;
    public int campusid;
    public int cafeteriaid;
    public String locationkey;
    /**
     * getVisibleLocationsFromList keeps a location only when this is exactly 0, so any nonzero
     * value hides it.
     */
    public int is_hidden;
    public int is_ordering_disabled;
    public String name;
    public int uses_cafeteria_addons;
    public String cover_picture_url;
    public String icon_picture_url;
    public int point_bonus;
    public int point_multiplier;
    public int takeout;
    public String phone_number;
    public String tax_number;
    public String pickup_instructions;
    public String delivery_instructions;
    public String header_text;
    public String empty_menu_text;
    public String special_comment_instructions;
    public int special_comment_required;
    public String special_comment_instructions_delivery;
    public int special_comment_required_delivery;
    public int takeout_manual_online;

    public int takeout_fee;
    public int takeout_fee_min;
    public int takeout_fee_max;
    public int allow_asap_orders;
    public int allow_scheduling_orders;
    public int scheduling_orders_days_ahead;
    /**
     * isVirtualQueue is true only for exactly 1; other nonzero values count as off.
     */
    public int virtualqueue;
    /**
     * Read together with test_mode_payments: 1 and 0 means testing with free orders, 1 and 1 means
     * testing with live payments, and a test_mode of 0 means neither, whatever the second flag
     * holds.
     */
    public int test_mode;
    public int test_mode_payments;
    public int creditcard_payments_allowed;
    public int mealplan_payments_allowed;


    public int manual_busy_period;
    public int auto_busy_order_threshold;
    public int warning_minutes;
    public String timezone;
    public int is_currently_takeout_open;
    public String takeout_open_time;
    public int takeout_open_time_offset;
    public String takeout_close_time;
    public int takeout_close_time_offset;
    public String takeout_late_night_time;
    public String takeout_close_time_display;
    public int takeout_status_hours;
    public int takeout_status_checkin;
    public int estimated_wait_time;

    /**
     * Used by getLocationStatusToDisplay as the label in front of the delivery status text, but
     * only when a takeout status is also present.
     */
    public String delivery_descriptive_name_override;

    public int order_queue_count;
    public int virtualqueue_max_capacity;
    public int is_currently_busy_period;
    public String retrieved_at_datetime;
    public int number_of_total_orders;
    /**
     * Transient, so Java serialization skips it, and Gson skips it under its default settings; a
     * restored or parsed location has no menu until one is attached.
     */
    public transient Menu2 menu;
    /**
     * getJSONForCart reads this for nearly every property, so it must be set before that call;
     * userCheckinRequiredBeforeProcessingOrder accepts null.
     */
    public Cart cart;
    public List<MenuTimeSlot> menu_time_slots = new ArrayList<>();
    public List<MenuDateSlot> menu_date_slots = new ArrayList<>();
    public List<PickupSpot> pickup_spots = new ArrayList<>();
    public List<CheckoutBox> checkout_select_boxes = new ArrayList<>();
    /**
     * hasFeatureWithKey scans this list, and an entry counts only while its is_disabled is 0.
     */
    public List<FeatureFlags> features = new ArrayList<>();
    /**
     * setOpenPriority only ever raises this, so it holds the highest OrderFormState ordinal passed
     * in since construction; updateWithNewObject does not touch it.
     */
    public int open_filter_priority;
    public boolean isLastInArrayList;
    public String checkin_disclaimer_text;
    public String status_takeout_almostready_text;
    public String status_takeout_text_1;
    public String status_takeout_text_2;
    public String status_takeout_text_3;
    public String status_takeout_icon_1;
    public String status_takeout_icon_2;
    public String status_takeout_icon_3;
    public String status_delivery_almostready_text;
    public String status_delivery_text_1;
    public String status_delivery_text_2a;
    public String status_delivery_text_2b;
    public String status_delivery_text_2c;
    public String status_delivery_text_3;
    public String status_delivery_icon_1;
    public String status_delivery_icon_2a;
    public String status_delivery_icon_2b;
    public String status_delivery_icon_2c;
    public String status_delivery_icon_3;
    /**
     * These two texts are private, and in this class only getLocationStatusToDisplay reads them,
     * merging them into one display string.
     */
    private String app_takeout_status_display_text;
    private String app_delivery_status_display_text;
    public String checkout_pay_button_title;
    public String checkout_pay_confirm_text;
    public String checkout_confirmed_text;
    public String checkout_gotocheckout_button_title;
    public String checkout_addtocart_button_title;

    public int delivery;
    public int delivery_manual_online;
    public int is_currently_delivery_open;
    public String delivery_open_time;
    public int delivery_open_time_offset;
    public String delivery_close_time;
    public int delivery_close_time_offset;
    public String delivery_late_night_time;
    public String delivery_close_time_display;
    public int delivery_status_hours;
    public int delivery_status_checkin;

    public int asap_min;
    public int asap_max;
    public int location_delivery_minimum_amount;
    public int delivery_fee;
    public int delivery_fee_min;
    public int delivery_fee_max;

    public int automatedcheckout_enabled;


    /**
     * Picks its text in this order: a non-empty checkin_disclaimer_text wins; otherwise the
     * built-in sentence names the location, or "the Restaurant" when selectedLocation is null. For
     * example, a location named Grill with an empty disclaimer yields the sentence "...when you
     * arrive at Grill before your order...".
     */
    public static String getCheckInRequiredText(final Location2 selectedLocation) {
        String locationName = "the Restaurant";
        if (selectedLocation != null) {
            locationName = selectedLocation.name;
            if (selectedLocation.checkin_disclaimer_text != null && selectedLocation.checkin_disclaimer_text.length() > 0) {
                return selectedLocation.checkin_disclaimer_text;
            }
        }
        return "You must \"Check In\" when you arrive at " + locationName + " before your order will be prepared. If you do not check in, your order will be cancelled & refunded.";
    }

    /**
     * Returns a new list that keeps the input's order and holds only entries with is_hidden == 0.
     * The input list is never changed, and a null input gives an empty list.
     */
    public static List<Location2> getVisibleLocationsFromList(final List<Location2> allLocations) {
        final List<Location2> liveLocations = new ArrayList<Location2>();
        if (allLocations != null) {
            try {
                for (final Location2 loc : allLocations) {
                    if (loc.is_hidden == 0) {
                        liveLocations.add(loc);
                    }
                }
            } catch (ConcurrentModificationException ce) {
                // If allLocations is changed while it is being iterated, the partial result is
                // dropped, so the caller gets an empty list rather than a half-filtered one.
                liveLocations.clear();
            }
        }

        return liveLocations;
    }

    /**
     * Every string field set here starts as "" rather than null, and every list as a new empty
     * ArrayList, so callers can call length() or size() on them directly. asap_min, asap_max,
     * location_delivery_minimum_amount and the delivery fee fields are not assigned and keep
     * Java's default of 0.
     */
    public Location2() {
        this.locationid = 0;
        this.campusid = 0;
        this.cafeteriaid = 0;
        this.locationkey = "";
        this.is_hidden = 0;
        this.is_ordering_disabled = 0;
        this.name = "";
        this.uses_cafeteria_addons = 0;
        this.cover_picture_url = "";
        this.icon_picture_url = "";
        this.point_bonus = 0;
        this.point_multiplier = 0;
        this.takeout = 0;
        this.phone_number = "";
        this.tax_number = "";
        this.pickup_instructions = "";
        this.delivery_instructions = "";
        this.header_text = "";
        this.empty_menu_text = "";
        this.special_comment_instructions = "";
        this.special_comment_required = 0;
        this.special_comment_instructions_delivery = "";
        this.special_comment_required_delivery = 0;
        this.takeout_manual_online = 0;
        this.takeout_fee = 0;
        this.takeout_fee_min = 0;
        this.takeout_fee_max = 0;
        // Unlike most flags, ASAP ordering (and delivery_manual_online further down) default to 1,
        // so a location built without server data allows ASAP orders.
        this.allow_asap_orders = 1;
        this.allow_scheduling_orders = 0;
        this.scheduling_orders_days_ahead = 0;
        this.virtualqueue = 0;
        this.test_mode = 0;
        this.test_mode_payments = 0;
        this.creditcard_payments_allowed = 0;
        this.mealplan_payments_allowed = 0;
        this.manual_busy_period = 0;
        this.auto_busy_order_threshold = 0;
        this.warning_minutes = 0;
        this.timezone = "";
        this.is_currently_takeout_open = 0;
        this.takeout_open_time = "";
        this.takeout_open_time_offset = 0;
        this.takeout_close_time = "";
        this.takeout_close_time_offset = 0;
        this.takeout_late_night_time = "";
        this.takeout_close_time_display = "";
        this.takeout_status_hours = 0;
        this.takeout_status_checkin = 0;
        this.estimated_wait_time = 0;
        this.order_queue_count = 0;
        this.virtualqueue_max_capacity = 0;
        this.is_currently_busy_period = 0;
        this.retrieved_at_datetime = "";
        this.number_of_total_orders = 0;
        this.menu = null;
        this.cart = null;
        this.menu_time_slots = new ArrayList<MenuTimeSlot>();
        this.menu_date_slots = new ArrayList<MenuDateSlot>();
        this.pickup_spots = new ArrayList<PickupSpot>();
        this.checkout_select_boxes = new ArrayList<CheckoutBox>();
        this.features = new ArrayList<FeatureFlags>();
        this.open_filter_priority = 0;
        this.isLastInArrayList = false;
        this.checkin_disclaimer_text = "";
        this.status_takeout_almostready_text = "";
        this.status_takeout_text_1 = "";
        this.status_takeout_text_2 = "";
        this.status_takeout_text_3 = "";
        this.status_takeout_icon_1 = "";
        this.status_takeout_icon_2 = "";
        this.status_takeout_icon_3 = "";
        this.status_delivery_almostready_text = "";
        this.status_delivery_text_1 = "";
        this.status_delivery_text_2a = "";
        this.status_delivery_text_2b = "";
        this.status_delivery_text_2c = "";
        this.status_delivery_text_3 = "";
        this.status_delivery_icon_1 = "";
        this.status_delivery_icon_2a = "";
        this.status_delivery_icon_2b = "";
        this.status_delivery_icon_2c = "";
        this.status_delivery_icon_3 = "";
        this.app_takeout_status_display_text = "";
        this.app_delivery_status_display_text = "";
        this.checkout_pay_button_title = "";
        this.checkout_pay_confirm_text = "";
        this.checkout_confirmed_text = "";
        this.checkout_gotocheckout_button_title = "";
        this.checkout_addtocart_button_title = "";
        this.delivery = 0;
        this.delivery_manual_online = 1;
        this.is_currently_delivery_open = 0;
        this.delivery_open_time = "";
        this.delivery_open_time_offset = 0;
        this.delivery_close_time = "";
        this.delivery_close_time_offset = 0;
        this.delivery_late_night_time = "";
        this.delivery_close_time_display = "";
        this.delivery_status_hours = 0;
        this.delivery_status_checkin = 0;
        this.delivery_descriptive_name_override = "";

        this.automatedcheckout_enabled = 0;
    }

    /**
     * Orders two locations by open_filter_priority in ascending order, returning a negative, zero
     * or positive value as Integer.compareTo does, so it can back a Comparator.
     */
    public int compareToOpenPriority(Location2 l2) {
        int y = getOpenPriority().compareTo(l2.getOpenPriority());
        if (y == 0) {
            y = getOpenPriority().compareTo(l2.getOpenPriority());
        }
        return y;
    }

    /**
     * Builds an absolute URL by putting ApiEndpoints.getBaseImageUrl() in front of the relative
     * icon_picture_url. A null or empty path gives "", so callers can test for a missing icon with
     * an empty check.
     */
    public String getIconImageUrl() {
        String retval;
        if (icon_picture_url != null && icon_picture_url.equalsIgnoreCase("") == false) {
            retval = ApiEndpoints.getBaseImageUrl() + this.icon_picture_url;
        } else {
            retval = "";
        }
        return retval;
    }

    /**
     * Any exception inside the try, such as from a null cart or a null user, is logged and turned
     * into a null return, so callers must check for null. Every scalar is written as a string
     * property, so an int 12 is sent as "12" and a null string field becomes the text "null".
     */
    public String getJSONForCart() {
        String push_token = Mediator.getInstance().getPushToken();
        final String full_OS_version = "" + Build.VERSION.RELEASE;
        final String app_bundle_name = AppInfo.getAppBundleName();
        try {
            final JsonObject jb = new JsonObject();
            jb.addProperty("locationid", "" + this.locationid);
            jb.addProperty("longitude", "" + LocationProvider.getInstance().getLongitude());
            jb.addProperty("latitude", "" + LocationProvider.getInstance().getLatitude());
            jb.addProperty("os_version", "" + full_OS_version);
            jb.addProperty("app_version", "" + "3.0.6");
            jb.addProperty("os_type", "" + "1");
            jb.addProperty("app_bundle_name", app_bundle_name);
            jb.addProperty("push_token", push_token);
            jb.addProperty("payment_method_default", "" + Mediator.getInstance().getUser().payment_method_default);
            jb.addProperty("grand_total", "" + this.cart.grand_total);
            jb.addProperty("credit_total", "" + this.cart.credit_total);
            jb.addProperty("promo_credit_total", "" + this.cart.promo_credit_total);
            jb.addProperty("campaign_credit_total", "" + this.cart.campaign_credit_total);
            jb.addProperty("punchcard_credit_total", "" + this.cart.punchcard_credit_total);
            jb.addProperty("servicefee", "" + this.cart.servicefee);
            jb.addProperty("servicefee_tax", "" + this.cart.servicefee_tax);
            jb.addProperty("subtotal", "" + this.cart.subtotal);
            jb.addProperty("subtotal_tax", "" + this.cart.subtotal_tax);
            jb.addProperty("pickup_time_min", "" + this.cart.pickup_time_min);
            jb.addProperty("pickup_time_max", "" + this.cart.pickup_time_max);
            jb.addProperty("reorderid", "" + this.cart.reorderid);
            jb.addProperty("promo_code", "" + this.cart.promo_code);
            jb.addProperty("code_description", "" + this.cart.code_description);
            jb.addProperty("campaign_title", "" + this.cart.campaign_title);
            jb.addProperty("campaign_description", "" + this.cart.campaign_description);
            jb.addProperty("redeem_punchid", "" + this.cart.redeem_punchid);
            jb.addProperty("upsell_upsellid", "" + this.cart.upsell_upsellid);
            jb.addProperty("upsell_variantid", "" + this.cart.upsell_variantid);
            jb.addProperty("upsell_itemid", "" + this.cart.upsell_itemid);
            jb.addProperty("upsell_message", "" + this.cart.upsell_message);
            jb.addProperty("special_comment", "" + this.cart.special_comment);
            // The checkout_select_choiceids key is written only when at least one choice exists; a
            // null or empty choice list leaves the key out entirely instead of sending an empty
            // array.
            if (this.cart.checkout_select_choices != null && this.cart.checkout_select_choices.size() > 0) {
                final JsonArray ja = new JsonArray();
                for (final CheckoutChoice cc : this.cart.checkout_select_choices) {
                    ja.add("" + cc.choiceid);
                }
                jb.add("checkout_select_choiceids", ja);
            }
            jb.addProperty("target_time", this.cart.getTargetTime());
            jb.addProperty("target_date", this.cart.getTargetDate());
            jb.addProperty("retrieval_type", "" + Mediator.getInstance().getPickupType());
            jb.addProperty("pickupspotid", "" + this.cart.pickupspotid);
            // ct_id carries the tender's id only when findCampusTender finds the tender that
            // resolveTenderId picks for this location and the user's payment_method_default is 0;
            // in every other case it is "0".
            final int current_ct_id = Mediator.getInstance().resolveTenderId(this.locationid);
            final Tender t = Mediator.getInstance().findCampusTender(current_ct_id);
            if (t != null && Mediator.getInstance().getUser().payment_method_default == 0) {
                jb.addProperty("ct_id", "" + t.ct_id);
            }
            else {
                jb.addProperty("ct_id", "0");
            }
            jb.addProperty("ct_id2", "" + this.cart.ct_id2);
            jb.addProperty("cash_eq_swipes", "" + this.cart.cash_eq_swipes);
            jb.addProperty("meal_ex_swipes", "" + this.cart.meal_ex_swipes);
            final JSONArray jsonArray = new JSONArray();
            // Only the items in the list returned by deepCopyListOnlySelected are written, each
            // through CartItem.getJson(), into the items array in list order.
            final List<CartItem> cartItems = this.cart.deepCopyListOnlySelected();
            final Gson gson = new Gson();
            final JsonArray ja2 = new JsonArray();
            for (int i = 0; i < cartItems.size(); ++i) {
                ja2.add(cartItems.get(i).getJson());
            }
            jb.add("items", ja2);
            // Gson turns the JsonObject tree into compact JSON text with no extra whitespace.
            return gson.toJson(jb);
        }
        catch (Exception ex) {
            AppUtilities.logException(ex);
            AppUtilities.logDebug("json forming error in location cart");
            return null;
        }
    }

    /**
     * Returns "" when no user is signed in. Otherwise it starts from the takeout status text and
     * appends the delivery status text, and admins in test mode get a fixed label instead.
     */
    public String getLocationStatusToDisplay() {
        final User me = Mediator.getInstance().getUser();
        if (me == null) {
            return "";
        }
        String statusText = "";
        if (this.app_takeout_status_display_text != null && this.app_takeout_status_display_text.length() > 0) {
            statusText = this.app_takeout_status_display_text;
        }
        if (this.app_delivery_status_display_text != null && this.app_delivery_status_display_text.length() > 0) {
            // Labels are added only when both texts exist. Takeout "Open" and delivery "Closed"
            // with override "Delivery" give "Pickup: Open\nDelivery: Closed". With no takeout text
            // the result is just "Closed", unlabelled, and with no delivery text it is just the
            // takeout text.
            if (statusText.length() > 0) {
                statusText = "Pickup: " + statusText + "\n" + this.delivery_descriptive_name_override + ": ";
            }
            statusText += this.app_delivery_status_display_text;
        }

        // For admin users, test mode replaces whatever text was built above: "Alpha Testing" for
        // free-order testing, "Beta Testing" for live-payment testing.
        if (me.isUserAdmin() && this.isTestingWithFreeOrders()) {
            statusText = "Alpha Testing";
        } else if (me.isUserAdmin() && this.isTestingWithLivePayments()) {
            statusText = "Beta Testing";
        }
        return statusText;
    }

    /**
     * Boxes the priority so that compareToOpenPriority can use Integer.compareTo.
     */
    public Integer getOpenPriority() {
        return new Integer(this.open_filter_priority);
    }

    /**
     * Keys match without regard to case, and an entry whose is_disabled is not 0 is treated as
     * absent. The loop stops at the first enabled match, and a null or empty features list gives
     * false.
     */
    public boolean hasFeatureWithKey(final String key) {
        if (this.features == null || this.features.size() == 0) {
            return false;
        }
        boolean found = false;
        for (int i = 0; i < this.features.size() && !found; ++i) {
            final FeatureFlags f = this.features.get(i);
            if (f.featurekey.equalsIgnoreCase(key) && f.is_disabled == 0) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Copies newLoc's settings onto this object in place, so existing references to this location
     * see the new values. menu, cart, menu_time_slots, menu_date_slots, open_filter_priority and
     * isLastInArrayList are left unchanged, so the attached cart and menu survive the update.
     */
    public void updateWithNewObject(final Location2 newLoc) {

        this.locationid = newLoc.locationid;
        this.campusid = newLoc.campusid;
        this.cafeteriaid = newLoc.cafeteriaid;
        this.locationkey = newLoc.locationkey;
        this.is_hidden = newLoc.is_hidden;
        this.is_ordering_disabled = newLoc.is_ordering_disabled;
        this.name = newLoc.name;
        this.uses_cafeteria_addons = newLoc.uses_cafeteria_addons;
        this.cover_picture_url = newLoc.cover_picture_url;
        this.icon_picture_url = newLoc.icon_picture_url;
        this.point_bonus = newLoc.point_bonus;
        this.point_multiplier = newLoc.point_multiplier;
        this.takeout = newLoc.takeout;
        this.phone_number = newLoc.phone_number;
        this.tax_number = newLoc.tax_number;
        this.pickup_instructions = newLoc.pickup_instructions;
        this.delivery_instructions = newLoc.delivery_instructions;
        this.header_text = newLoc.header_text;
        this.empty_menu_text = newLoc.empty_menu_text;
        this.special_comment_instructions = newLoc.special_comment_instructions;
        this.special_comment_required = newLoc.special_comment_required;
        this.special_comment_instructions_delivery = newLoc.special_comment_instructions_delivery;
        this.special_comment_required_delivery = newLoc.special_comment_required_delivery;
        this.takeout_manual_online = newLoc.takeout_manual_online;
        this.allow_asap_orders = newLoc.allow_asap_orders;
        this.allow_scheduling_orders = newLoc.allow_scheduling_orders;
        this.scheduling_orders_days_ahead = newLoc.scheduling_orders_days_ahead;
        this.virtualqueue = newLoc.virtualqueue;
        this.takeout_fee = newLoc.takeout_fee;
        this.takeout_fee_min = newLoc.takeout_fee_min;
        this.takeout_fee_max = newLoc.takeout_fee_max;
        this.test_mode = newLoc.test_mode;
        this.test_mode_payments = newLoc.test_mode_payments;
        this.creditcard_payments_allowed = newLoc.creditcard_payments_allowed;
        this.mealplan_payments_allowed = newLoc.mealplan_payments_allowed;
        this.manual_busy_period = newLoc.manual_busy_period;
        this.auto_busy_order_threshold = newLoc.auto_busy_order_threshold;
        this.warning_minutes = newLoc.warning_minutes;
        this.timezone = newLoc.timezone;
        this.is_currently_takeout_open = newLoc.is_currently_takeout_open;
        this.takeout_open_time = newLoc.takeout_open_time;
        this.takeout_open_time_offset = newLoc.takeout_open_time_offset;
        this.takeout_close_time = newLoc.takeout_close_time;
        this.takeout_close_time_offset = newLoc.takeout_close_time_offset;
        this.takeout_late_night_time = newLoc.takeout_late_night_time;
        this.takeout_close_time_display = newLoc.takeout_close_time_display;
        this.takeout_status_hours = newLoc.takeout_status_hours;
        this.takeout_status_checkin = newLoc.takeout_status_checkin;
        this.order_queue_count = newLoc.order_queue_count;
        this.virtualqueue_max_capacity = newLoc.virtualqueue_max_capacity;
        this.estimated_wait_time = newLoc.estimated_wait_time;
        this.is_currently_busy_period = newLoc.is_currently_busy_period;
        this.retrieved_at_datetime = newLoc.retrieved_at_datetime;
        this.number_of_total_orders = newLoc.number_of_total_orders;
        // The list is assigned by reference, so this location and newLoc share the same features
        // list afterwards.
        this.features = newLoc.features;
        this.asap_min = newLoc.asap_min;
        this.asap_max = newLoc.asap_max;
        this.checkin_disclaimer_text = newLoc.checkin_disclaimer_text;
        this.status_takeout_almostready_text = newLoc.status_takeout_almostready_text;
        this.status_takeout_text_1 = newLoc.status_takeout_text_1;
        this.status_takeout_text_2 = newLoc.status_takeout_text_2;
        this.status_takeout_text_3 = newLoc.status_takeout_text_3;
        this.status_takeout_icon_1 = newLoc.status_takeout_icon_1;
        this.status_takeout_icon_2 = newLoc.status_takeout_icon_2;
        this.status_takeout_icon_3 = newLoc.status_takeout_icon_3;
        this.status_delivery_almostready_text = newLoc.status_delivery_almostready_text;
        this.status_delivery_text_1 = newLoc.status_delivery_text_1;
        this.status_delivery_text_2a = newLoc.status_delivery_text_2a;
        this.status_delivery_text_2b = newLoc.status_delivery_text_2b;
        this.status_delivery_text_2c = newLoc.status_delivery_text_2c;
        this.status_delivery_text_3 = newLoc.status_delivery_text_3;
        this.status_delivery_icon_1 = newLoc.status_delivery_icon_1;
        this.status_delivery_icon_2a = newLoc.status_delivery_icon_2a;
        this.status_delivery_icon_2b = newLoc.status_delivery_icon_2b;
        this.status_delivery_icon_2c = newLoc.status_delivery_icon_2c;
        this.status_delivery_icon_3 = newLoc.status_delivery_icon_3;
        this.app_takeout_status_display_text = newLoc.app_takeout_status_display_text;
        this.app_delivery_status_display_text = newLoc.app_delivery_status_display_text;
        this.checkout_pay_button_title = newLoc.checkout_pay_button_title;
        this.checkout_pay_confirm_text = newLoc.checkout_pay_confirm_text;
        this.checkout_confirmed_text = newLoc.checkout_confirmed_text;
        this.checkout_gotocheckout_button_title = newLoc.checkout_gotocheckout_button_title;
        this.checkout_addtocart_button_title = newLoc.checkout_addtocart_button_title;

        this.delivery = newLoc.delivery;
        this.delivery_manual_online = newLoc.delivery_manual_online;
        this.is_currently_delivery_open = newLoc.is_currently_delivery_open;
        this.delivery_open_time = newLoc.delivery_open_time;
        this.delivery_open_time_offset = newLoc.delivery_open_time_offset;
        this.delivery_close_time = newLoc.delivery_close_time;
        this.delivery_close_time_offset = newLoc.delivery_close_time_offset;
        this.delivery_late_night_time = newLoc.delivery_late_night_time;
        this.delivery_close_time_display = newLoc.delivery_close_time_display;
        this.delivery_status_hours = newLoc.delivery_status_hours;
        this.delivery_status_checkin = newLoc.delivery_status_checkin;
        this.location_delivery_minimum_amount = newLoc.location_delivery_minimum_amount;
        this.delivery_fee = newLoc.delivery_fee;
        this.delivery_fee_min = newLoc.delivery_fee_min;
        this.delivery_fee_max = newLoc.delivery_fee_max;
        this.delivery_descriptive_name_override = newLoc.delivery_descriptive_name_override;

        // These lists are shared with newLoc too. sortPickupSpotList assigns a new list rather
        // than editing this one, so sorting one location does not reorder or filter the other's
        // spots.
        this.pickup_spots = newLoc.pickup_spots;
        this.checkout_select_boxes = newLoc.checkout_select_boxes;

        this.automatedcheckout_enabled = newLoc.automatedcheckout_enabled;
    }

    /**
     * Exactly test_mode 1 and test_mode_payments 0; this cannot be true at the same time as
     * isTestingWithLivePayments.
     */
    public boolean isTestingWithFreeOrders() {
        return this.test_mode == 1 && this.test_mode_payments == 0;
    }

    public boolean isTestingWithLivePayments() {
        return this.test_mode == 1 && this.test_mode_payments == 1;
    }

    /**
     * Keeps the largest value. With a priority of 2, a state of ordinal 1 leaves it at 2, and one
     * of ordinal 3 raises it to 3. Because the value is an ordinal, it depends on the declaration
     * order of OrderFormState's constants.
     */
    public void setOpenPriority(final ApiEndpoints.OrderFormState state) {
        if (state.ordinal() > this.open_filter_priority) {
            this.open_filter_priority = state.ordinal();
        }
    }

    /**
     * Replaces pickup_spots with a new list that holds only spots with is_hidden 0 and
     * is_available exactly 1, sorted by name, or by position when
     * FEA_LOC_PICKUPSPOTS_SORTBYPOSITION is enabled.
     */
    public void sortPickupSpotList() {
        List<PickupSpot> filteredPickupSpots = new ArrayList<PickupSpot>();
        for (int i = 0; i < this.pickup_spots.size(); ++i) {
            final PickupSpot ps = this.pickup_spots.get(i);
            if (ps.is_hidden == 0 && ps.is_available == 1) {
                filteredPickupSpots.add(ps);
            }
        }
        // The name sort runs first and Collections.sort is stable, so under the position feature,
        // spots with the same position stay in alphabetical order. Comparator.comparing compares
        // keys by their natural order, so a null name or position throws during sorting.
        Collections.sort(filteredPickupSpots, Comparator.comparing(p -> p.getName()));
        if (this.hasFeatureWithKey("FEA_LOC_PICKUPSPOTS_SORTBYPOSITION")) {
            Collections.sort(filteredPickupSpots, Comparator.comparing(p -> p.getPosition()));
        }
        this.pickup_spots = filteredPickupSpots;
    }

    /**
     * The count shown comes from mobile_stock_current, but the out-of-stock test uses
     * mobile_stock_available. With current 5 and available 1 this returns "5 in stock", or "5
     * available" when FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE is enabled. With available 0 it
     * returns "Out of stock", or "Not available" under that feature, whatever current holds.
     */
    public String getStockStatusText(final MenuItem2 menuItem) {
        String stockStatusText = menuItem.mobile_stock_current + " in stock";
        if (this.hasFeatureWithKey("FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE")) {
            stockStatusText = menuItem.mobile_stock_current + " available";
        }
        if (menuItem.mobile_stock_available == 0 && this.hasFeatureWithKey("FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE")) {
            stockStatusText = "Not available";
        } else if (menuItem.mobile_stock_available == 0) {
            stockStatusText = "Out of stock";
        }
        return stockStatusText;
    }

    /**
     * A qty_per_timeslot of 0 returns "", so no stock text is produced. Otherwise the count comes
     * from qty_per_timeslot_available: 3 gives "3 in stock", or "3 available" under
     * FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE, and 0 gives "Out of stock", or "Not available" under
     * that feature.
     */
    public String getStockStatusTextForVirtualQueue(final MenuItem2 menuItem) {
        if (menuItem.qty_per_timeslot == 0) {
            return "";
        }
        String stockStatusText = menuItem.qty_per_timeslot_available + " in stock";
        if (this.hasFeatureWithKey("FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE")) {
            stockStatusText = menuItem.qty_per_timeslot_available + " available";
        }
        if (menuItem.qty_per_timeslot_available == 0 && this.hasFeatureWithKey("FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE")) {
            stockStatusText = "Not available";
        } else if (menuItem.qty_per_timeslot_available == 0) {
            stockStatusText = "Out of stock";
        }
        return stockStatusText;
    }

    /**
     * Applies the same wording rules as the MenuItem2 overload to an option value, showing
     * mobile_stock_current and testing mobile_stock_available for zero.
     */
    public String getStockStatusText(final MenuItemOptionValue menuItemOptionValue) {
        String stockStatusText = menuItemOptionValue.mobile_stock_current + " in stock";
        if (this.hasFeatureWithKey("FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE")) {
            stockStatusText = menuItemOptionValue.mobile_stock_current + " available";
        }
        if (menuItemOptionValue.mobile_stock_available == 0 && this.hasFeatureWithKey("FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE")) {
            stockStatusText = "Not available";
        } else if (menuItemOptionValue.mobile_stock_available == 0) {
            stockStatusText = "Out of stock";
        }
        return stockStatusText;
    }

    /**
     * Applies the same rules as the MenuItem2 virtual-queue overload to an option value, including
     * the "" result when qty_per_timeslot is 0.
     */
    public String getStockStatusTextForVirtualQueue(final MenuItemOptionValue menuItemOptionValue) {
        if (menuItemOptionValue.qty_per_timeslot == 0) {
            return "";
        }
        String stockStatusText = menuItemOptionValue.qty_per_timeslot_available + " in stock";
        if (this.hasFeatureWithKey("FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE")) {
            stockStatusText = menuItemOptionValue.qty_per_timeslot_available + " available";
        }
        if (menuItemOptionValue.qty_per_timeslot_available == 0 && this.hasFeatureWithKey("FEA_LOC_MENU_STOCK_DISPLAY_UNAVAILABLE")) {
            stockStatusText = "Not available";
        } else if (menuItemOptionValue.qty_per_timeslot_available == 0) {
            stockStatusText = "Out of stock";
        }
        return stockStatusText;
    }

    public boolean isVirtualQueue() {
        return this.virtualqueue == 1;
    }

    /**
     * True only while an enabled FEA_LOC_MARK_COMPLETE_RIGHTAWAY entry exists in features.
     */
    public boolean markOrdersCompleteRightAway() {
        return this.hasFeatureWithKey("FEA_LOC_MARK_COMPLETE_RIGHTAWAY");
    }

    /**
     * Check-in is required only when FEA_LOC_USER_CHECKIN_REQUIRED is enabled and the cart has no
     * target time. A null cart counts as having no time, so the result then depends on the feature
     * alone. getTargetTime must not return null, since length() is called on its result.
     */
    public boolean userCheckinRequiredBeforeProcessingOrder() {
        boolean cartHasPickupTimeSet = (this.cart != null && this.cart.getTargetTime().length() > 0);
        return !cartHasPickupTimeSet && this.hasFeatureWithKey("FEA_LOC_USER_CHECKIN_REQUIRED");
    }
}
