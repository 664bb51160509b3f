package garteto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One unit of a menu item in a cart, with its option groups. Prices are in cents.
 *
 * A selected combo value (combo_itemid above 0) carries the combo part as its own CartItem in
 * combo_cart_order_item; the static helpers price and describe such a value together with that
 * part.
 */
public class CartItem implements Serializable {

    public long itemid;
    public int sectionid;
    public long upsell_upsellid;
    public long upsell_variantid;
    public MenuItem2 menu_item;
    public List<CartItemOption> options;
    /** Set by Cart.setMealExchangeAppliedFlagFromItems when a meal exchange pays this item. */
    public boolean meal_ex_applied;

    public CartItem() {
        this.itemid = 0;
        this.sectionid = 0;
        this.upsell_upsellid = 0;
        this.upsell_variantid = 0;
        this.menu_item = null;
        this.options = new ArrayList<CartItemOption>();
        this.meal_ex_applied = false;
    }

    /**
     * Builds a cart item for menuItem with one option group per menu option and one value per
     * menu value; single-select groups are those with maximum 1. Returns null without a menu item.
     *
     * With keepSelections and an original, a value is selected exactly when the original has it
     * selected (matched by option and value id), and its combo part and the upsell ids are taken
     * over; this is how an item is modified or rebuilt from a past order. Otherwise the menu's
     * defaults (is_default 1) are selected, except combo values, which need their own screen, and
     * values that cannot be ordered now.
     */
    public static CartItem setupCartItem(final MenuItem2 menuItem, final boolean keepSelections, final CartItem original) {
        if (menuItem == null) {
            return null;
        }
        final boolean copy = keepSelections && original != null;
        final CartItem cartItem = new CartItem();
        cartItem.itemid = menuItem.itemid;
        cartItem.sectionid = menuItem.sectionid;
        cartItem.menu_item = menuItem;
        if (copy) {
            cartItem.upsell_upsellid = original.upsell_upsellid;
            cartItem.upsell_variantid = original.upsell_variantid;
        }
        if (menuItem.options == null) {
            return cartItem;
        }
        for (final MenuItemOption menuOption : menuItem.options) {
            if (menuOption == null) {
                continue;
            }
            final CartItemOption option = new CartItemOption();
            option.optionid = menuOption.optionid;
            option.menu_item_option = menuOption;
            final CartItemOption originalOption = copy ? findOption(original, menuOption.optionid) : null;
            if (menuOption.values != null) {
                for (final MenuItemOptionValue menuValue : menuOption.values) {
                    if (menuValue == null) {
                        continue;
                    }
                    final CartItemOptionValue value = new CartItemOptionValue();
                    value.valueid = menuValue.valueid;
                    value.menu_item_option_value = menuValue;
                    value.multiSelect = menuOption.maximum != 1;
                    if (copy) {
                        final CartItemOptionValue originalValue = findValue(originalOption, menuValue.valueid);
                        if (originalValue != null && originalValue.isSelected) {
                            value.isSelected = true;
                            value.combo_itemid = originalValue.combo_itemid;
                            value.combo_menu_item = originalValue.combo_menu_item;
                            value.combo_cart_order_item = originalValue.combo_cart_order_item;
                        }
                    } else {
                        value.isSelected = menuValue.is_default == 1 && menuValue.combo_itemid == 0
                                && menuValue.getManualOnline() && !menuValue.getIsHidden()
                                && menuValue.mobile_stock_available != 0;
                    }
                    option.values.add(value);
                }
            }
            cartItem.options.add(option);
        }
        return cartItem;
    }

    private static CartItemOption findOption(final CartItem item, final long optionid) {
        if (item == null || item.options == null) {
            return null;
        }
        for (final CartItemOption option : item.options) {
            if (option != null && option.optionid == optionid) {
                return option;
            }
        }
        return null;
    }

    private static CartItemOptionValue findValue(final CartItemOption option, final long valueid) {
        if (option == null || option.values == null) {
            return null;
        }
        for (final CartItemOptionValue value : option.values) {
            if (value != null && value.valueid == valueid) {
                return value;
            }
        }
        return null;
    }

    /**
     * The price a selected combo value adds to its parent: the value's own price plus what the
     * part's selections add (selected values and list overage; the part's base price is not
     * charged). Without a part, just the value's price.
     */
    public static int getPriceForCustomizedComboItem(final CartItemOptionValue value, final CartItem comboItem) {
        int price = 0;
        if (value != null && value.menu_item_option_value != null) {
            price += value.menu_item_option_value.price;
        }
        if (comboItem != null && comboItem.options != null) {
            for (final CartItemOption option : comboItem.options) {
                if (option == null || option.menu_item_option == null || option.values == null) {
                    continue;
                }
                int selected = 0;
                for (final CartItemOptionValue v : option.values) {
                    if (v != null && v.isSelected) {
                        selected++;
                        if (v.menu_item_option_value != null) {
                            price += v.menu_item_option_value.price;
                        }
                    }
                }
                final int overage = selected - option.menu_item_option.list_free;
                if (overage > 0 && option.menu_item_option.list_price_overage > 0) {
                    price += overage * option.menu_item_option.list_price_overage;
                }
            }
        }
        return price;
    }

    /**
     * The calories of a selected combo value: the part's own calories plus its selected values'.
     * Without a part (or its menu item), the value's own calories.
     */
    public static int getCaloriesForCustomizedComboItem(final CartItemOptionValue value, final CartItem comboItem) {
        if (comboItem == null || comboItem.menu_item == null) {
            if (value != null && value.menu_item_option_value != null) {
                return value.menu_item_option_value.nutrition_calories;
            }
            return 0;
        }
        int calories = comboItem.menu_item.nutrition_calories;
        for (final CartItemOptionValue v : selectedValues(comboItem)) {
            calories += v.menu_item_option_value.nutrition_calories;
        }
        return calories;
    }

    /**
     * The rows that show a selected combo value: first the part itself (isItemParent, with the
     * value's price), then each value selected for the part with its own price. Empty without a
     * part, so the caller shows the value as a single row.
     */
    public static ArrayList<ComboItemValue> getValuesObjectArrayForComboItem(final CartItemOptionValue value, final CartItem comboItem) {
        final ArrayList<ComboItemValue> rows = new ArrayList<ComboItemValue>();
        if (value == null || comboItem == null) {
            return rows;
        }
        final ComboItemValue parent = new ComboItemValue();
        parent.isItemParent = true;
        if (value.menu_item_option_value != null) {
            parent.name = value.menu_item_option_value.name;
            parent.price = value.menu_item_option_value.price;
        } else if (comboItem.menu_item != null) {
            parent.name = comboItem.menu_item.name;
        }
        rows.add(parent);
        for (final CartItemOptionValue v : selectedValues(comboItem)) {
            final ComboItemValue row = new ComboItemValue();
            row.name = v.menu_item_option_value.name;
            row.price = v.menu_item_option_value.price;
            rows.add(row);
        }
        return rows;
    }

    /**
     * The selected values that can be shown: in groups that still exist in the menu, with a menu
     * value that is not deleted. In option order, then value order.
     */
    private static List<CartItemOptionValue> selectedValues(final CartItem item) {
        final List<CartItemOptionValue> selected = new ArrayList<CartItemOptionValue>();
        if (item.options == null) {
            return selected;
        }
        for (final CartItemOption option : item.options) {
            if (option == null || option.menu_item_option == null || option.menu_item_option.is_deleted != 0
                    || option.values == null) {
                continue;
            }
            for (final CartItemOptionValue v : option.values) {
                if (v != null && v.isSelected && v.menu_item_option_value != null
                        && v.menu_item_option_value.is_deleted == 0) {
                    selected.add(v);
                }
            }
        }
        return selected;
    }

    /**
     * The selected values' names joined by ", ", e.g. "Large, Extra cheese". A combo value with a
     * customised part is followed by the part's own selections in parentheses:
     * "Fries (Large, Salted)". "" when nothing is selected.
     */
    public String getValuesString() {
        final StringBuilder sb = new StringBuilder();
        for (final CartItemOptionValue v : selectedValues(this)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(v.menu_item_option_value.name);
            if (v.combo_itemid > 0 && v.combo_cart_order_item != null) {
                final String partValues = v.combo_cart_order_item.getValuesString();
                if (partValues.length() > 0) {
                    sb.append(" (").append(partValues).append(")");
                }
            }
        }
        return sb.toString();
    }

    /** True when any option group has a selected value. */
    public boolean hasSelectedModifierValue() {
        if (this.options == null) {
            return false;
        }
        for (final CartItemOption option : this.options) {
            if (option == null || option.values == null) {
                continue;
            }
            for (final CartItemOptionValue v : option.values) {
                if (v != null && v.isSelected) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when one of the item's option groups is a combo group (is_combo 1). */
    public boolean doesItemContainAComboOptionGroup() {
        if (this.options == null) {
            return false;
        }
        for (final CartItemOption option : this.options) {
            if (option != null && option.menu_item_option != null && option.menu_item_option.is_combo == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The item as the cart request sends it: itemid, sectionid, the upsell ids and
     * options:[{optionid, values:[CartItemOptionValue.getJson()]}], with every value listed. Use
     * it on the copies from Cart.deepCopyListOnlySelected, which hold only the selected values.
     */
    public JsonObject getJson() {
        final JsonObject json = new JsonObject();
        json.addProperty("itemid", this.itemid);
        json.addProperty("sectionid", this.sectionid);
        json.addProperty("upsell_upsellid", this.upsell_upsellid);
        json.addProperty("upsell_variantid", this.upsell_variantid);
        final JsonArray optionsJson = new JsonArray();
        if (this.options != null) {
            for (final CartItemOption option : this.options) {
                final JsonObject optionJson = new JsonObject();
                optionJson.addProperty("optionid", option.optionid);
                final JsonArray valuesJson = new JsonArray();
                for (final CartItemOptionValue value : option.values) {
                    valuesJson.add(value.getJson());
                }
                optionJson.add("values", valuesJson);
                optionsJson.add(optionJson);
            }
        }
        json.add("options", optionsJson);
        return json;
    }
}
