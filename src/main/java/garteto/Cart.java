package garteto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import singletons.Mediator;

/***
 * Representation of a cart (shopping cart)
 */
public class Cart implements Serializable{
    /**
     * Amounts are plain ints with no unit stated here. The class is Serializable, so renaming or
     * retyping fields changes its serialized form.
     */
    public long pickupspotid;
    public List<CartItem> items = new ArrayList<>();                      // items
    public int grand_total = 0;                                           // total charge amount (items + svc fee + taxes)
    public int mealplan_discount = 0;                                      // amount of meal plan discount for the order
    public int credit_total = 0;                                          // total amount of credit applied
    public int promo_credit_total = 0;                                    // total amount of promo code credit
    public int campaign_credit_total = 0;                                 // total amount of campaign credit
    public int punchcard_credit_total = 0;                                // total amount of punch card credit
    public int subtotal = 0;                                              // subtotal before tax and svc fee
    public int subtotal_tax = 0;                                          // tax for the subtotal
    public int servicefee = 0;                                            // fee charged for ordering
    public int servicefee_tax = 0;                                        // tax on the service fee

    public int cash_eq_swipes = 0;                                        // number of meal plan units applied to the order
    public int cash_eq_total = 0;                                         // total value of the meal plan units
    public int meal_ex_swipes = 0;                                        // number of meal plan meals applied to the order
    public int meal_ex_total = 0;                                         // total value of the meal plan meals
    public List<Long> meal_ex_itemidarray = new ArrayList<>();            // itemid (or -1) for each meal exchange swipe


    public int tender2_subtotal = 0;                                      // subtotal eligible for application of meal plan units/meals

    public int pickup_time_min = 0;                                       // minimum pickup time
    public int pickup_time_max = 0;                                       // maximum pickup time

    public long reorderid = 0;                                            // If this order was a reorder, this is the orderid for the original order

    public String promo_code = "";                                        // promo code that is active in cart (if exists)
    public String code_description = "";                                  // description of the currently active code
    public String campaign_title = "";                                    // title of active campaign
    public String campaign_description = "";                              // description of the active campaign
    public String banner_message = "";

    public List<PunchCard> punch_cards_earning = new ArrayList<>();       // punch cards earned by the order
    public List<PunchCard> punch_cards_redeemable = new ArrayList<>();    // punch cards that the order can redeem
    public long redeem_punchid = 0;                                       // punchid selected by the user for apply
    public PunchCard redeem_punch_card = null;                                    // card object that redeems with the current order

    public long upsell_upsellid = 0;                                      // upsell identifier
    public long upsell_variantid = 0;                                     // upsell variant ID
    public long upsell_itemid = 0;                                        // upsell item ID
    public String upsell_message = "";

    public int points_base_order_per_dollar = 0;                          // number of points per dollar received from the order
    public int points_total = 0;                                          // total points to be received by order
    public int points_base_order = 0;                                     // base points received by order total
    public int points_bonus_order = 0;                                    // order bonus points
    public int points_bonus_location = 0;                                 // location bonus points
    public int points_bonus_items = 0;                                    // item bonus points
    public int points_bonus_values = 0;                                   // item option bonus points
    public int points_bonus_tender = 0;
    public int points_bonus_promo = 0;                                    // bonus points for applying promo code
    public int points_bonus_reorder = 0;                                  // bonus points for reorder
    public int points_bonus_consecutivedays = 0;                          // bonus points for multiple consecutive day orders
    public int points_bonus_campus = 0;
    public int points_multiplier_promo = 0;                               // multiplication factor for promo code points
    public int points_multiplier_order = 0;                               // multiplication factor for the order bonus points
    public int points_multiplier_location = 0;                            // multiplication factor for the location bonus points

    public int multiplier_promo = 0;
    public int multiplier_order = 0;
    public int multiplier_location = 0;
    public String special_comment = "";                                  // The current value of the order special comment

    public List<CheckoutChoice> checkout_select_choices = new ArrayList<>(); //list of checkout choices that the user has selected for the order

    public int ct_id2 = 0;

    private String target_time = "";
    private String target_date = "";

    public Cart() {
    }

    /**
     * Reset the totals of the order to zero
     */
    public void calculateSubtotalManually() {
        // Zeros only the ten charge and credit totals. Items, points, meal plan figures, codes and
        // pickup times keep their values.
        grand_total = 0;
        credit_total = 0;
        promo_credit_total = 0;
        campaign_credit_total = 0;
        punchcard_credit_total = 0;
        mealplan_discount = 0;
        subtotal = 0;
        subtotal_tax = 0;
        servicefee = 0;
        servicefee_tax = 0;
    }

    /**
     * clear the cart to blank
     */
    public void clearCart() {
        // The items list is emptied in place, so any holder of that list sees it empty. The other
        // lists below are replaced with new instances instead.
        if (items == null)
            items = new ArrayList<>();
        else
            items.clear();
        grand_total = 0;
        mealplan_discount = 0;
        credit_total = 0;
        promo_credit_total = 0;
        campaign_credit_total = 0;
        punchcard_credit_total = 0;
        subtotal = 0;
        subtotal_tax = 0;
        servicefee = 0;
        servicefee_tax = 0;
        pickup_time_min = 0;
        pickup_time_max = 0;
        reorderid = 0;
        promo_code = "";
        code_description = "";
        campaign_title = "";
        campaign_description = "";
        banner_message = "";

        redeem_punchid = 0;
        redeem_punch_card = null;
        punch_cards_earning = new ArrayList<>();
        punch_cards_redeemable = new ArrayList<>();
        upsell_upsellid = 0;
        upsell_variantid = 0;
        upsell_itemid = 0;
        upsell_message = "";

        points_base_order_per_dollar = 0;
        points_total = 0;
        points_base_order = 0;
        points_bonus_order = 0;
        points_bonus_location = 0;
        points_bonus_items = 0;
        points_bonus_values = 0;
        points_bonus_tender = 0;
        points_bonus_promo = 0;
        points_bonus_reorder = 0;
        points_bonus_consecutivedays = 0;
        points_bonus_campus = 0;
        points_multiplier_promo = 0;
        points_multiplier_order = 0;
        points_multiplier_location = 0;

        multiplier_promo = 0;
        multiplier_order = 0;
        multiplier_location = 0;

        special_comment = "";

        checkout_select_choices = new ArrayList<>();

        // These are set directly rather than through the setters, so the notes in Mediator keep
        // their previous values.
        target_time = "";
        target_date = "";

        ct_id2 = 0;

        cash_eq_swipes = 0;
        cash_eq_total = 0;
        meal_ex_swipes = 0;
        meal_ex_total = 0;
        meal_ex_itemidarray = new ArrayList<>();
        tender2_subtotal = 0;

    }

    /**
     * Create a deep copy of the items in the cart, but only copy the selected item options
     * @return a new list of CartItem's with deep members (menu item/options not references)
     */
    public List<CartItem> deepCopyListOnlySelected() {
        // Copied items carry only itemid, sectionid and the upsell ids; every other CartItem field
        // stays at its default.
        List<CartItem> newList = new ArrayList<>();

        for (int i_item = 0; i_item < items.size(); i_item++) {
            CartItem item = new CartItem();
            CartItem itemToCopy = items.get(i_item);

            item.itemid = itemToCopy.itemid;
            item.sectionid = itemToCopy.sectionid;
            item.upsell_upsellid = itemToCopy.upsell_upsellid;                                // Contains the upsellid of upsell offer for this item
            item.upsell_variantid = itemToCopy.upsell_variantid;                                // Contains the upsell variant id

            for (int i_option = 0; i_option < itemToCopy.options.size(); i_option++) {
                CartItemOption option = new CartItemOption();
                CartItemOption optionToCopy = itemToCopy.options.get(i_option);

                option.optionid = optionToCopy.optionid;

                int num_selections = 0;
                for (int i_value = 0; i_value < optionToCopy.values.size(); i_value++) {
                    CartItemOptionValue value = optionToCopy.values.get(i_value);

                    // A plain selected value keeps only valueid, and combo_itemid is forced to 0.
                    if (value.isSelected && (value.combo_itemid == 0)) {
                        CartItemOptionValue valueCopy = new CartItemOptionValue();
                        valueCopy.valueid = value.valueid;
                        valueCopy.combo_itemid = 0;
                        option.values.add(valueCopy);
                        num_selections++;
                    }

                    // A selected value with a combo item also gets a copy of that combo item's
                    // selections. A selected value with a negative combo_itemid matches neither
                    // branch and is not copied.
                    if (value.isSelected && (value.combo_itemid > 0)) {
                        CartItemOptionValue valueCopy = new CartItemOptionValue();
                        valueCopy.valueid = value.valueid;
                        valueCopy.combo_itemid = value.combo_itemid;
                        valueCopy.combo_items = deepCopyComboItemOnlySelected(value);
                        option.values.add(valueCopy);
                        num_selections++;
                    }
                }// i_value

                // Options with no selected value are dropped, but the item itself is always added,
                // even when no options remain.
                if (num_selections > 0)
                    item.options.add(option);

            }// i_option
            newList.add(item);
        }// i_item

        return newList;
    }

    /**
     * Returns a one-element list built from combo_cart_order_item, which must be non-null. Nested
     * values copy only valueid, and their own combo items are not followed.
     */
    private List<CartItem> deepCopyComboItemOnlySelected(CartItemOptionValue cartItemOptionValue) {
        List<CartItem> newList = new ArrayList<>();
        CartItem itemToCopy = cartItemOptionValue.combo_cart_order_item;

        CartItem item = new CartItem();
        item.itemid = itemToCopy.itemid;
        item.sectionid = itemToCopy.sectionid;
        item.upsell_upsellid = itemToCopy.upsell_upsellid;
        item.upsell_variantid = itemToCopy.upsell_variantid;

        // Option start
        for (int i_option = 0; i_option < itemToCopy.options.size(); i_option++) {
            CartItemOption option = new CartItemOption();
            CartItemOption optionToCopy = itemToCopy.options.get(i_option);

            option.optionid = optionToCopy.optionid;

            int num_selections = 0;
            // Value start
            for (int i_value = 0; i_value < optionToCopy.values.size(); i_value++) {
                CartItemOptionValue value = optionToCopy.values.get(i_value);

                if (value.isSelected) {
                    CartItemOptionValue valueCopy = new CartItemOptionValue();
                    valueCopy.valueid = value.valueid;
                    option.values.add(valueCopy);
                    num_selections++;
                }
            }// End value loop

            if (num_selections > 0)
                item.options.add(option);
        }// End Option loop
        newList.add(item);


        return newList;
    }

    /**
     * Never returns null; a null field reads as an empty string.
     */
    public String getTargetDate() {
        if (target_date != null)
            return target_date;
        else
            return "";
    }

    /**
     * Null is stored as an empty string, and the value is also copied into the Mediator's
     * deliveryNote.
     */
    public void setTargetDate(String s_td) {
        if (s_td == null) s_td = "";
        target_date = s_td;
        Mediator.getInstance().deliveryNote = s_td;
    }

    /**
     * Same null rule as getTargetDate.
     */
    public String getTargetTime() {
        if (target_time != null)
            return target_time;
        else
            return "";
    }

    /**
     * Null is stored as an empty string, and the value is also copied into the Mediator's
     * orderNote.
     */
    public void setTargetTime(String s_tt) {
        if (s_tt == null) s_tt = "";
        target_time = s_tt;
        Mediator.getInstance().orderNote = s_tt;
    }

    /**
     * Always replaces the selection list, which ends up empty when there is no location or no
     * boxes. The defaults added are the location's own CheckoutChoice objects, in box order and
     * then choice order.
     */
    public void initializeDefaultCheckoutBoxChoices(Location2 location2){
        checkout_select_choices = new ArrayList<CheckoutChoice>();
        if (location2 != null && location2.checkout_select_boxes != null){
            for (CheckoutBox x : location2.checkout_select_boxes){
                for (CheckoutChoice y: x.checkout_select_choices){
                    if (y.is_default == 1)
                        checkout_select_choices.add(y);
                }
            }

        }
    }

    /**
     * Recomputes meal_ex_applied from meal_ex_itemidarray. Each positive id marks at most one
     * item: the first unmarked item whose menu_item has that id. For example, ids [5, 5, -1] with
     * items whose menu ids are 5, 5 and 7 mark the first two items, and -1 marks nothing. Items
     * with no menu_item are never marked.
     */
    public void setMealExchangeAppliedFlagFromItems(){
        // Clear all applied flags
        for (CartItem item : items)
            item.meal_ex_applied = false;

        // For each meal exchange swipe...
        for (int i=0; i < meal_ex_itemidarray.size(); i++){
            long itemid = meal_ex_itemidarray.get(i);

            // if anything was applied...
            if (itemid > 0){
                // Check all items for a matching ID.  If we get one, that's the item we applied to.
                for (int i_item = 0; i_item < items.size(); i_item++){
                    CartItem item = items.get(i_item);
                    if (!item.meal_ex_applied){
                        if (item.menu_item != null && item.menu_item.itemid == itemid){
                            item.meal_ex_applied = true;
                            itemid = -1; // Set flag to indicate that we found a match and don't want to apply again to this one.
                        }
                    }

                }
            }
        }
    }
}
