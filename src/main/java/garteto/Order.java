package garteto;

import java.util.ArrayList;
import java.util.List;

/**
 * A placed order as the server sends it (the legacy Java order; the Kotlin receipt model is
 * Order2). Money is in cents, flags are 0/1 ints and datetimes are "yyyy-MM-dd HH:mm:ss" strings,
 * "" when not reached yet.
 *
 * items is flat: lines with a non-zero combo_itemid are the parts of a combo, and the combo value
 * of their parent line names them by OrderItem.itemid (see putCombosInParentForAllOrders).
 */
public class Order {

    public long orderid;
    /** Short display number; getOrderNumberString falls back to orderid when it is empty. */
    public String orderid_short_string;
    public int locationid;
    public int campusid;
    public int cafeteriaid;
    public List<OrderItem> items;

    public int location_subtotal;
    public int location_subtotal_tax;
    public int hangry_takeout_fee;
    public int hangry_takeout_tax;
    /** Minutes the kitchen moved the pickup time by; negative means earlier. */
    public int kitchen_adjustment_minutes;
    public int location_delivery_fee;
    public int location_delivery_tax;
    public int total;
    public String special_comment;
    /** Checkout choice labels joined by "||". */
    public String special_comment_choices;
    /** Checkout choice ids joined by "||". */
    public String special_comment_choiceids;
    public int test_order;
    public int promo_credit_total;
    public int campaign_credit_total;
    public int punchcard_credit_total;
    public int account_credit_total;
    public int creditcard_total;
    public String creditcard_type;
    public String creditcard_last4;
    public int mealplan_total;
    public int mealplan_discount_amount;
    public int mealplan_casheq_count;
    public int mealplan_casheq_total;
    public int mealplan_mealex_count;
    public int mealplan_mealex_total;
    public int campus_tenderid;
    public int secondary_tender_total;
    /** A campus tender id; negative ids are the stored credit cards. */
    public int secondary_tenderid;

    public String order_datetime;
    public String preferred_datetime;
    public String printed_datetime;
    public String complete_datetime;
    public String delivery_start_datetime;
    public String pickup_datetime;
    /** "" while the order is not rated. */
    public String rating_datetime;
    public String refunded_datetime;
    public String refunded_text;

    public int asap;
    public int iscomplete;
    public int isrefunded;
    public int iscancelled;
    public int isdelivered;
    public int requires_checkin;
    public int swipe_refund_owed;
    public int future_day;
    public int virtualqueue;
    public int points_base;
    public int points_bonus;
    /** The order this one re-ordered, 0 when it is an original order. */
    public long reorderid;
    public int rating_food;
    public int rating_service;
    public int automatedcheckout;
    public String barcode_token;
    public String pos_ticket_number_string;
    /** 0 = pickup, 1 = delivery (ApiEndpoints.PickupType ordinals). */
    public int retrieval_type;
    public int pickupspotid;
    public String pickupspot_name;

    /**
     * Client-only links set by AppStateBroadcaster.linkOrderRelations. Transient, so neither Gson
     * nor Java serialization stores whole locations and cafeterias with every order.
     */
    public transient Location2 location;
    public transient Cafeteria cafeteria;

    public Order() {
        this.orderid = 0;
        this.orderid_short_string = "";
        this.locationid = 0;
        this.campusid = 0;
        this.cafeteriaid = 0;
        this.items = new ArrayList<OrderItem>();
        this.location_subtotal = 0;
        this.location_subtotal_tax = 0;
        this.hangry_takeout_fee = 0;
        this.hangry_takeout_tax = 0;
        this.kitchen_adjustment_minutes = 0;
        this.location_delivery_fee = 0;
        this.location_delivery_tax = 0;
        this.total = 0;
        this.special_comment = "";
        this.special_comment_choices = "";
        this.special_comment_choiceids = "";
        this.test_order = 0;
        this.promo_credit_total = 0;
        this.campaign_credit_total = 0;
        this.punchcard_credit_total = 0;
        this.account_credit_total = 0;
        this.creditcard_total = 0;
        this.creditcard_type = "";
        this.creditcard_last4 = "";
        this.mealplan_total = 0;
        this.mealplan_discount_amount = 0;
        this.mealplan_casheq_count = 0;
        this.mealplan_casheq_total = 0;
        this.mealplan_mealex_count = 0;
        this.mealplan_mealex_total = 0;
        this.campus_tenderid = 0;
        this.secondary_tender_total = 0;
        this.secondary_tenderid = 0;
        this.order_datetime = "";
        this.preferred_datetime = "";
        this.printed_datetime = "";
        this.complete_datetime = "";
        this.delivery_start_datetime = "";
        this.pickup_datetime = "";
        this.rating_datetime = "";
        this.refunded_datetime = "";
        this.refunded_text = "";
        this.asap = 0;
        this.iscomplete = 0;
        this.isrefunded = 0;
        this.iscancelled = 0;
        this.isdelivered = 0;
        this.requires_checkin = 0;
        this.swipe_refund_owed = 0;
        this.future_day = 0;
        this.virtualqueue = 0;
        this.points_base = 0;
        this.points_bonus = 0;
        this.reorderid = 0;
        this.rating_food = 0;
        this.rating_service = 0;
        this.automatedcheckout = 0;
        this.barcode_token = "";
        this.pos_ticket_number_string = "";
        this.retrieval_type = 0;
        this.pickupspotid = 0;
        this.pickupspot_name = "";
        this.location = null;
        this.cafeteria = null;
    }

    public boolean isTakeout() {
        return this.retrieval_type == ApiEndpoints.PickupType.pi_pickup.ordinal();
    }

    public boolean isDelivery() {
        return this.retrieval_type == ApiEndpoints.PickupType.pi_delivery.ordinal();
    }

    public boolean isVirtualQueue() {
        return this.virtualqueue == 1;
    }

    /**
     * The number shown to the user, without "#": the short string when the server sent one,
     * otherwise the order id.
     */
    public String getOrderNumberString() {
        if (this.orderid_short_string != null && this.orderid_short_string.length() > 0) {
            return this.orderid_short_string;
        }
        return "" + this.orderid;
    }

    /**
     * The names of the top-level lines joined by ", "; combo parts are left out because their
     * parent line already stands for them. For example "Burger Combo, Coffee".
     */
    public String getItemsString() {
        final StringBuilder sb = new StringBuilder();
        if (this.items == null) {
            return "";
        }
        for (final OrderItem item : this.items) {
            if (item == null || item.combo_itemid != 0 || item.name == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item.name);
        }
        return sb.toString();
    }

    /**
     * Splits a "||"-joined id string such as "12||40" into [12, 40]. Parts that are not numbers
     * are skipped; null or "" gives an empty list.
     */
    public static ArrayList<Long> getChoiceStringIdsArrayFromOrderObj(final String choiceids) {
        final ArrayList<Long> ids = new ArrayList<Long>();
        for (final String part : getChoiceStringsArrayFromOrderObj(choiceids)) {
            try {
                ids.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException e) {
                // not an id; skipped
            }
        }
        return ids;
    }

    /**
     * Splits a "||"-joined string such as "No onions||Extra napkins" into its non-empty parts, in
     * order. null or "" gives an empty list.
     */
    public static List<String> getChoiceStringsArrayFromOrderObj(final String choices) {
        final List<String> parts = new ArrayList<String>();
        if (choices == null || choices.length() == 0) {
            return parts;
        }
        for (final String part : choices.split("\\|\\|")) {
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        return parts;
    }

    /**
     * For every order, hangs each combo part line onto the option value that chose it: a value
     * with combo_itemid N gets the line whose itemid is N (and whose own combo_itemid is not 0)
     * as its combo_item. Values already linked are left alone, so calling this again is cheap and
     * changes nothing. A null list does nothing.
     */
    public static void putCombosInParentForAllOrders(final List<Order> orders) {
        if (orders == null) {
            return;
        }
        for (final Order order : orders) {
            if (order == null || order.items == null) {
                continue;
            }
            for (final OrderItem item : order.items) {
                if (item == null || item.options == null) {
                    continue;
                }
                for (final OrderItemOption option : item.options) {
                    if (option == null || option.values == null) {
                        continue;
                    }
                    for (final OrderItemOptionValue value : option.values) {
                        if (value == null || value.combo_itemid <= 0 || value.combo_item != null) {
                            continue;
                        }
                        for (final OrderItem part : order.items) {
                            if (part != null && part != item && part.combo_itemid != 0 && part.itemid == value.combo_itemid) {
                                value.combo_item = part;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
