package garteto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An option group of a menu item (e.g. "Size" or "Toppings"). minimum/maximum bound how many
 * values may be selected (maximum 1 makes it single-select). The first list_free selections are
 * free of the overage; each selection beyond them adds list_price_overage cents. is_combo marks a
 * group whose values are combo parts.
 */
public class MenuItemOption implements Serializable {

    public long optionid;
    public String name;
    public int is_deleted;
    public int is_combo;
    public int minimum;
    public int maximum;
    public int list_free;
    public int list_price_overage;
    public List<MenuItemOptionValue> values;
    /** Values the server marked deleted; Menu2.filterDeleted moves them here from values. */
    public List<MenuItemOptionValue> values_deleted;

    public MenuItemOption() {
        this.optionid = 0;
        this.name = "";
        this.is_deleted = 0;
        this.is_combo = 0;
        this.minimum = 0;
        this.maximum = 0;
        this.list_free = 0;
        this.list_price_overage = 0;
        this.values = new ArrayList<MenuItemOptionValue>();
        this.values_deleted = new ArrayList<MenuItemOptionValue>();
    }
}
