package garteto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One option group of a cart item: every value of the menu's group, each flagged selected or
 * not (CartItemOptionValue.isSelected).
 */
public class CartItemOption implements Serializable {

    public long optionid;
    public MenuItemOption menu_item_option;
    public List<CartItemOptionValue> values;

    public CartItemOption() {
        this.optionid = 0;
        this.menu_item_option = null;
        this.values = new ArrayList<CartItemOptionValue>();
    }
}
