/*
 * Runs the app's main screen: a drawer of account links, a tab bar paging over home, reorder,
 * optional rewards and optional inbox fragments, and the flow that starts an order once a location
 * is picked. Shared state lives mostly in the Mediator singleton, and this activity reacts to its
 * local broadcasts, registered in onResume and dropped in onPause, to refresh the header, theme,
 * inbox badge and menu. Picking a location runs onLocationSelected, which checks opening hours and
 * then does one of three things: fetches the menu and opens it when menuUpdatedReceiver fires,
 * goes straight to checkout with a single item, or offers a tender picker through
 * routeOrderFlowFor. menuState and pendingMenuOpen record which step was reached between a menu
 * request and the broadcast that answers it. Profile photos come from a picker or a cropper, pass
 * a permission check, and are uploaded as bitmaps.
 */
package menu.quor.features.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.blackboard.mobileorder.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import menu.quor.StartSelectCampusActivity;
import menu.quor.features.home.ViewPagerHelp.ViewPagerCustomDuration;
import menu.quor.features.home.customwebview.CustomWebViewActivity;
import menu.quor.features.home.customwebview.CustomWebViewFragment;
import menu.quor.features.home.inboxfragment.HomeInboxMessageActivity;
import menu.quor.features.more.PromoActivity;
import menu.quor.features.more.ReferralActivity;
import menu.quor.features.more.map.CampusMapActivity;
import menu.quor.features.more.paymentmethods.PaymentMethodsActivity;
import menu.quor.features.more.pushmessages.PushMessageHistoryActivity;
import menu.quor.features.more.rateorder.RateOrderActivity;
import menu.quor.features.more.receipts.ReceiptsAllActivity;
import menu.quor.features.more.receipts.ReceiptsIndividualActivity;
import menu.quor.features.more.support.SupportHomeActivity;
import menu.quor.features.order.checkout.CheckoutActivity;
import menu.quor.features.order.menu.view.OrderMenuActivity;
import menu.quor.features.order.pendingorders.PendingOrderActivity;
import menu.quor.features.order.scanqrcode.ScannedBarcodeActivity;
import menu.quor.features.payments.view.viewmodel.TenderSelectViewModel;
import menu.quor.features.profile.ProfileActivity;
import menu.quor.features.rewards.ContestsStoreActivity;
import menu.quor.features.rewards.RewardsChallengesActivity;
import menu.quor.features.rewards.RewardsLevelStatusActivity;
import menu.quor.features.rewards.RewardsPointsHistoryActivity;
import menu.quor.features.rewards.RewardsPunchCardDetailsActivity;
import menu.quor.features.rewards.RewardsStoreActivity;

import garteto.BaseActivity;
import garteto.BottomSheetFragment;
import garteto.Campus;
import garteto.Cafeteria;
import garteto.Cart;
import garteto.CartItem;
import garteto.CircleTransformation;
import garteto.Location2;
import garteto.Menu2;
import garteto.MenuItem2;
import garteto.Order;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import garteto.Tender;
import kotlin.Unit;
import garteto.TenderSelectionDialog;
import garteto.TrackingEvent;
import garteto.User;
import garteto.CustomLink;
import garteto.ApiClient;
import garteto.ApiEndpoints;
import garteto.AppUtilities;
import garteto.Analytics;
import garteto.AccessibilityUtils;
import garteto.AppStateBroadcaster;
import androidx.core.content.ContextCompat;
import garteto.HomeOrderFragment;
import garteto.HomeTabsAdapter;
import com.squareup.picasso.Picasso;
import garteto.InboxFragment;
import garteto.IconLoaderTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.LocationProvider;
import androidx.core.app.ActivityCompat;
import garteto.ReorderFragment;
import garteto.RewardsFragment;
import garteto.ScreenTimer;
import garteto.TenderAdapterData;
import garteto.ViewStyler;
import garteto.ViewUtils;
import garteto.FeatureFlags;
import garteto.MenuSection;
import androidx.core.graphics.drawable.DrawableCompat;

import singletons.Mediator;
import singletons.MyApplication;
import singletons.MyInstanceIDService;

import utilities.ImageCropper.CropImageHelper;
import utilities.ImageCropper.CropImageView;

/**
 * Implements the listener interfaces of the four page fragments and the custom web view fragment.
 * Each fragment callback (rating, reorder, rewards screens, inbox messages, custom links) lands in
 * a method below, and most of these start an activity with a slide transition.
 */
public class HomeActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        HomeOrderFragment.HomeOrderListener,
        InboxFragment.InboxListener,
        RewardsFragment.RewardsFragmentListener,
        ReorderFragment.ReorderListener,
        CustomWebViewFragment.CustomWebViewListener {

    /**
     * Set to the most recently created instance in onCreate; bundleUpdatedReceiver reads it
     * through getInstance.
     */
    public static HomeActivity mInstance;

    public static HomeActivity getInstance() {
        return mInstance;
    }

    /**
     * Keeps the field pointing at one list object and swaps only its contents when the view model
     * emits a new tender list.
     */
    private void replaceTenders(List newTenders) {
        tenders.clear();
        tenders.addAll(newTenders);
    }

    /**
     * Requires mTenderDialog to be set, which showTenderSelectDialog does; it is reached only
     * through scheduleTenderRefresh.
     */
    private void refreshTenderList() {
        mTenderDialog.tenderAdapter.refresh();
    }

    /**
     * PREF_PUSH_PERMISSION is written as true whatever the answer. This marks the system prompt as
     * shown, so requestPushPermission does not launch it again. A grant schedules push
     * registration after a delay; a denial is only logged.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        SharedPreferences prefs = MyApplication.getAppContext()
                .getSharedPreferences("PrefFCMTokens", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("PREF_PUSH_PERMISSION", true).apply();

        if (isGranted) {
            schedulePushRegistration();
        } else {
            Log.i("PUSH", "PERMISSION DENIED");
        }
    }

    /**
     * highlightTab compares these ordinals, so the declaration order must match the home, reorder,
     * rewards, inbox order handled there. The ordinals are not pager positions: when the rewards
     * tab is left out, inbox sits at position 2 but keeps ordinal 3.
     */
    public enum HomeTab {
        home,
        reorder,
        rewards,
        inbox;

        /**
         * Returns a new array in declaration order on each call.
         */
        public static HomeTab[] allValues() {
            return new HomeTab[] {home, reorder, rewards, inbox};
        }
    }

    /**
     * menuUpdatedReceiver treats any ordinal above t_not_applicable as a pending order-flow step,
     * so t_not_applicable must stay first. t_menu_not_found sends the next menu broadcast back
     * into routeOrderFlowFor. t_show_popup sends it to openOrderMenu, which resets the state.
     */
    public enum MenuState {
        t_not_applicable,
        t_menu_not_found,
        t_show_popup;

        public static MenuState[] allValues() {
            return new MenuState[] {t_not_applicable, t_menu_not_found, t_show_popup};
        }
    }

    /**
     * Each index is the item's position in the navigation drawer menu, read with
     * Menu.getItem(index), and equals the constant's ordinal. Reordering the drawer menu resource
     * or these constants without the other shows, hides or relabels the wrong item.
     */
    public enum DrawerItem {
        PROFILE(0), PAYMENT(1), BALANCE(2), RECEIPTS(3), PROMO(4), INVITE(5), SUPPORT(6), INBOXSUBSCRIPTIONS(7), CUSTOM_LINK1(8),
        CUSTOM_LINK2(9), CUSTOM_LINK3(10), CUSTOM_LINK4(11), LOGOUT(12);

        public final int index;
        DrawerItem(int index) {
            this.index = index;
        }
        
        public int getIndex() {
            return index;
        }

        public static DrawerItem[] allValues() {
            return new DrawerItem[] {PROFILE, PAYMENT, BALANCE, RECEIPTS, PROMO, INVITE, SUPPORT, INBOXSUBSCRIPTIONS, CUSTOM_LINK1,
                    CUSTOM_LINK2, CUSTOM_LINK3, CUSTOM_LINK4, LOGOUT};
        }
    }

    /**
     * Request code that onActivityResult matches against the image-picker result.
     */
    public final int REQUEST_PICK_IMAGE = 123;
    /**
     * Passed to requestPermissions in checkStoragePermissionAndUpload and matched in
     * onRequestPermissionsResult.
     */
    public final int REQUEST_STORAGE_PERMISSION = 111;
    /**
     * Negative ids mark the user's two stored credit cards in the tender list built by
     * addCreditCardTenders. onTenderSelected maps -1 to payment type 1 and -2 to payment type 2.
     */
    public final int CREDIT_CARD_1_ID = -1;
    public final int CREDIT_CARD_2_ID = -2;

    public final BroadcastReceiver loginTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets Mediator's keepAlive flag, which onLocationSelected requires before it shows a
            // closed or training message as a toast.
            Mediator.getInstance().setKeepAlive(true);
        }
    };

    public final BroadcastReceiver invalidTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("Invalid Token Received");
            // An invalid token clears all local data and returns to campus selection through
            // onInvalidToken and returnToCampusSelect.
            HomeActivity.onInvalidToken(HomeActivity.this);
        }
    };

    public final BroadcastReceiver bundleUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("Check minimum bundle");
            Mediator.getInstance().checkAppVersion(HomeActivity.getInstance());
        }
    };

    public final BroadcastReceiver imageUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // reload the user
            new ApiClient(null).getUser();
        }
    };

    /**
     * Only shows a toast; the order's check-in status is not re-read here.
     */
    public final BroadcastReceiver checkinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.showShortToast("Thanks for checking in. Your order will be ready shortly.");
        }
    };

    public final BroadcastReceiver checkinFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // reload the user
            new ApiClient(null).getUser();
        }
    };

    /**
     * registerReceivers registers this receiver for two actions, so both a message update and an
     * inbox fetch recount the badge.
     */
    public final BroadcastReceiver inboxMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mInboxMessageReceiver home activity");
            refreshInboxBadge();
        }
    };

    public BottomSheetFragment devOptionsDialog;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    /**
     * Set to true in onLocationSelected. When it is true, the next menu broadcast that arrives
     * with menuState at t_not_applicable calls openMenuIfReady, which clears it.
     */
    public boolean pendingMenuOpen = false;
    /**
     * Set in onLocationSelected from the location's FEA_LOC_SINGLE_ITEM_DIRECT_TO_CHECKOUT flag.
     * When it is true, openMenuIfReady adds the first available item and heads to checkout instead
     * of showing the menu.
     */
    public boolean directToCheckout = false;
    /**
     * Refreshed from the loaded user in onResume.
     */
    public boolean hasCurrentOrder = false;
    /**
     * Step reached in the tender-driven order flow. It starts as null and is set to
     * t_not_applicable in onCreate, before onResume registers menuUpdatedReceiver, which calls
     * ordinal() on it.
     */
    public MenuState menuState;

    /**
     * Receiver to handle changes to user data
     */
    public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mUserUpdatedReceiver home activity");
            // Skips the refresh when no user is loaded, for example after clearAllData.
            // homeFragment is created in onCreate, before onResume registers this receiver.
            if (Mediator.getInstance().getUser() == null) {
                return;
            }

            homeFragment.checkHeaderViewChange();
            homeFragment.updateHeaderPhotos();

            refreshProfileHeader();
            homeFragment.updateCountdown();
            homeFragment.updateOrderQueueCount();
        }
    };

    /**
     * Receiver to handle changes to campus data
     */
    public final BroadcastReceiver campusUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mUserUpdatedReceiver home activity");
            // Without a campus there are no theme colors to apply, so the broadcast is ignored.
            if (Mediator.getInstance().getCampus() == null) {
                return;
            }

            AppUtilities.logDebug("FAB -- campus updated!!!");

            // Reapplies colors to the drawer header, tabs, toolbar and drawer arrow through
            // applyTheme.
            applyTheme();
        }
    };

    public ActionBarDrawerToggle drawerToggle;

    public TenderSelectViewModel tenderViewModel;

    /**
     * Path of the picked image, kept while storage permission is requested so
     * onRequestPermissionsResult can finish the upload.
     */
    public String pendingImagePath = null;

    /**
     * Tender list the picker shows. The view model observer refills it, addCreditCardTenders
     * appends stored cards to it, and routeOrderFlowFor reads its size to choose between the
     * picker and a menu fetch.
     */
    public List<Tender> tenders = new ArrayList<>();
    public String campusLabel = "Campus";
    public String subtitleText = "";

    public TextView navName;
    public TextView navSubtitle2;
    public TextView navSubtitle;

    public ViewPagerCustomDuration viewPager;
    public TabLayout tabLayout;
    public TabLayout.Tab homeTab;
    public TabLayout.Tab reorderTab;
    public TabLayout.Tab rewardsTab;
    public TabLayout.Tab inboxTab;

    public HomeOrderFragment homeFragment;
    public ReorderFragment reorderFragment;
    public RewardsFragment rewardsFragment;
    public InboxFragment inboxFragment;

    public HomeTabsAdapter pagerAdapter;

    public ImageView homeIcon;
    public ImageView reorderIcon;
    public ImageView rewardsIcon;
    public ImageView inboxIcon;
    public TextView inboxIndicator;

    public TextView homeTitle;
    public TextView reorderTitle;
    public TextView rewardsTitle;
    public TextView inboxTitle;
    public TextView toolbarText;
    public ImageView toolbarImage;
    public ImageView profileImage;
    public ImageView profilePlusCircle;
    public RelativeLayout plusButtonLayout;
    public LinearLayout pushHistoryLayout;
    public ImageView pushHistoryIcon;

    public View navHeaderView;
    /**
     * Receiver to handle changes to menu data
     */
    public final BroadcastReceiver menuUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mMenuUpdatedReceiver home activity");

            // Any state above t_not_applicable means this broadcast answers a request made by
            // routeOrderFlowFor or onTenderSelected. That flow continues here and the pending-menu
            // path below is skipped.
            if (menuState.ordinal() > MenuState.t_not_applicable.ordinal()) {
                Location2 location = Mediator.getInstance().getCurrentLocation();

                // Example: with FEA_CBORD_FILTERTENDERS_BYPLAN on, the first routeOrderFlowFor
                // pass sets t_menu_not_found and fetches. This branch then calls it again, and
                // because the state is no longer t_not_applicable, it shows the picker if a menu
                // and tenders exist.
                if (menuState == MenuState.t_menu_not_found) {
                    routeOrderFlow(HomeActivity.this, location);
                } else {
                    // Forward to order menu
                    openOrderMenu();
                }
                return;
            }

            // Reached after onLocationSelected has fetched a menu without a tender picker.
            if (pendingMenuOpen) {
                openMenu(HomeActivity.this);
            }
        }
    };

    /**
     * registerForActivityResult must run before the activity reaches STARTED. A field initializer
     * meets this because it runs during construction.
     */
    public final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onNotificationPermissionResult);

    /**
     * Needs a loaded user; its last order is stored as Mediator's current order before
     * RateOrderActivity opens.
     */
    @Override
    public void onRatingRequested() {
        // set current order
        Mediator.getInstance().setCurrentOrder(Mediator.getInstance().getUser().last_order);
        Intent rateDialog = new Intent(this, RateOrderActivity.class);
        startActivity(rateDialog);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * An empty title shows the campus logo image and hides the text with INVISIBLE, which keeps
     * its layout space. Any other title does the reverse. The title must be non-null.
     */
    public final void setToolbarTitle(String title) {
        getSupportActionBar().setTitle("");
        if (getSupportActionBar() == null) {
            return;
        }

        if (title.equalsIgnoreCase("")) {
            toolbarText.setText("");
            toolbarImage.setVisibility(View.VISIBLE);
            toolbarText.setVisibility(View.INVISIBLE);
        }
        else {
            toolbarText.setVisibility(View.VISIBLE);
            toolbarImage.setVisibility(View.INVISIBLE);
            toolbarText.setText(title);
        }
    }

    /**
     * tab is a HomeTab ordinal. All titles are first reset to the unselected color. The matching
     * branch then sets the active icon for that tab and plain icons for the rest, colors its title
     * and styles the icons. An ordinal outside 0 to 3 leaves every title unselected and the icons
     * unchanged. The icons are assumed bound; the titles may be null.
     */
    public final void highlightTab(int tab) {
        if (homeTitle != null)
            homeTitle.setTextColor(ViewUtils.unselectedColor());
        if (reorderTitle != null)
            reorderTitle.setTextColor(ViewUtils.unselectedColor());
        if (rewardsTitle != null)
            rewardsTitle.setTextColor(ViewUtils.unselectedColor());
        if (inboxTitle != null)
            inboxTitle.setTextColor(ViewUtils.unselectedColor());

        if (tab == HomeTab.home.ordinal()) {
            homeIcon.setBackgroundResource(R.drawable.home_active);
            reorderIcon.setBackgroundResource(R.drawable.reorder);
            rewardsIcon.setBackgroundResource(R.drawable.star);
            inboxIcon.setBackgroundResource(R.drawable.inbox);

            if (homeTitle != null) {
                homeTitle.setTextColor(ViewUtils.selectedColor());
            }

            ViewStyler.applySelectedStyle(homeIcon);
            ViewStyler.applyUnselectedStyle(reorderIcon);
            ViewStyler.applyUnselectedStyle(rewardsIcon);
            ViewStyler.applyUnselectedStyle(inboxIcon);
        } else if (tab == HomeTab.reorder.ordinal()) {
            homeIcon.setBackgroundResource(R.drawable.home);
            reorderIcon.setBackgroundResource(R.drawable.reorder_active);
            rewardsIcon.setBackgroundResource(R.drawable.star);
            inboxIcon.setBackgroundResource(R.drawable.inbox);

            if (reorderTitle != null) {
                reorderTitle.setTextColor(ViewUtils.selectedColor());
            }

            ViewStyler.applySelectedStyle(reorderIcon);
            ViewStyler.applyUnselectedStyle(homeIcon);
            ViewStyler.applyUnselectedStyle(rewardsIcon);
            ViewStyler.applyUnselectedStyle(inboxIcon);
        } else if (tab == HomeTab.rewards.ordinal()) {
            homeIcon.setBackgroundResource(R.drawable.home);
            reorderIcon.setBackgroundResource(R.drawable.reorder);
            rewardsIcon.setBackgroundResource(R.drawable.star_active);
            inboxIcon.setBackgroundResource(R.drawable.inbox);

            if (rewardsTitle != null) {
                rewardsTitle.setTextColor(ViewUtils.selectedColor());
            }

            ViewStyler.applySelectedStyle(rewardsIcon);
            ViewStyler.applyUnselectedStyle(homeIcon);
            ViewStyler.applyUnselectedStyle(reorderIcon);
            ViewStyler.applyUnselectedStyle(inboxIcon);
        }  else if (tab == HomeTab.inbox.ordinal()) {
            homeIcon.setBackgroundResource(R.drawable.home);
            reorderIcon.setBackgroundResource(R.drawable.reorder);
            rewardsIcon.setBackgroundResource(R.drawable.star);
            inboxIcon.setBackgroundResource(R.drawable.inbox_active);

            if (inboxTitle != null) {
                inboxTitle.setTextColor(ViewUtils.selectedColor());
            }

            ViewStyler.applySelectedStyle(inboxIcon);
            ViewStyler.applyUnselectedStyle(homeIcon);
            ViewStyler.applyUnselectedStyle(reorderIcon);
            ViewStyler.applyUnselectedStyle(rewardsIcon);
        }
    }

    /**
     * Under accessibility the toolbar text takes the helper's color; otherwise ViewUtils styles
     * it. Theme colors are then applied and restyled recursively from the content root, so views
     * added since onCreate pick them up too.
     */
    public void applyToolbarTheme() {
        if (AccessibilityUtils.isAccessibilityEnabled()) {
            toolbarText.setTextColor(AccessibilityUtils.getHelper().getColor());
        }
        else {
            ViewUtils.applyTextStyle(toolbarText);
        }
        ViewUtils.applyTextStyle(navName);
        ViewUtils.applyTextStyle(navSubtitle);
        ViewUtils.applyTextStyle(navSubtitle2);
        AppUtilities.applyThemeColors(this);
        ViewGroup topMainView = findViewById(android.R.id.content);
        ViewUtils.applyThemeRecursive(topMainView);
    }

    /**
     * Called from onResume and undone in onPause, so this activity receives broadcasts only while
     * it is in the foreground. A broadcast sent while it is paused is not delivered to it.
     */
    public void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(campusUpdatedReceiver, new IntentFilter("notification_mediator_campus_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(menuUpdatedReceiver, new IntentFilter("notification_mediator_menu_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(inboxMessageReceiver, new IntentFilter("notification_mediator_messages_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(inboxMessageReceiver, new IntentFilter("getinboxmessages"));
        LocalBroadcastManager.getInstance(this).registerReceiver(invalidTokenReceiver, new IntentFilter("notification_invalid_token"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bundleUpdatedReceiver, new IntentFilter("notification_bundle_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(imageUploadReceiver, new IntentFilter("notification_image_upload_success"));
        LocalBroadcastManager.getInstance(this).registerReceiver(checkinReceiver, new IntentFilter("checkinorder"));
        LocalBroadcastManager.getInstance(this).registerReceiver(checkinFailedReceiver, new IntentFilter("checkinorder_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(loginTokenReceiver, new IntentFilter("loginwithtoken"));
    }

    @Override
    public void onOrderQueueRequested() {
        Intent orderConfirmDialog = new Intent(this, PendingOrderActivity.class);
        startActivity(orderConfirmDialog);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The location's own menu tenders take priority; the campus list is used only when the menu or
     * its list is missing. The local list shadows the field. It goes to the view model, whose
     * observer refills the field, while addCreditCardTenders appends card entries directly to the
     * field. Nothing changes when there is no location, or when the fallback needs a campus that
     * is absent.
     */
    public final void loadTenders() {
        Location2 location = Mediator.getInstance().getCurrentLocation();
        if (location == null) {
            return;
        }

        List<Tender> tenders = new ArrayList<>();
        if (location.menu != null && location.menu.tenders != null) {
            tenders = location.menu.tenders;
        } else {
            Campus campus = Mediator.getInstance().getCampus();
            if (campus == null) {
                return;
            }

            tenders = campus.tenders;
        }

        tenderViewModel.refreshTenders(tenders);
        addCreditCardTenders();
    }

    /**
     * Non-cancelable, so only Ok dismisses it.
     */
    public final void showAccountDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Account Disabled");
        builder.setMessage("Please contact support.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void openRewardsLevelStatus() {
        Intent rewardsLevelStatusIntent = new Intent(this, RewardsLevelStatusActivity.class);
        startActivity(rewardsLevelStatusIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Chooses the next step of the tender flow and records it in menuState for
     * menuUpdatedReceiver. Example: state t_not_applicable, flag off, menu present, 3 tenders: the
     * picker is shown and the state is unchanged. Menu present, 0 tenders: state t_show_popup plus
     * a fetch, and the broadcast then opens the order menu. No menu: state t_menu_not_found plus a
     * fetch, and the broadcast calls this method again.
     */
    public final void routeOrderFlowFor(Location2 currentLocation) {
        if (currentLocation == null) {
            return;
        }

        // Refreshes the tenders first so the size checks below read current data.
        loadTenders();

        boolean hasMenu = currentLocation.menu != null;

        // With the plan-filter flag, the first pass fetches the menu even when one is cached, so
        // the second pass loads tenders from that fetched menu.
        if (menuState == MenuState.t_not_applicable &&
                FeatureFlags.hasFeatureWithKey("FEA_CBORD_FILTERTENDERS_BYPLAN") ) {
            menuState = MenuState.t_menu_not_found;
            new ApiClient(this).getMenuWithDefaultPayment(currentLocation);

        } else if (!hasMenu) {
            menuState = MenuState.t_menu_not_found;
            new ApiClient(this).getMenuWithDefaultPayment(currentLocation);

        } else if (hasMenu && tenders.size() > 0) {
            showTenderSelectDialog();

        } else if (tenders.size() == 0) {
            menuState = MenuState.t_show_popup;
            new ApiClient(this).getMenuWithDefaultPayment(currentLocation);
        }
    }

    public final void openSupport() {
        Intent supportIntent = new Intent(this, SupportHomeActivity.class);
        startActivity(supportIntent);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    @Override
    public void onReorderRequested() {
        Intent reorderIntent = new Intent(this, ReceiptsIndividualActivity.class);
        startActivity(reorderIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        Analytics.trackEvent("viewed_receipt", this);
    }

    public void openOrderMenu() {

        // Resets menuState so later menu broadcasts go back to the pendingMenuOpen path.
        menuState = MenuState.t_not_applicable;

        Intent orderMenuIntent = new Intent(this, OrderMenuActivity.class);
        startActivity(orderMenuIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public final void refreshProfileHeader() {
        // Returns before changing anything when the header views are unbound or the user or campus
        // is missing.
        if (navName == null || navSubtitle == null || navSubtitle2 == null) {
            return;
        }

        User user = Mediator.getInstance().getUser();
        Campus campus = Mediator.getInstance().getCampus();

        if (user == null || campus == null) {
            return;
        }

        navName.setText(user.first_name + " " + user.last_name);
        navSubtitle2.setVisibility(View.VISIBLE);

        // balance is in cents: 1234 becomes "12.34" and shows as "Balance: $12.34". String.format
        // uses the default locale, so the decimal separator can differ. A zero or negative balance
        // shows the campus name instead, tagged for admin users.
        if (user.balance > 0) {
            String balance = String.format("%.2f", user.balance / 100.0);
            navSubtitle.setText("Balance: $" + balance);
        } else {
            if (user.isUserAdmin()) {
                navSubtitle.setText(campus.name + " (Beta User)");
            } else {
                navSubtitle.setText(campus.name);
            }
        }
        navSubtitle2.setVisibility(View.GONE);

        Menu menu = navigationView.getMenu();
        // The promo toggle runs only if the item at PROMO's index really is nav_promo. A menu
        // whose positions differ from DrawerItem is left alone.
        if (menu.getItem(DrawerItem.PROMO.getIndex()).getItemId() == R.id.nav_promo) {
            if (FeatureFlags.hasFeatureWithKey("FEA_MORE_HIDEAPPLYPROMOCELL")) {
                navigationView.getMenu().getItem(DrawerItem.PROMO.getIndex()).setVisible(false);
            } else {
                navigationView.getMenu().getItem(DrawerItem.PROMO.getIndex()).setVisible(true);
            }
        }

        // All four custom-link slots are hidden, then one slot is shown per link, in order.
        // Example: two links fill CUSTOM_LINK1 and CUSTOM_LINK2 with their labels and load their
        // icons on the thread pool, slots 3 and 4 stay hidden, and any links past the fourth are
        // not shown. An exception skips the rest of this block, including the navigation restyle.
        try {
            List<CustomLink> customlinks = Mediator.getInstance().getCampus().getMoreCustomLinks();

            navigationView.getMenu().getItem(DrawerItem.CUSTOM_LINK1.getIndex()).setVisible(false);
            navigationView.getMenu().getItem(DrawerItem.CUSTOM_LINK2.getIndex()).setVisible(false);
            navigationView.getMenu().getItem(DrawerItem.CUSTOM_LINK3.getIndex()).setVisible(false);
            navigationView.getMenu().getItem(DrawerItem.CUSTOM_LINK4.getIndex()).setVisible(false);


            if (customlinks.size() > 0) {
                CustomLink customLink = customlinks.get(0);
                MenuItem item = navigationView.getMenu().getItem(DrawerItem.CUSTOM_LINK1.getIndex());
                item.setVisible(true);
                item.setTitle(customLink.label);

                IconLoaderTask task = new IconLoaderTask(item, customLink.getIconUrl());
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            if (customlinks.size() > 1) {
                CustomLink customLink = customlinks.get(1);
                MenuItem item = navigationView.getMenu().getItem(DrawerItem.CUSTOM_LINK2.getIndex());
                item.setVisible(true);
                item.setTitle(customLink.label);

                IconLoaderTask task = new IconLoaderTask(item, customLink.getIconUrl());
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            if (customlinks.size() > 2) {
                CustomLink customLink = customlinks.get(2);
                MenuItem item = navigationView.getMenu().getItem(DrawerItem.CUSTOM_LINK3.getIndex());
                item.setVisible(true);
                item.setTitle(customLink.label);

                IconLoaderTask task = new IconLoaderTask(item, customLink.getIconUrl());
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            if (customlinks.size() > 3) {
                CustomLink customLink = customlinks.get(3);
                MenuItem item = navigationView.getMenu().getItem(DrawerItem.CUSTOM_LINK4.getIndex());
                item.setVisible(true);
                item.setTitle(customLink.label);

                IconLoaderTask task = new IconLoaderTask(item, customLink.getIconUrl());
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            ViewUtils.applyNavigationStyle(navigationView);
        } catch (Exception e) {}

        // With no image URL, shows a round placeholder and the plus badge. Otherwise loads the
        // URL, with the placeholder shown while it loads, and hides the badge.
        try {
            if (profileImage == null || plusButtonLayout == null)
                return;
            if (user.getProfileImageUrl().equalsIgnoreCase("")) {
                plusButtonLayout.setVisibility(View.VISIBLE);
                Picasso imageLoader = Picasso.get();
                imageLoader.load(R.drawable.profile_placeholder)
                        .transform(new CircleTransformation(5, true))
                        .into(profileImage);

            } else {
                Picasso imageLoader = Picasso.get();
                imageLoader.load(user.getProfileImageUrl())
                        .transform(new CircleTransformation(5, true))
                        .placeholder(R.drawable.profile_placeholder)
                        .into(profileImage);
                plusButtonLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtilities.logDebug(e.getMessage());
        }
    }

    public void applyTheme() {

        // Needs every guarded view and the drawer toggle bound, so calls before onCreate has bound
        // them return quietly. Any exception while styling is swallowed, leaving the theme partly
        // applied.
        if (navigationView == null) {
            return;
        }
        if (navName == null || navSubtitle == null || navSubtitle2 == null) {
            return;
        }
        if (tabLayout == null) {
            return;
        }
        if (toolbarText == null) {
            return;
        }

        if (drawerToggle == null) {
            return;
        }

        try {
            AppUtilities.applyThemeColors(this);
            navigationView.getHeaderView(0).setBackgroundColor(ViewUtils.backgroundColor());

            navName.setTextColor(ViewUtils.accentColor());
            navSubtitle.setTextColor(ViewUtils.accentColor());
            navSubtitle2.setTextColor(ViewUtils.accentColor());


            ViewUtils.applyTabStyle(tabLayout);
            ViewUtils.applyTextStyle(toolbarText);
            Toolbar toolbar = this.findViewById(R.id.toolbar);
            if (toolbar == null) {
                return;
            }
            ViewUtils.applyToolbarStyle(toolbar);
            drawerToggle.getDrawerArrowDrawable().setColor(ViewUtils.accentColor());

        } catch (Exception crashE) {

        }

    }

    @Override
    public void openRewardsPointsHistory() {
        Intent rewardsPointsHistoryIntent = new Intent(this, RewardsPointsHistoryActivity.class);
        startActivity(rewardsPointsHistoryIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * Appends one entry for each stored card flagged 1 on the user. Each entry is named by card
     * type plus the last four digits and tagged with CREDIT_CARD_1_ID or CREDIT_CARD_2_ID.
     * currentLocation is not checked here; the caller loadTenders has already returned on a null
     * location. Each call appends again, and the entries are replaced only when the view model
     * observer refills the list.
     */
    public void addCreditCardTenders() {
        User user = Mediator.getInstance().getUser();
        Location2 currentLocation = Mediator.getInstance().getCurrentLocation();

        if (user != null && user.has_creditcard_1 == 1) {
            Tender t1 = new Tender();
            t1.name = AppUtilities.getCardType(user.creditcard_1_type) + " ****" + user.creditcard_1_last4;
            t1.ct_id = CREDIT_CARD_1_ID;
            t1.locationid = currentLocation.locationid;
            t1.campusid = user.campusid;
            tenders.add(t1);
        }

        if (user != null && user.has_creditcard_2 == 1) {
            Tender t2 = new Tender();
            t2.name = AppUtilities.getCardType(user.creditcard_2_type) + " ****" + user.creditcard_2_last4;
            t2.ct_id = CREDIT_CARD_2_ID;
            t2.locationid = currentLocation.locationid;
            t2.campusid = user.campusid;
            tenders.add(t2);
        }
    }

    /**
     * Does nothing unless directToCheckout is set and the location has a menu. Scans sections in
     * order, skipping absent, deleted, hidden or unavailable ones, and takes the first item that
     * is visible, not deleted, online and in stock. That item becomes a fresh cart item in the
     * current location's cart, and an add-to-cart event is logged. Both loop conditions test
     * addedItem, so menuItem keeps the chosen item once it is found. If nothing qualifies, the
     * cart is unchanged.
     */
    public void addSingleItemToCart() {
        if (!directToCheckout) {
            return;
        }

        Location2 location = Mediator.getInstance().getCurrentLocation();

        if (location == null) {
            return;
        }

        Menu2 menu = location.menu;
        if (menu == null) {
            return;
        }

        MenuItem2 menuItem = null;

        boolean addedItem = false;
        for (int i = 0; i < menu.sections_1.size() && !addedItem; i++) {
            MenuSection currentSection = menu.sections_1.get(i);
            if (currentSection == null || currentSection.is_deleted == 1 ||
                    currentSection.is_hidden == 1 || currentSection.currently_available == 0) {
                continue;
            }

            for (int j = 0; j < currentSection.items.size() && !addedItem; j++) {
                menuItem = currentSection.items.get(j);
                if (menuItem.getIsHidden() || menuItem.is_deleted == 1 ||
                        !menuItem.getManualOnline() || menuItem.mobile_stock_available == 0) {
                    continue;
                }

                addedItem = true;
            }
        }

        if (addedItem) {
            Mediator.getInstance().setCurrentItem(menuItem);
            CartItem cartItem = CartItem.setupCartItem(menuItem, false, null);
            Mediator.getInstance().setCurrentCartItem(cartItem);
            Mediator.getInstance().getCurrentLocation().cart.items.add(cartItem);
            ScreenTimer.add(TrackingEvent.ADD_TO_CART, TrackingEvent.TrackingContext.tr_location.ordinal(),
                    location.locationid, "", (int) menuItem.itemid, menuItem.price_base, menuItem.point_bonus, 0);
        }
    }

    public void setupWelcomeTips() {
        // Colors are applied on every call; the spoken labels and focus setup below run only while
        // TalkBack is on.
        applyColorScheme();
        Context appContext = getApplicationContext();
        if(!AccessibilityUtils.isTalkBackOn(appContext)){return;}

        AccessibilityUtils.configureFocus(toolbarImage, this);

        //Welcome tooltip to be spoken after toast alert
        AccessibilityUtils.setContentDescription(toolbarImage, "Welcome. Select a Restaurant below to get started.");

        // Navigation Bar
        AccessibilityUtils.setContentDescription(homeIcon, "Home tab");
        AccessibilityUtils.setContentDescription(reorderIcon, "Reorder tab");
        AccessibilityUtils.setContentDescription(rewardsIcon, "Rewards tab");
        AccessibilityUtils.setContentDescription(inboxIcon, "Inbox tab");
        AccessibilityUtils.setContentDescription(profileImage, "Set profile image");


        AccessibilityUtils.setContentDescription(pushHistoryLayout,"Push Message History");

        //Readability
        AccessibilityUtils.enableFocus(homeTitle);
        AccessibilityUtils.enableFocus(reorderTitle);
        AccessibilityUtils.enableFocus(rewardsTitle);
        AccessibilityUtils.enableFocus(inboxTitle);
    }

    @Override
    public void onReorder() {
        Intent orderReviewActivity = new Intent(this, CheckoutActivity.class);
        orderReviewActivity.putExtra("from_reorder", true);
        startActivity(orderReviewActivity);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Uses pushHistoryIcon, navHeaderView, drawerToggle and profilePlusCircle without null checks,
     * so it must run after onCreate binds them.
     */
    public void applyColorScheme() {

        // Under accessibility the logo is tinted with the accent color; otherwise any earlier tint
        // is cleared.
        if (AccessibilityUtils.isAccessibilityEnabled()) {
            ViewUtils.tintImage(toolbarImage, ViewUtils.accentColor());
        } else {
            if (toolbarImage != null) {
                toolbarImage.clearColorFilter();
            }
        }

        applyToolbarTheme();

        pushHistoryIcon.setColorFilter(ViewUtils.accentColor(), PorterDuff.Mode.SRC_ATOP);

        navHeaderView.setBackgroundColor(ViewUtils.backgroundColor());

        drawerToggle.getDrawerArrowDrawable().setColor(ViewUtils.accentColor());

        ViewUtils.tintImage(profilePlusCircle, ViewUtils.iconTintColor());
    }

    /**
     * Needs a loaded user. A disabled account gets the support dialog instead of the balance web
     * view.
     */
    public final void openBalanceCheck() {
        User currentUser = Mediator.getInstance().getUser();

        if (currentUser.is_disabled == 1) {
            showAccountDisabledDialog();
        } else {
            Analytics.trackEvent("check_balance", this);
            Intent i = new Intent(this, CustomWebViewActivity.class);
            i.putExtra("showBackForward", true);
            i.putExtra("url", "https://balance.example/");
            i.putExtra("title", "CHECK BALANCE");
            i.putExtra("showHud", true);
            startActivity(i);
            overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
        }
    }

    /**
     * The observer is tied to this activity's lifecycle, so it stops when the activity is
     * destroyed. Each emitted list replaces the contents of the tenders field.
     */
    public final void observeTenders() {
        tenderViewModel.getTenders().observe(this, tenders -> replaceTenders(tenders));
    }

    /**
     * Any id other than the default triggers onLocationSelected once. The extra is overwritten
     * with the default first, so a later onResume on the same intent does nothing. The id is only
     * compared; the location used is whichever one Mediator holds.
     */
    public final void handleDeepLinkIntent() {
        String locationId = getIntent().getStringExtra(DeepLinkActivity.locationIdKey);
        if (locationId != null && !locationId.equals(DeepLinkActivity.defaultLocationId)) {
            getIntent().putExtra(DeepLinkActivity.locationIdKey, DeepLinkActivity.defaultLocationId);
            onLocationSelected();
        }
    }

    /**
     * Tries the app named by android_package_name first, then the URL. The URL opens in the in-app
     * web view when open_external is 0, or through ACTION_VIEW otherwise. A found launch intent
     * returns early; a missing one or an exception falls through to the URL.
     */
    @Override
    public void onCustomUrlRequested(CustomLink linkData) {
        if (linkData == null) {
            return;
        }
        AppUtilities.logDebug("deepLinkIntent = android link is: " + linkData.android_package_name);
        if (linkData.android_package_name != null && linkData.android_package_name.length() > 0) {
            try {
                Intent deepLinkIntent = getPackageManager().getLaunchIntentForPackage(linkData.android_package_name);

                if (deepLinkIntent != null) {
                    startActivity(deepLinkIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return;
                } else {
                    AppUtilities.logDebug("deepLinkIntent null");
                }
            } catch (Exception e) {
                AppUtilities.logDebug("goToCustomLinkURL  " + e.getMessage());
            }
            // else just open the link
        }

        if (linkData.open_external == 0) {
            Intent i = new Intent(this, CustomWebViewActivity.class);
            i.putExtra("url", linkData.url);
            i.putExtra("title", linkData.label);
            i.putExtra("showHud", true);
            i.putExtra("showBackForward", true);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkData.url)));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } catch (Exception e) {
                AppUtilities.logDebug("goToCustomLinkURL  " + e.getMessage());
            }
        }
    }

    /**
     * Granted: uploads the pending image if one is set. Not granted and no rationale needed: asks
     * again with REQUEST_STORAGE_PERMISSION. When a rationale should be shown, nothing happens and
     * the image stays pending.
     */
    public final void checkStoragePermissionAndUpload() {
        if (
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            if (pendingImagePath != null && pendingImagePath.length() > 0) {
                applyPickedImage();
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION
            );
        }
    }

    /**
     * Two independent checks. An existing grant schedules registration. The system prompt is
     * launched only on Android 13 and above, only while the permission is not granted, and only if
     * onNotificationPermissionResult has never stored PREF_PUSH_PERMISSION.
     */
    public final void requestPushPermission() {
        int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
        SharedPreferences prefs = MyApplication.getAppContext()
                .getSharedPreferences("PrefFCMTokens", Context.MODE_PRIVATE);

        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            schedulePushRegistration();
        }

        if (!prefs.getBoolean("PREF_PUSH_PERMISSION", false)
                && permissionStatus != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    public final void openMenuIfReady() {
        // pendingMenuOpen is cleared first, so the request is used up even when no location or
        // menu is ready and nothing opens.
        pendingMenuOpen = false;

        // Avoid opening Menu if menu didn't download
        if (Mediator.getInstance().getCurrentLocation() == null) {
            return;
        }

        if (Mediator.getInstance().getCurrentLocation().menu == null) {
            return;
        }

        Analytics.trackEventDetailed("viewed_menu", 0, null, this);

        if (!directToCheckout) {
            Intent allItemsMenu = new Intent(this, OrderMenuActivity.class);
            startActivity(allItemsMenu);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            checkDirectToCheckout();
        }
    }

    /**
     * Builds a new dialog from the current tenders list on each call and keeps it in
     * mTenderDialog, which onTenderSelected and scheduleTenderRefresh use afterwards.
     */
    public final void showTenderSelectDialog() {
        TenderAdapterData adapterData = new TenderAdapterData(tenders);
        mTenderDialog = TenderSelectionDialog.Companion.newInstance(
                adapterData,
                (Tender tenderData) -> onTenderSelected(tenderData)
        );
        mTenderDialog.show(getSupportFragmentManager(), TENDER_SELECT_FRAGMENT_TAG);
    }

    public static String TENDER_SELECT_FRAGMENT_TAG = "DEFAULT TENDER SELECT FRAGMENT";
    public TenderSelectionDialog mTenderDialog;

    /**
     * Sends the logout request, clears local data, then replaces this screen with campus
     * selection; finish keeps the back button from returning here.
     */
    public final void logOut() {
        new ApiClient(null).logout();

        // clear local user data
        Mediator.getInstance().clearAllData();

        // go back to campus select screen
        Intent intent = new Intent(this, StartSelectCampusActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only requests the campus locations again.
     */
    public final void showClosedState() {
        new ApiClient(null).getCampusLocations();
    }

    /**
     * Starts the crop screen with guidelines on, a 400 by 400 output and JPEG at quality 100.
     * onActivityResult reads request code 203 as its result. Failures to start are logged.
     */
    public final void startImageCropper() {
        try {
            CropImageHelper.create()
                    .setGuidelines(CropImageView.CropGuidelines.ON)
                    .setSize(400, 400)
                    .setQuality(100)
                    .setFormat(Bitmap.CompressFormat.JPEG)
                    .start(this);
        } catch (Exception e) {
            Log.d("Crash", "Crash getting image cropper : " + e.getMessage());
        }
    }

    /**
     * Checks the ordering rules in order and takes the first branch that matches. Example: a
     * location not in test mode whose takeout open and close times are both "00:00:00" calls
     * showClosedState and leaves canOpenCheckout false, so the cart is cleared and the order menu
     * opens instead. An admin testing free orders skips every hour check.
     */
    public void proceedToCheckout() {
        if (!directToCheckout) {
            return;
        }

        Location2 currentLocation = Mediator.getInstance().getCurrentLocation();

        if (currentLocation == null) {
            return;
        }

        User currentUser = Mediator.getInstance().getUser();
        Location2 location = Mediator.getInstance().getCurrentLocation();
        Cafeteria cafeteria = AppStateBroadcaster.findCafeteriaById(location.cafeteriaid);
        // Disabled ordering at the location or its cafeteria stops here without opening any
        // screen.
        if (location.is_ordering_disabled == 1 || (cafeteria != null && cafeteria.is_ordering_disabled == 1)) {
            return;
        }

        boolean canOpenCheckout = false;
        if (currentLocation.isTestingWithFreeOrders() && currentUser.isUserAdmin()) {
            canOpenCheckout = true;

        } else if (currentLocation.test_mode == 1 && !currentUser.isUserAdmin()) {
            showClosedState();

        } else if (currentLocation.takeout_open_time.equals("00:00:00") &&
                currentLocation.takeout_close_time.equals("00:00:00")) {
            // closed today
            showClosedState();

        } else if (currentLocation.takeout_status_hours == -1) {
            // currently not open
            showClosedState();

        } else if (currentLocation.takeout_status_checkin == 1 &&
                currentLocation.allow_scheduling_orders == 1 &&
                (currentLocation.takeout_status_hours == 0 ||
                        currentLocation.takeout_status_hours == 1)) {
            // scheduled order is open
            canOpenCheckout = true;

        } else if (currentLocation.is_currently_takeout_open == 0 &&
                currentLocation.isTestingWithLivePayments() && currentUser.isUserAdmin()) {
            // this live payments location is closed
            showClosedState();

        } else if (currentLocation.is_currently_takeout_open == 0 ||
                currentLocation.takeout_manual_online == 0) {
            // is not currently taking mobile orders
            showClosedState();

        } else {
            canOpenCheckout = true;
        }

        // An empty cart overrides any earlier decision and shows an error toast.
        if (currentLocation.cart.items.size() == 0) {
            AppUtilities.showErrorToast("No items are available.");
            canOpenCheckout = false;
        }

        // initialize checkout options with any defaults
        currentLocation.cart.initializeDefaultCheckoutBoxChoices(currentLocation);

        if (!canOpenCheckout) {
            location.cart.clearCart();
            startActivity(new Intent(this, OrderMenuActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            Intent checkoutAllItemsDialog = new Intent(this, CheckoutActivity.class);
            checkoutAllItemsDialog.putExtra("direct", true);
            startActivity(checkoutAllItemsDialog);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Both steps need FEA_LOC_SINGLE_ITEM_DIRECT_TO_CHECKOUT on the current location as well as
     * directToCheckout.
     */
    public void checkDirectToCheckout() {
        if (!directToCheckout) {
            return;
        }

        Location2 currentLocation = Mediator.getInstance().getCurrentLocation();

        if (currentLocation != null) {
            if (currentLocation.hasFeatureWithKey("FEA_LOC_SINGLE_ITEM_DIRECT_TO_CHECKOUT")) {
                addSingleItemToCart();
                proceedToCheckout();
            }
        }
    }

    @Override
    public void openContestsStore() {
        startActivity(new Intent(this, ContestsStoreActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Posts to the dialog's content view, so the adapter refresh runs afterwards on the main
     * thread, once the current callback has returned. mTenderDialog and its binding must exist.
     */
    public final void scheduleTenderRefresh() {
        mTenderDialog.getBinding().contentView.post(() -> refreshTenderList());
    }

    @Override
    public void onInviteFriendRequested() {
        Intent intent = new Intent(this, ReferralActivity.class);
        intent.putExtra("shouldSlideBack", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * onResume checks this before registering for push.
     */
    public final boolean hasNotificationPermission() {
        return ContextCompat
                .checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same as logOut without the server logout call; onInvalidToken uses it.
     */
    public final void returnToCampusSelect() {
        Mediator.getInstance().clearAllData();
        Intent intent = new Intent(this, StartSelectCampusActivity.class);
        startActivity(intent);
        finish();
    }

    public boolean hasCameraPermission() {
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the push message history
     */
    public void gotoPushNotificationHistoryClicked(View view) {
        Intent nextScreen = new Intent(this, PushMessageHistoryActivity.class);
        startActivity(nextScreen);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Disabled accounts get the support dialog instead. The button colors are set in the show
     * listener because AlertDialog.getButton returns null until the dialog is shown.
     */
    public final void showLogoutDialog() {
        User currentUser = Mediator.getInstance().getUser();

        if (currentUser != null && currentUser.is_disabled == 1) {
            showAccountDisabledDialog();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.content_checkout_tender_title, null);
            TextView titleTextView = layout.findViewById(R.id.titleTextView);
            titleTextView.setTypeface(ViewUtils.typeface());
            titleTextView.setTextColor(ViewUtils.titleColor());
            titleTextView.setText("ARE YOU SURE?");
            builder.setCustomTitle(layout);
            builder.setMessage("You will have to provide your credentials (login & password) next time you sign in.");
            builder.setCancelable(false).setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    logOut();
                }
            }).setNegativeButton("Stay Here", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ViewUtils.iconTintColor());
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ViewUtils.cancelButtonColor());
                }
            });
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    /**
     * index is 1-based, matching CUSTOM_LINK1 to CUSTOM_LINK4: openCustomLinkAt(2) with three
     * links opens customlinks.get(1). An index of 0, or one above the list size, does nothing.
     */
    public final void openCustomLinkAt(int index) {
        List<CustomLink> customlinks = Mediator.getInstance().getCampus().getMoreCustomLinks();
        if (customlinks.size() == 0 || index == 0 || index > customlinks.size()) {
            return;
        }

        CustomLink customLink = customlinks.get(index - 1);
        onCustomUrlRequested(customLink);
    }

    @Override
    public void onMapRequested() {
        Intent mapActivity = new Intent(this, CampusMapActivity.class);
        startActivity(mapActivity);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Returns Unit.INSTANCE on every path. A null, hidden or unavailable tender returns before
     * closeDialog, so the picker stays open and nothing is stored or fetched.
     */
    public final Unit onTenderSelected(Tender tenderData) {
        // The picker's selection state is updated and a list refresh queued before validation, so
        // an invalid tap still redraws the list.
        tenderViewModel.onTenderDeselected(tenderData);
        scheduleTenderRefresh();
        if (tenderData == null || tenderData.is_hidden == 1 || tenderData.currently_available == 0) {
            return Unit.INSTANCE;
        }

        // Remembers the chosen tender per location in Mediator; a current location is assumed.
        Mediator.getInstance().storeTenderSelection(tenderData.ct_id, Mediator.getInstance().getCurrentLocation().locationid);
        // payment method by type: stored credit cards are 1 and 2, other tenders 0
        int paymentType = 0;
        if (tenderData.ct_id == CREDIT_CARD_1_ID) {
            // first credit card
            paymentType = 1;
        } else if (tenderData.ct_id == CREDIT_CARD_2_ID) {
            // second credit card
            paymentType = 2;
        }
        new ApiClient(null).changeDefaultPaymentMethod(paymentType);

        Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
        Cafeteria cafeteria = AppStateBroadcaster.findCafeteriaById(currentLocation.cafeteriaid);

        // With a cafeteria found, a menu fetch for this payment type starts, and t_show_popup
        // makes the resulting broadcast open the order menu. Without one, only the default payment
        // change is sent.
        if (cafeteria != null) {
            menuState = MenuState.t_show_popup;
            new ApiClient(this).getMenu(currentLocation, paymentType);
        }
        mTenderDialog.closeDialog();
        return Unit.INSTANCE;
    }

    @Override
    public void onHeaderSwitchRequested() {
        AppUtilities.logDebug("reload home activity");
        // Restarts the screen: finishes this instance and starts a fresh HomeActivity, which
        // builds its tabs and fragments again in onCreate.
        finish();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
    }

    public final void openPaymentMethods() {
        User currentUser = Mediator.getInstance().getUser();
        if (currentUser == null) {
            return;
        }

        if (currentUser.is_disabled == 1) {
            showAccountDisabledDialog();
        } else {
            Intent paymentMethodsActivity = new Intent(this, PaymentMethodsActivity.class);
            startActivity(paymentMethodsActivity);
            overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
        }
    }

    @Override
    public void onCheckInRequested() {
        // Nothing happens without a user and a last order.
        if (Mediator.getInstance().getUser() == null || Mediator.getInstance().getUser().last_order == null) {
            return;
        }

        Order order = Mediator.getInstance().getUser().last_order;

        if (order == null) {
            return;
        }

        // Locations that require a camera scan open the scanner; all others are checked in
        // directly with an empty second argument.
        Location2 location = AppStateBroadcaster.findLocationById(order.locationid);
        if (location != null && location.hasFeatureWithKey("FEA_LOC_USER_CHECKIN_REQUIRED_CAMERASCAN")) {
            openScanner();
        } else {
            ApiClient api = new ApiClient(this);
            api.checkInOrder(Mediator.getInstance().getUser().last_order.orderid, "");
        }
    }

    public final void openProfile() {
        User currentUser = Mediator.getInstance().getUser();
        if (currentUser == null) {
            return;
        }

        if (currentUser.is_disabled == 1) {
            showAccountDisabledDialog();
        } else {
            Intent profileIntent = new Intent(this, ProfileActivity.class);
            profileIntent.putExtra("fromCheckout", false);
            startActivity(profileIntent);
            overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)  {
        // Handles two results. A picked image is resolved to a file path through the MediaStore
        // DATA column, saved in pendingImagePath, and uploaded once storage permission is
        // confirmed. Request code 203 carries a crop result whose URI is loaded as a bitmap and
        // uploaded. Any exception is caught and logged.
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                String imagePath;
                try {
                    // The cursor is closed in finally even if reading the path throws.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imagePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }

                if (imagePath == null) {
                    return;
                }

                pendingImagePath = imagePath;
                checkStoragePermissionAndUpload();

            } else if (requestCode == 203) {
                // A crop result needs data. For resultCode 204 the error is only read.
                if (data == null) {
                    return;
                }
                CropImageView.CropResult result = CropImageHelper.getCropResult(data);
                if (resultCode == RESULT_OK && result != null) {

                    Uri mImageUri = result.getUri();

                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(
                                HomeActivity.this.getContentResolver(),
                                mImageUri
                        );
                        if (bitmap != null) {
                            uploadProfileImage(bitmap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == 204) {
                    result.getError();
                }
            }
        } catch (Exception ex) {
            Log.d("CRASH", "Crash - uploading picture : " + ex.getMessage());
        }
    }

    /**
     * Closes the navigation drawer if it is open, otherwise returns to the first tab.
     */
    @Override
    public void onBackPressed() {
        // On the first tab with the drawer closed, neither branch runs and super is not called.
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        } else if(viewPager.getCurrentItem() != 0){
            viewPager.setCurrentItem(0, true );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtilities.logDebug("Home on create called");
        // Home tracking starts here only when Mediator has no current session; the tab listener
        // starts it on later tab changes.
        if(Mediator.getInstance().getCurrentSession() == null){
            // Start Tracking Home
            ScreenTimer.start(TrackingEvent.HOME_TRACKING);
            AppUtilities.logDebug("start tracking home");
        }
        // Published before any view setup, so receivers that read getInstance see this activity.
        mInstance = this;

        // Runs before the layout is inflated; applyThemeRecursive below then restyles the inflated
        // tree.
        AppUtilities.applyThemeColors(this);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewGroup topMainView = findViewById(android.R.id.content);
        ViewUtils.applyThemeRecursive(topMainView);

        // toolbar text
        toolbarText = findViewById(R.id.toolbarTextView);
        ViewUtils.applyTextStyle(toolbarText);
        toolbarImage = findViewById(R.id.toolbarImageView);
        pushHistoryLayout = findViewById(R.id.pushMessageHistoryButtonLinearLayout);
        pushHistoryIcon = findViewById(R.id.pushNotificationHistoryIcon);

        pushHistoryIcon.setColorFilter(ViewUtils.accentColor(), PorterDuff.Mode.SRC_ATOP);

        loadLogo();

        // Created before observeTenders and loadTenders use it.
        tenderViewModel = new ViewModelProvider(this).get(TenderSelectViewModel.class);

        // create the navigation drawer with toggle button
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        ViewUtils.applyNavigationStyle(navigationView);

        // Opening and closing the drawer also start and complete the DRAWER_MENU timer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ScreenTimer.start(TrackingEvent.DRAWER_MENU);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                ScreenTimer.complete(TrackingEvent.DRAWER_MENU);
            }
        };

        drawerToggle.getDrawerArrowDrawable().setColor(ViewUtils.accentColor());

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Created once here and shown from the drawer's dev options item.
        devOptionsDialog = BottomSheetFragment.Companion.newInstance();

        navigationView.setNavigationItemSelectedListener(this);

        navHeaderView = navigationView.getHeaderView(0);
        navHeaderView.setBackgroundColor(ViewUtils.backgroundColor());

        navName = (TextView) navHeaderView.findViewById(R.id.navNameTextView);
        navSubtitle = (TextView) navHeaderView.findViewById(R.id.navSubtitleTextView);
        navSubtitle2 = (TextView) navHeaderView.findViewById(R.id.navSubtitleTextView2);
        ViewUtils.applyCaptionStyle(navName);
        ViewUtils.applyCaptionStyle(navSubtitle);
        ViewUtils.applyCaptionStyle(navSubtitle2);

         profileImage = (ImageView)navHeaderView.findViewById(R.id.navProfileImageView);
         profilePlusCircle = (ImageView)navHeaderView.findViewById(R.id.profilePictureImageViewPlusCircle);
         plusButtonLayout = (RelativeLayout)navHeaderView.findViewById(R.id.relativeLayoutPlusButton);

        ViewUtils.tintImage(profilePlusCircle, ViewUtils.iconTintColor());

        // ViewPager bottom navigation layout
        tabLayout = findViewById(R.id.tab_layout);
        // HOME tab layout
        View homeTabLayout = getLayoutInflater().inflate(R.layout.tab_image_layout, null);
        // REORDER tab layout
        View reorderTabLayout = getLayoutInflater().inflate(R.layout.tab_image_layout, null);
        // REWARDS tab layout
        View rewardsTabLayout = getLayoutInflater().inflate(R.layout.tab_image_layout, null);
        // INBOX tab layout
        View inboxTabLayout = getLayoutInflater().inflate(R.layout.tab_image_layout, null);

        homeIcon = (ImageView) homeTabLayout.findViewById(R.id.icon);
        reorderIcon = (ImageView) reorderTabLayout.findViewById(R.id.icon);
        rewardsIcon = (ImageView) rewardsTabLayout.findViewById(R.id.icon);
        inboxIcon = (ImageView) inboxTabLayout.findViewById(R.id.icon);
        inboxIndicator = (TextView) inboxTabLayout.findViewById(R.id.indicatorTextView);
        // Called as soon as inboxIndicator is bound; refreshInboxBadge returns early before that
        // point.
        refreshInboxBadge();

        homeTitle = (TextView) homeTabLayout.findViewById(R.id.titleTextView);
        reorderTitle = (TextView) reorderTabLayout.findViewById(R.id.titleTextView);
        rewardsTitle = (TextView) rewardsTabLayout.findViewById(R.id.titleTextView);
        inboxTitle = (TextView) inboxTabLayout.findViewById(R.id.titleTextView);

        homeTitle.setTextColor(ViewUtils.selectedColor());
        reorderTitle.setTextColor(ViewUtils.selectedColor());
        rewardsTitle.setTextColor(ViewUtils.selectedColor());
        inboxTitle.setTextColor(ViewUtils.selectedColor());

        AccessibilityUtils.getHelper().styleTabs(tabLayout);

        homeTab = tabLayout.newTab();
        homeTitle.setText("HOME");
        homeTab.setCustomView(homeTabLayout);

        reorderTab = tabLayout.newTab();
        reorderTitle.setText("REORDER");
        reorderTab.setCustomView(reorderTabLayout);

        rewardsTab = tabLayout.newTab();
        rewardsTitle.setText("REWARDS");
        rewardsTab.setCustomView(rewardsTabLayout);

        inboxTab = tabLayout.newTab();
        inboxTitle.setText("INBOX");
        inboxTab.setCustomView(inboxTabLayout);

        // Tabs and page fragments are added under the same two conditions and in the same order,
        // so each tab's position matches its page; changing one list without the other misaligns
        // them. Example: no loyalty with the inbox on gives tabs home, reorder, inbox at positions
        // 0, 1, 2.
        tabLayout.addTab(homeTab);
        tabLayout.addTab(reorderTab);
        if (Campus.hasLoyaltyV1orV2()) {
            tabLayout.addTab(rewardsTab);
        }
        if (!FeatureFlags.hasFeatureWithKey("FEA_MESSAGES_INBOX_DISABLED")) {
            tabLayout.addTab(inboxTab);
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // ViewPager initialization
        homeFragment = new HomeOrderFragment();
        reorderFragment = new ReorderFragment();
        rewardsFragment = new RewardsFragment();
        inboxFragment = new InboxFragment();

        List<Fragment> pageFragments = new ArrayList<>();
        pageFragments.add(homeFragment);
        pageFragments.add(reorderFragment);
        if (Campus.hasLoyaltyV1orV2()) {
            pageFragments.add(rewardsFragment);
        }
        if (!FeatureFlags.hasFeatureWithKey("FEA_MESSAGES_INBOX_DISABLED")) {
            pageFragments.add(inboxFragment);
        }

        // Insert accessible fragments
        AccessibilityUtils.getHelper().reset();
        for(int i = 0; i < pageFragments.size(); i++){
            AccessibilityUtils.getHelper().register(pageFragments.get(i));
        }

        viewPager = (ViewPagerCustomDuration)findViewById(R.id.pager);
        viewPager.setScrollDurationFactor(1.3);
        // A limit of 4 keeps every page alive once created, since there are at most four.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new HomeTabsAdapter(getSupportFragmentManager(), pageFragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tabs are matched by object, not position, so a missing rewards tab does not shift the
        // inbox branch. Without loyalty, the last branch catches any tab other than home and
        // reorder.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if (tab == homeTab) {
                    HomeActivity.applyToolbarTitle(HomeActivity.this, "");
                    HomeActivity.applyTabHighlight(HomeActivity.this, HomeTab.home.ordinal());

                    // Start tracking home
                    ScreenTimer.start(TrackingEvent.HOME_TRACKING);
                    AppUtilities.logDebug("start tracking home");
                } else if (tab == reorderTab) {
                    if (FeatureFlags.hasFeatureWithKey("FEA_HOME_RENAMEREORDERTABTOSCHEDULE")) {
                        HomeActivity.applyToolbarTitle(HomeActivity.this, "Schedule".toUpperCase());
                    } else {
                        HomeActivity.applyToolbarTitle(HomeActivity.this, "Reorder".toUpperCase());
                    }
                    HomeActivity.applyTabHighlight(HomeActivity.this, HomeTab.reorder.ordinal());

                    // Start tracking reorder
                    ScreenTimer.start(TrackingEvent.REORDER_TRACKING);
                    AppUtilities.logDebug("start tracking reorder");

                } else if (tab == rewardsTab && Campus.hasLoyaltyV1orV2()) {
                    HomeActivity.applyToolbarTitle(HomeActivity.this, "Rewards".toUpperCase());
                    HomeActivity.applyTabHighlight(HomeActivity.this, HomeTab.rewards.ordinal());

                    // Start tracking rewards
                    ScreenTimer.start(TrackingEvent.REWARDS_TRACKING);
                    AppUtilities.logDebug("start tracking rewards");

                    // Loyalty data is fetched each time the rewards tab is selected, as long as
                    // any of these programs is on.
                    if (Campus.isChallengesEnabled() || Campus.isPunchCardsEnabled() || Campus.isContestsEnabled() || Campus.isDirectRewardsEnabled())
                    {
                        AppUtilities.logDebug("API CALL - getLoyaltyData");

                        new ApiClient(null).getLoyaltyData();
                    }
                } else if (tab == inboxTab || !Campus.hasLoyaltyV1orV2()) {
                    HomeActivity.applyToolbarTitle(HomeActivity.this, "Inbox".toUpperCase());
                    HomeActivity.applyTabHighlight(HomeActivity.this, HomeTab.inbox.ordinal());

                    // Start tracking inbox
                    ScreenTimer.start(TrackingEvent.INBOX_TRACKING);
                    AppUtilities.logDebug("start tracking inbox");

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                if (tab == homeTab) {
                    AppUtilities.logDebug("Stop tracking home");
                    ScreenTimer.complete(TrackingEvent.HOME_TRACKING);
                } else if (tab == reorderTab) {
                    AppUtilities.logDebug("Stop tracking reorder");
                    ScreenTimer.complete(TrackingEvent.REORDER_TRACKING);
                } else if (tab == rewardsTab && Campus.hasLoyaltyV1orV2()) {
                    AppUtilities.logDebug("Stop tracking rewards");
                    ScreenTimer.complete(TrackingEvent.REWARDS_TRACKING);
                } else if (tab == inboxTab || !Campus.hasLoyaltyV1orV2()) {
                    AppUtilities.logDebug("Stop tracking inbox");
                    ScreenTimer.complete(TrackingEvent.INBOX_TRACKING);
                }
            }
        });

        // 3 dp converted to pixels: at density 2.75, 3 × 2.75 = 8.25, which is truncated to 8.
        int paddingInDp = 3;
        final float s = getResources().getDisplayMetrics().density;
        int paddingInPixels = (int) (paddingInDp * s);
        tabLayout.setSelectedTabIndicatorHeight(paddingInPixels);

        // On a fresh start the home tab is highlighted and the logo shown; after a restore this
        // step is skipped.
        if (savedInstanceState == null) {
            highlightTab(HomeTab.home.ordinal());
            setToolbarTitle("");
        }

        Analytics.trackEvent("opened", this);

        pushHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.this.gotoPushNotificationHistoryClicked(v);
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User currentUser = Mediator.getInstance().getUser();
                // Only a user whose picture_url is non-null and empty can set a photo here; a null
                // or non-empty URL returns. The camera request uses code 1, and
                // onRequestPermissionsResult recognises it by permission name.
                if (currentUser == null || currentUser.picture_url == null) {
                    return;
                }
                if ( currentUser.picture_url.length() > 0 ) {
                    return;
                }
                // Launch Image Cropper
                if (HomeActivity.this.hasCameraPermission()) {
                    launchImageCropper(HomeActivity.this);
                } else {
                    ActivityCompat.requestPermissions(
                            HomeActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            1
                    );
                }

                ScreenTimer.add(TrackingEvent.PROFILE_IMAGE_TAP);
            }
        });

        refreshInboxBadge();
        // Drawer items are shown or hidden by feature flag, addressed through their DrawerItem
        // index.
        setMenuItemVisible(DrawerItem.BALANCE.getIndex(), FeatureFlags.hasFeatureWithKey("FEA_MORE_CAMPUS_QUEENS_SHOWBALANCECELL"));
        setMenuItemVisible(DrawerItem.PAYMENT.getIndex(), !FeatureFlags.hasFeatureWithKey("FEA_MORE_HIDEPAYMENTMETHODSCELL"));
        setMenuItemVisible(DrawerItem.INVITE.getIndex(), !FeatureFlags.hasFeatureWithKey("FEA_MORE_HIDEINVITEFRIENDCELL"));
        setMenuItemVisible(DrawerItem.INBOXSUBSCRIPTIONS.getIndex(), FeatureFlags.hasFeatureWithKey("FEA_MORE_SHOWMANAGEINBOXSUBSCRIPTION"));
        setMenuItemVisible(DrawerItem.SUPPORT.getIndex(), !FeatureFlags.hasFeatureWithKey("FEA_MORE_HIDESUPPORTCELL"));

        Menu m = navigationView.getMenu();
        for (int i=0;i< m.size();i++) {
            MenuItem item = m.getItem(i);
            ViewUtils.applyMenuItemStyle(item);
        }

        // Must be set before onResume registers menuUpdatedReceiver, which reads it.
        menuState = MenuState.t_not_applicable;

        // At this point every view that applyTheme guards on is bound.
        applyTheme();

        // setupWelcomeTips calls applyColorScheme, which needs navHeaderView, drawerToggle and the
        // push icon bound above.
        setupWelcomeTips();

        observeTenders();

        // Runs last, after the rest of the screen is set up.
        requestPushPermission();
    }

    /**
     * index is a position in the drawer menu, normally a DrawerItem index; getItem throws on an
     * index past the menu size.
     */
    public final void setMenuItemVisible(int index, boolean visible) {
        Menu menu = navigationView.getMenu();
        MenuItem item = menu.getItem(index);
        item.setVisible(visible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters a second time after onPause; unregisterReceivers wraps its calls in a catch.
        unregisterReceivers();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs. Without setIntent, getIntent() in handleDeepLinkIntent still returns the
        // intent that created this activity.
        AppUtilities.logDebug("Home activity, on new intent");
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    /**
     * inboxMessageReceiver is registered under two filters, but one unregister call removes it
     * from both. Completing HOME_TRACKING here ends home timing whenever the screen pauses.
     * Exceptions are ignored.
     */
    public void unregisterReceivers() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userUpdatedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(campusUpdatedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(menuUpdatedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(inboxMessageReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(invalidTokenReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bundleUpdatedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(imageUploadReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(checkinReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(checkinFailedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginTokenReceiver);

            // Stop home timing
            ScreenTimer.complete(TrackingEvent.HOME_TRACKING);

        } catch(Exception ignored) {}
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Empty arrays return at once. Storage results are matched by request code and upload the
        // pending image. The camera result is matched by permission name and opens the cropper.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0)
            return;

        if (grantResults.length == 0)
            return;

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Upload the image
                applyPickedImage();
            }
            return;
        }

        // check what permission was updated
        if (permissions[0].equals(Manifest.permission.CAMERA)) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Launch Image Cropper
                startImageCropper();
            }
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            SharedPreferences prefs = MyApplication.getAppContext()
                    .getSharedPreferences("PrefFCMTokens", Context.MODE_PRIVATE);
            // PREF_HUB_REGISTRATION makes this direct registration happen once: it is set to true
            // after the first call made with permission granted.
            boolean registered = prefs.getBoolean("PREF_HUB_REGISTRATION", false);

            if (hasNotificationPermission() && !registered) {
                MyInstanceIDService.registerForPush(this);
                prefs.edit().putBoolean("PREF_HUB_REGISTRATION", true).apply();
            }

            registerReceivers();

            // When this flag is set, it is cleared and one back press is performed, so the flag
            // acts on a single resume.
            if (MyApplication.isDebugBuild) {
                AppUtilities.logDebug("Home Activity - was launched from push so goback");
                MyApplication.isDebugBuild = false;
                super.onBackPressed();
            }

            // Refreshes the drawer header and hasCurrentOrder on every resume while a user is
            // loaded.
            if (Mediator.getInstance().getUser() != null) {
                refreshProfileHeader();
                hasCurrentOrder = Mediator.getInstance().getUser().hasCurrentOrder();
            }

            // When Mediator is locked down, the data-loaded flag is cleared and the home list and
            // header photos are rebuilt.
            if (Mediator.getInstance().isLockedDown()) {
                Mediator.getInstance().setDataLoaded(false);

                AppUtilities.logDebug("changed campuses from profile, refreshing list");
                homeFragment.setupListView();
                homeFragment.updateHeaderPhotos();
            }

            // isInitialized is cleared before the restart, so the new instance's onResume does not
            // restart again.
            if (Mediator.getInstance().isInitialized) {
                Mediator.getInstance().isInitialized = false;
                onHeaderSwitchRequested();
            }

            // If list adapter isn't null, refresh the list
            if (homeFragment != null) {
                if (homeFragment.listAdapter != null && homeFragment.listItems != null)
                    homeFragment.listAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            AppUtilities.logDebug(e.getMessage());
        }
        // Runs outside the try, so it still runs after an exception above. Location updates are
        // registered on every resume.
        handleDeepLinkIntent();

        AppUtilities.readSettingFlag( getApplicationContext() );

        LocationProvider locationProvider = LocationProvider.getInstance();
        locationProvider.register( this );
        locationProvider.startUpdates( this );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Every id, including unknown ones, returns true, so the item counts as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_profile) {
            openProfile();

        } else if (id == R.id.nav_payment) {
            openPaymentMethods();

        } else if (id == R.id.nav_balance) {
            openBalanceCheck();

        } else if (id == R.id.nav_receipts) {
            openAllReceipts();

        } else if (id == R.id.nav_promo) {
            openPromo();

        } else if (id == R.id.nav_invite) {
            openInvite();

        } else if (id == R.id.nav_support) {
            openSupport();

        } else if (id == R.id.nav_inbox_subscriptions) {
            // Needs a loaded user; opens the profile screen directly on inbox subscriptions.
            if (Mediator.getInstance().getUser().is_disabled == 1) {
                showAccountDisabledDialog();
            } else {
                Intent subscriptionsIntent = new Intent(this, ProfileActivity.class);
                subscriptionsIntent.putExtra("goToInboxSubscriptionsKey", true);
                startActivity(subscriptionsIntent);
                overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
            }

        } else if (id == R.id.nav_logout) {
            showLogoutDialog();

        } else if (id == R.id.nav_customlink1) {
            // The custom-link ids map to 1-based positions in the campus's link list.
            openCustomLinkAt(1);

        } else if (id == R.id.nav_customlink2) {
            openCustomLinkAt(2);

        } else if (id == R.id.nav_customlink3) {
            openCustomLinkAt(3);

        } else if (id == R.id.nav_customlink4) {
            openCustomLinkAt(4);

        } else if (id == R.id.devOptions) {
            devOptionsDialog.show(getSupportFragmentManager(), "DEV_OPTIONS");
        }

        return true;
    }

    /**
     * Stores the last order in Mediator for the scanner screen; without a last order nothing
     * starts.
     */
    public void openScanner() {

        Intent scanBarcodeIntent = new Intent(this, ScannedBarcodeActivity.class);
        Order lastOrder = Mediator.getInstance().getUser().last_order;
        if( lastOrder != null) {
            try {
                Mediator.getInstance().lastOrder = lastOrder;
                startActivity(scanBarcodeIntent);
            } catch( Exception e) {
                Log.d("Error", "Crashed starting scanner class " + e.getMessage());
            }
        }
    }

    @Override
    public void onInboxChanged() {
        refreshInboxBadge();
    }

    /**
     * A null or empty logo URL leaves the toolbar image as it is.
     */
    public void loadLogo() {

        Campus campus = Mediator.getInstance().getCampus();
        if (campus == null) {
            return;
        }

        String header = campus.getLogoImageUrl();

        if (header != null) {

            try {

                if (header.length() > 0) {
                    Picasso imageLoader = Picasso.get();
                    imageLoader.load(header)
                            .placeholder(R.drawable.empty_title_placeholder)
                            .into(toolbarImage);
                }
            } catch (Exception e) {
                AppUtilities.logDebug(e.getMessage());
            }
        }
    }

    @Override
    public void openRewardsChallenges() {
        Intent rewardsChallengesIntent = new Intent(this, RewardsChallengesActivity.class);
        startActivity(rewardsChallengesIntent);
        overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
    }

    @Override
    public void openInboxMessage(long inboxId) {

        // The message id goes to the message screen with fromHome set.
        Analytics.trackEvent("viewed_richpush", this);
        Intent messageIntent = new Intent(this, HomeInboxMessageActivity.class);
        messageIntent.putExtra("inboxid", inboxId );
        messageIntent.putExtra("fromHome", true);
        startActivity(messageIntent);
        overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
    }

    /**
     * Updates the inbox tab's unread indicator
     */
    public void refreshInboxBadge() {
        // Returns early until onCreate binds the badge.
        if (inboxIndicator == null)
            return;

        // Example: a count of 3 shows "3" and sets the description "; 3 unread messages."; a count
        // of 0 clears the text and hides the badge.
        int indicatorCount = AppStateBroadcaster.countUnopenedOrders();
        AppUtilities.logDebug("setInboxIndicator = " + indicatorCount);
        if (indicatorCount > 0) {
            inboxIndicator.setText("" + indicatorCount);
            inboxIndicator.setVisibility(View.VISIBLE);
        } else {
            inboxIndicator.setText("");
            inboxIndicator.setVisibility(View.GONE);
        }

        // The badge circle is tinted with the accessibility color when that mode is on and with
        // the badge color otherwise; a failure keeps the old background.
        if (AccessibilityUtils.getHelper().isAccessibilityEnabled()) {
            try {
                Drawable myDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.inbox_textview_circle));
                DrawableCompat.setTint(myDrawable, AccessibilityUtils.getHelper().getColor());
                inboxIndicator.setBackground(myDrawable);
            } catch(Exception c) {
                Log.d("error","could not set inbox indicator accessibility color");
            }
        } else {
            try {
                Drawable myDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.inbox_textview_circle));
                DrawableCompat.setTint(myDrawable, ViewUtils.badgeColor());
                inboxIndicator.setBackground(myDrawable);
            } catch(Exception c) {
                Log.d("error","could not set inbox indicator accessibility color");
            }
        }

            // The description is set whether or not the badge is visible.
            String contentDescription = "; " + AppUtilities.getTextViewText(inboxIndicator) + " unread messages.";
            AccessibilityUtils.setContentDescription(inboxIndicator, contentDescription);
    }

    @Override
    public void onLocationSelected() {

        Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
        // Nothing happens without a current location.
        if (currentLocation == null) {
            return;
        }

        Location2 location = Mediator.getInstance().getCurrentLocation();
        Cafeteria cafeteria = AppStateBroadcaster.findCafeteriaById(location.cafeteriaid);

        String errorString = "";
        boolean errorShown = false;
        boolean takeoutOpen = false;
        boolean deliveryOpen = false;

        int retry = Mediator.getInstance().getPickupType();

        // getPickupType/setPickupType hold a RetrievalType ordinal here. A location offering only
        // takeout forces pickup, and one offering only delivery forces delivery. A location
        // offering both keeps the stored choice, which then decides which set of hour checks below
        // applies.
        if (location.takeout == 1 && location.delivery == 0) {
            retry = ApiEndpoints.RetrievalType.pi_pickup.ordinal();
        } else if (location.takeout == 0 && location.delivery == 1) {
            retry = ApiEndpoints.RetrievalType.pi_delivery.ordinal();
        }

        Mediator.getInstance().setPickupType(retry);

        // Only the resolved retrieval type's hour checks can set a message. takeoutOpen and
        // deliveryOpen mean "check pickup hours" and "check delivery hours", not that the location
        // is open.
        if (retry == ApiEndpoints.RetrievalType.pi_pickup.ordinal()) {
            takeoutOpen = true;
        } else if (retry == ApiEndpoints.RetrievalType.pi_delivery.ordinal()) {
            deliveryOpen = true;
        }

        // The earlier branches suppress hour messages: disabled ordering, admin free-order testing
        // and scheduling ahead all leave errorString empty. Example: test_mode 1 with a non-admin
        // user gives the location name followed by " is closed for training.".
        if (location.is_ordering_disabled == 1 || (cafeteria != null && cafeteria.is_ordering_disabled == 1)) {
            // ordering disabled: no message
        } else if (location.isTestingWithFreeOrders() && Mediator.getInstance().getUser().isUserAdmin()) {
            // admins may test free orders: no message
        } else if (location.test_mode == 1 && !Mediator.getInstance().getUser().isUserAdmin()) {
            errorString = location.name + " is closed for training.";
        } else if(location.allow_scheduling_orders == 1 && location.scheduling_orders_days_ahead > 0) {
            // orders can be scheduled ahead: no message
        } else {

        // Example: pickup with both takeout times at "00:00:00" gives "Closed Today."; pickup with
        // takeout_status_hours -1 gives "Now Closed."; pickup that is not open now, without the
        // check-in scheduling exception, also reloads campus locations. Delivery messages are
        // prefixed with the location's delivery name override.
        if (takeoutOpen && location.takeout_open_time.equalsIgnoreCase("00:00:00") &&
                location.takeout_close_time.equalsIgnoreCase("00:00:00")) {
            errorString = "Closed Today.";

        } else if (takeoutOpen && location.takeout_status_hours == -1) {
            errorString = "Now Closed.";

        } else if (takeoutOpen && location.takeout_status_checkin == 1 &&
                location.allow_scheduling_orders == 1 &&
                (location.takeout_status_hours == 0 ||
                        location.takeout_status_hours == 1) ) {

            errorString = "";

        } else if ((takeoutOpen && location.is_currently_takeout_open == 0)) {
            showClosedState();
            errorString = "Not currently accepting mobile orders.";

        } else if (deliveryOpen && location.delivery_open_time.equalsIgnoreCase("00:00:00") &&
                location.delivery_close_time.equalsIgnoreCase("00:00:00")) {
            errorString = location.delivery_descriptive_name_override + " Closed Today.";

        } else if (deliveryOpen && location.delivery_status_hours == -1) {
            errorString = location.delivery_descriptive_name_override + " Now Closed.";

        } else if (deliveryOpen && location.delivery_status_checkin == 1 &&
                location.allow_scheduling_orders == 1 &&
                (location.delivery_status_hours == 0 ||
                        location.delivery_status_hours == 1) ) {

            errorString = "";

        } else if (deliveryOpen && location.is_currently_delivery_open == 0) {
            showClosedState();
            errorString = "Not currently accepting mobile delivery orders.";
        }

        }

        // A message is shown only when keepAlive is set. Otherwise errorShown stays false and
        // ordering continues even though a message was built.
        if (Mediator.getInstance().keepAlive && errorString.length() > 0) {
            AppUtilities.showErrorToast(errorString);
            errorShown = true;
        }

        // Copies Mediator's time and date notes into the cart.
        if (location.cart != null) {
            location.cart.setTargetTime(Mediator.getInstance().orderNote);
            location.cart.setTargetDate(Mediator.getInstance().deliveryNote);
        }

        // Read before the branches below, which also decide what openMenuIfReady does later.
        directToCheckout = location.hasFeatureWithKey("FEA_LOC_SINGLE_ITEM_DIRECT_TO_CHECKOUT");

        // open menu (or checkout directly) after menu download has finished
        pendingMenuOpen = true;

        // Direct checkout clears the cart and the date note, then fetches the menu. If an error
        // was shown, locations are reloaded instead and the method stops, with pendingMenuOpen
        // still true.
        if (directToCheckout) {
            if (errorShown) {
                // reload locations if the user couldn't order from this location
                new ApiClient(null).getCampusLocations();
                return;
            }
            if (location.cart == null) {
                location.cart = new Cart();
            }
            Mediator.getInstance().deliveryNote = "";
            location.cart.setTargetDate(Mediator.getInstance().deliveryNote);
            location.cart.clearCart();
            new ApiClient(this).getMenuWithDefaultPayment(Mediator.getInstance().getCurrentLocation());
        } else if (!location.hasFeatureWithKey("FEA_LOC_MENU_SHOW_TENDER_SELECT")) {

            // Without tender selection: if no menu is cached, it is fetched and
            // menuUpdatedReceiver opens it through pendingMenuOpen. A cached menu opens right away
            // while a refresh is requested.
            if (Mediator.getInstance().getCurrentLocation().menu == null) {
                new ApiClient(this).getMenuWithDefaultPayment(Mediator.getInstance().getCurrentLocation());
            } else {
                AppUtilities.logDebug("No Menu for " + Mediator.getInstance().getCurrentLocation().name + " - downloading");
                new ApiClient(null).getMenuWithDefaultPayment(Mediator.getInstance().getCurrentLocation());
                openMenuIfReady();
            }
        }

        // Locations with tender selection go through routeOrderFlowFor instead; the plain branch
        // above skips them.
        if (location.hasFeatureWithKey("FEA_LOC_MENU_SHOW_TENDER_SELECT")) {
            routeOrderFlowFor(location);
        }
    }

    public final void applyPickedImage() {

        // Decodes the pending file and scales it to 400 by 400 before showing and uploading it; a
        // file that does not decode is dropped.
        if (pendingImagePath != null && pendingImagePath.length() > 0) {
            Bitmap bitmap = AppUtilities.scaleBitmap(BitmapFactory.decodeFile(pendingImagePath), 400, 400);
            if (bitmap == null) {
                return;
            }

            profileImage.setImageBitmap(bitmap);
            uploadProfileImage(bitmap);
        }
    }

    /**
     * Static forwarders that receivers and listeners use to reach the instance methods.
     */
    public static void openMenu(HomeActivity activity) {
        activity.openMenuIfReady();
    }

    public static void launchImageCropper(HomeActivity activity) {
        activity.startImageCropper();
    }

    public static void onInvalidToken(HomeActivity activity) {
        activity.returnToCampusSelect();
    }

    public static void applyToolbarTitle(HomeActivity activity, String title) {
        activity.setToolbarTitle(title);
    }

    public static void applyTabHighlight(HomeActivity activity, int tab) {
        activity.highlightTab(tab);
    }

    public static void routeOrderFlow(HomeActivity activity, Location2 location) {
        activity.routeOrderFlowFor(location);
    }

    public void uploadProfileImage(Bitmap bitmap) {
        // A null bitmap is ignored; the upload is given the application context.
        if (bitmap != null) {
            ApiClient api = new ApiClient(null);
            api.changePhoto(bitmap, this.getApplicationContext());
        }
    }

    public final void openAllReceipts() {
        Intent receiptsAllIntent = new Intent(this, ReceiptsAllActivity.class);
        startActivity(receiptsAllIntent);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    public final void openPromo() {
        Intent promoActivity = new Intent(this, PromoActivity.class);
        startActivity(promoActivity);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    @Override
    public void openRewardsStore() {
        Intent rewardsStoreIntent = new Intent(this, RewardsStoreActivity.class);
        startActivity(rewardsStoreIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void openPunchCardDetails() {
        Intent rewardsPunchCardDetailsIntent = new Intent(this, RewardsPunchCardDetailsActivity.class);
        startActivity(rewardsPunchCardDetailsIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * shouldSlideBack is false on the drawer route and true in onInviteFriendRequested.
     */
    public final void openInvite() {
        Intent inviteIntent = new Intent(this, ReferralActivity.class);
        inviteIntent.putExtra("shouldSlideBack", false);
        startActivity(inviteIntent);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    public final void schedulePushRegistration() {
        // Registers for push on a Timer thread 3000 ms later, not on the main thread; each call
        // creates a new Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                MyInstanceIDService.registerForPush(HomeActivity.this);
            }
        }, 3000);
    }

}
