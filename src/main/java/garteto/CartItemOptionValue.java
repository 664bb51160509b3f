/*
 * Holds one chosen option value of a cart item, with an optional combo item and its nested cart
 * items. getJson writes the two serialized ids and the JSON that each nested item builds for
 * itself.
 */
package garteto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartItemOptionValue extends objects.cart.CartModel<CartItemOptionValue> implements Serializable {
    @SerializedName("valueid")
    @Expose
    public long valueid = 0;

    public MenuItemOptionValue menu_item_option_value = null;

    /**
     * Transient, so Java serialization skips it, and getJson never writes it either.
     */
    public transient boolean isSelected = false;

    public transient boolean multiSelect = true;

    public CartItem combo_cart_order_item = null;

    @SerializedName("combo_itemid")
    @Expose
    public long combo_itemid = 0;

    public MenuItem2 combo_menu_item = null;

    @SerializedName("combo_items")
    @Expose
    public List<CartItem> combo_items = new ArrayList<CartItem>();

    public CartItemOptionValue() {
        super();
        // Tags the object with the class type name that the inherited CartModel fields carry.
        this.classType = "CartOrderItemOptionValue";
    }

    public JsonObject getJson() {
        JsonObject json = new JsonObject();
        json.addProperty("valueid", this.valueid);
        json.addProperty("combo_itemid", this.combo_itemid);

		JsonArray items = new JsonArray();
		// Each nested item contributes its own getJson output. An empty list still yields an empty
		// "combo_items" array rather than leaving the key out.
		for (int i = 0; i < this.combo_items.size(); i++) {
			items.add(this.combo_items.get(i).getJson());
		}
		json.add("combo_items", items);
        return json;
    }
}
