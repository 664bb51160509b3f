/*
 * Turns a list of cart items into list rows showing each item's name, details text and price, with
 * a delete control in delete mode. getView picks the row layout and sets the shared
 * separateModifiers flag, which computeItemPrice reads, so binding and pricing must happen in that
 * order. When the location has the separate-lines feature and the item has a selected modifier or
 * calories, the details text is hidden. Instead, addOptionRows appends one rowTag-tagged row per
 * selected value or combo sub-item, then a calorie total. removeTaggedRows strips those rows first
 * so a recycled view does not pile them up. Tapping delete removes the item from the current
 * location's cart and broadcasts "notification_call_cart_api".
 */
package garteto;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import singletons.Mediator;
import singletons.MyApplication;

/**
 *         <p>This class displays the items of the cart. In delete mode it lets the user
 *         remove an item from the cart.
 *         </p>
 */
public class CartItemAdapter extends BaseAdapter {

    private Context context;
    private List<CartItem> items;
    /**
     * Per-row state, overwritten at the start of every getView call and only meaningful while that
     * row is being bound.
     */
    private boolean separateModifiers;
    /**
     * Points at the price view of the most recently bound row; it is reassigned on every getView
     * call.
     */
    private TextView priceTextView;
    /**
     * Read when a row is bound and by isEnabled, so a change shows on rows bound after it.
     */
    boolean deleteMode;

    // Tag that marks the dynamically added rows so they can be removed when a view is recycled
    final int rowTag = 3523;
    /**
     * TextView.setTextSize(float) treats this as scaled pixels; it is used for the price and
     * calorie views but not for addTextRow's text.
     */
    final float textSize = 13.0f;

    /**
     * The list is kept as given and read on every adapter call, so later changes to it show up on
     * the next redraw.
     */
    public CartItemAdapter(Context context, List<CartItem> items, boolean deleteMode) {
        super();
        this.context = context;
        this.items = items;
        this.deleteMode = deleteMode;
    }

    /**
     * Only swaps the reference; nothing here notifies the list view, so the new items show only
     * when the rows are bound again.
     */
    public void setItems(List<CartItem> i) {
        items = i;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    /**
     * indexOf returns the first equal element, so equal items share an id: for [A, B, A'] where A'
     * equals A, position 2 yields id 0.
     */
    @Override
    public long getItemId(int pos) {
        return items.indexOf(getItem(pos));
    }

    /**
     * Two types keep recycled views matched to their layout: 1 for the separate-modifiers layout,
     * 0 for the plain one.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int pos) {
        return usesSeparateModifiers(items.get(pos)) ? 1 : 0;
    }

    /**
     * menu_item is checked first so the calorie read that follows never hits a null menu item; the
     * location feature is looked up on every call.
     */
    private boolean usesSeparateModifiers(CartItem cartItem) {
        return cartItem.menu_item != null && Mediator.getInstance().getCurrentLocation().hasFeatureWithKey("FEA_LOC_CHECKOUT_MODIFIERS_SEPARATE_LINES") && (cartItem.hasSelectedModifierValue() || cartItem.menu_item.nutrition_calories > 0);
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View rowView;
        LayoutInflater inflater;
        final CartItem cartItem = items.get(pos);
        // This flag is recomputed for every row and is read by computeItemPrice, so it has to be
        // set before the price is computed below. It is true only when the item has a menu item,
        // the location has the separate-lines feature and the item has a selected modifier or
        // positive calories.
        separateModifiers = usesSeparateModifiers(cartItem);

        // A recycled convertView comes from the pool of the same view type, so it already has the
        // layout this branch would inflate.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            if (separateModifiers) {
                rowView = inflater.inflate(R.layout.content_checkout_item_with_separate_modifiers, parent, false);
            } else {
                rowView = inflater.inflate(R.layout.content_checkout_item, parent, false);
            }
        } else {
            rowView = convertView;
        }

        ViewUtils.applyFontStyle(rowView);

        LinearLayout textLinear = (LinearLayout) rowView.findViewById(R.id.textLinear);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.titleTextView);
        TextView itemDetailsTextView = (TextView) rowView.findViewById(R.id.itemDetailsTextView);
        priceTextView = (TextView) rowView.findViewById(R.id.priceTextView);

        // A missing menu item or name shows a fixed fallback title instead of leaving stale text
        // from a recycled row.
        if (cartItem != null && cartItem.menu_item != null && cartItem.menu_item.name != null) {
            titleTextView.setText(cartItem.menu_item.name);
        } else {
            titleTextView.setText("Item Not Found");
        }

        if (cartItem != null && cartItem.meal_ex_applied) {
            priceTextView.setTextColor(ViewUtils.getHighlightTextColor());
        } else {
            priceTextView.setTextColor(ViewUtils.getTextColor());
        }

        String itemDetails = cartItem.getValuesString();
        // Null or empty details hide the line, so the row does not keep a blank gap.
        if (itemDetails == null || itemDetails.equalsIgnoreCase("")) {
            itemDetailsTextView.setVisibility(View.GONE);
        } else {
            itemDetailsTextView.setVisibility(View.VISIBLE);
            itemDetailsTextView.setText(itemDetails);
        }

        int itemPrice = computeItemPrice(cartItem);

        // A zero price, for example from a missing menu item or an option without its
        // menu_item_option, shows as blank text rather than a formatted zero.
        if (itemPrice > 0) {
            priceTextView.setText(AppUtilities.formatCents(itemPrice));
        } else {
            priceTextView.setText("");
        }

        RelativeLayout deleteRelativeLayout = (RelativeLayout) rowView.findViewById(R.id.deleteRelativeLayout);

        // Start alphas are reset on each bind, so a recycled view always starts its 200 ms fade
        // from a known state: the price fades out and the delete area fades in.
        if (deleteMode) {

            priceTextView.setAlpha(1.0f);
            priceTextView.animate().alpha(0.0f).setDuration(200L);

            deleteRelativeLayout.setAlpha(0.0f);
            deleteRelativeLayout.setVisibility(View.VISIBLE);
            deleteRelativeLayout.animate().alpha(1.0f).setDuration(200L);
        } else {
            deleteRelativeLayout.setVisibility(View.GONE);
            priceTextView.animate().alpha(1.0f).setDuration(200L);
        }

        // The listener is set again on every bind so it captures this row's cartItem; a recycled
        // view never removes the item it showed before.
        deleteRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeItem(cartItem);
            }
        });

        // Must run before addOptionRows, or rows from the view's previous item would stay above
        // the new ones.
        removeTaggedRows(textLinear);

        // When modifiers go on separate lines, the summary text is replaced by the per-value rows.
        if (separateModifiers && (itemDetails != null && itemDetails.length() > 0 || cartItem.menu_item.nutrition_calories > 0)) {
            itemDetailsTextView.setVisibility(View.GONE);
            addOptionRows(textLinear, cartItem);
        }

        return rowView;
    }

    /**
     * Worked example: base 500, one option with list_free 2 and list_price_overage 50, and three
     * selected values priced 0, 25 and 0 give 500 + 1*50 + 25 = 575. In separate-lines mode only
     * the base is returned.
     */
    private int computeItemPrice(CartItem cartItem) {

        if (cartItem.menu_item == null)
            return 0;

        int price = cartItem.menu_item.price_base;

        // Modifier prices are shown on their own rows, so only the base price is used here
        if (separateModifiers) {
            return price;
        }

        for (int optionIndex = 0; optionIndex < cartItem.options.size(); optionIndex++) {
            CartItemOption option = cartItem.options.get(optionIndex);

            // One option without its menu_item_option makes the whole item price 0, which getView
            // then shows as blank.
            if (option.menu_item_option == null) {
                return 0;
            }

            // Every selected value past the free count is charged the overage; values within the
            // free count pay only their own price below.
            if (option.menu_item_option.list_free > 0 || option.menu_item_option.list_price_overage > 0) {
                int maxFree = option.menu_item_option.list_free;
                int listCounter = 0;

                for (int valueIndex = 0; valueIndex < option.values.size(); valueIndex++) {
                    if (option.values.get(valueIndex).isSelected) {
                        listCounter++;
                    }

                }

                if (listCounter > maxFree) {
                    int chargeableItems = listCounter - maxFree;
                    price = price + (chargeableItems * option.menu_item_option.list_price_overage);
                }
            }

            for (int valueIndex = 0; valueIndex < option.values.size(); valueIndex++) {
                CartItemOptionValue optionValue = option.values.get(valueIndex);

                // A combo_itemid of 0 marks a plain value priced from its option value; a positive
                // id is priced as a customized combo by CartItem.
                if (optionValue != null && optionValue.isSelected && optionValue.combo_itemid == 0) {
                    price += optionValue.menu_item_option_value.price;
                } else if (optionValue != null && optionValue.isSelected && optionValue.combo_itemid > 0) {
                    price += CartItem.getPriceForCustomizedComboItem(optionValue, optionValue.combo_cart_order_item);
                }
            }
        }

        return price;
    }

    /**
     * Removes the item from the current location's cart, not through this adapter's list; the
     * broadcast lets listeners refresh the cart. The toast appears only when the item has a name.
     */
    private void removeItem(CartItem cartItem) {
        Mediator mView = Mediator.getInstance();

        mView.getCurrentLocation().cart.items.remove(cartItem);

        if (cartItem != null && cartItem.menu_item != null && cartItem.menu_item.name != null) {
            AppUtilities.showShortToast(cartItem.menu_item.name + " Removed");
        }

        Intent viewTableIntent = new Intent("notification_call_cart_api");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(viewTableIntent);
    }

    /**
     * Rows are not clickable in delete mode; only the delete area's own listener reacts.
     */
    @Override
    public boolean isEnabled(int position) {
        return !deleteMode;
    }

    /**
     * The rowTag marks the row for removeTaggedRows; weight 1 with full width stretches it across
     * the text column.
     */
    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        row.setLayoutParams(layoutParams);
        row.setTag(rowTag);

        return row;
    }

    /**
     * Worked example: base 300 calories plus two selected plain values of 50 and 0 gives a "350
     * Cals" row. Combo values add calories from CartItem, and a combo with display values gets one
     * row per value, with sub-values indented four spaces.
     */
    private void addOptionRows(LinearLayout layout, CartItem item) {

        int totalCalories = item.menu_item.nutrition_calories;

        for (int i = 0; i < item.options.size(); i++) {
            CartItemOption o = item.options.get(i);
            boolean isValidOption = (o.menu_item_option != null && o.menu_item_option.is_deleted == 0);

            for (int j = 0; j < o.values.size(); j++) {
                // An option that is missing or deleted skips all of its values.
                if (isValidOption == false) {
                    break;
                }

                CartItemOptionValue v = o.values.get(j);
                // Unselected, nameless or deleted values get no row and add no calories.
                if (v == null || v.isSelected == false ||
                        v.menu_item_option_value == null ||
                        v.menu_item_option_value.name == null ||
                        v.menu_item_option_value.is_deleted != 0) {
                    continue;
                }

                int vPrice = 0;
                if (v.combo_itemid == 0) {
                    if (v.menu_item_option_value != null && v.menu_item_option_value.price > 0) {
                        vPrice = v.menu_item_option_value.price;
                    }

                    totalCalories += v.menu_item_option_value.nutrition_calories;

                    LinearLayout row = createRow();
                    addOptionValueRow(row, v);
                    addPriceRow(row, vPrice);

                    layout.addView(row);
                } else if (v.combo_itemid > 0) {
                    vPrice = CartItem.getPriceForCustomizedComboItem(v, v.combo_cart_order_item);
                    totalCalories += CartItem.getCaloriesForCustomizedComboItem(v, v.combo_cart_order_item);
                    ArrayList<ComboItemValue> displayValues = CartItem.getValuesObjectArrayForComboItem(v, v.combo_cart_order_item);

                    if (displayValues != null && displayValues.size() > 0) {
                        for (int k = 0; k < displayValues.size(); k++) {
                            ComboItemValue value = displayValues.get(k);

                            if (value != null) {
                                String indent = value.isItemParent ? "" : "    ";
                                LinearLayout row = createRow();
                                addTextRow(row, indent + value.name);
                                addPriceRow(row, value.price);
                                layout.addView(row);
                            }
                        }
                    } else {
                        // A combo with no display values falls back to a single row with its name
                        // and total combo price.
                        LinearLayout row = createRow();
                        addOptionValueRow(row, v);
                        addPriceRow(row, vPrice);
                        layout.addView(row);
                    }
                }
            }
        }

        // The calorie total always comes after all option rows and is skipped when it is not
        // positive.
        addCaloriesRow(layout, totalCalories);

    }

    private void addCaloriesRow(LinearLayout layout, int totalCalories) {
        addCaloriesRowIndented(layout, totalCalories, false);
    }

    /**
     * Only the indent=false path is used here; true would prefix two spaces.
     */
    private void addCaloriesRowIndented(LinearLayout layout, int totalCalories, boolean indent) {
        if (totalCalories <= 0)
            return;

        LinearLayout spacer = new LinearLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        spacer.setLayoutParams(rowParams);
        // Tagged like option rows so it is removed together with them on rebind.
        spacer.setTag(rowTag);

        applyRowPadding(spacer);

        String caloriesString = indent ? "  " : "";

        TextView caloriesQty = new TextView(context);
        caloriesQty.setText(caloriesString + totalCalories + " Cals");
        caloriesQty.setTextSize(textSize);
        caloriesQty.setGravity(Gravity.LEFT);
        caloriesQty.setTextColor(ViewUtils.getTextColor());
        ViewUtils.applyFontStyle(caloriesQty);

        ViewUtils.applyTextStyle(caloriesQty);

        spacer.addView(caloriesQty);

        layout.addView(spacer);
    }

    private void addOptionValueRow(LinearLayout layout, CartItemOptionValue v) {
        addTextRow(layout, v.menu_item_option_value.name);
    }

    /**
     * Rows are collected first and removed afterwards so removal does not shift the indices being
     * walked. Any child tag that is not an Integer would fail the cast. removeViewInLayout does
     * not request a layout pass itself.
     */
    private void removeTaggedRows(LinearLayout layout) {
        List<View> rowsToDelete = new ArrayList<>();

        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            if (row == null) {
                continue;
            }

            if (row.getTag() == null) {
                continue;
            }

            int rowTagInt = (Integer) row.getTag();

            if (rowTagInt == rowTag) {
                rowsToDelete.add(row);
            }

        }

        for (int i = 0; i < rowsToDelete.size(); i++) {
            layout.removeViewInLayout(rowsToDelete.get(i));
        }
    }
    /**
     * Non-positive prices add nothing, so free values show only their name.
     */
    private void addPriceRow(LinearLayout rowLayout, int itemPriceValue) {
        if (itemPriceValue <= 0) {
            return;
        }

        // The weighted spacer takes the free width and pushes the price to the row's right end.
        addSpacer(rowLayout);

        String itemPrice = AppUtilities.formatCents(itemPriceValue);

        TextView priceTextView = new TextView(context);
        priceTextView.setText(itemPrice);
        priceTextView.setTag(rowTag);
        priceTextView.setTextSize(textSize);
        priceTextView.setTextColor(ViewUtils.getTextColor());
        ViewUtils.applyFontStyle(priceTextView);

        ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The right margin of 42 px equals the right padding set by applyRowPadding.
        layoutParams.setMargins(0, 0, 42, 0);

        priceTextView.setLayoutParams(layoutParams);

        ViewUtils.applyFontStyle(priceTextView);

        rowLayout.addView(priceTextView);
    }

    /**
     * Zero width and height with weight 1 make this view absorb all remaining horizontal space;
     * the params are changed after setLayoutParams, which works because the view holds the same
     * object.
     */
    private void addSpacer(LinearLayout rowLayout) {
        View v = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        v.setLayoutParams(params);
        params.height = 0;
        params.width = 0;
        rowLayout.addView(v);
    }

    /**
     * The padding is applied to the containing row, not the text view, giving every option row the
     * same inset in pixels.
     */
    private void addTextRow(LinearLayout layout, final String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.LEFT);
        textView.setTextColor(ViewUtils.getTextColor());
        ViewUtils.applyFontStyle(textView);

        layout.addView(textView);
        applyRowPadding(layout);
    }

    private void applyRowPadding(LinearLayout row) {
        row.setPadding(30, 20, 42, 6);
    }
}
