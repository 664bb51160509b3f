package garteto;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a placed order (the legacy Java line; the Kotlin receipt line is OrderItemKt).
 * price_base is in cents. A non-zero combo_itemid marks the line as a part of a combo chosen in
 * another line.
 */
public class OrderItem {

    /** This line's own id; a parent's combo value names its part line by this id. */
    public long itemid;
    public long menu_itemid;
    public String name;
    public int price_base;
    public int combo_itemid;
    public List<OrderItemOption> options;

    /**
     * The menu item this line was ordered from, linked client-side by
     * AppStateBroadcaster.linkMenuItem; null when the menu no longer has it. Transient, so stored
     * orders do not carry menu items.
     */
    public transient MenuItem2 menu_item;

    public OrderItem() {
        this.itemid = 0;
        this.menu_itemid = 0;
        this.name = "";
        this.price_base = 0;
        this.combo_itemid = 0;
        this.options = new ArrayList<OrderItemOption>();
        this.menu_item = null;
    }
}
