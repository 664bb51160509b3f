package garteto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a location's menu. price_base is in cents. Availability has a pickup and a delivery
 * variant, picked by getIsHidden and getManualOnline as for MenuItemOptionValue.
 */
public class MenuItem2 implements Serializable {

    public long itemid;
    public int sectionid;
    public String name;
    public String description;
    /** Image paths under ApiEndpoints.getBaseImageUrl(). */
    public String cover_picture_url;
    public String icon_picture_url;
    public int price_base;
    public int point_bonus;
    /** Calories shown with the item; 0 hides the nutrition panel. */
    public int cals_display;
    public int nutrition_calories;
    public int nutrition_fat;
    public int nutrition_cholesterol;
    public int nutrition_sodium;
    public int nutrition_carbohydrates;
    public int nutrition_fiber;
    public int nutrition_sugar;
    public int nutrition_protein;
    /** 0 means out of stock. */
    public int mobile_stock_available;
    public int mobile_stock_current;
    public int mobile_stock_total;
    /** Units per virtual-queue time slot; 0 means not limited per slot. */
    public int qty_per_timeslot;
    public int qty_per_timeslot_available;
    /** 1 = sold out for the selected time slot. */
    public int unavailable_reason;
    public int is_deleted;
    public int is_hidden;
    public int is_hidden_delivery;
    public int manual_online;
    public int manual_online_delivery;
    public List<DietaryRestriction> dietary_restrictions;
    public List<MenuItemOption> options;
    /** Options the server marked deleted; Menu2.filterDeleted moves them here from options. */
    public List<MenuItemOption> options_deleted;
    /** Client-only: set on the last item of its section while the menu list is built. */
    public boolean isLastInArrayList;

    /**
     * Strings start as "" and lists empty. The online and stock flags start at 1, so an item the
     * server sends without them is orderable.
     */
    public MenuItem2() {
        this.itemid = 0;
        this.sectionid = 0;
        this.name = "";
        this.description = "";
        this.cover_picture_url = "";
        this.icon_picture_url = "";
        this.price_base = 0;
        this.point_bonus = 0;
        this.cals_display = 0;
        this.nutrition_calories = 0;
        this.nutrition_fat = 0;
        this.nutrition_cholesterol = 0;
        this.nutrition_sodium = 0;
        this.nutrition_carbohydrates = 0;
        this.nutrition_fiber = 0;
        this.nutrition_sugar = 0;
        this.nutrition_protein = 0;
        this.mobile_stock_available = 1;
        this.mobile_stock_current = 0;
        this.mobile_stock_total = 0;
        this.qty_per_timeslot = 0;
        this.qty_per_timeslot_available = 0;
        this.unavailable_reason = 0;
        this.is_deleted = 0;
        this.is_hidden = 0;
        this.is_hidden_delivery = 0;
        this.manual_online = 1;
        this.manual_online_delivery = 1;
        this.dietary_restrictions = new ArrayList<DietaryRestriction>();
        this.options = new ArrayList<MenuItemOption>();
        this.options_deleted = new ArrayList<MenuItemOption>();
        this.isLastInArrayList = false;
    }

    /** Hidden for the current retrieval type: a delivery order also honours is_hidden_delivery. */
    public boolean getIsHidden() {
        if (MenuItemOptionValue.isDeliverySelected()) {
            return this.is_hidden == 1 || this.is_hidden_delivery == 1;
        }
        return this.is_hidden == 1;
    }

    /** Switched online for the current retrieval type. */
    public boolean getManualOnline() {
        if (MenuItemOptionValue.isDeliverySelected()) {
            return this.manual_online_delivery == 1;
        }
        return this.manual_online == 1;
    }

    /** The full cover image URL, or "" when the item has none. */
    public String getCoverImageUrl() {
        return imageUrl(this.cover_picture_url);
    }

    /** The full icon image URL, or "" when the item has none. */
    public String getIconImageUrl() {
        return imageUrl(this.icon_picture_url);
    }

    private static String imageUrl(final String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        return ApiEndpoints.getBaseImageUrl() + path;
    }
}
