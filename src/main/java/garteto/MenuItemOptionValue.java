package garteto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import singletons.Mediator;

/**
 * One selectable value of a menu item's option group. price is in cents. A value with
 * combo_itemid above 0 stands for another menu item (a combo part) that is customised on its own
 * screen.
 *
 * Availability has a pickup and a delivery variant (is_hidden / is_hidden_delivery,
 * manual_online / manual_online_delivery); getIsHidden and getManualOnline pick the one for the
 * current retrieval type.
 */
public class MenuItemOptionValue implements Serializable {

    public long valueid;
    public String name;
    public int price;
    public int point_bonus;
    /** 1 when the value starts selected on a new cart item. */
    public int is_default;
    public long combo_itemid;
    /** 1 hides the value when the item is ordered as a combo part. */
    public int combo_hide;
    public int is_deleted;
    public int is_hidden;
    public int is_hidden_delivery;
    public int manual_online;
    public int manual_online_delivery;
    /** 0 means out of stock. */
    public int mobile_stock_available;
    public int mobile_stock_current;
    public int mobile_stock_total;
    /** Units per virtual-queue time slot; 0 means not limited per slot. */
    public int qty_per_timeslot;
    public int qty_per_timeslot_available;
    /** 1 = sold out for the selected time slot. */
    public int unavailable_reason;
    public int nutrition_calories;
    public List<DietaryRestriction> dietary_restrictions;

    /**
     * The online and stock flags start at 1, so a value the server sends without them is
     * orderable; the hidden and deleted flags start at 0.
     */
    public MenuItemOptionValue() {
        this.valueid = 0;
        this.name = "";
        this.price = 0;
        this.point_bonus = 0;
        this.is_default = 0;
        this.combo_itemid = 0;
        this.combo_hide = 0;
        this.is_deleted = 0;
        this.is_hidden = 0;
        this.is_hidden_delivery = 0;
        this.manual_online = 1;
        this.manual_online_delivery = 1;
        this.mobile_stock_available = 1;
        this.mobile_stock_current = 0;
        this.mobile_stock_total = 0;
        this.qty_per_timeslot = 0;
        this.qty_per_timeslot_available = 0;
        this.unavailable_reason = 0;
        this.nutrition_calories = 0;
        this.dietary_restrictions = new ArrayList<DietaryRestriction>();
    }

    /**
     * Hidden for the current retrieval type: a delivery order also honours is_hidden_delivery.
     */
    public boolean getIsHidden() {
        if (isDeliverySelected()) {
            return this.is_hidden == 1 || this.is_hidden_delivery == 1;
        }
        return this.is_hidden == 1;
    }

    /**
     * Switched online for the current retrieval type: manual_online for pickup,
     * manual_online_delivery for delivery.
     */
    public boolean getManualOnline() {
        if (isDeliverySelected()) {
            return this.manual_online_delivery == 1;
        }
        return this.manual_online == 1;
    }

    static boolean isDeliverySelected() {
        return Mediator.getInstance().getPickupType() == ApiEndpoints.RetrievalType.pi_delivery.ordinal();
    }
}
