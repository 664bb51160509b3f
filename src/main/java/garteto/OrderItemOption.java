package garteto;

import java.util.ArrayList;
import java.util.List;

/**
 * One option group of an order line, with the values that were chosen in it.
 */
public class OrderItemOption {

    /** The id of the menu's MenuItemOption this group was ordered from. */
    public long menu_optionid;
    public int is_combo;
    public List<OrderItemOptionValue> values;

    /**
     * Linked client-side by AppStateBroadcaster.linkItemOptions; null when the menu no longer has
     * the option. Transient, so stored orders do not carry menu data.
     */
    public transient MenuItemOption menu_item_option;

    public OrderItemOption() {
        this.menu_optionid = 0;
        this.is_combo = 0;
        this.values = new ArrayList<OrderItemOptionValue>();
        this.menu_item_option = null;
    }
}
