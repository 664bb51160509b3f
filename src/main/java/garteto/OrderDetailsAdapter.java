/*
 * List adapter that draws each cart option value of one menu option group as a row. getView
 * inflates a row or reuses one, then fills the title, combo subtitle, bonus points, calories,
 * stock text, dietary badges and price from the value's menu option. It greys the row when the
 * option cannot be ordered and picks radio or checkbox art from the group's minimum. Last it
 * builds one accessibility description for the whole row. The current location is read from the
 * Mediator singleton on every bind.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blackboard.mobileorder.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import singletons.Mediator;

public class OrderDetailsAdapter extends BaseAdapter {
    /**
     * Shared by all rows: each getView empties it and refills it with that row's badge views, and
     * its size then decides whether the badge strip is shown.
     */
    public final ArrayList<ImageView> badgeImages;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Stored without copying and swapped by setItems; getView casts each element to
     * CartItemOptionValue, so only that type may be put in.
     */
    public ArrayList<Object> items;
    /**
     * Only its minimum is read: a minimum of 1 draws radio buttons, and any other value draws
     * checkboxes.
     */
    public MenuItemOption optionGroup;

    public OrderDetailsAdapter(Context context, ArrayList<Object> items, MenuItemOption optionGroup) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.optionGroup = optionGroup;
        this.badgeImages = new ArrayList<>();
    }

    /**
     * The image is shown only when the current location's menu turns the option's combo_itemid
     * into an item with a positive itemid; a missing location, menu or value, or an id that finds
     * no item, hides it. getView calls this only after menu_item_option_value is known to be
     * non-null.
     */
    public final void setComboVisibility(CartItemOptionValue cartItemOptionValue, ImageView imageView) {
        Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
        MenuItem2 menuItem2 = null;
        if (currentLocation != null && currentLocation.menu != null && cartItemOptionValue != null) {
            menuItem2 = currentLocation.menu.getItemFromID(cartItemOptionValue.menu_item_option_value.combo_itemid);
        }
        if (menuItem2 == null || menuItem2.itemid <= 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions at or past the end give null instead of throwing.
        if (i >= this.items.size()) {
            return null;
        }
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just its position, so ids are not stable when items change.
        return i;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused; a new one is inflated with attachToRoot false so that the list
        // itself adds it to the parent.
        if (view == null) {
            view = this.inflater.inflate(R.layout.fragment_order_details_item, viewGroup, false);
        }
        // The style is applied on every bind, including reused rows.
        ViewUtils.applyStyle(view);
        CartItemOptionValue cartItemOptionValue = (CartItemOptionValue) getItem(i);
        MenuItemOptionValue menuItemOptionValue = cartItemOptionValue.menu_item_option_value;
        // A value with no menu option is returned styled but with none of its fields filled.
        if (menuItemOptionValue == null) {
            return view;
        }
        TextView priceTextView = (TextView) view.findViewById(R.id.priceTextView);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView subtitleTextView = (TextView) view.findViewById(R.id.subtitleTextView);
        ImageView checkImageView = (ImageView) view.findViewById(R.id.checkImageView);
        TextView bonusPointsTextView = (TextView) view.findViewById(R.id.bonusPointsTextView);
        ImageView bonusStarImageView = (ImageView) view.findViewById(R.id.bonusStarImageView);
        TextView stockLevelTextView = (TextView) view.findViewById(R.id.stockLevelTextView);
        TextView caloriesTextView = (TextView) view.findViewById(R.id.caloriesTextView);
        RelativeLayout secondRowLayout = (RelativeLayout) view.findViewById(R.id.secondRowRelativeLayout);
        LinearLayout badgeLayout = (LinearLayout) view.findViewById(R.id.badgeLinearLayout);
        ImageView disclosureImageView = (ImageView) view.findViewById(R.id.disclosureImageView);
        int calories = menuItemOptionValue.nutrition_calories;
        int pointBonus = menuItemOptionValue.point_bonus;
        titleTextView.setText(menuItemOptionValue.name);
        setComboVisibility(cartItemOptionValue, disclosureImageView);
        MenuItem2 comboMenuItem = cartItemOptionValue.combo_menu_item;
        // The combo subtitle appears only for a selected option that has a positive combo id, a
        // combo item with at least one option and a combo cart item, and it shows that cart item's
        // values string.
        if (cartItemOptionValue.isSelected && cartItemOptionValue.combo_itemid > 0 && comboMenuItem != null
                && comboMenuItem.options.size() > 0 && cartItemOptionValue.combo_cart_order_item != null) {
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(cartItemOptionValue.combo_cart_order_item.getValuesString());
        } else {
            subtitleTextView.setVisibility(View.GONE);
        }
        String pointsDescription;
        // The bonus is shown only when the option is not deleted, not hidden, manually online and
        // has mobile_stock_available exactly 1, and only if points are enabled. For example, a
        // pointBonus of 25 shows +25 and adds "This option will award you a bonus 25 points." to
        // the description.
        if (pointBonus > 0 && Campus.isPointsEnabled() && menuItemOptionValue.is_deleted == 0
                && !menuItemOptionValue.getIsHidden() && menuItemOptionValue.getManualOnline()
                && menuItemOptionValue.mobile_stock_available == 1) {
            bonusPointsTextView.setVisibility(View.VISIBLE);
            bonusStarImageView.setVisibility(View.VISIBLE);
            bonusPointsTextView.setText("+" + pointBonus);
            pointsDescription = "This option will award you a bonus " + pointBonus + " points.";
        } else {
            bonusPointsTextView.setVisibility(View.GONE);
            bonusStarImageView.setVisibility(View.GONE);
            pointsDescription = "";
        }
        // Zero calories hides the label; 120 shows "+120 Cals".
        if (calories == 0) {
            caloriesTextView.setVisibility(View.GONE);
        } else {
            caloriesTextView.setVisibility(View.VISIBLE);
            caloriesTextView.setText("+" + calories + " Cals");
        }
        // The stock label is hidden and given the normal colour on every bind, so a recycled row
        // keeps no earlier stock state.
        stockLevelTextView.setVisibility(View.GONE);
        stockLevelTextView.setTextColor(ViewUtils.getTextColor());
        Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
        // Stock text needs either a stock total or a per-timeslot quota, plus the location feature
        // FEA_LOC_MENU_LIST_SHOW_STOCK_REMAINING.
        boolean showStock = (menuItemOptionValue.mobile_stock_total > 0 || menuItemOptionValue.qty_per_timeslot > 0)
                && currentLocation != null && currentLocation.hasFeatureWithKey("FEA_LOC_MENU_LIST_SHOW_STOCK_REMAINING");
        if (showStock) {
            String stockStatusText = currentLocation.getStockStatusText(menuItemOptionValue);
            // A per-timeslot quota replaces the regular stock text, and the low-stock colour can
            // then never apply.
            if (menuItemOptionValue.qty_per_timeslot > 0) {
                stockStatusText = currentLocation.getStockStatusTextForVirtualQueue(menuItemOptionValue);
            } else {
                int stockCurrent = menuItemOptionValue.mobile_stock_current;
                // Low stock means 5 or fewer left while more than 5 have already gone: a total of
                // 20 with 3 left gives 17 gone and the low colour, but a total of 8 with 3 left
                // gives 5 gone and keeps the normal colour.
                if (stockCurrent <= 5 && menuItemOptionValue.mobile_stock_total - stockCurrent > 5) {
                    stockLevelTextView.setTextColor(ViewUtils.getLowStockColor());
                }
            }
            // A period is added after the stock text when the option has positive calories.
            stockLevelTextView.setText(menuItemOptionValue.nutrition_calories > 0 ? stockStatusText + "." : stockStatusText);
            stockLevelTextView.setVisibility(View.VISIBLE);
        }
        List<DietaryRestriction> restrictions = new ArrayList<>();
        // Only the first 7 restrictions are looked at, and those with a null or empty icon URL are
        // dropped; with 9 restrictions where the third has no icon, 6 are kept.
        for (int index = 0; index < menuItemOptionValue.dietary_restrictions.size() && index < 7; index++) {
            DietaryRestriction restriction = menuItemOptionValue.dietary_restrictions.get(index);
            String iconUrl = restriction.icon_url;
            if (iconUrl != null && iconUrl.length() > 0) {
                restrictions.add(restriction);
            }
        }
        // This test uses the full restriction list, not the filtered one, so a row whose
        // restrictions all lack icons still keeps its second row.
        if (menuItemOptionValue.dietary_restrictions.size() == 0 && menuItemOptionValue.nutrition_calories == 0
                && !showStock && (menuItemOptionValue.point_bonus == 0 || Campus.isPointsDisabled())) {
            secondRowLayout.setVisibility(View.GONE);
        } else {
            secondRowLayout.setVisibility(View.VISIBLE);
        }
        int price;
        // A selected combo is priced from its combo cart item through CartItem; otherwise the
        // option's own price is used.
        if (cartItemOptionValue.combo_itemid > 0 && cartItemOptionValue.isSelected) {
            price = CartItem.getPriceForCustomizedComboItem(cartItemOptionValue, cartItemOptionValue.combo_cart_order_item);
        } else {
            price = menuItemOptionValue.price;
            if (price == 0) {
                price = 0;
            }
        }
        // Positive prices are shown as "+" and the formatted cents, with matching screen-reader
        // text; zero or negative prices clear both.
        if (price > 0) {
            priceTextView.setText("+" + AppUtilities.formatCents(price));
            AccessibilityUtils.setContentDescription(priceTextView, "+ " + AppUtilities.formatCents(price));
        } else {
            priceTextView.setText("");
            AccessibilityUtils.setContentDescription(priceTextView, "");
        }
        // Badges from the previous bind are removed from both the list and the layout before this
        // row's badges are added.
        this.badgeImages.clear();
        badgeLayout.removeAllViews();
        // -2 is WRAP_CONTENT in both directions; the first badge gets a left margin of 5 and the
        // rest get 10.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(10, 0, 10, 0);
        LinearLayout.LayoutParams firstLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        firstLayoutParams.setMargins(5, 0, 10, 0);
        String restrictionsDescription = "";
        for (int index = 0; index < restrictions.size() && index < 7; index++) {
            DietaryRestriction restriction = restrictions.get(index);
            // icon_url is treated as a path relative to the API's base image URL.
            String iconFullUrl = ApiEndpoints.getBaseImageUrl() + restriction.icon_url;
            ImageView badgeImageView = new ImageView(this.context);
            if (index == 0) {
                badgeImageView.setLayoutParams(firstLayoutParams);
            } else {
                badgeImageView.setLayoutParams(layoutParams);
            }
            // Picasso loads the icon in the background, shows the placeholder until then and fits
            // the image to the view's size.
            Picasso.get().load(iconFullUrl).placeholder(R.drawable.badge_placeholder).fit().into(badgeImageView);
            badgeLayout.addView(badgeImageView);
            this.badgeImages.add(badgeImageView);
            // Builds entries numbered from 1, such as "Dietary restriction 1 Vegan; ".
            restrictionsDescription = restrictionsDescription + "Dietary restriction " + (index + 1) + " " + restriction.label + "; ";
        }
        // This test differs from the bonus test: is_deleted only has to be other than 1 and
        // mobile_stock_available other than 0, so a stock value of 2 leaves the row enabled but
        // shows no bonus.
        if (menuItemOptionValue.getManualOnline() && !menuItemOptionValue.getIsHidden()
                && menuItemOptionValue.is_deleted != 1 && menuItemOptionValue.mobile_stock_available != 0) {
            titleTextView.setTextColor(ViewUtils.getTextColor());
            priceTextView.setTextColor(ViewUtils.getTextColor());
            caloriesTextView.setTextColor(ViewUtils.getTextColor());
            bonusPointsTextView.setTextColor(ViewUtils.getTextColor());
            ViewUtils.tintImage(bonusStarImageView, ViewUtils.getTextColor());
            checkImageView.setVisibility(View.VISIBLE);
            badgeLayout.setAlpha(1.0f);
        } else {
            // A row that cannot be ordered gets the disabled colour, a check that is invisible but
            // still takes up space, and badges at 30% opacity.
            titleTextView.setTextColor(ViewUtils.getDisabledColor());
            priceTextView.setTextColor(ViewUtils.getDisabledColor());
            caloriesTextView.setTextColor(ViewUtils.getDisabledColor());
            bonusPointsTextView.setTextColor(ViewUtils.getDisabledColor());
            ViewUtils.tintImage(bonusStarImageView, ViewUtils.getDisabledColor());
            checkImageView.setVisibility(View.INVISIBLE);
            badgeLayout.setAlpha(0.3f);
            stockLevelTextView.setTextColor(ViewUtils.getDisabledColor());
            // In the disabled case the second row is hidden again when there are no badges, no
            // calories and no stock text, even if the earlier test showed it.
            if (this.badgeImages.size() == 0 && calories == 0 && !showStock) {
                secondRowLayout.setVisibility(View.GONE);
            }
        }
        // The badge strip is shown only if this bind added at least one badge.
        if (this.badgeImages.size() == 0) {
            badgeLayout.setVisibility(View.GONE);
        } else {
            badgeLayout.setVisibility(View.VISIBLE);
        }
        int checkResource;
        // A group with a minimum of 1 is a single choice, so it gets radio art; any other minimum
        // gets checkbox art.
        if (this.optionGroup.minimum == 1) {
            checkResource = cartItemOptionValue.isSelected ? R.drawable.radioselected : R.drawable.radiounselected;
        } else {
            checkResource = cartItemOptionValue.isSelected ? R.drawable.optionchecked : R.drawable.optionunchecked;
        }
        checkImageView.setImageResource(checkResource);
        if (cartItemOptionValue.isSelected) {
            ViewStyler.applySelectedStyle(checkImageView);
        } else {
            ViewStyler.applyUnselectedStyle(checkImageView);
        }
        LinearLayout bottomLine = (LinearLayout) view.findViewById(R.id.bottomLineLinearLayout);
        LinearLayout bottomLineFull = (LinearLayout) view.findViewById(R.id.bottomLineLinearLayoutFull);
        // The last row gets the full-width bottom line and the others get the short one; if either
        // line view is missing from the layout, neither one is changed.
        if (bottomLine != null && bottomLineFull != null && i == getCount() - 1) {
            bottomLineFull.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
        } else if (bottomLine != null && bottomLineFull != null) {
            bottomLine.setVisibility(View.VISIBLE);
            bottomLineFull.setVisibility(View.GONE);
        }
        // The row's screen-reader text joins the title, price, calories, restriction entries,
        // bonus text, selected state and position.
        String selectedDescription = cartItemOptionValue.isSelected ? ";Selected " : "";
        String priceDescription = (priceTextView != null && priceTextView.getContentDescription() != null && priceTextView.getContentDescription().length() > 0)
                ? priceTextView.getContentDescription().toString() : "";
        String caloriesDescription = (caloriesTextView != null && caloriesTextView.getText() != null) ? AppUtilities.getTextViewText(caloriesTextView) : "";
        AccessibilityUtils.setContentDescription(view, AppUtilities.getTextViewText(titleTextView) + ". " + priceDescription + ". " + caloriesDescription + ". " + restrictionsDescription + ". ; " + pointsDescription + " ;" + selectedDescription + "; position " + (i + 1) + "" + getCount());
        return view;
    }
}
