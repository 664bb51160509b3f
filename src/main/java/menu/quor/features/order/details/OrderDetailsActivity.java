/*
 * Shows one menu item for adding to the cart or editing there, as a pager whose page 0 is an
 * overview fragment and whose pages 1 to n each hold one option group of the item. The item and
 * its cart item come from the shared Mediator: normally the current item and current cart item, or
 * the selected item and pending cart item when this activity was started in combo mode by
 * setComboMode on another instance of itself. Selections trigger refreshOptions, which totals
 * price and calories, while onPageSelected relabels the next and previous buttons and the page
 * dots for the page shown. The next button checks each option page's minimum before moving on, and
 * on the last page addOrUpdateCartItem adds the item, replaces it, or confirms the combo choice,
 * then finishes. A combo child sends a refresh broadcast when it leaves, so the parent screen
 * recomputes its option lists and price.
 */
package menu.quor.features.order.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import menu.quor.features.home.HomeActivity;
import menu.quor.features.home.ViewPagerHelp.ViewPagerCustomDuration;

import garteto.AccessibilityUtils;
import garteto.Analytics;
import garteto.AppStateBroadcaster;
import garteto.AppUtilities;
import garteto.Cafeteria;
import garteto.Cart;
import garteto.CartItem;
import garteto.CartItemOption;
import garteto.CartItemOptionValue;
import garteto.Location2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.MenuItem2;
import garteto.MenuItemOption;
import garteto.ScreenTimer;
import garteto.TrackingEvent;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;
import singletons.MyApplication;

/**
 * Serves as item provider and option callback target for its fragments through the implemented
 * interfaces, and as its own pager listener, so page changes arrive in onPageSelected.
 */
public class OrderDetailsActivity extends AppCompatActivity implements ItemOptionsFragment.ItemOptionsCallbacks,
OrderDetailsOverviewFragment.ItemProvider, ViewPager.OnPageChangeListener {
    public ViewPagerCustomDuration viewPager;
    public CustomizationPagerAdapter pagerAdapter;
    public TextView toolbarText;
    public TextView pointsText;
    public ImageView pointsStar;
    public TextView priceText;
    public TextView calorieText;
    public Button nextButton;
    public Button prevButton;
    public LinearLayout dotsLayout;
    /**
     * One dot per pager page, built by buildPageDots; onPageSelected indexes this array by page
     * position, so it must hold as many dots as the adapter has pages.
     */
    public ImageView[] dots;
    public int dotCount;
    /**
     * Running total rebuilt from scratch by every refreshOptions call, shown through
     * AppUtilities.formatCents and also passed to the added_item analytics event.
     */
    public int totalPrice;
    /**
     * Holds the cart item the mediator had before onCreate installs a freshly set up one;
     * addOrUpdateCartItem finds it in the cart with a reference comparison and swaps in the edited
     * item, and removeItemFromCart removes it.
     */
    public CartItem originalCartItem;
    /**
     * Changed only in onPageSelected and 0 until the first page change; the selection counters
     * read option group currentPage - 1, so they are only meaningful on option pages, where
     * currentPage is at least 1.
     */
    public int currentPage;
    public final String updateLabel     = "UPDATE";
    public final String previousLabel   = "PREVIOUS";
    public final String nextLabel       = "NEXT";
    public final String okLabel         = "OK";
    public final String customizeLabel  = "CUSTOMIZE";
    /**
     * One-second debounce flag shared by the next, previous, points and back handlers, so a tap on
     * any of them blocks the others until the posted reset runs.
     */
    public boolean clickLocked = false;

    /**
     * Set from the isComboItem extra in onCreate; it decides which Mediator item and cart item
     * every getter returns, and it changes the labels and the finish paths.
     */
    public boolean comboMode = false;
    @Override
    public boolean isComboMode() { return comboMode; }

    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A combo child sends this broadcast as it finishes, so only the parent screen redraws
            // its option fragments and recomputes the totals.
            if (!comboMode) { // listen only on initial order details screen
                AppUtilities.logDebug("mRefreshListsAndPrice on initial orderdetails screen");
                refreshFragments();
                refreshOptions();
            }
        }
    };
    /**
     * Read from the isUpsellItem extra; when set, onCreate copies the cart's upsell ids onto the
     * new cart item.
     */
    public boolean upsellItem = false;

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override public void onPageScrollStateChanged(int state) {}

    /**
     * Does nothing unless accessibility is on; otherwise it moves focus to the toolbar title and
     * rebuilds the page and button descriptions.
     */
    public void updateAccessibility(){
        boolean accessibilityOn =  AccessibilityUtils.isAccessibilityEnabled(getApplicationContext());
        if ( !accessibilityOn )     return;
        AccessibilityUtils.focusAccessibility(toolbarText,this);
        updatePageDescription();
        updateButtonDescriptions();
    }

    /**
     * Maps the buttons' current captions back to spoken descriptions, so it must run after the
     * captions are set; a caption that matches no label leaves an empty description.
     */
    public void updateButtonDescriptions(){

        String nextButtonDescription = "", prevButtonDescription ="";
        //Next button description
        if ( nextButton.getText().equals(getAddToCartLabel()) )
            nextButtonDescription = "Add this item to your cart.";
        else if  ( nextButton.getText().equals(customizeLabel))
            nextButtonDescription = "Customize this item's modifiers";
        else if  ( nextButton.getText().equals(nextLabel))
            nextButtonDescription = "Go to next customization page";
        else if  ( nextButton.getText().equals(okLabel))
            nextButtonDescription = "This item cannot be added to the cart at this time. Select to return to menu.";
        else if  ( nextButton.getText().equals(updateLabel))
            nextButtonDescription = "Update your current customizations for this item.";


        //Previous button description
        if ( prevButton.getText().equals(previousLabel))
            prevButtonDescription = "Go back to previous customization page";
        else if ( prevButton.getText().equals(removeLabel))
            prevButtonDescription = "Remove this item from your cart";

        AccessibilityUtils.setAccessibilityText(nextButton,nextButtonDescription);
        AccessibilityUtils.setAccessibilityText(prevButton, prevButtonDescription);
    }

    public void updatePageDescription(){
        // With four pages (three option groups) the text ends "Pages 2 to 4 allow you to
        // customize...", and a single page keeps only the first sentence.
        String pageDescription = "Review item customizations";
        if (  pagerAdapter.getCount()  > 1 )
            pageDescription += ".; Page 1 is the item overview. " +
                "Pages 2 to " + pagerAdapter.getCount() + " allow you to customize " +
                "the ingredients and options associated with this item";

        AccessibilityUtils.setAccessibilityText(toolbarText,pageDescription);
    }

    /**
     * Hides an empty price line; the calorie line is also hidden when the current location lacks
     * the show-total-calories feature, even if it has text.
     */
    public final void updatePriceVisibility() {
        if (priceText  != null )
            if ( priceText .getText().length() == 0)
                priceText .setVisibility(View.GONE);
            else
                priceText .setVisibility(View.VISIBLE);
        if (calorieText  != null ) {
            if ((calorieText .getText().length() == 0 || (!Mediator.getInstance().getCurrentLocation().hasFeatureWithKey("FEA_LOC_MENU_CUSTOMIZE_SHOW_TOTAL_CALS_COUNT"))))
                calorieText .setVisibility(View.GONE);
            else
                calorieText .setVisibility(View.VISIBLE);
        }

    }

    /**
     * In combo mode addToOrderLabel has already been set to CONTINUE by onCreate; otherwise a
     * non-empty location title replaces the default in upper case, so "Add it" becomes "ADD IT".
     */
    public final String getAddToCartLabel(){
        String label = addToOrderLabel;
        if (comboMode)
            return label;

        Location2 loc = Mediator.getInstance().getCurrentLocation();
        if (loc != null) {
            if (loc.checkout_addtocart_button_title != null && loc.checkout_addtocart_button_title.length() > 0)
                label = loc.checkout_addtocart_button_title.toUpperCase();

        }
        return label;
    }

    /**
     * Counts the selected values in the option group shown on the current page; the next button
     * compares this count with the group minimum.
     */
    public int countSelectedValues(){
        int count = 0;
        int pageIndex = currentPage - 1;
        CartItemOption opt  = getOptions().options.get(pageIndex);
        for ( int i= 0 ; i <opt.values.size(); i++ )
            if ( opt.values.get(i).isSelected) {
                count++;
            }
        return count;
    }

    /**
     * Same scan as countSelectedValues, but stops at the first selected value.
     */
    public boolean hasSelectedValue(){
        boolean result = false;
        int pageIndex = currentPage - 1;
        CartItemOption opt  = getOptions().options.get(pageIndex);
        for ( int i= 0 ; i <opt.values.size() && result == false; i++ )
            if ( opt.values.get(i).isSelected) {
                result = true;
            }
        return result;
    }

    public static int getCurrentPage(OrderDetailsActivity activity) {
        return activity.currentPage;
    }

    /**
     * Only option fragments are refreshed; the overview fragment in the list is skipped.
     */
    public void refreshFragments(){
        if ( pagerAdapter != null )
            if ( pagerAdapter.fragments != null )
                for ( Fragment fr : pagerAdapter.fragments )
                    if ( fr instanceof ItemOptionsFragment )
                        ((ItemOptionsFragment) fr).refreshOptions();
    }//refreshFragments

    /**
     * True when editing an item already in the cart (from the modifyingItem extra); it switches
     * the previous button to a remove action and makes the final action an update rather than an
     * add.
     */
    public boolean modifying = false;
    public final void confirmRemoveOrFinish() {
        // A combo child never asks for confirmation: it clears the promo's selection, tells the
        // parent to refresh if it was editing, and closes.
        if (comboMode) {
            if (modifying) {
                AppUtilities.showShortToast(this.getMenuItem().name + " Updated");
                Intent intent = new Intent("notification_refresh_order_details");
                LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
            }
            Mediator.getInstance().getCurrentPromo().isSelected = false;
            super.onBackPressed(); finish(); overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }
        //else
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        // Outside combo mode the removal waits for the Remove button, which calls
        // removeItemFromCart through onRemoveConfirmed; Cancel only closes the dialog.
        builder.setTitle("REMOVE FROM CART").setMessage("Are you sure you want to remove "+ this.getMenuItem().name + "?")
                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onRemoveConfirmed(OrderDetailsActivity.this);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog dialog = builder.create();
        // The button colours are applied in the show listener because AlertDialog creates its
        // buttons only when the dialog is shown.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ViewUtils.getPositiveColor());
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ViewUtils.getNegativeColor());
            }
        });
        dialog.getWindow().
                setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }//confirmRemoveOrFinish


    public static void onRemoveConfirmed(OrderDetailsActivity activity) {
        activity.removeItemFromCart();
    }

    /**
     * Removes the entry that was being edited, records the removal with ScreenTimer, and closes
     * the screen with a slide back to the left.
     */
    public final void removeItemFromCart()
    {
        applyMainLayoutTransition();
        MenuItem2 item = this.getMenuItem();
        ScreenTimer.add(TrackingEvent.ITEM_REMOVED, ((TrackingEvent.TrackingContext) null).tr_location.ordinal(),  Mediator.getInstance().getCurrentLocation().locationid, "", (int) item.itemid, item.price_base, item.point_bonus, 0);
        // Removes originalCartItem, so this only removes something when the screen was opened to
        // edit an existing cart entry.
        Mediator.getInstance().getCurrentLocation().cart.items.remove(originalCartItem);
        AppUtilities.showShortToast(this.getOptions().menu_item.name + " Removed");
        super.onBackPressed(); finish(); overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }//removeItemFromCart

    /**
     * Used when onCreate finds no item to show; it marks the mediator initialized and brings
     * HomeActivity to the top, clearing the activities above it.
     */
    public void openHome(){
        Mediator.getInstance().isInitialized = true;
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    /**
     * Zero or negative calories blank the text and hide the view.
     */
    public final void setCaloriesText(int caloriesValue) {
        if ( calorieText == null )
            return;
        if ( caloriesValue > 0) {
            calorieText.setText(caloriesValue + " Cals");
            calorieText.setVisibility(View.VISIBLE);
        } else {
            calorieText.setText("");
            calorieText.setVisibility(View.GONE);
        }
    }

    public final void setPriceText(int value) {
        if ( priceText == null)
            return;
        // A total of 0 or less shows no price; updatePriceVisibility then hides the empty view.
        if ( value > 0 )
            priceText.setText( AppUtilities.formatCents(value));
        else
            priceText.setText("");
    }

    /**
     * Appends one unselected dot per adapter page to dotsLayout and marks the first as selected,
     * matching the pager's initial page 0.
     */
    public final void buildPageDots() {
        int pageCount = pagerAdapter.getCount();
        dotCount = pageCount;
        dots = new ImageView[pageCount];
        int margin;

        // Spacing shrinks as pages grow: 4 pages get 20 on each side, 6 get 12, and 8 or more get
        // 8, or 4 when the calorie text is showing as well.
        if ( pageCount < 5 )            margin = 20;
        else  if ( pageCount < 8 )      margin = 12;
        else  if (calorieText.getText().length() == 0)
            margin = 8;
        else
            margin = 4;
        for (int i = 0; i < dotCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this,R.drawable.pager_nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0 ,margin, 0);
            dotsLayout.addView(dots[i], params);
        }
        if (dotCount > 0) {
            dots[0].setImageDrawable(ContextCompat.getDrawable(this,R.drawable.pager_selecteditem_dot));
            ViewStyler.markSelected(dots[0]);
        }
    }//buildPageDots

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset first and only the new position is marked, so a jump of several pages
        // still leaves exactly one dot selected.
        for (int i = 0; i < dotCount; i++) {
            dots[i].setImageDrawable( ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot));
            dots[i].clearColorFilter();
        }

        dots[position].setImageDrawable( ContextCompat.getDrawable(this,R.drawable.pager_selecteditem_dot));
        ViewStyler.markSelected(dots[position]);

        // The last page's index equals the option count, since page 0 is the overview; an item
        // with 3 options has pages 0 to 3 and ends on page 3.
        int optionsRemaining = getMenuItem().options.size();
        String nextButtonAccessibilityText = "Update your current customizations for this item.";
        String backButtonAccessibilityText = "Go back to previous customization page";
        // on the end page
        if (position == optionsRemaining) {
            if (modifying)
                nextButton.setText(updateLabel);
            else {
                Location2 loc = Mediator.getInstance().getCurrentLocation();
                Cafeteria cafeteria = null;
                if (loc != null)
                    cafeteria = AppStateBroadcaster.findCafeteriaById(loc.cafeteriaid);
                // Ordering disabled at the location or its cafeteria turns the final button into
                // OK, which addOrUpdateCartItem treats as simply leaving.
                if ( (loc != null  && loc.is_ordering_disabled == 1 ) ||
                    (cafeteria != null && cafeteria.is_ordering_disabled ==1) ){
                    nextButton.setText(okLabel);
                    nextButtonAccessibilityText = "This item cannot be added to the cart at this time. Select to return to menu.";
                }
                else {
                    nextButton.setText(getAddToCartLabel());
                    nextButtonAccessibilityText = "Add this item to your cart.";
                }
            }
            ViewUtils.styleActiveButton(nextButton);
            backButtonAccessibilityText = "Go back to previous customization page";

            prevButton.setText(previousLabel);
            prevButton.setAlpha(1f);
            prevButton.setEnabled(true);
            ViewUtils.styleInactiveButton(prevButton);
            prevButton.setVisibility(View.VISIBLE);
            // A single-page new item has nowhere to go back to, so its previous button is hidden;
            // when editing it stays visible.
            if (position == 0 && pagerAdapter.getCount() <= 1 && !modifying) {
                prevButton.setVisibility(View.GONE);
            }
            if (nextButtonAccessibilityText.length() > 0) {
                AccessibilityUtils.setAccessibilityText(nextButton,nextButtonAccessibilityText);
            }
            AccessibilityUtils.setAccessibilityText(prevButton,backButtonAccessibilityText);
        }
        else if (position == 0) {           // on the overview page
            ViewUtils.styleActiveButton(nextButton);
            if (modifying) {
                if ( getMenuItem().options.size()  > 0 )     {
                    nextButton.setText(customizeLabel);
                    nextButtonAccessibilityText = "Customize this item's modifiers";
                }
                else {
                    nextButton.setText(updateLabel);
                    nextButtonAccessibilityText = "Update your current customizations for this item.";
                }
                prevButton.setText(removeLabel);
                ViewUtils.tintButton(prevButton, ViewUtils.getRemoveColor());
                prevButton.setAlpha(1f);
                prevButton.setEnabled(true);
                prevButton.setVisibility(View.VISIBLE);
                backButtonAccessibilityText= "Remove this item from your cart";
            } else {
                prevButton.setText(previousLabel);
                ViewUtils.styleInactiveButton(prevButton);
                prevButton.setEnabled(false);
                prevButton.setAlpha(0.75f);
                prevButton.setVisibility(View.GONE);
                nextButton.setText(customizeLabel);
                nextButtonAccessibilityText = "Customize this item's modifiers";
            }
            ViewUtils.styleActiveButton(nextButton);
            if (  nextButtonAccessibilityText.length() > 0)
                AccessibilityUtils.setAccessibilityText(nextButton,nextButtonAccessibilityText);
            if (  backButtonAccessibilityText.length() >0)
                AccessibilityUtils.setAccessibilityText(prevButton,backButtonAccessibilityText);
        }
        else {                              // on an actual option page
            nextButton.setText(nextLabel);
            ViewUtils.styleActiveButton(nextButton);

            ViewUtils.styleInactiveButton(prevButton);
            prevButton.setText(previousLabel);

            prevButton.setAlpha(1f);
            prevButton.setEnabled(true);
            prevButton.setVisibility(View.VISIBLE);
            AccessibilityUtils.setAccessibilityText(nextButton,"Go to next customization page");
            AccessibilityUtils.setAccessibilityText(prevButton,"Go back to previous customization page");
        }
        // Recorded after the buttons are relabeled; the next-button validation reads this value at
        // click time.
        currentPage = position;
        AccessibilityUtils.focusAccessibility(toolbarText,this);
        // Only the overview gets a spoken page description; option pages clear it.
        if ( currentPage == 0){
            updatePageDescription();
        }
        else {
            AccessibilityUtils.setAccessibilityText(toolbarText,"");
        }
    }

    /**
     * Called from onCreate before the pager exists; the click handlers read viewPager and the item
     * at click time, not when they are attached.
     */
    public final void setupNavigationButtons() {
        ViewUtils.styleActiveButton(nextButton);
        if (prevButton.getText().equals(removeLabel))
            ViewUtils.tintButton(prevButton,ViewUtils.getRemoveColor());
        else
            ViewUtils.styleInactiveButton(prevButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the minimum only while the current page is an option page, from 1 up to
                // the option count.
                MenuItem2 item = getMenuItem();
                if (item == null)
                    return;

                //check if current fragment fulfills min selected choices needed on nextbutton click
                if ((getCurrentPage(OrderDetailsActivity.this) > 0) && (getCurrentPage(OrderDetailsActivity.this) <= getMenuItem().options.size())) {
                    MenuItemOption menuItemOption = getMenuItem().options.get(getCurrentPage(OrderDetailsActivity.this) - 1) ;
                    // A group with minimum 1 needs one selection; with minimum 3 and two values
                    // selected, the tap stops with "Please select at least 3 choices." and the
                    // page does not change.
                    if ((menuItemOption != null) && (menuItemOption.maximum >= 1) && (menuItemOption.minimum == 1)) {
                        if (!hasSelectedValue()) {
                            AppUtilities.showErrorToast("Please make a selection.");
                            return;
                        }
                    } else if ((menuItemOption != null) && (menuItemOption.minimum > 1)) {
                        int count = countSelectedValues();
                        if (count < menuItemOption.minimum) {
                            AppUtilities.showErrorToast("Please select at least " + menuItemOption.minimum + " choices.");
                            return;
                        }
                    }
                }

                // An item without options has only the overview page, so next goes straight to
                // adding or updating, guarded by the one-second lock against a double add.
                if ( (getMenuItem().options != null) && (getMenuItem().options.size() == 0) ) {
                    if ( clickLocked ) return;
                    clickLocked = true;
                    addOrUpdateCartItem();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override public void run() { clickLocked = false; }
                    }, 1000); // 1sec
                }
                else {
                    // Treats the page as last when the pager's attached child count equals the
                    // current index + 1 and adds or updates then; otherwise it moves forward while
                    // the index is below the option count.
                    if ((viewPager != null) && (viewPager.getChildCount() == (viewPager.getCurrentItem() + 1))) {
                        if (clickLocked) return;
                        clickLocked = true;
                        addOrUpdateCartItem();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() { clickLocked = false; }
                        }, 1000); // 1sec
                    } else if (viewPager.getCurrentItem() < item.options.size()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
            }//onClick
        });


        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // For an item without options, previous only acts when editing, where it asks to
                // remove; for a new item the tap does nothing.
                if ( getMenuItem().options.size() ==0 )
                    if ( modifying )  {
                        if ( clickLocked ) return;
                        clickLocked = true;
                        triggerConfirmRemove(OrderDetailsActivity.this);
                        v.postDelayed(new Runnable() {  @Override public void run() { clickLocked = false;}  },1000);
                    }
                    else
                        ;
                else {
                    // With options, previous steps back a page; on the overview of an edited item
                    // it asks to remove instead.
                    if ( viewPager.getCurrentItem() > 0 )
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    else if ( modifying ) {
                        if ( clickLocked ) return;
                        clickLocked = true;
                        triggerConfirmRemove(OrderDetailsActivity.this);
                        v.postDelayed(new Runnable() {  @Override public void run() { clickLocked = false;}  },1000);
                    }
                }

            }
        });
        // if just modifying item (not adding new item)
        if ( modifying ) {
            // Repeats the remove caption and tint here; onCreate also sets the Remove caption
            // after this call.
            prevButton.setText(removeLabel);
            ViewUtils.tintButton(prevButton, ViewUtils.getRemoveColor());
            prevButton.setAlpha(1f);
            prevButton.setEnabled(true);
        }

    }//setupNavigationButtons

    public static void triggerConfirmRemove(OrderDetailsActivity activity) {
        activity.confirmRemoveOrFinish();
    }

    // an item with options but nothing to show on the overview page skips straight to its first option page
    public boolean isPlainItem() {
        // Called once in onCreate after the pager is built to decide whether to advance from page
        // 0 to page 1.
        MenuItem2 item = getMenuItem();
        return (item.description.length() == 0) &&
            (item.nutrition_calories == 0) &&
            (item.dietary_restrictions.size() == 0) &&
             (item.cover_picture_url.length() == 0) &&
             (item.options.size() > 0) &&
            !modifying;
    }// isPlainItem


    /**
     * The dialog cannot be dismissed by tapping outside or back; only its Ok button closes it.
     */
    public void showPointsDialog() {
        String message = "You'll earn an extra " + getMenuItem().point_bonus + " Points by ordering this item.";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {  dialog.dismiss(); }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Despite its name, only performs haptic feedback on the main layout, and any exception from
     * the lookup or the feedback is ignored.
     */
    public final void applyMainLayoutTransition(){
        RelativeLayout parentLayout;
        try {
            parentLayout = (RelativeLayout) findViewById(R.id.mainParentRelativeLayout);
            AppUtilities.performHapticFeedback(this,parentLayout);
        } catch (Exception e) {

        }
    }
    @Override
    public void refreshOptions() {
        MenuItem2 item = getMenuItem();
        if (item == null) return;

        // Starts from the item's base price, or in combo mode from the price of the promo option
        // value that led here, then adds every selected choice.
        if (!comboMode)    totalPrice  = item.price_base;
        else               totalPrice = Mediator.getInstance().getCurrentPromo().menu_item_option_value.price;

        int totalCals = getMenuItem().nutrition_calories;
        for (int i = 0; i < getOptions().options.size(); i++) {
            CartItemOption opt = getOptions().options.get(i);
            MenuItemOption mio = opt.menu_item_option;
            // A group with no menu option ends the whole computation at this point, before the
            // texts are updated, so they keep their previous values.
            if (mio == null) return;
            // Selections beyond the free count are charged: with list_free 2, list_price_overage
            // 50 and four selected values, 2 × 50 = 100 is added on top of the values' own prices.
            if (mio.list_free > 0 || mio.list_price_overage > 0) {
                int counter = 0;
                for (int j = 0; j < opt.values.size(); j++)
                    if (opt.values.get(j).isSelected) counter++;
                if (counter > mio.list_free)
                    totalPrice += (counter - mio.list_free) * mio.list_price_overage;
            }
            // A plain value adds its own price and calories; a value that stands for a combo item
            // adds the totals of its customized combo cart item instead.
            for (int j = 0; j < opt.values.size(); j++){
                CartItemOptionValue cv = opt.values.get(j);
                if (cv.isSelected && cv.combo_itemid == 0) {
                    totalPrice += cv.menu_item_option_value.price;
                    totalCals  += cv.menu_item_option_value.nutrition_calories;
                } else if (cv.isSelected && cv.combo_itemid > 0) {
                    totalPrice += CartItem.getPriceForCustomizedComboItem(cv,cv.combo_cart_order_item);
                    totalCals  += CartItem.getCaloriesForCustomizedComboItem(cv,cv.combo_cart_order_item);
                }
            }
        }

        setPriceText(totalPrice);
        setCaloriesText(totalCals);
        updatePriceVisibility();
    } // refreshOptions

    /**
     * The combo-mode choice here must match getOptions, so that the item and its cart item come
     * from the same mediator slot.
     */
    @Override
    public MenuItem2 getMenuItem() {
        if (!comboMode) return Mediator.getInstance().getCurrentItem();
        else            return Mediator.getInstance().getSelectedItem();
    }


    /**
     * Despite its name, this starts a nested instance of this activity for a combo option; the
     * argument becomes that instance's modifyingItem flag.
     */
    @Override
    public void setComboMode(boolean activateComboMode) {
        // Only one level of nesting is allowed: a combo child, or a pending cart item that already
        // holds a combo option group, is refused with an error toast.
        if (comboMode) {
            AppUtilities.showErrorToast("Cannot have a combo item part of a combo item.");
            return;
        }
        CartItem currentCartItem = Mediator.getInstance().getPendingCartItem();
        if ( currentCartItem == null )  return;

        // if current cartitem contains a combo item then return (can't recurse combo items)
        if (currentCartItem.doesItemContainAComboOptionGroup()) {
            AppUtilities.showErrorToast(currentCartItem.menu_item.name + " contains a combo item. Cannot nest multiple combo items. Contact campus support to fix menu.");
            return;
        }
        Intent intent;
        AppUtilities.logDebug("goto combo item (recursive launch activity) ");
        intent = new Intent(OrderDetailsActivity.this, OrderDetailsActivity.class);
        intent.putExtra("isComboItem",true);
        intent.putExtra("modifyingItem", activateComboMode);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    } //setComboMode




    /**
     * Set through startSelectionChange; addOrUpdateCartItem shows the update toast only when it is
     * true.
     */
    public boolean itemModified = false;
    @Override
    public void startSelectionChange() { itemModified = true; }

    /**
     * Not final, because onCreate relabels it as CONTINUE in combo mode, which getAddToCartLabel
     * then returns.
     */
    public String addToOrderLabel = "ADD TO ORDER";
    public String removeLabel = "REMOVE";
    @Override
    public void onPause() {
        super.onPause();
        // Ends the ITEM_VIEW timing that onResume starts, so every visible period is timed
        // separately.
        TrackingEvent event = TrackingEvent.ITEM_VIEW;
        ScreenTimer.complete(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MenuItem2 item = getMenuItem();
        if (item == null) {
            return;
        }
        if (Mediator.getInstance().getCurrentLocation() != null){
            // The timer starts only when a location is set; the points badge below is updated
            // either way.
            ScreenTimer.start(TrackingEvent.ITEM_VIEW,((TrackingEvent.TrackingContext) null).tr_location.ordinal(),Mediator.getInstance().getCurrentLocation().locationid,"", (int) item.itemid,item.price_base,item.point_bonus,0);
        }

        // The badge appears only for items with a point bonus; onCreate makes tapping it open the
        // bonus dialog.
        if ( item.point_bonus > 0 ) {
            pointsText.setVisibility(View.VISIBLE);
            pointsStar.setVisibility(View.VISIBLE);
            pointsText.setText("+" + item.point_bonus);
            AccessibilityUtils.setAccessibilityText(pointsText, "This item is worth a bonus " + item.point_bonus + " points.");
        } else {
            pointsText.setVisibility(View.GONE);
            pointsStar.setVisibility(View.GONE);
        }
    }//onResume

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ViewGroup rootContainer = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.applyRootStyle(rootContainer);
        Bundle extras = getIntent().getExtras();

        // Without extras, combo mode, editing and upsell all stay false and originalCartItem stays
        // null.
        if (extras != null) {
            comboMode = (extras.getBoolean("isComboItem", false));
            modifying = (extras.getBoolean("modifyingItem", false));
            // Read before the cart item is replaced below, so in editing mode this keeps the very
            // cart entry being edited, for the reference search when saving.
            originalCartItem =  getOptions();           // save the original so we can match it in the array later (search by reference)
            upsellItem = (extras.getBoolean("isUpsellItem", false));
        }

        // getMenuItem depends on comboMode, which is why the extras are read first; with no item
        // the screen sends the user home and stops setting up.
        if ( getMenuItem() == null ){
            openHome();
            return;
        }
        //Note this code should run for normal modify item case and upsell modify item case
        if (! comboMode  ) {
            // Only the top-level screen builds a new current cart item; a combo child works on the
            // pending cart item prepared elsewhere.
            CartItem orig = CartItem.setupCartItem(getMenuItem(), modifying, originalCartItem);
            if (upsellItem) {
                Location2 loc = Mediator.getInstance().getCurrentLocation();
                if (loc != null) {
                    Cart cart = loc.cart;
                    if (cart != null) {
                        orig.upsell_upsellid = cart.upsell_upsellid;
                        orig.upsell_variantid = cart.upsell_variantid;
                    }
                }
            }
            Mediator.getInstance().setCurrentCartItem(orig);
        }
        // In combo mode the final button reads CONTINUE, because finishing returns to the parent
        // item instead of adding to the cart.
        if ( comboMode ) {
            removeLabel = "REMOVE";
            addToOrderLabel = "CONTINUE";
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        AppUtilities.applyThemeColors(this);
        this.getSupportActionBar().setTitle("");

        toolbarText = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarText(toolbarText);

        toolbarText.setText(getMenuItem().name.toUpperCase());

        priceText = (TextView) findViewById(R.id.priceTextView);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        calorieText = (TextView) findViewById(R.id.calorieTextView);
        calorieText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        prevButton = (Button) findViewById(R.id.prevButton);
        nextButton = (Button) findViewById(R.id.nextButton);
        dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        // Buttons and totals are set up before the pager, so refreshOptions must not depend on the
        // fragments existing.
        setupNavigationButtons();
        refreshOptions();


        MenuItem2 item = getMenuItem();
        if ((item == null) || (item.options == null)) return;

        AppUtilities.reportMessage("Item Screen: " + item.name);
        // handle different types of customizable items
        if ( item.options.size() == 0 ) {                       // no options, just set the next button action to addCart
            if (modifying) {
                prevButton.setText(removeLabel);
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setText(updateLabel);
            } else {
                prevButton.setVisibility(View.GONE);
                Location2 loc = Mediator.getInstance().getCurrentLocation();
                Cafeteria cafeteria = null;
                if (loc != null)
                    cafeteria = AppStateBroadcaster.findCafeteriaById(loc.cafeteriaid);

                if ( (loc != null  && loc.is_ordering_disabled == 1 ) ||
                    (cafeteria != null && cafeteria.is_ordering_disabled ==1) ){
                    nextButton.setText(okLabel);
                }
                else
                    nextButton.setText(getAddToCartLabel());
            }
            ViewUtils.styleActiveButton(nextButton);
            dotsLayout.setVisibility(View.GONE);
        } else if ( item.options.size() > 0 ) {                  // has options, do our normal pager/dot stuff
            if ( modifying )     {
                prevButton.setText(removeLabel);
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setText(customizeLabel);
            } else {
                prevButton.setVisibility(View.GONE);
                nextButton.setText(customizeLabel);
            }
        }

        pagerAdapter = new CustomizationPagerAdapter(getSupportFragmentManager());
        this.viewPager = (ViewPagerCustomDuration) findViewById(R.id.pager);
        viewPager.setScrollDurationFactor(1.3);
        // A limit of 15 pages on each side keeps most option fragments alive when the user moves
        // between pages, so their selections stay on screen.
        viewPager.setOffscreenPageLimit(15);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Swiping is turned off, so pages change only through the buttons and their checks of each
        // group's minimum cannot be skipped.
        if ( viewPager !=null)
            viewPager.setGesturesEnabled(false);
        // Must follow setAdapter, because the dot count is taken from the adapter's page count.
        buildPageDots();

        pointsText = (TextView) findViewById(R.id.pointsTextView);
        pointsStar = (ImageView) findViewById(R.id.pointsStarImageView);

        pointsText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                if ( getMenuItem().point_bonus >  0) {
                    if ( clickLocked ) return;
                    clickLocked = true;
                    showPointsDialog();
                    v.postDelayed(new Runnable() {
                        @Override public void run() { clickLocked = false; } }
                        , 1000);
                }
            }
        });

        ViewUtils.tintText(pointsText, ViewUtils.getPointsColor());
        ViewUtils.tintImage(pointsStar, ViewUtils.getPointsColor());


        // Registered for the whole life of the activity and removed in onDestroy; the receiver
        // ignores it in combo mode.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("notification_refresh_order_details"));

        // A plain item, one with nothing to show on the overview, opens on its first option page;
        // the page change also relabels the buttons through onPageSelected.
        if ( (isPlainItem()) && (viewPager.getCurrentItem() < item.options.size()) )
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        Analytics.logItemEvent("viewed_item", 0, this.getMenuItem(),this);

        updateAccessibility();
    }

    @Override
    public void onBackPressed() {
        // a combo item being modified returns right to the previous page
        if ( comboMode &&    (   modifying  ) ) {//
            // The suffix is always " Updated" here, since this branch runs only when modifying is
            // true.
            String suffix = (modifying ? " Updated" : " Customized");
            AppUtilities.showShortToast( this.getMenuItem().name + suffix );
            Intent intent = new Intent("notification_refresh_order_details");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
            super.onBackPressed(); finish(); overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }
        MenuItem2 item = getMenuItem();
        // With two or more options, back first returns to the overview; only from the overview
        // does it leave the screen.
        if (item.options.size() <= 1) { handleBackClick();
        } else {
            if (viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0, true);
            else                                 handleBackClick();
        }
    }


    private void handleBackClick() {
        // Leaving an edited item with options saves the edits first; while the click lock is held,
        // back is ignored entirely and the screen stays open.
        if ( getMenuItem().options.size() > 0  && modifying ) {
            if ( clickLocked ) return;
            clickLocked = true;
            addOrUpdateCartItem();
            Handler handler = new Handler(); handler.postDelayed(new Runnable() { @Override public void run() { clickLocked = false; } }, 1000); // 1sec
        }
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration near the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public CartItem getOptions() {
        // Must pick the same mediator slot as getMenuItem: the current cart item normally, the
        // pending one in combo mode.
        if (! comboMode ) return Mediator.getInstance().getCurrentCartItem();
        else              return Mediator.getInstance().getPendingCartItem();
    }




    /** helper class for writing pager adapter to fragments */
    public class CustomizationPagerAdapter extends FragmentPagerAdapter {
        /**
         * Collects every fragment the adapter creates or reattaches, so refreshFragments can reach
         * the option pages.
         */
        public ArrayList<Fragment> fragments;
        public CustomizationPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
        }// CustomizationPagerAdapter

        @Override
        public int getCount() {
            // One overview page plus one page per option group, so an item without options still
            // has a page.
            return (getMenuItem().options.size()  + 1);// set 1 page for the overview page
        }//getCount
        @Override
        public CharSequence getPageTitle(int position) {
            return getMenuItem().options.get(position - 1).name;
        }//getPageTitle

        /**
         * Option pages are built with their zero-based group index, position - 1, matching the
         * indexing used by the selection counters.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                OrderDetailsOverviewFragment fragment = OrderDetailsOverviewFragment.newInstance();
                fragments.add(fragment);
                return fragment;
            } else {
                ItemOptionsFragment fragment = ItemOptionsFragment.newInstance(position - 1);
                fragments.add(fragment);
                return fragment;
            }
        }//getItem

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // FragmentPagerAdapter can reuse an existing fragment without calling getItem, so it
            // is recorded here too; the contains check avoids listing a fragment getItem already
            // added.
            if (!fragments.contains(item)) {
                fragments.add((Fragment) item);
            }
            return item;
        }
    }//CustomizationPagerAdapter

    public void addOrUpdateCartItem() {
        // The button is disabled first so further taps cannot add twice; the activity finishes on
        // every path below except a missing location.
        nextButton.setEnabled(false);
        Location2 loc = Mediator.getInstance().getCurrentLocation();
        if (loc == null)
            return;
        if (loc.cart == null)
            loc.cart = new Cart();
        Cafeteria cafeteria = AppStateBroadcaster.findCafeteriaById(loc.cafeteriaid);
        // When ordering is disabled the final button reads OK, and this just closes the screen
        // without touching the cart.
        if (((loc != null  && loc.is_ordering_disabled == 1 ) ||
            (cafeteria != null && cafeteria.is_ordering_disabled ==1))){
            super.onBackPressed(); finish(); overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }
        // A combo child saves nothing to the cart; it marks the promo chosen and tells the parent,
        // through the refresh broadcast, to recompute its totals.
        if ( comboMode ) {              // mark promos as selected
            Mediator.getInstance().getCurrentPromo().isSelected = true;
            String suffix = (modifying ? " Updated" : " Customized");
            AppUtilities.showShortToast( this.getMenuItem().name + suffix );
            Intent intent = new Intent("notification_refresh_order_details");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
            super.onBackPressed(); finish(); overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

        if (!modifying) {
            applyMainLayoutTransition();
        } else  {
            // Finds the edited entry by reference, not by equality, so only the exact object saved
            // in onCreate matches.
            int oldIndex = -1;
            for (int index = 0; index < loc.cart.items.size(); index++) {
                CartItem existingItem = loc.cart.items.get(index);
                if (existingItem == originalCartItem) {
                    oldIndex = index; break;
                }
            }//for
            if (oldIndex == -1) {
                AppUtilities.showErrorToast(getMenuItem().name + " Not Updated");
            } else {
                Cart existingCart = Mediator.getInstance().getCurrentLocation().cart;
                // Replaces the old entry in place with the cart item built in onCreate, which
                // keeps its position in the cart.
                loc.cart.items.set(oldIndex, getOptions());
                // the update toast is shown only when options were edited
                if ((getMenuItem().options.size() > 0 ) && (itemModified)) {
                    AppUtilities.showShortToast(this.getMenuItem().name + " Updated");
                }
                ScreenTimer.add(TrackingEvent.ITEM_UPDATED, ((TrackingEvent.TrackingContext) null).tr_location.ordinal(), Mediator.getInstance().getCurrentLocation().locationid, "", (int) this.getMenuItem().itemid,this.getMenuItem().price_base,this.getMenuItem().point_bonus,0);
                applyMainLayoutTransition();
            }
            super.onBackPressed(); finish();  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

        // A new item is recorded in analytics and by ScreenTimer with its base price, then
        // appended to the cart.
        Analytics.logItemEvent("added_item", totalPrice,  this.getOptions().menu_item,this);
        MenuItem2 menuItem = this.getMenuItem();
        ScreenTimer.add(TrackingEvent.ITEM_ADDED, ((TrackingEvent.TrackingContext) null).tr_location.ordinal(), loc.locationid, "", (int) menuItem.itemid, menuItem.price_base, menuItem.point_bonus, 0);
        getOptions();
        loc.cart.items.add(this.getOptions());
        AppUtilities.showShortToast(this.getMenuItem().name + " Added To Cart");

        // Clears the cart's pending upsell suggestion once an item has been added.
        loc.cart.upsell_upsellid = 0;
        loc.cart.upsell_variantid = 0;
        loc.cart.upsell_itemid = 0;
        loc.cart.upsell_message = "";
        int adding_item_to_menu = 0;

        // With this location feature, a broadcast asks the app to move on to checkout, and the
        // closing animation slides the other way.
        if (loc.hasFeatureWithKey("FEA_LOC_ADDING_ITEM_GOES_TO_CHECKOUT")) {
            Intent intent = new Intent("notification_adding_items_goes_to_checkout");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
            adding_item_to_menu = 1;
        }
        super.onBackPressed(); finish();

        if (adding_item_to_menu == 0) //adding item finish with return to menu
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        else
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }//addOrUpdateCartItem
}//OrderDetailsActivity
