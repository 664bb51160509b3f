/*
 * Fills a menu item's detail screen with its description, a stock or timeslot remaining notice, a
 * 16:9 cover image, up to seven dietary badges and a block of nutrition rows. The item comes from
 * the host activity through ItemProvider, which onAttach requires and onDetach clears. The current
 * location comes from the Mediator singleton and decides through feature keys whether stock text
 * appears. All filling happens in onCreateView, which reads itemProvider without a null check, so
 * it must run while attached. hasNutritionInfo decides whether every nutrition row is forced
 * visible.
 */
package menu.quor.features.order.details;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import garteto.AppUtilities;
import garteto.ApiEndpoints;
import garteto.DietaryRestriction;
import garteto.Location2;
import garteto.MenuItem2;
import garteto.ThemeHelper;
import com.squareup.picasso.Picasso;
import garteto.ViewHelper;

import singletons.Mediator;

public class OrderDetailsOverviewFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only between those two callbacks.
     */
    public ItemProvider itemProvider;

    public ImageView itemCoverImage;

    public TextView descriptionText;
    public TextView stockLevelText;
    public RelativeLayout detailsBadgeLayout;
    public LinearLayout detailsBadgeContainer;
    public LinearLayout stockLevelTopDivider;
    /**
     * Holds the image view of each dietary badge actually added to the container during the latest
     * onCreateView; it is created once and cleared on each later call.
     */
    public ArrayList<ImageView> dietaryIconViews;

    public LinearLayout mainNutritionLayout;

    public RelativeLayout caloriesLayout;
    public RelativeLayout fatLayout;
    public RelativeLayout cholesterolLayout;
    public RelativeLayout sodiumLayout;
    public RelativeLayout carbohydratesLayout;
    public RelativeLayout fibreLayout;
    public RelativeLayout sugarLayout;
    public RelativeLayout proteinLayout;

    public TextView caloriesValue;
    public TextView fatValue;
    public TextView cholesterolValue;
    public TextView sodiumValue;
    public TextView carbohydratesValue;
    public TextView fibreValue;
    public TextView sugarValue;
    public TextView proteinValue;


    /**
     * The arguments bundle is empty because the item is read from the host activity, not passed
     * in.
     */
    public static OrderDetailsOverviewFragment newInstance() {
        OrderDetailsOverviewFragment fragment = new OrderDetailsOverviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_order_details_overview, container, false);
        ThemeHelper.applyTheme(v);

        MenuItem2 menuItem = itemProvider.getMenuItem();
        Location2 location = Mediator.getInstance().getCurrentLocation();

        // With no item or location, the layout is returned with only its XML defaults and theme;
        // no field below is assigned in that case.
        if (menuItem == null || location == null) return v;

        itemCoverImage = (ImageView) v.findViewById(R.id.itemCoverImageView);

        descriptionText = (TextView) v.findViewById(R.id.descriptionTextView);
        descriptionText.setText(menuItem.description);

        stockLevelText = (TextView) v.findViewById(R.id.stockLevelTextView);
        // Hidden by default and made visible only when the stock condition below passes.
        stockLevelText.setVisibility(View.GONE);
        stockLevelText.setTextColor(ThemeHelper.getTextColor());

        stockLevelTopDivider = (LinearLayout) v.findViewById(R.id.stockLevelTopDivider);
        stockLevelTopDivider.setVisibility(View.GONE);

        //Display the remaining stock level if there is a finite total amount of stock
        if( (menuItem.mobile_stock_total > 0 && menuItem.mobile_stock_current > 0 || menuItem.qty_per_timeslot > 0) &&
                location.hasFeatureWithKey("FEA_LOC_MENU_ITEM_SHOW_STOCK_REMAINING")) {

            // Since && binds tighter than ||, the test is (stock total > 0 and current > 0) or a
            // timeslot quantity > 0, and either case also needs the location feature. With the
            // total feature, current 3 and total 20 give "3 of 20 remaining.".
            String stockStatus = location.getStockStatusText(menuItem);
            if (location.hasFeatureWithKey("FEA_LOC_MENU_STOCK_SHOW_TOTAL")) {
                stockStatus = "" + menuItem.mobile_stock_current + " of " + menuItem.mobile_stock_total + " remaining.";
            }

            //If we are doing virtual queue timeslots
            if(menuItem.qty_per_timeslot > 0) {
                // The virtual-queue text replaces any stock text built above, including the
                // explicit total form.
                stockStatus = location.getStockStatusTextForVirtualQueue(menuItem);
                if (location.hasFeatureWithKey("FEA_LOC_MENU_STOCK_SHOW_TOTAL")) {
                    stockStatus = "" + menuItem.qty_per_timeslot_available + " of " + menuItem.qty_per_timeslot + " remaining.";
                }
            }

            // The "Only" prefix and warning colour use the mobile stock counts even on the
            // timeslot path. For example, current 3 and total 20 give 17 > 5, so the text becomes
            // "Only 3 of 20 remaining."; current 3 and total 6 leave a gap of 3 and no prefix.
            if(menuItem.mobile_stock_current <= 5) {
                if(menuItem.mobile_stock_total-menuItem.mobile_stock_current > 5) {
                    stockStatus = "Only " + stockStatus;
                    stockLevelText.setTextColor(ThemeHelper.getWarningColor());
                }
            }

            stockLevelText.setText(stockStatus);

            stockLevelText.setVisibility(View.VISIBLE);
            // The untrimmed length is checked here, so a whitespace-only description still shows
            // the divider above the stock text.
            if(menuItem.description.length() > 0){
                stockLevelTopDivider.setVisibility(View.VISIBLE);
            }
        }

        //Remove description if item has no description
        if (menuItem.description.trim().equalsIgnoreCase("")) {

            // A blank description is hidden when other content fills the screen (restrictions,
            // non-zero calories or a stock total); otherwise a centred placeholder stands in.
            if(menuItem.dietary_restrictions.size() > 0  || menuItem.cals_display != 0 || menuItem.mobile_stock_total > 0) {
                descriptionText.setVisibility(View.GONE);
            }
            else {
                descriptionText.setText("Description unavailable.");
                descriptionText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

        }
        else if (menuItem.description.trim().length() < 20) {
            // Descriptions under 20 characters after trimming are centred rather than left in the
            // layout's default alignment.
            descriptionText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }


        // Using a 16:9 ratio for the cover image.
        int width = AppUtilities.getDisplayWidth(getActivity());
        // Height is width × 540 / 960; a 1080 px display gives 1.125 × 540 = 607.5, truncated to
        // 607.
        int height = (int)((width / 960.0f) * 540);

        // The image is only requested for a non-null, non-empty cover URL, though the load itself
        // goes through getCoverImageUrl rather than the raw field.
        if (menuItem.cover_picture_url != null && !menuItem.cover_picture_url.equalsIgnoreCase("")) {

            // resize sets the exact 16:9 target size and centerCrop fills it, trimming whichever
            // side overflows.
            Picasso.get()
                    .load(menuItem.getCoverImageUrl())
                    .centerCrop()
                    .resize(width, height)
                    .into(itemCoverImage);

            ViewHelper.setAccessibilityDescription(itemCoverImage, "Cover image for " + menuItem.name);
        }
        else{
            itemCoverImage.setVisibility(View.GONE);
        }

        //Logic to display all dietary restrictions (up to a limit of 7)
        detailsBadgeContainer = (LinearLayout) v.findViewById(R.id.detailsBadgeLinearLayout);
        detailsBadgeLayout = (RelativeLayout) v.findViewById(R.id.detailsBadgeRelativeLayout);

        // Get applicable dietary restrictions
        List<DietaryRestriction> dietaryRestrictions = new ArrayList<>();
        // Only the first seven restrictions are scanned, and those without an icon URL are
        // dropped, so fewer than seven badges can appear even when later entries have icons.
        for(int i = 0; i < menuItem.dietary_restrictions.size() && i < 7; i++){
            DietaryRestriction restriction = menuItem.dietary_restrictions.get(i);

            if(restriction.icon_url != null && restriction.icon_url.length() > 0){
                dietaryRestrictions.add(restriction);
            }
        }

        // Determine dimensions depending on the number of dietary restrictions
        int margin = (int)getResources().getDimension(R.dimen.dietary_icon_margin);
        // The buffer widens each badge column beyond the icon so the label has room; the small
        // layout uses 70 − 20 = 50.
        int buffer = 70;
        int containerWidth = (int)getResources().getDimension(R.dimen.dietary_icon_size) + buffer;
        float textSize = 8;

        // The small sizing depends on the full restriction count, not the filtered list, so six
        // restrictions with only two icons still get small badges.
        if(menuItem.dietary_restrictions.size() > 5){
            margin = (int)getResources().getDimension(R.dimen.dietary_icon_margin_small);
            containerWidth = (int)getResources().getDimension(R.dimen.dietary_icon_size_small) + (buffer - 20);
            textSize = 7;
        }

        LinearLayout.LayoutParams badgeContainerParams = new LinearLayout.LayoutParams(containerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeContainerParams.setMargins(margin, 0, margin, 0);

        // Reusing the list keeps the same object across view recreations; clearing it drops image
        // views from the previous view.
        if(dietaryIconViews == null){
            dietaryIconViews = new ArrayList<ImageView>();
        }
        else{
            dietaryIconViews.clear();
        }

        // Clearing first prevents badges from a recreated view from being appended after old ones.
        detailsBadgeContainer.removeAllViews();

        // Loop through restrictions
        for(int i = 0; i < dietaryRestrictions.size() && i < 7; i++) {

            DietaryRestriction restriction = dietaryRestrictions.get(i);
            // icon_url is treated as a path relative to the base image URL.
            String iconUrl = ApiEndpoints.getBaseImageUrl() + restriction.icon_url;

            ImageView detailsBadgeView = new ImageView(getActivity());
            detailsBadgeView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The same more-than-five rule as the column width is applied, so icon and column
            // shrink together.
            int iconSize = (int)getResources().getDimension(R.dimen.dietary_icon_size);

            if(menuItem.dietary_restrictions.size() > 5){
                iconSize = (int) getResources().getDimension(R.dimen.dietary_icon_size_small);
            }

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;

            detailsBadgeView.setLayoutParams(iconParams);

            // Add label
            TextView label = new TextView(getActivity());
            label.setText(restriction.label);
            ThemeHelper.applyTextColor(label, ThemeHelper.getTextColor());
            ThemeHelper.applyTextStyle(label);
            label.setTextSize(textSize);
            label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            label.setLayoutParams(labelParams);

            // layout containing both icon and label
            LinearLayout iconLayout = new LinearLayout(getActivity());
            // Every badge column shares this one LayoutParams object, so all columns get the same
            // width and side margins.
            iconLayout.setLayoutParams(badgeContainerParams);
            iconLayout.setOrientation(LinearLayout.VERTICAL);

            iconLayout.addView(detailsBadgeView);
            iconLayout.addView(label);

            // The placeholder drawable shows until the remote icon loads, or stays if it fails.
            Picasso.get()
                    .load(iconUrl)
                    .placeholder(R.drawable.badge_placeholder_details)
                    .into(detailsBadgeView);

            // An image view is tracked in dietaryIconViews only when its column was actually added
            // to the container.
            if (detailsBadgeContainer != null) {
                detailsBadgeContainer.addView(iconLayout);
                dietaryIconViews.add(detailsBadgeView);
            }

            ViewHelper.setAccessibilityDescription(label, "Dietary restriction: " + restriction.label);
        }

        // hide parent layout if no icons present
        if(dietaryRestrictions.size() == 0){
            // The whole badge section is hidden when no restriction had an icon URL.
            detailsBadgeLayout.setVisibility(View.GONE);
        }
        else{
            detailsBadgeLayout.setVisibility(View.VISIBLE);
        }



        //setup
        mainNutritionLayout = (LinearLayout) v.findViewById(R.id.mainNutritionLinearLayout);
        caloriesLayout = (RelativeLayout) v.findViewById(R.id.caloriesRelativeLayout);
        fatLayout = (RelativeLayout) v.findViewById(R.id.fatRelativeLayout);
        cholesterolLayout = (RelativeLayout) v.findViewById(R.id.cholesterolRelativeLayout);
        sodiumLayout = (RelativeLayout) v.findViewById(R.id.sodiumRelativeLayout);
        carbohydratesLayout = (RelativeLayout) v.findViewById(R.id.carbohydratesRelativeLayout);
        fibreLayout = (RelativeLayout) v.findViewById(R.id.fibreRelativeLayout);
        sugarLayout = (RelativeLayout) v.findViewById(R.id.sugarRelativeLayout);
        proteinLayout = (RelativeLayout) v.findViewById(R.id.proteinRelativeLayout);

        caloriesValue = (TextView) v.findViewById(R.id.caloriesValueTextView);
        fatValue = (TextView) v.findViewById(R.id.fatValueTextView);
        cholesterolValue = (TextView) v.findViewById(R.id.cholesterolValueTextView);
        sodiumValue = (TextView) v.findViewById(R.id.sodiumValueTextView);
        carbohydratesValue = (TextView) v.findViewById(R.id.carbohydratesValueTextView);
        fibreValue = (TextView) v.findViewById(R.id.fibreValueTextView);
        sugarValue = (TextView) v.findViewById(R.id.sugarValueTextView);
        proteinValue = (TextView) v.findViewById(R.id.proteinValueTextView);

        //convenience
        MenuItem2 item = itemProvider.getMenuItem();

        //return early if there is no valid data to display
        if(item == null || item.cals_display == 0){
            // Zero calories hides the entire nutrition block, even when other nutrient values are
            // positive.
            mainNutritionLayout.setVisibility(View.GONE);
            return v;
        }

        //if any detailed nutritional value is present, every nutrition row is shown
        boolean nutritionAvailable = hasNutritionInfo(item);

        // Calories are non-zero here, so this row is shown for positive calories or any detailed
        // value. Negative calories with no details leave the row in its XML default state.
        if(item.cals_display > 0 || nutritionAvailable) {

            if(caloriesLayout != null) {
                caloriesLayout.setVisibility(View.VISIBLE);
                // Calories are shown as "<n> Cals", and the accessibility text gives the bare
                // number.
                caloriesValue.setText(item.cals_display + " Cals");
                ViewHelper.setAccessibilityDescription(caloriesLayout, "Calories: " + item.cals_display);
            }
        }

        // Each nutrient row follows this rule: it is shown when its own value is positive or any
        // nutrient is positive. So with fat 5 and sugar 0, the sugar row still shows "0g".
        if(item.nutrition_fat > 0 || nutritionAvailable) {

            if(fatLayout != null) {
                fatLayout.setVisibility(View.VISIBLE);
                fatValue.setText(item.nutrition_fat + "g");
                ViewHelper.setAccessibilityDescription(fatLayout, "Fat: " + item.nutrition_fat + " g");
            }
        }

        if(item.nutrition_cholesterol > 0 || nutritionAvailable) {

            if(cholesterolLayout != null) {
                cholesterolLayout.setVisibility(View.VISIBLE);
                // Cholesterol and sodium use milligrams, while the other nutrients use grams.
                cholesterolValue.setText(item.nutrition_cholesterol + "mg");
                ViewHelper.setAccessibilityDescription(cholesterolLayout, "Cholesterol: " + item.nutrition_cholesterol + " mg");
            }
        }

        if(item.nutrition_sodium > 0 || nutritionAvailable) {

            if(sodiumLayout != null) {
                sodiumLayout.setVisibility(View.VISIBLE);
                sodiumValue.setText(item.nutrition_sodium + "mg");
                ViewHelper.setAccessibilityDescription(sodiumLayout, "Sodium: " + item.nutrition_sodium + " mg");
            }
        }

        if(item.nutrition_carbohydrates > 0 || nutritionAvailable) {

            if(carbohydratesLayout != null) {
                carbohydratesLayout.setVisibility(View.VISIBLE);
                carbohydratesValue.setText(item.nutrition_carbohydrates + "g");
                ViewHelper.setAccessibilityDescription(carbohydratesLayout, "Carbohydrates: " + item.nutrition_carbohydrates + " g");
            }
        }

        if(item.nutrition_fiber > 0 || nutritionAvailable) {

            if(fibreLayout != null) {
                fibreLayout.setVisibility(View.VISIBLE);
                fibreValue.setText(item.nutrition_fiber + "g");
                ViewHelper.setAccessibilityDescription(fibreLayout, "Fiber: " + item.nutrition_fiber + " g");
            }
        }

        if(item.nutrition_sugar > 0 || nutritionAvailable) {

            if(sugarLayout != null) {
                sugarLayout.setVisibility(View.VISIBLE);
                sugarValue.setText(item.nutrition_sugar + "g");
                ViewHelper.setAccessibilityDescription(sugarLayout, "Sugar: " + item.nutrition_sugar + " g");
            }
        }

        if(item.nutrition_protein > 0 || nutritionAvailable) {

            if(proteinLayout != null) {
                proteinLayout.setVisibility(View.VISIBLE);
                proteinValue.setText(item.nutrition_protein + "g");
                ViewHelper.setAccessibilityDescription(proteinLayout, "Protein: " + item.nutrition_protein + " g");
            }
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the fragment no longer references the activity; onCreateView must not run
        // again until onAttach sets this back.
        itemProvider = null;
    }

    /**
     * Returns false for a null item or zero calories, regardless of other values; otherwise true
     * when any of the seven nutrients is positive. For example, 200 calories with 4 g protein
     * gives true, and 0 calories with 10 g fat gives false.
     */
    public final boolean hasNutritionInfo(MenuItem2 item) {

        if(item == null || item.cals_display == 0)
            return false;

        if(item.nutrition_fat > 0 ||
                item.nutrition_cholesterol > 0  ||
                item.nutrition_sodium > 0  ||
                item.nutrition_carbohydrates > 0  ||
                item.nutrition_fiber > 0  ||
                item.nutrition_sugar > 0  ||
                item.nutrition_protein > 0)
            return true;

        return false;
    }

    /*
    ------------------------------------------
    Callback Methods
    ------------------------------------------
    */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ItemProvider; any other context makes attachment throw a
        // RuntimeException carrying the context's toString.
        if(context instanceof ItemProvider) {
            itemProvider = (ItemProvider) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /*
    ------------------------------------------
    Interfaces
    ------------------------------------------
    */

    public interface ItemProvider {
        /**
         * Implemented by the host activity; onCreateView calls it twice per view and handles a
         * null result.
         */
        MenuItem2 getMenuItem();
    }

}
