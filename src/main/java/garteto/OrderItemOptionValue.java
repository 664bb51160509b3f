package garteto;

/**
 * One chosen value of an order line's option group. price is in cents. A combo value has a
 * combo_itemid above 0: the itemid of the order line holding the chosen combo part.
 */
public class OrderItemOptionValue {

    /** The id of the menu's MenuItemOptionValue this value was ordered from. */
    public long menu_valueid;
    public String name;
    public int price;
    public long combo_itemid;

    /**
     * The combo part line, linked by Order.putCombosInParentForAllOrders. Transient: the part is
     * already in the order's items, so it is not stored twice.
     */
    public transient OrderItem combo_item;

    /**
     * Linked client-side by AppStateBroadcaster.linkOptionValues; null when the menu no longer has
     * the value. Transient, so stored orders do not carry menu data.
     */
    public transient MenuItemOptionValue menu_item_option_value;

    public OrderItemOptionValue() {
        this.menu_valueid = 0;
        this.name = "";
        this.price = 0;
        this.combo_itemid = 0;
        this.combo_item = null;
        this.menu_item_option_value = null;
    }
}
