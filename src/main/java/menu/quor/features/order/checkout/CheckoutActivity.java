/*
 * Drives the order-confirmation screen: it reads the user, campus, location, cafeteria and cart
 * from the Mediator singleton, shows the cart as a list whose footer holds totals, tender, promo,
 * reward, points, comment and choice-box rows, and sends the order once the user confirms.
 * onCreate finds and styles the views and wires one listener per row; onResume registers local
 * broadcast receivers, rebuilds the list and asks ApiClient to calculate the cart; onPause removes
 * the receivers. Cart results arrive through cartUpdatedReceiver or cartFailedReceiver, which
 * repaint the screen mostly through refreshCheckoutUi and refreshTenderSection. Tender choices
 * flow through TenderSelectViewModel, whose observers write swipe counts and the secondary tender
 * id into the shared cart. Most steps read Mediator afresh instead of trusting the cached fields.
 */
package menu.quor.features.order.checkout;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.features.home.HomeActivity;
import menu.quor.features.more.paymentmethods.PaymentMethodsActivity;
import menu.quor.features.order.checkout.pointsbreakdown.CheckoutPointsActivity;
import menu.quor.features.order.details.OrderDetailsActivity;
import menu.quor.features.order.process.OrderProcessActivity;
import menu.quor.features.payments.view.viewmodel.TenderSelectViewModel;
import menu.quor.features.rewards.RewardsPunchCardDetailsActivity;

import garteto.AccessibilityUtils;
import garteto.Analytics;
import garteto.ApiClient;
import garteto.AppStateBroadcaster;
import garteto.AppUtilities;
import garteto.BaseInjectActivity;
import garteto.Cafeteria;
import garteto.Campus;
import garteto.Cart;
import garteto.CartItem;
import garteto.CartItemAdapter;
import garteto.CheckoutBox;
import garteto.CheckoutChoiceDialog;
import garteto.CircleTransformation;
import androidx.core.content.ContextCompat;
import garteto.ApiEndpoints;
import garteto.FeatureFlags;
import com.squareup.picasso.Picasso;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import garteto.ImageTransform;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.Location2;
import garteto.Menu2;
import garteto.MenuDateSlot;
import garteto.MenuItem2;
import garteto.Order;
import garteto.OrderItem;
import garteto.PickupSpot;
import garteto.PunchCard;
import androidx.core.app.NotificationManagerCompat;
import garteto.ScreenTimer;
import garteto.Tender;
import garteto.TenderAdapterData;
import kotlin.Unit;
import garteto.TenderSelectionDialog;
import garteto.TimeSlotDialog;
import garteto.TrackingEvent;
import garteto.User;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * Activity for the checkout step; it also receives row taps from the cart list through
 * onItemClick, because onCreate registers itself as that list's listener.
 */
public class CheckoutActivity extends BaseInjectActivity implements AdapterView.OnItemClickListener {

	/**
	 * Tag under which showTenderSelect adds the tender selection dialog to the fragment manager.
	 */
	public static String tenderSelectFragmentTag = "DEFAULT TENDER SELECT FRAGMENT";

	//views/layouts
	public TextView toolbarText;
	public LinearLayout containerLayout;
	public RelativeLayout pickupDeliveryLayout;
	public TextView pickupDeliveryText;
	public ImageView pickupDeliveryIcon;

	public RelativeLayout disclaimerLayout;
	public TextView disclaimerText;
	public ImageView disclaimerIcon;

	/**
	 * Footer inflated in onCreate and attached to cartListView, so every view found through
	 * footerLayout scrolls under the cart rows instead of being part of the activity layout.
	 */
	public LinearLayout footerLayout;

	public TextView subtotalTitle;
	public TextView subtotalText;
	public TextView mpDiscountText;
	public TextView mpDiscountTitleText;
	public RelativeLayout mpDiscountLayout;
	public TextView creditText;
	public TextView creditTitleText;
	public RelativeLayout creditLayout;
	public TextView serviceFeeText;
	public TextView serviceFeeTitleText;
	public RelativeLayout serviceFeeLayout;
	public RelativeLayout serviceFeeTaxLayout;
	public TextView serviceFeeTaxTitleText;
	public TextView serviceFeeTaxText;
	public TextView taxTitleText;
	public TextView taxText;
	public TextView totalText;
	public TextView paymentMethodText;
	public TextView tenderMethodText;
	public TextView tenderMethodDetailsText;
	public TextView applyPunchCardRewardText;
	public ImageView applyPunchCardRewardIcon;
	public ImageView applyPunchCardRewardIcon2;
	public ImageView applyPunchCardRewardDisclosureIcon;
	public ImageView applyPunchCardRewardRemoveIcon;
	public TextView applyPromoText;
	public ImageView applyPromoIcon;
	public TextView applyCampaignText;
	public TextView applyCampaignDescriptionText;
	public ImageView applyCampaignIcon;

	public TextView upsellHeadingText;
	public TextView upsellItemNameText;
	public ImageView upsellIcon;
	public Button upsellAddButton;
	public LinearLayout pointsDivider;
	public TextView earnPunchText1;
	public TextView earnPunchText2;
	public TextView earnPunchText3;
	public TextView earnPunchText4;
	public ImageView earnPunchIcon1;
	public ImageView earnPunchIcon2;
	public ImageView earnPunchIcon3;
	public ImageView earnPunchIcon4;
	public TextView pointsText;
	public ImageView pointsIcon;
	public ImageView paymentMethodIcon;
	public ImageView tenderMethodIcon;
	public TextView secondaryTenderMethodText;
	public TextView secondaryTenderMethodDetailsText;
	public ImageView secondaryTenderMethodIcon;
	public TextView cashEqSwipesText;
	public TextView cashEqSwipesDetailsText;
	public ImageView cashEqSwipesIcon;
	public TextView addCommentText;
	public ImageView addCommentIcon;
	public ImageView deliveryDropoffIcon;

	public RelativeLayout pickupHalfCircleLayout;
	public RelativeLayout paymentMethodLayout;
	public RelativeLayout tenderMethodLayout;
	public RelativeLayout secondaryTenderLayout;
	public RelativeLayout cashEqSwipesLayout;
	public RelativeLayout punchRewardLayout;
	public RelativeLayout promoLayout;
	public RelativeLayout campaignLayout;
	public RelativeLayout upsellLayout;
	public RelativeLayout addCommentLayout;
	public RelativeLayout earnPunchLayout1;
	public RelativeLayout earnPunchLayout2;
	public RelativeLayout earnPunchLayout3;
	public RelativeLayout earnPunchLayout4;
	public RelativeLayout pointsLayout;
	public RelativeLayout subtotalLayout;
	public RelativeLayout taxLayout;
	public RelativeLayout totalLayout;
	public RelativeLayout deliveryDropoffLayout;
	public TextView deliveryDropoffText;
	public TextView deliveryDropoffSubtext;

	public Button payButton;
	public ListView cartListView;
	public TextView locationText;
	public TextView cafeteriaText;
	public ImageView locationIcon;
	public RelativeLayout dateSelectLayout;
	public TextView dateSelectText;
	public LinearLayout choiceBoxesContainer;
	/**
	 * One inflated view per location checkout box, each tagged with its boxid as a Long;
	 * refreshChoiceBoxes walks this list to rewrite each box's summary text.
	 */
	public List<View> choiceBoxViews = new ArrayList<>();

	public TextView pickupMinutesText;
	public TextView pickupInText;
	public ImageView pickupDisclosureIcon;

	/**
	 * Cached copies of Mediator state; onResume, refreshCheckoutUi and loadLocationImage overwrite
	 * them, so they can lag behind Mediator between those calls.
	 */
	public User userAccount;
	public Campus campus;
	public Location2 location;
	public Cafeteria cafeteria;
	/**
	 * Same object as location.cart whenever it is reassigned; changes made through cart (swipes,
	 * ct_id2, promo_code, redeem_punchid) are what the next calculateCart request is expected to
	 * read.
	 */
	public Cart cart;
	/**
	 * Snapshot of cart.items built by loadCartItems; the adapter is given this list, not the
	 * cart's own.
	 */
	public List<CartItem> cartItems;
	public CartItemAdapter cartAdapter;
	/**
	 * Last dialog built by showTenderSelect; reloadTenderList and selectTender use it, so they
	 * only work after that method has run once.
	 */
	public TenderSelectionDialog tenderSelectFragment;
	public TenderSelectViewModel tenderViewModel;

	/**
	 * Pay-button text set by showTryAgain after a failed calculation; onBackPressed compares the
	 * button text against it to decide whether to refresh the cart on the way out.
	 */
	public final String tryAgainLabel = "TRY AGAIN";
	/**
	 * Shared debounce flag: a guarded tap sets it and a Runnable posted on the tapped view clears
	 * it 1000 ms later, so any guarded control ignores taps during that second.
	 */
	public boolean isActionBusy = false;
	public int unusedCounter = 0;

	/**
	 * Primary tender list, replaced in place by onTendersLoaded whenever the view model publishes
	 * tenders; refreshTenderSection falls back to its first entry when no tender id is stored.
	 */
	public List<Tender> tenders = new ArrayList<>();
	/**
	 * Tenders offered as a second payment source for swipe-style tenders: non-swipe tenders plus
	 * up to two synthetic card tenders with ct_id -1 and -2, rebuilt by buildSecondaryTenders.
	 */
	public List<Tender> secondaryTenders = new ArrayList<>();
	/**
	 * Index into location.menu_date_slots; getDateDisplayForTargetDate moves it to the matching
	 * slot, onDateSelected sets it from the dialog, setupDateSelector resets it to 0.
	 */
	public int selectedDateIndex = 0;

	/**
	 * Keeps cartUpdatedReceiver from opening the tender dialog more than once; it is set when the
	 * dialog is shown automatically and cleared only in onCreate.
	 */
	public boolean isPendingTenderReload = false;

	//Promotional code
	public String pendingPromoCode = "";

	/**
	 * True when the intent carried from_reorder; onBackPressed then empties the current location's
	 * cart.
	 */
	public boolean fromReorder = false;
	/**
	 * Reset to false on every resume and passed to the CartItemAdapter constructor.
	 */
	public boolean isPendingOrderShown = false;
	/**
	 * Stops showPendingOrderDialog from stacking a second dialog; submitOrder clears it, and
	 * neither dialog button does, so after one showing it stays set until an order is submitted.
	 */
	public boolean isPendingOrderDialogOpen = false;

	public String campusTenderLabel = "Campus";
	public String tenderLabel = "";

	/**
	 * Lifecycle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById below; theme colours are applied right
		// after so later styling reads the themed views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		AppUtilities.applyThemeColors(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		//hide title (toolbar to handle custom text)
		setTitle("");

		// Everything below depends on these four values; location.cart is read straight away.
		userAccount = Mediator.getInstance().getUser();
		campus = Mediator.getInstance().getCampus();
		location = Mediator.getInstance().getCurrentLocation();
		cafeteria = Mediator.getInstance().getCurrentCafeteria();

		// Without a location, cafeteria or user, setup stops here, so no views are looked up and
		// no listeners are attached for this instance.
		if (location == null || cafeteria == null || userAccount == null) {
			return;
		}
		cart = location.cart;

		// The view model is scoped to this activity, so it survives configuration changes; it must
		// exist before observeTenderViewModel and setupTenders use it.
		tenderViewModel = new ViewModelProvider(this).get(TenderSelectViewModel.class);
		//Tracking analytics event
		AppUtilities.reportMessage("Checkout Screen: " + location.name);

		pickupHalfCircleLayout = (RelativeLayout) findViewById(R.id.pickupHalfCircleRelativeLayout);
		ViewStyler.styleHalfCircle(pickupHalfCircleLayout);

		toolbarText = (TextView) findViewById(R.id.toolbarTextView);
		ViewUtils.styleToolbarText(toolbarText);

		// Title priority: an admin on a location that tests with free orders sees the test title,
		// a virtual-queue location sees CONFIRM, everyone else sees CONFIRM ORDER.
		if (userAccount.isUserAdmin() && location.isTestingWithFreeOrders()) toolbarText.setText("Test Order (Beta User)".toUpperCase());
		else if (location.isVirtualQueue()) {
			toolbarText.setText("CONFIRM");
		}
		else toolbarText.setText("Confirm Order".toUpperCase());

		containerLayout = (LinearLayout) findViewById(R.id.containerLinearLayout);
		pickupDeliveryLayout = (RelativeLayout) findViewById(R.id.pickupDeliveryRelativeLayout);
		pickupDeliveryText = (TextView) findViewById(R.id.pickupDeliveryTextView);
		pickupDeliveryIcon = (ImageView) findViewById(R.id.pickupDeliveryImageView);
		cartListView = (ListView) findViewById(R.id.list);

		// Doubles the platform scroll friction so the cart list slows down faster when flung.
		cartListView.setFriction(ViewConfiguration.getScrollFriction() * 2.0F);

		disclaimerLayout = (RelativeLayout) findViewById(R.id.disclaimerRelativeLayout);
		disclaimerText = (TextView) findViewById(R.id.disclaimerTextView);
		disclaimerIcon = (ImageView) findViewById(R.id.disclaimerIconImageView);
		// The text is set even when the row ends up hidden; visibility depends only on whether the
		// location requires check-in before the order is processed, and refreshCheckoutUi repeats
		// this check.
		disclaimerText.setText(Location2.getCheckInRequiredText(location));
		if (location.userCheckinRequiredBeforeProcessingOrder()) {
			disclaimerLayout.setVisibility(View.VISIBLE);
		}
		else {
			disclaimerLayout.setVisibility(View.GONE);
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because addFooterView later supplies one; all footer lookups
		// below must go through footerLayout, since these views are not yet in the activity's
		// hierarchy.
		footerLayout = (LinearLayout) inflater.inflate(R.layout.content_checkout_footer, null, false);
		subtotalTitle = (TextView) footerLayout.findViewById(R.id.subtotalTitle);
		subtotalText = (TextView) footerLayout.findViewById(R.id.subtotalTextView);
		serviceFeeText = (TextView) footerLayout.findViewById(R.id.servicefeeTextView);
		serviceFeeTitleText = (TextView) footerLayout.findViewById(R.id.serviceFeeTitleTextView);
		serviceFeeLayout = (RelativeLayout) footerLayout.findViewById(R.id.serviceFeeRelativeLayout);
		serviceFeeTaxLayout = (RelativeLayout) footerLayout.findViewById(R.id.serviceFeeTaxRelativeLayout);
		serviceFeeTaxTitleText = (TextView) footerLayout.findViewById(R.id.serviceFeeTaxTitleTextView);
		serviceFeeTaxText = (TextView) footerLayout.findViewById(R.id.servicefeeTaxTextView);
		taxTitleText = (TextView) footerLayout.findViewById(R.id.taxTitle);
		taxText = (TextView) footerLayout.findViewById(R.id.taxTextView);
		totalText = (TextView) footerLayout.findViewById(R.id.totalTextView);
		mpDiscountText = (TextView) footerLayout.findViewById(R.id.mpdiscountTextView);
		mpDiscountTitleText = (TextView) footerLayout.findViewById(R.id.mpdiscountTitleTextView);
		mpDiscountLayout = (RelativeLayout) footerLayout.findViewById(R.id.mpdiscountRelativeLayout);
		creditText = (TextView) footerLayout.findViewById(R.id.creditTextView);
		creditTitleText = (TextView) footerLayout.findViewById(R.id.creditTitleTextView);
		creditLayout = (RelativeLayout) footerLayout.findViewById(R.id.creditRelativeLayout);
		paymentMethodText = (TextView) footerLayout.findViewById(R.id.paymentMethodTextView);
		tenderMethodText = (TextView) footerLayout.findViewById(R.id.tenderMethodTextView);
		tenderMethodDetailsText = (TextView) footerLayout.findViewById(R.id.tenderMethodDetailsTextView);
		applyPunchCardRewardText = (TextView) footerLayout.findViewById(R.id.applyPunchCardRewardTextView);
		applyPunchCardRewardIcon = (ImageView) footerLayout.findViewById(R.id.applyPunchCardRewardIconImageView);
		applyPunchCardRewardIcon2 = (ImageView) footerLayout.findViewById(R.id.applyPunchCardRewardIconImageView2);
		applyPunchCardRewardDisclosureIcon = (ImageView) footerLayout.findViewById(R.id.applyPunchCardRewardDisclosureImageView);
		applyPunchCardRewardRemoveIcon = (ImageView) footerLayout.findViewById(R.id.applyPunchCardRewardRemoveImageView);
		applyPromoText = (TextView) footerLayout.findViewById(R.id.applyPromoTextView);
		applyPromoIcon = (ImageView) footerLayout.findViewById(R.id.applyPromoIconImageView);
		applyCampaignText = (TextView) footerLayout.findViewById(R.id.applyCampaignTextView);
		applyCampaignDescriptionText = (TextView) footerLayout.findViewById(R.id.applyCampaignDescriptionView);
		applyCampaignIcon = (ImageView) footerLayout.findViewById(R.id.applyCampaignIconImageView);

		upsellHeadingText = (TextView) footerLayout.findViewById(R.id.upsellHeadingTextView);
		upsellItemNameText = (TextView) footerLayout.findViewById(R.id.upsellItemNameView);
		upsellIcon = (ImageView) footerLayout.findViewById(R.id.upsellIconImageView);
		upsellAddButton = (Button) footerLayout.findViewById(R.id.upsellAddButton);

		pointsDivider = (LinearLayout) footerLayout.findViewById(R.id.pointsRewardsDividerLinearLayout);
		earnPunchText1 = (TextView) footerLayout.findViewById(R.id.earnPunchTextView1);
		earnPunchText2 = (TextView) footerLayout.findViewById(R.id.earnPunchTextView2);
		earnPunchText3 = (TextView) footerLayout.findViewById(R.id.earnPunchTextView3);
		earnPunchText4 = (TextView) footerLayout.findViewById(R.id.earnPunchTextView4);
		earnPunchIcon1 = (ImageView) footerLayout.findViewById(R.id.earnPunchIconImageView1);
		earnPunchIcon2 = (ImageView) footerLayout.findViewById(R.id.earnPunchIconImageView2);
		earnPunchIcon3 = (ImageView) footerLayout.findViewById(R.id.earnPunchIconImageView3);
		earnPunchIcon4 = (ImageView) footerLayout.findViewById(R.id.earnPunchIconImageView4);
		pointsText = (TextView) footerLayout.findViewById(R.id.pointsTextView);
		pointsIcon = (ImageView) footerLayout.findViewById(R.id.pointsIconImageView);

		paymentMethodIcon = (ImageView) footerLayout.findViewById(R.id.paymentMethodIconImageView);
		tenderMethodIcon = (ImageView) footerLayout.findViewById(R.id.tenderMethodIconImageView);
		secondaryTenderMethodText = (TextView) footerLayout.findViewById(R.id.secondaryTenderMethodTextView);
		secondaryTenderMethodDetailsText = (TextView) footerLayout.findViewById(R.id.secondaryTenderMethodDetailsTextView);
		secondaryTenderMethodIcon = (ImageView) footerLayout.findViewById(R.id.secondaryTenderMethodIconImageView);
		cashEqSwipesText = (TextView) footerLayout.findViewById(R.id.cashEqSwipesTextView);
		cashEqSwipesDetailsText = (TextView) footerLayout.findViewById(R.id.cashEqSwipesDetailsTextView);
		cashEqSwipesIcon = (ImageView) footerLayout.findViewById(R.id.cashEqSwipesIconImageView);
		addCommentText = (TextView) footerLayout.findViewById(R.id.addCommentTextView);
		addCommentIcon = (ImageView) footerLayout.findViewById(R.id.addCommentIconImageView);

		choiceBoxesContainer = (LinearLayout) footerLayout.findViewById(R.id.choiceBoxesContainer);
		// The container is shown only when the location defines at least one checkout box;
		// otherwise it keeps its layout visibility and stays empty.
		if (choiceBoxesContainer != null && location != null &&
				location.checkout_select_boxes != null &&
				location.checkout_select_boxes.size() > 0) {
			choiceBoxesContainer.setVisibility(View.VISIBLE);
			LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < location.checkout_select_boxes.size(); i++) {
				CheckoutBox checkoutBox = location.checkout_select_boxes.get(i);
				View choiceBoxView = inflater1.inflate(R.layout.content_checkout_choicebox, null);
				// A failed inflate skips that box rather than stopping the loop, so the remaining
				// boxes are still added.
				if (choiceBoxView == null) continue;
				TextView choiceBoxCommentTextView = (TextView) choiceBoxView.findViewById(R.id.choiceBoxCommentTextView);
				// The summary reflects choices already stored on the cart, so a returning user
				// sees earlier selections; refreshChoiceBoxes redoes this after the choice dialog
				// closes.
				if (choiceBoxCommentTextView != null && cart != null && cart.checkout_select_choices != null) {
					choiceBoxCommentTextView.setText(checkoutBox.getCheckoutDisplayStringBasedOnSelections(cart.checkout_select_choices));
				}
				String iconImageUrl = checkoutBox.getIconImageUrl();
				ImageView iconImageViewUrl = (ImageView) choiceBoxView.findViewById(R.id.choiceBoxIconImageView);
				// A non-empty URL is loaded with Picasso; an empty one falls back to the bundled
				// list-select icon. Either way the icon is tinted next.
				if (iconImageUrl.length() > 0 && iconImageViewUrl != null) {
					Picasso.get().load(iconImageUrl)
							.noFade()
							.centerCrop()
							.into(iconImageViewUrl);
				}
				else if (iconImageViewUrl != null) {
					iconImageViewUrl.setImageResource(R.drawable.icon_listselect);
				}
				ViewStyler.tintIcon(iconImageViewUrl);

				// The boxid travels on the view itself, boxed as Long; both the click handler
				// below and refreshChoiceBoxes cast the tag back to Long, so the tag type must not
				// change.
				choiceBoxView.setTag(Long.valueOf(checkoutBox.boxid));
				choiceBoxView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						long boxid = (Long) v.getTag();
						showChoiceBoxDialog(boxid);
					}
				});
				choiceBoxViews.add(choiceBoxView);
				choiceBoxesContainer.addView(choiceBoxView);
			}
		}

		// Observers are registered before setupTenders calls loadTenders, so tender results
		// published by the view model reach the tenders list through onTendersLoaded.
		observeTenderViewModel();

		paymentMethodLayout = (RelativeLayout) footerLayout.findViewById(R.id.paymentMethodLayoutButton);
		tenderMethodLayout = (RelativeLayout) footerLayout.findViewById(R.id.tenderMethodLayoutButton);
		secondaryTenderLayout = (RelativeLayout) footerLayout.findViewById(R.id.secondaryTenderMethodLayoutButton);
		cashEqSwipesLayout = (RelativeLayout) footerLayout.findViewById(R.id.cashEqSwipesLayoutButton);
		punchRewardLayout = (RelativeLayout) footerLayout.findViewById(R.id.applyPunchCardRewardLayoutButton);
		promoLayout = (RelativeLayout) footerLayout.findViewById(R.id.applyPromoLayoutButton);
		campaignLayout = (RelativeLayout) footerLayout.findViewById(R.id.applyCampaignLayoutButton);

		upsellLayout = (RelativeLayout) footerLayout.findViewById(R.id.upsellLayoutButton);

		earnPunchLayout1 = (RelativeLayout) footerLayout.findViewById(R.id.earnPunchLayoutButton1);
		earnPunchLayout2 = (RelativeLayout) footerLayout.findViewById(R.id.earnPunchLayoutButton2);
		earnPunchLayout3 = (RelativeLayout) footerLayout.findViewById(R.id.earnPunchLayoutButton3);
		earnPunchLayout4 = (RelativeLayout) footerLayout.findViewById(R.id.earnPunchLayoutButton4);
		pointsLayout = (RelativeLayout) footerLayout.findViewById(R.id.pointsLayoutButton);
		addCommentLayout = (RelativeLayout) footerLayout.findViewById(R.id.addCommentLayoutButton);
		subtotalLayout = (RelativeLayout) footerLayout.findViewById(R.id.subtotalRelativeLayout);
		taxLayout = (RelativeLayout) footerLayout.findViewById(R.id.taxRelativeLayout);
		totalLayout = (RelativeLayout) footerLayout.findViewById(R.id.totalRelativeLayout);

		// Hides the points row up front; refreshCheckoutUi later decides again from
		// Campus.isPointsEnabled and the cart's points total.
		FeatureFlags.hideIfPointsDisabled(pointsLayout);

		// Adding the footer as non-selectable keeps footer taps out of onItemClick; with no header
		// view, list positions line up one-to-one with cart.items.
		cartListView.addFooterView(footerLayout, null, false);
		cartListView.setOnItemClickListener(this);

		pickupMinutesText = (TextView) findViewById(R.id.pickupMinutesTextView);
		pickupInText = (TextView) findViewById(R.id.pickupInTextView);
		pickupDisclosureIcon = (ImageView) findViewById(R.id.pickupDisclosureImageView);
		locationText = (TextView) findViewById(R.id.locationTextView);
		cafeteriaText = (TextView) findViewById(R.id.cafeteriaTextView);
		locationIcon = (ImageView) findViewById(R.id.locationImageView);
		dateSelectLayout = (RelativeLayout) findViewById(R.id.dateSelectRelativeLayout);
		dateSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateSelectDialog();
			}
		});
		dateSelectText = (TextView) findViewById(R.id.dateSelectTextView);
		ViewUtils.applyBackgroundSelector(dateSelectLayout);

		deliveryDropoffLayout = (RelativeLayout) findViewById(R.id.deliveryDropoffRelativeLayout);
		deliveryDropoffLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPickupSpotDialog();
			}
		});
		deliveryDropoffText = (TextView) findViewById(R.id.deliveryDropoffTextView);
		deliveryDropoffSubtext = (TextView) findViewById(R.id.deliveryDropoffSubtext);
		deliveryDropoffIcon = (ImageView) findViewById(R.id.deliveryDropoffIconImageView);
		ViewUtils.applyBackgroundSelector(deliveryDropoffLayout);

		ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
		ViewUtils.applyFonts(rootView);

		ViewUtils.applyBackgroundSelector(disclaimerLayout);
		ViewUtils.applyBackgroundSelector(mpDiscountLayout);
		ViewUtils.applyBackgroundSelector(creditLayout);
		ViewUtils.applyBackgroundSelector(pickupDeliveryLayout);
		ViewUtils.applyBackgroundSelector(serviceFeeLayout);
		ViewUtils.applyBackgroundSelector(serviceFeeTaxLayout);
		ViewUtils.applyBackgroundSelector(paymentMethodLayout);
		ViewUtils.applyBackgroundSelector(tenderMethodLayout);
		ViewUtils.applyBackgroundSelector(secondaryTenderLayout);
		ViewUtils.applyBackgroundSelector(cashEqSwipesLayout);
		ViewUtils.applyBackgroundSelector(punchRewardLayout);
		ViewUtils.applyBackgroundSelector(promoLayout);
		ViewUtils.applyBackgroundSelector(campaignLayout);
		ViewUtils.applyBackgroundSelector(earnPunchLayout1);
		ViewUtils.applyBackgroundSelector(earnPunchLayout2);
		ViewUtils.applyBackgroundSelector(earnPunchLayout3);
		ViewUtils.applyBackgroundSelector(earnPunchLayout4);
		ViewUtils.applyBackgroundSelector(pointsLayout);
		ViewUtils.applyBackgroundSelector(pickupHalfCircleLayout);
		ViewUtils.applyBackgroundSelector(footerLayout);

		payButton = (Button) findViewById(R.id.payButton);
		ViewUtils.stylePayButton(payButton);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debounce pattern shared by most rows: set isActionBusy, run the action, clear
				// the flag 1000 ms later. A second tap on any guarded control within that second
				// is dropped, e.g. tapping Pay twice 300 ms apart submits once.
				if ( !isActionBusy ) {
					isActionBusy = true;

					onSubmitOrder();

					//reset the busy after a timer

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isActionBusy = false;
						}
					}, 1000);
				}
			}
		});

		paymentMethodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !isActionBusy ) {
					isActionBusy = true;

					openPaymentMethods();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isActionBusy = false;
						}
					}, 1000);
				}
			}
		});

		tenderMethodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !isActionBusy ) {
					isActionBusy = true;

					showTenderSelect();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isActionBusy = false;
						}
					}, 1000);
				}
			}
		});

		secondaryTenderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !isActionBusy ) {
					isActionBusy = true;

					showSecondaryTenderDialog();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isActionBusy = false;
						}
					}, 1000);
				}
			}
		});

		cashEqSwipesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !isActionBusy ) {
					isActionBusy = true;

					showCashEqSwipesDialog();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isActionBusy = false;
						}
					}, 1000);
				}
			}
		});

		punchRewardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !isActionBusy ) {
					isActionBusy = true;

					showRewardPicker();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isActionBusy = false;
						}
					}, 1000);
				}
			}
		});

		promoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !isActionBusy ) {
					isActionBusy = true;

					openPromoDialog();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isActionBusy = false;
						}
					}, 1000);
				}
			}
		});

		pointsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !isActionBusy ) {
					isActionBusy = true;

					openPointsBreakdown();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isActionBusy = false;
						}
					}, 1000);
				}
			}
		});

		// The upsell button's background and text both use the positive colour so the button reads
		// as an add action.
		upsellAddButton.getBackground().setColorFilter(ViewUtils.getPositiveColor(), PorterDuff.Mode.SRC_ATOP);
		upsellAddButton.setTextColor(ViewUtils.getPositiveColor());
		upsellAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addUpsellItem();
			}
		});

		// The four earn rows map to 1-based positions in cart.punch_cards_earning;
		// openEarnPunchCard subtracts one when indexing.
		earnPunchLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEarnPunchCard(1);
			}
		});
		earnPunchLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEarnPunchCard(2);
			}
		});
		earnPunchLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEarnPunchCard(3);
			}
		});
		earnPunchLayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEarnPunchCard(4);
			}
		});

		// The order-type dialog is wired only when both pickup (takeout == 1) and delivery
		// (delivery > 0) are offered; with one mode the row is not clickable.
		boolean enabledBothTakeoutAndDelivery = (location.takeout == 1 && location.delivery > 0);

		if (enabledBothTakeoutAndDelivery) {
			pickupDeliveryLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( !isActionBusy ) {
						isActionBusy = true;

						showOrderTypeDialog();

						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								isActionBusy = false;
							}
						}, 1000);
					}
				}
			});
		}
		else {
			pickupDeliveryLayout.setClickable(false);
		}
		pickupDeliveryText.setTextColor(ViewUtils.getHeaderTextColor());
		ViewUtils.tintImage(pickupDeliveryIcon, ViewUtils.getHeaderTextColor());

		// Combined with the check below, the row is visible when delivery > 0, or when takeout is
		// 1 and delivery is negative; takeout 1 with delivery 0 hides it, since pickup is then the
		// only mode.
		boolean enabledTakeoutOrDelivery = (location.takeout == 1 || location.delivery > 0);
		if (enabledTakeoutOrDelivery) {
			pickupDeliveryLayout.setVisibility(View.VISIBLE);
		}
		else {
			pickupDeliveryLayout.setVisibility(View.GONE);
		}

		if (location.takeout == 1 && location.delivery == 0) {
			pickupDeliveryLayout.setVisibility(View.GONE);
		}

		addCommentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !isActionBusy ) {
					isActionBusy = true;

					showAddCommentDialog();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isActionBusy = false;
						}
					}, 1000);
				}
			}
		});

		pickupHalfCircleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !isActionBusy ) {
					isActionBusy = true;

					showTimeSlotDialog();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isActionBusy = false;
						}
					}, 1000);
				}
			}
		});

		// Read again from Mediator; the field location was set from the same call above, so both
		// refer to the current location here.
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		if (currentLocation != null && currentLocation.allow_scheduling_orders != 0) {
			pickupDisclosureIcon.setVisibility(View.VISIBLE);
		}
		else {
			pickupDisclosureIcon.setVisibility(View.GONE);
		}

		// Loads the circular location icon, greyed when the location is closed;
		// locationsUpdatedReceiver and cartUpdatedReceiver call it again later.
		loadLocationImage();

		// Shows a prompt on every creation while the app's notifications are disabled.
		checkNotificationsEnabled();

		// Payment row rules: hidden at free-item locations; otherwise, under the global hide flag,
		// hidden only for a user who has a meal plan card and uses it as default
		// (payment_method_default 0); visible in every other case.
		boolean paymentMethodHidden = currentLocation.hasFeatureWithKey("FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS");
		if (!paymentMethodHidden) {
			boolean shouldHidePaymentMethod = FeatureFlags.hasFeatureWithKey("FEA_CHECKOUT_HIDEPAYMENTMETHOD");
			if (shouldHidePaymentMethod) {
				if (userAccount != null &&
						userAccount.has_mealplancard == 1 &&
						userAccount.payment_method_default == 0) {
					paymentMethodLayout.setVisibility(View.GONE);
				}
				else {
					paymentMethodLayout.setVisibility(View.VISIBLE);
				}
			}
			else {
				paymentMethodLayout.setVisibility(View.VISIBLE);
			}
		}
		else {
			paymentMethodLayout.setVisibility(View.GONE);
		}
		// Hides the pickup-time half circle when the location hides its estimate, or asks to hide
		// it with at most one time slot.
		updatePickupTimeVisibility();

		// Either the global flag or the location flag hides the promo row.
		boolean shouldHidePromoLayout = false;
		if (FeatureFlags.hasFeatureWithKey("FEA_CHECKOUT_HIDEAPPLYPROMO") ||
				currentLocation.hasFeatureWithKey("FEA_LOC_CHECKOUT_HIDEAPPLYPROMO"))
			shouldHidePromoLayout = true;

		if (!shouldHidePromoLayout) {
			promoLayout.setVisibility(View.VISIBLE);
		}
		else {
			promoLayout.setVisibility(View.GONE);
		}

		// Campaign, reward and earn rows start hidden; refreshCheckoutUi shows them once a
		// calculated cart says they apply.
		campaignLayout.setVisibility(View.GONE);

		punchRewardLayout.setVisibility(View.GONE);
		earnPunchLayout1.setVisibility(View.GONE);
		earnPunchLayout2.setVisibility(View.GONE);
		earnPunchLayout3.setVisibility(View.GONE);
		earnPunchLayout4.setVisibility(View.GONE);

		//setup the top date selector
		setupDateSelector();

		//show tender select for cb posts with cb tenders
		setupTenders();

		// Sets the tender rows' initial visibility before onResume has run a cart calculation.
		updateTenderVisibility();

		updatePaymentIcons();

		//setup the add comment layout button
		refreshCommentLayout();

		//setup accessibility
		setupAccessibility();
		// Extras are optional; without them fromReorder keeps its false default.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromReorder = extras.getBoolean("from_reorder");
		}
		// Each new activity instance may open the tender dialog once more from
		// cartUpdatedReceiver.
		isPendingTenderReload = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Paired with ScreenTimer.complete in onPause, so each visible period of the screen is
		// timed separately.
		ScreenTimer.start(TrackingEvent.CHECKOUT_SCREEN);

		isPendingOrderShown = false;
		userAccount = Mediator.getInstance().getUser();
		location = Mediator.getInstance().getCurrentLocation();
		cafeteria = Mediator.getInstance().getCurrentCafeteria();

		// Unlike onCreate, a missing location or cafeteria does not stop resume here; only a
		// missing user does, and that happens before any receiver is registered.
		if (userAccount == null) {
			return;
		}

		// cart is replaced only when both location and cafeteria are present; otherwise the
		// earlier cart reference stays.
		if (cafeteria != null && location != null) {
			cart = location.cart;
		}

		//make sure our receiver is not initialized
		try {
			// Clears registrations that could remain from an earlier resume before registering
			// again, so one broadcast is not delivered twice to the same receiver; any exception
			// is logged and registration still goes ahead. locationsUpdatedReceiver,
			// userUpdatedReceiver and listSelectionReceiver are not in this list; onPause removes
			// all ten.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(cartUpdatedReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(cartFailedReceiver);

			LocalBroadcastManager.getInstance(this).unregisterReceiver(promoSuccessReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(promoFailedReceiver);

			LocalBroadcastManager.getInstance(this).unregisterReceiver(cartCallReceiver);

			LocalBroadcastManager.getInstance(this).unregisterReceiver(targetTimeReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(targetDateReceiver);
		}
		catch (Exception e) {
			AppUtilities.logException(e);
			AppUtilities.logDebug("exception unregistering in order menu activty");
		}

		// The action names here are the only way this screen hears about cart calculations, promo
		// validation, recalculation requests, Mediator location and user updates, server-corrected
		// target time and date, and list selections.
		LocalBroadcastManager.getInstance(this).registerReceiver(cartUpdatedReceiver, new IntentFilter("calculatecart"));
		LocalBroadcastManager.getInstance(this).registerReceiver(cartFailedReceiver, new IntentFilter("calculatecart_FAILED"));

		LocalBroadcastManager.getInstance(this).registerReceiver(promoSuccessReceiver, new IntentFilter("validatepromocodeonetime"));
		LocalBroadcastManager.getInstance(this).registerReceiver(promoFailedReceiver, new IntentFilter("validatepromocodeonetime_FAILED"));

		LocalBroadcastManager.getInstance(this).registerReceiver(cartCallReceiver, new IntentFilter("notification_call_cart_api"));
		LocalBroadcastManager.getInstance(this).registerReceiver(locationsUpdatedReceiver, new IntentFilter("notification_mediator_locationscafeteria_updated"));
		LocalBroadcastManager.getInstance(this).registerReceiver(userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));

		LocalBroadcastManager.getInstance(this).registerReceiver(targetTimeReceiver, new IntentFilter("notification_server_updated_outdated_target_time"));
		LocalBroadcastManager.getInstance(this).registerReceiver(targetDateReceiver, new IntentFilter("notification_server_updated_outdated_target_date"));

		LocalBroadcastManager.getInstance(this).registerReceiver(listSelectionReceiver, new IntentFilter("notification_list_selection_updated"));

		//pull data
		userAccount = Mediator.getInstance().getUser();
		campus = Mediator.getInstance().getCampus();
		location = Mediator.getInstance().getCurrentLocation();
		cafeteria = Mediator.getInstance().getCurrentCafeteria();

		// An incomplete state leaves the receivers registered but skips building the list and the
		// cart request.
		if (cafeteria == null || location == null || userAccount == null || location.cart == null || location.cart.items == null) {
			return;
		}
		cart = location.cart;

		// Nothing to check out: leave the screen; onBackPressed also finishes the activity.
		if (cart.items.size() == 0) { //make sure we have cart items
			onBackPressed();

			return;
		}

		//load up our cart items
		loadCartItems();

		//refresh checkout ui
		refreshCheckoutUi();

		// A fresh adapter is built on every resume; cartUpdatedReceiver later swaps items on this
		// same adapter, so it must exist before the first calculatecart broadcast arrives.
		cartAdapter = new CartItemAdapter(this, cartItems, isPendingOrderShown);
		cartListView.setAdapter(cartAdapter);
		cartAdapter.notifyDataSetChanged();

		// The pay button is removed when ordering is disabled at the location or its cafeteria, or
		// when the cafeteria cannot be found; any exception here is swallowed and leaves the
		// button as it was.
		try {
			//get current cafeteria
			Cafeteria currentCafeteria = null;
			Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
			if (currentLocation != null) currentCafeteria = AppStateBroadcaster.findCafeteriaById(currentLocation.cafeteriaid);

			if (currentLocation.is_ordering_disabled == 1 || currentCafeteria == null || currentCafeteria.is_ordering_disabled == 1) {
				payButton.setClickable(false);
				payButton.setVisibility(View.GONE);
			}
			else {
				payButton.setClickable(true);
				payButton.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e) {

		}

		//show tender select for cb posts with cb tenders
		updateTenderVisibility();

		//get our tender list from the currently selected location/mealplan if required
		buildSecondaryTenders();

		//refresh the tender section with location cart data
		refreshTenderSection();

		//switch the order type if the selected one is not offered
		validateOrderType();

		// Mediator.calculateCartWithProgress requests a one-off calculation with this activity as
		// the ApiClient context; the flag is cleared at once, so later resumes use the
		// null-context client.
		ApiClient apiClient;
		if (!Mediator.getInstance().calculateCartWithProgress) {
			apiClient = new ApiClient(null);
		}
		else {
			apiClient = new ApiClient(this);
			Mediator.getInstance().calculateCartWithProgress = false;
		}
		apiClient.calculateCart(Mediator.getInstance().getCurrentLocation());
	}

	@Override
	public void onPause() {
		super.onPause();

		AppUtilities.logDebug("onpause checkout activity");
		//remove the receiver
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cartUpdatedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cartFailedReceiver);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(promoSuccessReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(promoFailedReceiver);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(cartCallReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(locationsUpdatedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(userUpdatedReceiver);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(targetTimeReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(targetDateReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(listSelectionReceiver);
		ScreenTimer.complete(TrackingEvent.CHECKOUT_SCREEN);
	}

	@Override
	public void onBackPressed()
	{
		// A re-ordered cart is emptied on leaving, so the copied items do not stay in the
		// location's cart.
		if (fromReorder) {
			Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
			if (currentLocation != null && currentLocation.cart != null) {
				currentLocation.cart.clearCart();
			}
		}

		// After a failed calculation (button reads TRY AGAIN) a cart refresh is requested before
		// leaving, so the previous screen is not left with the failed state.
		if (AppUtilities.getButtonText(payButton).equals(tryAgainLabel)) {
			ApiClient apiClient = new ApiClient(null);
			apiClient.refreshCart(Mediator.getInstance().getCurrentLocation());
		}

		// finish() follows the super call so the activity is closed, and the slide animation runs
		// from the left.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Works from Mediator's current cart instead of cartItems, so the tapped position indexes
		// the live item list.
		if (Mediator.getInstance().getCurrentLocation() == null || Mediator.getInstance().getCurrentLocation().cart == null
				|| Mediator.getInstance().getCurrentLocation().cart.items == null) return;

		List<CartItem> items = Mediator.getInstance().getCurrentLocation().cart.items;
		// The position guard keeps a stale list from indexing past the end of the live items.
		if (items == null || position >= items.size()) return;

		// Uses the shared debounce flag directly; it is cleared early on the error path below and
		// otherwise by the delayed Runnable.
		if (isActionBusy) return;
		isActionBusy = true;

		// The details screen reads the chosen cart item and its menu item from Mediator, so both
		// must be set before the intent is started.
		Mediator.getInstance().setCurrentCartItem(items.get(position));
		Mediator.getInstance().setCurrentItem(Mediator.getInstance().getCurrentCartItem().menu_item);
		// An item with no linked menu item cannot be edited; the toast explains it and the busy
		// flag is released straight away.
		if (Mediator.getInstance().getCurrentCartItem().menu_item == null) {
			AppUtilities.showErrorToast("Current cart item has no menu item object link");
			isActionBusy = false;
			return;
		}
		Mediator.getInstance().getCurrentCartItem();

		Intent intent = new Intent(this, OrderDetailsActivity.class);
		// modifyingItem tells OrderDetailsActivity to edit this cart item instead of adding a new
		// one.
		intent.putExtra("modifyingItem", true);
		startActivity(intent);

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				isActionBusy = false;
			}
		}, 1000);
	}

	/* End lifecycle */

	/**
	 * Broadcaster
	 */

	public final BroadcastReceiver cartCallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Any component that broadcasts notification_call_cart_api gets a recalculation with
			// this activity as the ApiClient context.
			AppUtilities.logDebug("received callback from mCartCallAPI in checkout");

			requestCartCalculationWithUi();
		}
	};

	/**
	 * Handles order-type changes chosen on another list screen; it relies on the pickuptype extra
	 * being a numeric string, and parseInt throws if the extra is missing or not a number.
	 */
	public final BroadcastReceiver listSelectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Mediator.getInstance().getCurrentLocation();

			if (action.equals("notification_list_selection_updated")) {

				int pickupDeliveryOption = Integer.parseInt(intent.getExtras().getString("pickuptype"));

				Mediator.getInstance().setPickupType(pickupDeliveryOption);

				// false: the view is repainted without starting another cart calculation.
				updateOrderTypeView(pickupDeliveryOption, false);
			}
		}
	};

	/**
	 * Only the icon is refreshed, because its greyed state depends on the location's open status
	 * in Mediator.
	 */
	public final BroadcastReceiver locationsUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			AppUtilities.logDebug("received callback from mLocationsUpdatedReceiver in checkout");

			loadLocationImage();
		}
	};

	/**
	 * Returns the pending target date if it matches one of the location's date slots, which also
	 * moves selectedDateIndex to that slot. Otherwise the slot at selectedDateIndex is written
	 * into the cart, and the value returned is whatever deliveryNote holds afterwards.
	 * Callers must make sure menu_date_slots is non-empty.
	 */
	public String getSelectedTargetDate() {
		String targetDate = Mediator.getInstance().deliveryNote;
		// An empty display text means the pending date matches no date slot; the lookup has
		// already moved selectedDateIndex when it does match.
		if (getDateDisplayForTargetDate(targetDate).isEmpty()) {
			Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
			MenuDateSlot selectedDateSlot = currentLocation.menu_date_slots.get(selectedDateIndex);
			currentLocation.cart.setTargetDate(selectedDateSlot.date_local);
			targetDate = Mediator.getInstance().deliveryNote;
		}

		return targetDate;
	}

	/**
	 * The server replaced an outdated target date; the cart takes the server value and the date
	 * row is redrawn from it.
	 */
	public final BroadcastReceiver targetDateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Location2 selectedLocation = Mediator.getInstance().getCurrentLocation();

			if (action.equals("notification_server_updated_outdated_target_date") && selectedLocation != null && selectedLocation.cart != null) {
				String targetDate = intent.getExtras().getString("target_date_server");
				selectedLocation.cart.setTargetDate(targetDate);

				//refresh ui
				refreshDateSelector();
			}
		}
	};

	/**
	 * Success only means the code validated; the code is stored upper-cased on the cart and a new
	 * calculation applies it to the totals.
	 */
	public final BroadcastReceiver promoSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			AppUtilities.logDebug("received callback from mPromoSuccessReceiver in checkout");

			AppUtilities.showShortToast("Promo Applied");
			cart.promo_code = pendingPromoCode.toUpperCase();
			requestCartCalculationWithUi();
		}
	};

	/**
	 * A rejected code leaves cart.promo_code untouched and drops only the pending value.
	 */
	public final BroadcastReceiver promoFailedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			AppUtilities.logDebug("received callback from mPromoFailedReceiver in checkout");

			pendingPromoCode = "";
		}
	};

	/**
	 * The button reads TRY AGAIN after this; handleCartFailure additionally checks whether an
	 * earlier order is still processing.
	 */
	public final BroadcastReceiver cartFailedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			AppUtilities.logDebug("received callback from mCartFailedReceiver in checkout");

			//refresh our UI
			showTryAgain();

			handleCartFailure(intent);
		}
	};

	/**
	 * The server replaced the requested pickup time; the cart takes the server value, the screen
	 * is repainted and a toast shows the new time.
	 */
	public final BroadcastReceiver targetTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Location2 selectedLocation = Mediator.getInstance().getCurrentLocation();

			if (intent.getAction().equals("notification_server_updated_outdated_target_time") && selectedLocation != null && selectedLocation.cart != null) {
				String targetTime = intent.getExtras().getString("target_time_server");
				selectedLocation.cart.setTargetTime(targetTime);

				//refresh ui metrics
				onPickupTimeUpdated(selectedLocation);

				AppUtilities.showErrorToast("Your pickup time was updated to " + AppUtilities.formatTimeWithPeriod(targetTime));
			}
		}
	};

	/**
	 * A user refresh may reveal a last order that is still pending, which triggers the
	 * pending-order dialog.
	 */
	public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			AppUtilities.logDebug("received callback from mCheckoutUserUpdatedReceiver in checkout");

			checkPendingOrder();
		}
	};

	/**
	 * Runs after each successful calculation. refreshCheckoutUi comes first because it can leave
	 * the screen (goHome or back) when the cart is missing or empty; the adapter is then fed the
	 * refreshed item snapshot.
	 */
	public final BroadcastReceiver cartUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppUtilities.logDebug("received callback from mCartUpdatedReceiver in checkout");

			//refresh our UI
			refreshCheckoutUi();

			loadCartItems();

			//refresh our cart adapter
			cartAdapter.setItems(cartItems);
			cartAdapter.notifyDataSetChanged();

			//refresh any cart banner messages
			showBannerMessage();

			//refresh tender info
			refreshTenderSection();

			//refresh the date select config
			refreshDateSelector();

			//refresh our location banner
			loadLocationImage();

			//call show tender select
			Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
			// Auto-opens the tender dialog once per activity for a user paying by meal plan card
			// (default 0) at a location with the always-show flag; isPendingTenderReload blocks it
			// on later broadcasts.
			if (!isPendingTenderReload && userAccount != null
					&& userAccount.has_mealplancard == 1
					&& userAccount.payment_method_default == 0
					&& currentLocation.hasFeatureWithKey("FEA_LOC_ALWAYS_SHOW_CAMPUS_TENDER_SELECT")) {
				isPendingTenderReload = true;
				showTenderSelect();
			}
		}
	};

	/**
	 * Event Callbacks
	 */

	//submit order button pressed
	public final void onSubmitOrder() {
		// Gate for the pay button: each failed check shows a message or opens the dialog that
		// fixes it and returns, and only a pass through every check shows the confirmation dialog.
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		if (currentLocation == null || currentLocation.cart == null) {
			return;
		}

		Cart currentCart = currentLocation.cart;
		// Logs the tap with the cart's reorder id, grand total and longest pickup time before any
		// validation runs.
		ScreenTimer.add(TrackingEvent.CHECKOUT_TAPPED, TrackingEvent.TrackingContext.tr_location.ordinal(), currentLocation.locationid, "", (int) currentCart.reorderid, currentCart.grand_total, currentCart.pickup_time_max, 0);

		//the cart has not been calculated yet
		if (cart == null || (cart.pickup_time_min == 0 && cart.pickup_time_max == 0)) {
			// A cart whose pickup times are both 0 has not been calculated yet, so a silent
			// calculation is started and the tap does nothing else; the user taps again once
			// totals show.
			ApiClient apiClient = new ApiClient(null);
			apiClient.calculateCart(currentLocation);

			return;
		}

		//pull our user object from the mediator once again
		userAccount = Mediator.getInstance().getUser();
		campus = Mediator.getInstance().getCampus();

		//handle no network connection
		if (!ApiClient.isNetworkAvailable()) return;

		// The no-network and missing-user returns above show no message of their own.
		if (userAccount == null) return;
		// Phone verification is checked before email, so a user missing both sees only the phone
		// message.
		if (!userAccount.isPhoneVerified()) {
			AppUtilities.showShortToast("Please verify your phone number before ordering.");
			return;
		}
		else if (!userAccount.isEmailVerified()) {
			AppUtilities.showShortToast("Please verify your email address before ordering.");
			return;
		}

		Location2 orderLocation = Mediator.getInstance().getCurrentLocation();
		// Many of the closed-location paths below also request fresh campus locations, so the next
		// attempt sees current open status.
		if (orderLocation == null) {
			AppUtilities.showErrorToast("Not currently accepting mobile orders.");

			ApiClient apiClient = new ApiClient(null);
			apiClient.getCampusLocations();

			return;
		}

		//kick out if delivery location is not set yet
		boolean deliveryOrderType = orderLocation.delivery >= ApiEndpoints.PickupType.pi_delivery.ordinal() && Mediator.getInstance().getPickupType() == ApiEndpoints.PickupType.pi_delivery.ordinal();
		// A delivery order with no drop-off spot (pickupspotid 0) opens the spot picker instead of
		// going on.
		if (deliveryOrderType && orderLocation.cart.pickupspotid == 0L) {
			showPickupSpotDialog();
			return;
		}

		// The cafeteria comes from the broadcaster's lookup, not Mediator's current cafeteria; a
		// failed lookup is treated as ordering disabled.
		Cafeteria orderCafeteria = AppStateBroadcaster.findCafeteriaById(orderLocation.cafeteriaid);
		int cartPickupType = Mediator.getInstance().getPickupType();

		if (orderLocation.is_ordering_disabled == 1 || orderCafeteria == null || orderCafeteria.is_ordering_disabled == 1) {
			AppUtilities.showErrorToast("Mobile ordering is not allowed at this location.");

			return;
		}

		// The opening-hours checks are skipped only when the location tests with free orders and
		// the user is an admin; every other combination runs them.
		if (!orderLocation.isTestingWithFreeOrders() || !userAccount.isUserAdmin()) {
			// Training mode blocks non-admin users whatever the opening hours say.
			if (orderLocation.test_mode == 1 && !userAccount.isUserAdmin()) {
				AppUtilities.showErrorToast(orderLocation.name + " is closed for training.");

				//refresh our location/restaurant data
				ApiClient apiClient = new ApiClient(null);
				apiClient.getCampusLocations();

				return;
			}

			//opening hours are only checked when no scheduled date is set
			if (cart == null || AppUtilities.isBlank(cart.getTargetDate()) || location.scheduling_orders_days_ahead <= 0) {
				// Hours are checked only for the order type the user chose; any other pickup type
				// value skips both branches.
				if (cartPickupType == ApiEndpoints.PickupType.pi_pickup.ordinal()) { //takeout orders
					// Open and close times both at midnight mean no pickup hours today; the
					// message says Pickup when the location also delivers.
					if (orderLocation.takeout_open_time.equalsIgnoreCase("00:00:00") && orderLocation.takeout_close_time.equalsIgnoreCase("00:00:00")) {

						AppUtilities.showErrorToast((orderLocation.delivery == 1) ? "Pickup is Closed Today." : "Closed Today.");

						ApiClient apiClient = new ApiClient(null);
						apiClient.getCampusLocations();

						return;
					}
					int takeoutStatusHours = orderLocation.takeout_status_hours;
					if (takeoutStatusHours == -1) { //closed
						AppUtilities.showErrorToast((orderLocation.delivery == 1) ? "Pickup is Now Closed." : "Now Closed.");

						ApiClient apiClient = new ApiClient(null);
						apiClient.getCampusLocations();

						return;
					}
					// The live-open flag is checked unless check-in status is 1, scheduling is
					// allowed and the status hours value is 0 or 1; e.g. a location that does not
					// allow scheduling is always checked.
					if (orderLocation.takeout_status_checkin != 1 || orderLocation.allow_scheduling_orders != 1 || (takeoutStatusHours != 0 && takeoutStatusHours != 1)) {

						// With the location closed, an admin at a location testing with live
						// payments gets a beta-specific message; everyone else falls through to
						// the next check.
						if (orderLocation.is_currently_takeout_open == 0 && orderLocation.isTestingWithLivePayments() && userAccount.isUserAdmin()) {
							AppUtilities.showErrorToast("Not currently accepting beta orders.");

							ApiClient apiClient = new ApiClient(null);
							apiClient.getCampusLocations();

							return;
						}
						if (orderLocation.is_currently_takeout_open == 0) {
							AppUtilities.showErrorToast("Not currently accepting mobile orders.");

							ApiClient apiClient = new ApiClient(null);
							apiClient.getCampusLocations();

							return;
						}
					}
				} else if (cartPickupType == ApiEndpoints.PickupType.pi_delivery.ordinal()) { //delivery orders

					// Delivery mirrors the pickup checks, using the delivery hours, status and
					// open flags.
					if (orderLocation.delivery_open_time.equalsIgnoreCase("00:00:00") && orderLocation.delivery_close_time.equalsIgnoreCase("00:00:00")) {
						AppUtilities.showErrorToast("Closed today.");

						ApiClient apiClient = new ApiClient(null);
						apiClient.getCampusLocations();

						return;
					}
					int deliveryStatusHours = orderLocation.delivery_status_hours;
					if (deliveryStatusHours == -1) { //closed
						AppUtilities.showErrorToast("Now closed.");

						ApiClient apiClient = new ApiClient(null);
						apiClient.getCampusLocations();

						return;
					}
					if (orderLocation.delivery_status_checkin != 1 || orderLocation.allow_scheduling_orders != 1 || (deliveryStatusHours != 0 && deliveryStatusHours != 1)) {

						if (orderLocation.is_currently_delivery_open == 0 && orderLocation.isTestingWithLivePayments() && userAccount.isUserAdmin()) {
							AppUtilities.showErrorToast("Not currently accepting beta orders.");

							ApiClient apiClient = new ApiClient(null);
							apiClient.getCampusLocations();

							return;
						}
						if (orderLocation.is_currently_delivery_open == 0) {
							AppUtilities.showErrorToast("Not currently accepting delivery orders.");

							ApiClient apiClient = new ApiClient(null);
							apiClient.getCampusLocations();

							return;
						}
					}
				}
			}
		}

		//minimum order

		if (orderLocation.test_mode == 0) {
			// Amounts are in cents and checked only outside test mode; e.g. a 500 minimum with a
			// 450 subtotal shows the minimum as formatted cents and stops. A minimum of 0 disables
			// the check.
			if (campus.minimum_order_amount > 0 && cart.subtotal < campus.minimum_order_amount) {

				AppUtilities.showErrorToast("Sorry, the minimum subtotal amount is " + AppUtilities.formatCents(campus.minimum_order_amount) + ".  Please add another item to your cart.");

				return;
			}
		}

		//payment method

		if (userAccount.has_mealplancard == 0 &&
				(userAccount.has_creditcard_1 == 0 && userAccount.has_creditcard_2 == 0) &&
				!currentLocation.hasFeatureWithKey("FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS")) {

			// A user with no meal plan card and neither credit card is sent to payment methods,
			// unless the location takes free items without payment details.
			AppUtilities.showShortToast("Please add a payment method before making a purchase.");

			openPaymentMethods();

			return;
		}

		// Only required boxes are checked, and only when the cart has a choices object; the first
		// box that fails shows its error and opens its choice dialog.
		if (currentLocation.checkout_select_boxes != null &&
				currentLocation.checkout_select_boxes.size() > 0 &&
				currentLocation.cart.checkout_select_choices != null) {
			for (CheckoutBox checkoutBox : currentLocation.checkout_select_boxes) {
				if (checkoutBox.is_required == 1) {
					String errorText = checkoutBox.validateBoxRules(currentLocation.cart.checkout_select_choices, true);
					if (errorText.length() > 0) {
						AppUtilities.showErrorToast(errorText);
						showChoiceBoxDialog(checkoutBox.boxid);
						return;
					}
				}
			}
		}

		if (currentLocation.special_comment_required == 1) {	//check for special comment
			// A null comment passes this check; only a non-null empty comment on a location that
			// requires one opens the comment dialog.
			if (currentLocation.cart.special_comment != null && currentLocation.cart.special_comment.length() == 0) {
				showAddCommentDialog();
				return;
			}
		}

		//Tracking analytics event

		Analytics.logEvent("clicked_checkout", Mediator.getInstance().getCurrentLocation().cart.grand_total, null, this);

		// Default 0 is paid with the meal plan card and needs campus-card payments allowed by the
		// cafeteria, the location and the campus; one 0 among the three blocks it.
		if (userAccount.payment_method_default == 0 &&
				(Mediator.getInstance().getCurrentCafeteria().mealplan_payments_allowed == 0 ||
						location.mealplan_payments_allowed == 0 ||
						campus.mealplan_payments_allowed == 0)) {
			AppUtilities.showErrorToast("This location does not allow campus card payments.");
			return;
		}

		//check for credit cards option here

		if ((userAccount.payment_method_default == 1 || userAccount.payment_method_default == 2) &&
				(Mediator.getInstance().getCurrentCafeteria().creditcard_payments_allowed == 0 ||
						location.creditcard_payments_allowed == 0 ||
						campus.creditcard_payments_allowed == 0)) {
			// Defaults 1 and 2 select the first or second stored card and need card payments
			// allowed at all three levels.
			AppUtilities.showErrorToast("This location does not allow credit card payments.");
			return;
		}

		// Pickup orders recheck the general comment requirement; delivery orders check their own
		// delivery flag instead.
		if (isPickupOrder()) {
			if (currentLocation.special_comment_required == 1) {	//check for takeout special comment
				if (currentLocation.cart.special_comment != null && currentLocation.cart.special_comment.length() == 0) {
					showAddCommentDialog();
					return;
				}
			}
		}

		if (isDeliveryOrder()) {
			if (currentLocation.special_comment_required_delivery == 1) {	//check for delivery order special comment
				if (currentLocation.cart.special_comment != null && currentLocation.cart.special_comment.length() == 0) {
					showAddCommentDialog();
					return;
				}
			}
		}

		//confirm dialog

		String pickupOrReadyPrefix;
		// The verb is Ready at locations flagged to replace pickup wording, at virtual-queue
		// locations and for delivery orders; otherwise it is Pick up.
		if (!currentLocation.hasFeatureWithKey("FEA_LOC_CHECKOUT_REPLACE_PICKUP_WITH_READY") && !currentLocation.isVirtualQueue()
				&& Mediator.getInstance().getPickupType() != ApiEndpoints.PickupType.pi_delivery.ordinal()) {
			pickupOrReadyPrefix = "Pick up";
		}
		else {
			pickupOrReadyPrefix = "Ready";
		}

		String tenderName = "";
		String etaPrefix = "";

		//scheduled date prefix
		if (isSchedulingEnabled() && !AppUtilities.isBlank(cart.getTargetDate())) {
			// For a scheduled order the slot label becomes a prefix: TODAY gives "Today" on its
			// own line, any other label gives " on <label>" followed by a line break; no matching
			// slot gives no prefix.
			String dateSlotText = MenuDateSlot.getDateSlotDisplayFromDateString(currentLocation, cart.getTargetDate());

			if (dateSlotText.equalsIgnoreCase("TODAY")) etaPrefix = "Today  \n";
			else if (dateSlotText.length() != 0) etaPrefix = " on " + dateSlotText + " \n";
		}

		// The delivery spot name replaces the cafeteria name when a spot is chosen, with the
		// cafeteria name kept if the label comes back empty.
		String locationName = orderCafeteria.getName();

		//handle the delivery pickup spot name override
		boolean isDelivery = currentLocation.delivery >= ApiEndpoints.PickupType.pi_delivery.ordinal() && Mediator.getInstance().getPickupType() == ApiEndpoints.PickupType.pi_delivery.ordinal();
		if (isDelivery && currentLocation.cart.pickupspotid > 0L) {
			locationName = getDeliveryLocationLabel();
			if (locationName.length() == 0) locationName = orderCafeteria.getName();
		}

		// Default text, e.g. "Pick up in 15 minutes at Main Hall." when pickup_time_max is 15; the
		// branches below may replace it.
		String messagePropertyName = pickupOrReadyPrefix + " in " + currentLocation.cart.pickup_time_max + " minutes at " + locationName + ".";

		// The time is shown unless the estimate is hidden or the location hides time with a single
		// slot.
		if (!currentLocation.hasFeatureWithKey("FEA_LOC_HIDE_PICKUP_TIME_ESTIMATE") &&
				(!currentLocation.hasFeatureWithKey("FEA_LOC_HIDE_TIME_IF_ONE_SLOT") || currentLocation.menu_time_slots.size() > 1)) {

			// Premade-only locations with a 1-1 minute window say "now" instead of a time.
			if (currentLocation.hasFeatureWithKey("FEA_LOC_ALL_PREMADE_NO_PREPTIME") && currentLocation.cart.pickup_time_max == 1 && currentLocation.cart.pickup_time_min == 1) {

				messagePropertyName = pickupOrReadyPrefix + " now at " + locationName + ".";
			}
			else if (currentLocation.cart != null && currentLocation.cart.getTargetTime() != null && currentLocation.cart.getTargetTime().length() > 0) {

				// A chosen target time replaces the minute estimate, e.g. "Pick up at 12:30 PM at
				// Main Hall" when no date prefix is set.
				String etaShortTimeText = AppUtilities.formatTimeWithPeriod(currentLocation.cart.getTargetTime());

				messagePropertyName = pickupOrReadyPrefix + etaPrefix + (etaPrefix.length() > 0 ? "at " : " at ") + etaShortTimeText + " at " + locationName;
			}
		}
		else {
			messagePropertyName = pickupOrReadyPrefix + " at " + locationName + ".";
		}

		// The paying method is named unless the location hides it: the resolved meal plan tender
		// for default 0, or the card type for default 1 or 2 when something is owed.
		if (!currentLocation.hasFeatureWithKey("FEA_LOC_HIDE_TENDER_NAME_IN_PAYMENT_CONFIRM")) {
			int ctId = Mediator.getInstance().resolveTenderId(Mediator.getInstance().getCurrentLocation().locationid);
			Tender activeTender = Mediator.getInstance().findMenuTender(Mediator.getInstance().getCurrentLocation(), ctId);
			int defaultPaymentMethod = userAccount.payment_method_default;
			if (activeTender != null && defaultPaymentMethod == 0) {
				tenderName = activeTender.name;
			}
			else if ((defaultPaymentMethod == 1 || defaultPaymentMethod == 2) && currentLocation.cart.grand_total > 0) {
				tenderName = AppUtilities.getCardType((defaultPaymentMethod == 2) ? userAccount.creditcard_2_type : userAccount.creditcard_1_type);
			}

			if (tenderName != null && tenderName.length() > 0) messagePropertyName += "\n\nPaying with " + tenderName + ".";
		}

		// Button label: Confirm for a zero total, else Pay, and a location title overrides both; a
		// location confirm text replaces the whole message built above.
		String confirmText = "Pay";
		if (currentLocation.cart != null && currentLocation.cart.grand_total == 0) confirmText = "Confirm";
		if (currentLocation.checkout_pay_button_title != null && currentLocation.checkout_pay_button_title.length() > 0) confirmText = currentLocation.checkout_pay_button_title;

		//check message override
		if (currentLocation.checkout_pay_confirm_text != null && currentLocation.checkout_pay_confirm_text.length() > 0) messagePropertyName = currentLocation.checkout_pay_confirm_text;

		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
		builder.setTitle("CONFIRM").setMessage(messagePropertyName).setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//tracking
				Location2 confirmLocation = Mediator.getInstance().getCurrentLocation();
				// Reads the location again at tap time so the event uses the cart as it is when
				// the user confirms.
				ScreenTimer.add(TrackingEvent.CHECKOUT_CONFIRMED, TrackingEvent.TrackingContext.tr_location.ordinal(), confirmLocation.locationid, "", (int) confirmLocation.cart.reorderid, confirmLocation.cart.grand_total, confirmLocation.cart.pickup_time_max, 0);

				submitOrder();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Location2 cancelLocation = Mediator.getInstance().getCurrentLocation();
				ScreenTimer.add(TrackingEvent.CHECKOUT_CANCELLED, TrackingEvent.TrackingContext.tr_location.ordinal(), cancelLocation.locationid, "", (int) cancelLocation.cart.reorderid, cancelLocation.cart.grand_total, cancelLocation.cart.pickup_time_max, 0);

				dialog.dismiss();
			}
		});

		final AlertDialog dialog = builder.create();
		// The dialog buttons only exist once it is shown, so their colours are set in the show
		// listener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextColor(ViewUtils.getPositiveColor());
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextColor(ViewUtils.getNegativeColor());
			}
		});

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
	}

	/**
	 * Functions
	 */

	//ask the user to enable push notifications
	public final void checkNotificationsEnabled() {
		// Nothing is shown when notifications are already enabled.
		if (NotificationManagerCompat.from(this).areNotificationsEnabled()) return;

		new AlertDialog.Builder(this).setTitle("NOTIFICATIONS DISABLED")
				.setMessage("Please enable push notifications in Settings, so that we can notify you when your order is ready.")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's system details page, where the user can turn
						// notifications back on.
						Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
								Uri.fromParts("package", getPackageName(), null));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}).setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	//make sure the selected order type is offered by the location
	public void validateOrderType() {
		// Checks the chosen order type against the location: pickup needs takeout == 1 and
		// delivery needs delivery > 0. If the chosen type is off and the other is available, the
		// type is switched and a cart refresh is requested; otherwise no refresh happens. The view
		// is redrawn either way.
		int pickupType = Mediator.getInstance().getPickupType();
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		ApiEndpoints.PickupType pickup = ApiEndpoints.PickupType.pi_pickup;
		boolean refreshCart = true;
		if (pickupType == pickup.ordinal()) {
			// Example: pickup chosen, takeout 0, delivery 2: switches to delivery and refreshes. A
			// takeout value other than 0 or 1 shows a configuration error.
			if (currentLocation.takeout != 1) {
				if (currentLocation.takeout == 0) {
					if (currentLocation.delivery == 0) {
						AppUtilities.showErrorToast("Pickup and Delivery are disabled.");
						refreshCart = false;
					}
					else if (currentLocation.delivery > 0) {
						pickupType = ApiEndpoints.PickupType.pi_delivery.ordinal();
						Mediator.getInstance().setPickupType(pickupType);
						AppUtilities.showShortToast("Switched to Delivery.");
					}
					else refreshCart = false;
				}
				else {
					AppUtilities.showErrorToast("An error occurred configuring takeout.");
					refreshCart = false;
				}
			}
			else refreshCart = false;
		}
		else if (pickupType == ApiEndpoints.PickupType.pi_delivery.ordinal()) {
			if (currentLocation.delivery <= 0) {
				if (currentLocation.delivery == 0) {
					if (currentLocation.takeout == 0) {
						AppUtilities.showErrorToast("Pickup and Delivery are disabled.");
						refreshCart = false;
					}
					else if (currentLocation.takeout == 1) {
						pickupType = pickup.ordinal();
						Mediator.getInstance().setPickupType(pickupType);
						AppUtilities.showShortToast("Switched to Pickup.");
					}
					else refreshCart = false;
				}
				else {
					AppUtilities.showErrorToast("An error occurred configuring delivery.");
					refreshCart = false;
				}
			}
			else refreshCart = false;
		}
		else refreshCart = false;

		// Only an actual switch reaches here with refreshCart still true.
		if (refreshCart) new ApiClient(this).refreshCart(currentLocation);

		updateOrderTypeView(pickupType, false);
	}

	//show the x swipes or y price per swipe dialog
	public final void showCashEqSwipesDialog() {
		// Offers 1..n swipes, where n covers the amount at cash_eq_value per swipe, capped by
		// cash_eq_max_swipes when that is positive. Example: grand total 1250 cents, value 600:
		// 1250/600 = 2.08, ceil 3; with a cap of 2 the options are 1 and 2.
		int ct_id = Mediator.getInstance().resolveTenderId(Mediator.getInstance().getCurrentLocation().locationid);
		Tender tender = Mediator.getInstance().findMenuTender(Mediator.getInstance().getCurrentLocation(), ct_id);
		if (tender == null || !tender.isCashEQ()) return;

		int taxableSubtotal = cart.grand_total;
		// A tender marked non-taxable is measured against the subtotal instead of the grand total.
		if (tender.istaxable == 0) taxableSubtotal = cart.subtotal;
		double swipes_needed = taxableSubtotal / (double) tender.cash_eq_value;
		int swipes_needed_int = (int) Math.ceil(swipes_needed);

		if (tender.cash_eq_max_swipes > 0 && swipes_needed_int > tender.cash_eq_max_swipes) swipes_needed_int = tender.cash_eq_max_swipes;

		final String swipesGet[] = new String[swipes_needed_int];
		for (int i = 1; i <= swipes_needed_int; i++)
		{
			swipesGet[i - 1] = "" + i;
		}

		LayoutInflater inflater = LayoutInflater.from(CheckoutActivity.this);
		View view = inflater.inflate(R.layout.content_checkout_tender_title, null);
		TextView tv = (TextView) view.findViewById(R.id.titleTextView);
		tv.setTypeface(ViewUtils.getTypeface());
		tv.setTextColor(ViewUtils.getTextColor());
		String titleText = "NUMBER OF " + (tender.name).toUpperCase();
		tv.setText(titleText);

		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
		builder.setCustomTitle(view).setItems(swipesGet, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The option text is always a number built above; the try keeps 1 if parsing ever
				// fails.
				String str = swipesGet[item];
				int swipes = 1;
				try {
					swipes = Integer.parseInt(str);
				} catch (Exception ignored) {
				}

				// Choosing a swipe count also assigns the first secondary tender when none is set,
				// so any remainder has somewhere to go.
				if (secondaryTenders.size() > 0 && cart.ct_id2 == 0) cart.ct_id2 = (secondaryTenders.get(0)).ct_id;

				Mediator.getInstance().getCurrentLocation().cart.cash_eq_swipes = swipes;

				refreshTenderSection();
				// Repaints the tender rows now, then recalculates without a progress context.
				calculateCartSilently();
			}
		});
		builder.create();
		builder.show();
	}

	public final void openPointsBreakdown() {
		startActivity(new Intent(this, CheckoutPointsActivity.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	//handle our pay requests
	public final void submitOrder() {
		// Order: feedback, clear the pending-order guard, open the processing screen, then start
		// the request; the request uses the cached location field.
		performHapticFeedback();
		isPendingOrderDialogOpen = false;
		startActivity(new Intent(this, OrderProcessActivity.class));
		overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);

		ApiClient apiClient = new ApiClient(null);
		apiClient.processOrder(location);
	}

	public final void showSecondaryTenderDialog() {
		// Options carry the point bonus when positive, e.g. "Card (+5 pts)"; the chosen row's
		// ct_id becomes the cart's ct_id2.
		if (secondaryTenders.size() == 0) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);

		String optionsList[] = new String[secondaryTenders.size()];
		for (int i = 0; i < secondaryTenders.size(); i++) {
			optionsList[i] = secondaryTenders.get(i).name;
			int pointBonus = secondaryTenders.get(i).point_bonus;
			if (pointBonus > 0) {
				optionsList[i] = secondaryTenders.get(i).name + " (+" + pointBonus + " pts)";
			}
		}

		LayoutInflater inflater = LayoutInflater.from(CheckoutActivity.this);
		View view = inflater.inflate(R.layout.content_checkout_tender_title, null);
		TextView tv = (TextView) view.findViewById(R.id.titleTextView);
		tv.setTypeface(ViewUtils.getTypeface());
		tv.setTextColor(ViewUtils.getTextColor());
		tv.setText("SELECT SECONDARY TENDER");

		builder.setCustomTitle(view).setItems(optionsList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (secondaryTenders.size() == 0) return;

				// An out-of-range index falls back to the first tender.
				int index = which >= secondaryTenders.size() ? 0 : which;
				Tender tender = secondaryTenders.get(index);
				if (tender == null) return;

				Mediator.getInstance().getCurrentLocation().cart.ct_id2 = tender.ct_id;
				refreshTenderSection();
				calculateCartSilently();
			}
		});
		builder.create();
		builder.show();
	}

	public final void showTenderSelect() {
		// Under the filter-by-plan flag the tender list is rebuilt before the dialog, so it
		// reflects the current plan.
		if (FeatureFlags.hasFeatureWithKey("FEA_CBORD_FILTERTENDERS_BYPLAN")) {
			setupTenders();
		}

		TenderAdapterData tenderData = new TenderAdapterData(tenders);
		// The dialog receives a snapshot of tenders and calls selectTender when a row is tapped.
		tenderSelectFragment = TenderSelectionDialog.Companion.newInstance(tenderData, tender -> selectTender(tender));
		tenderSelectFragment.show(getSupportFragmentManager(), tenderSelectFragmentTag);
	}

	public final void reloadTenderList() {
		// The refresh is posted to the dialog's list view so it runs on the UI thread after
		// current layout work; the dialog must have been built by showTenderSelect.
		tenderSelectFragment.getBinding().tenderList.post(() -> refreshTenderAdapter());
	}

	private void refreshTenderAdapter() {
		tenderSelectFragment.tenderAdapter.refresh();
	}

	/**
	 * Returns Kotlin's Unit because it is the dialog's callback. A null, hidden or unavailable
	 * tender keeps the dialog open; a valid one is stored per location in Mediator, passed to the
	 * view model and the dialog is dismissed.
	 */
	public final Unit selectTender(Tender selected) {

		reloadTenderList();

		if (selected != null && selected.is_hidden != 1 && selected.currently_available != 0) {
			Mediator.getInstance().storeTenderSelection(selected.ct_id, Mediator.getInstance().getCurrentLocation().locationid);
			tenderViewModel.onTenderSelected(selected);

			tenderSelectFragment.dismiss();
			return Unit.INSTANCE;
		}
		return Unit.INSTANCE;
	}

	//launch the payment methods screen so we can select a payment method
	public final void openPaymentMethods() {
		// A disabled account gets a blocking dialog instead of the payment screen.
		if (Mediator.getInstance().getUser().is_disabled == 1) {
			showAccountDisabledDialog();
		}
		else {
			Intent intent = new Intent(this, PaymentMethodsActivity.class);
			intent.putExtra("fromCheckout", true);
			startActivity(intent);

			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	public boolean isDateSelectionValid() {
		boolean valid = true;
		if (isSchedulingEnabled()) {
			Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
			// Valid unless scheduling is on and the index is past the end of the date slots or its
			// UTC date is not selectable; with scheduling off it is always valid.
			if (selectedDateIndex >= currentLocation.menu_date_slots.size() || !AppUtilities.isSelectableDate(currentLocation.menu_date_slots.get(selectedDateIndex).date_utc)) {
				valid = false;
			}
		}

		return valid;
	}

	public boolean isDeliveryOrder() {
		return Mediator.getInstance().getPickupType() == ApiEndpoints.PickupType.pi_delivery.ordinal();
	}

	public boolean isSchedulingEnabled() {
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		return currentLocation != null && currentLocation.scheduling_orders_days_ahead > 0;
	}

	public boolean isPickupOrder() {
		return Mediator.getInstance().getPickupType() == ApiEndpoints.PickupType.pi_pickup.ordinal();
	}

	public final void openPromoDialog() {
		LayoutInflater inflater = LayoutInflater.from(CheckoutActivity.this);
		View view = inflater.inflate(R.layout.content_checkout_input_dialog_promo, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
		builder.setView(view);

		TextView p = (TextView) view.findViewById(R.id.titleTextView);
		final EditText promoEditText = (EditText) view.findViewById(R.id.edittext);

		p.setTypeface(ViewUtils.getTypeface());
		p.setTextColor(ViewUtils.getTextColor());
		p.setText("PROMO");

		promoEditText.setTypeface(ViewUtils.getTypeface());
		promoEditText.setTextColor(ViewUtils.getTextColor());

		// Input is forced to upper case and at most 15 characters; applyPromo then needs at least
		// 4.
		InputFilter[] filters = new InputFilter[2];
		filters[0] = new InputFilter.AllCaps();
		filters[1] = new InputFilter.LengthFilter(15);

		promoEditText.setFilters(filters);

		ViewStyler.styleEditText(promoEditText);
		ViewStyler.setUnderlineColor(promoEditText, ViewUtils.getPositiveColor());

		builder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String promo = promoEditText.getText().toString();
				applyPromo(promo);
				dialog.dismiss();
			}
		})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextColor(ViewUtils.getPositiveColor());
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextColor(ViewUtils.getNegativeColor());
			}
		});

		//press ok button kb handler
		promoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done or Send keyboard action applies the code; other actions fall
				// through to default handling.
				if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEND) {
					return false;
				}

				AppUtilities.logDebug("done promoEditText clicked");

				String promo = promoEditText.getText().toString();
				applyPromo(promo);
				dialog.dismiss();

				return true;
			}
		});

		// The field is focused and the keyboard requested before showing, so the user can type at
		// once.
		promoEditText.setFocusable(true);
		promoEditText.requestFocus();

		AccessibilityUtils.focus(promoEditText, this);

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
	}

	public final void showPreviousOrderProcessingDialog(final int orderid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
		builder.setTitle("Processing Previous Order");
		builder.setMessage("We have not finished processing the payment for your previous order.\n\nTap OK to view the status.");
		// Not cancelable: the only way out is OK, which opens the processing screen for that
		// order.
		builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				openOrderInProgress(orderid);
			}
		});

		builder.show();
	}

	//recalculate the cart without a progress context
	public final void calculateCartSilently() {
		// A null context is the no-progress variant; results still arrive on cartUpdatedReceiver
		// or cartFailedReceiver.
		new ApiClient(null).calculateCart(Mediator.getInstance().getCurrentLocation());
	}

	/**
	 * Every box view's summary text is rewritten from the cart's current choices, using the boxid
	 * in each view's tag.
	 */
	public final void refreshChoiceBoxes(long boxid) {
		if (choiceBoxViews == null) return;

		for (int i = 0; i < choiceBoxViews.size(); i++) {
			View choiceBoxView = choiceBoxViews.get(i);
			CheckoutBox checkoutBox = CheckoutBox.getBoxFromID((Long) choiceBoxView.getTag(), location.checkout_select_boxes);
			if (checkoutBox != null) {
				TextView choiceBoxCommentTextView = (TextView) choiceBoxView.findViewById(R.id.choiceBoxCommentTextView);
				if (choiceBoxCommentTextView != null) {
					choiceBoxCommentTextView.setText(checkoutBox.getCheckoutDisplayStringBasedOnSelections(cart.checkout_select_choices));
				}
			}
		}
	}

	/**
	 * Main repaint, run after each calculation and on many changes. It re-reads Mediator state,
	 * leaves the screen when the cart is missing or empty, fills the totals either from a local
	 * estimate (uncalculated cart) or from server totals, then sets the pickup time text, points,
	 * payment row, promo, campaign, upsell, delivery row and comment row in that order.
	 */
	public final void refreshCheckoutUi() {
		location = Mediator.getInstance().getCurrentLocation();
		cafeteria = Mediator.getInstance().getCurrentCafeteria();
		cart = location.cart;
		userAccount = Mediator.getInstance().getUser();

		campus = Mediator.getInstance().getCampus();

		// A missing cart or item list sends the user home; an empty list goes back instead.
		if (cart == null || cart.items == null) {
			goHome();

			return;
		}

		if (cart.items.size() == 0) {
			onBackPressed();

			return;
		}

		locationText.setText(location.name);

		cafeteriaText.setText(Mediator.getInstance().getCurrentCafeteria().getName());

		// Text size steps down with name length: up to 16 characters gives 18sp, up to 22 gives
		// 16sp, longer names 14sp.
		if (location.name.length() <= 16) locationText.setTextSize(18.0F);
		else if (location.name.length() <= 22) locationText.setTextSize(16.0F);
		else locationText.setTextSize(14.0F);

		// Both pickup times at 0 mean no server result yet: totals are estimated locally from the
		// subtotal and account balance, with no tax or fees.
		if (cart.pickup_time_max == 0 && cart.pickup_time_min == 0) {
			payButton.setText("Calculating...");

			if (!AppUtilities.getButtonText(payButton).equals(tryAgainLabel)) pickupInText.setText("");
			else pickupInText.setText("");
			pickupMinutesText.setText("");
			cart.calculateSubtotalManually();

			double creditDouble;
			double subtotalDouble;
			double servicefeeDouble = 0.00;
			double taxDouble = 0.00;
			double totalDouble;

			// Balance and subtotal are cents. Example: balance 300, subtotal 1000 gives subtotal
			// 10.00, credit 3.00, total 7.00; a balance of 1500 caps the credit at 10.00, so the
			// total is 0.00 and totalText is left empty.
			if (Mediator.getInstance().getUser().balance > 0) {
				if (Mediator.getInstance().getUser().balance < cart.subtotal) {
					subtotalDouble = AppUtilities.roundTwoDecimals(cart.subtotal / 100.0);
					creditDouble = AppUtilities.roundTwoDecimals(Mediator.getInstance().getUser().balance / 100.0);
				}
				else {
					//the account credit covers the whole subtotal
					subtotalDouble = AppUtilities.roundTwoDecimals(cart.subtotal / 100.0);
					creditDouble = subtotalDouble;
				}
			}
			else {
				subtotalDouble = AppUtilities.roundTwoDecimals(cart.subtotal / 100.0);
				creditDouble = 0.00;
			}

			// The zero terms stand for discounts and fees that only a server calculation fills in.
			totalDouble = AppUtilities.roundTwoDecimals((subtotalDouble - creditDouble - 0.00 + servicefeeDouble + taxDouble + 0.00));

			if (subtotalDouble == 0.00) subtotalText.setText("-");
			else subtotalText.setText(AppUtilities.formatCurrency(subtotalDouble));

			serviceFeeLayout.setVisibility(View.GONE);
			serviceFeeTaxLayout.setVisibility(View.GONE);
			serviceFeeTitleText.setVisibility(View.GONE);
			serviceFeeText.setVisibility(View.GONE);
			serviceFeeTaxTitleText.setVisibility(View.GONE);
			serviceFeeTaxText.setVisibility(View.GONE);

			taxText.setText("-");

			if (totalDouble == 0.00) totalText.setText("");
			else totalText.setText("Total " + AppUtilities.formatCurrency(totalDouble));

			mpDiscountTitleText.setText("");
			mpDiscountText.setText("");
			mpDiscountLayout.setVisibility(View.GONE);
			mpDiscountText.setTextColor(ViewUtils.getTextColor());
			mpDiscountTitleText.setTextColor(ViewUtils.getTextColor());

			if (creditDouble > 0) {
				creditTitleText.setText("Account Credit Applied");
				creditText.setText("(" + AppUtilities.formatCurrency(creditDouble) + ")");
				creditLayout.setVisibility(View.VISIBLE);
			}
			else {
				creditTitleText.setText("");
				creditText.setText("");
				creditLayout.setVisibility(View.GONE);
			}

			creditText.setTextColor(ViewUtils.getTextColor());
			creditTitleText.setTextColor(ViewUtils.getTextColor());
			pointsText.setText("Calculating Points...");
		}
		else {
			// Server-calculated branch: every amount comes from the cart, in cents.
			Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
			int ctId = Mediator.getInstance().resolveTenderId(currentLocation.locationid);
			Tender tender = Mediator.getInstance().findMenuTender(currentLocation, ctId);
			boolean shouldHidePromoLayout = false;
			if (FeatureFlags.hasFeatureWithKey("FEA_CHECKOUT_HIDEAPPLYPROMO") ||
					currentLocation.hasFeatureWithKey("FEA_LOC_CHECKOUT_HIDEAPPLYPROMO"))
				shouldHidePromoLayout = true;

			int creditTotal = cart.credit_total;
			int slimPromoCreditTotal = cart.promo_credit_total;
			int diningCampaignCreditTotal = cart.campaign_credit_total;

			// Sum of account, promo, campaign and punch card credit; every visible credit row
			// shows this total.
			int totalStoreCredits = (creditTotal + slimPromoCreditTotal + diningCampaignCreditTotal + cart.punchcard_credit_total); //total all types together

			//show campaign and promo labels separately
			if (slimPromoCreditTotal > 0 && promoLayout != null) {
				// A promo credit shows the promo row, otherwise a campaign credit shows the
				// campaign row; with neither, only the promo row may show, subject to the hide
				// flags.
				promoLayout.setVisibility(View.VISIBLE);
				campaignLayout.setVisibility(View.GONE);
			}
			else if (diningCampaignCreditTotal > 0 && campaignLayout != null) {
				promoLayout.setVisibility(View.GONE);
				campaignLayout.setVisibility(View.VISIBLE);
			}
			else {
				campaignLayout.setVisibility(View.GONE);
				promoLayout.setVisibility(shouldHidePromoLayout ? View.GONE : View.VISIBLE);
			}

			//punch cards for redeemable rewards and earning new punches
			if (cart.redeem_punchid > 0L && cart.redeem_punch_card != null) {
				// An applied reward takes the row (with a remove icon) and hides promo and
				// campaign; otherwise available rewards show a prompt row with a disclosure icon.
				applyPunchCardRewardIcon2.setVisibility(View.VISIBLE);
				applyPunchCardRewardIcon.setVisibility(View.GONE);
				cart.redeem_punch_card.setEarningPunchImageView(applyPunchCardRewardIcon2);
				applyPunchCardRewardText.setText(cart.redeem_punch_card.name + " Reward");
				applyPunchCardRewardDisclosureIcon.setVisibility(View.GONE);
				applyPunchCardRewardRemoveIcon.setVisibility(View.VISIBLE);

				punchRewardLayout.setVisibility(View.VISIBLE);
				promoLayout.setVisibility(View.GONE);
				campaignLayout.setVisibility(View.GONE);
			}
			else if (cart.punch_cards_redeemable != null && cart.punch_cards_redeemable.size() > 0) {
				applyPunchCardRewardIcon2.setVisibility(View.GONE);
				applyPunchCardRewardIcon.setVisibility(View.VISIBLE);

				applyPunchCardRewardText.setText("You have an available reward...");
				applyPunchCardRewardDisclosureIcon.setVisibility(View.VISIBLE);
				applyPunchCardRewardRemoveIcon.setVisibility(View.GONE);

				punchRewardLayout.setVisibility(View.VISIBLE);
			}
			else {
				applyPunchCardRewardDisclosureIcon.setVisibility(View.GONE);
				applyPunchCardRewardRemoveIcon.setVisibility(View.GONE);
				punchRewardLayout.setVisibility(View.GONE);
			}

			// All earn rows are reset first, then rows 1..4 are shown for the first four earning
			// punch cards; a fifth card is not displayed.
			pointsDivider.setVisibility(View.GONE);
			earnPunchLayout1.setVisibility(View.GONE);
			earnPunchLayout2.setVisibility(View.GONE);
			earnPunchLayout3.setVisibility(View.GONE);
			earnPunchLayout4.setVisibility(View.GONE);
			if (cart.punch_cards_earning != null && cart.punch_cards_earning.size() > 0) {
				pointsDivider.setVisibility(View.VISIBLE);

				PunchCard pc1 = cart.punch_cards_earning.get(0);
				pc1.setEarningPunchImageView(earnPunchIcon1);
				earnPunchText1.setText("Earn " + pc1.cart_number_of_punches_earned + " " + pc1.getTheNoun());
				earnPunchLayout1.setVisibility(View.VISIBLE);
			}
			if (cart.punch_cards_earning != null && cart.punch_cards_earning.size() > 1) {
				PunchCard pc2 = cart.punch_cards_earning.get(1);
				pc2.setEarningPunchImageView(earnPunchIcon2);
				earnPunchText2.setText("Earn " + pc2.cart_number_of_punches_earned + " " + pc2.getTheNoun());
				earnPunchLayout2.setVisibility(View.VISIBLE);
			}
			if (cart.punch_cards_earning != null && cart.punch_cards_earning.size() > 2) {
				PunchCard pc3 = cart.punch_cards_earning.get(2);
				pc3.setEarningPunchImageView(earnPunchIcon3);
				earnPunchText3.setText("Earn " + pc3.cart_number_of_punches_earned + " " + pc3.getTheNoun());
				earnPunchLayout3.setVisibility(View.VISIBLE);
			}
			if (cart.punch_cards_earning != null && cart.punch_cards_earning.size() > 3) {
				PunchCard pc4 = cart.punch_cards_earning.get(3);
				pc4.setEarningPunchImageView(earnPunchIcon4);
				earnPunchText4.setText("Earn " + pc4.cart_number_of_punches_earned + " " + pc4.getTheNoun());
				earnPunchLayout4.setVisibility(View.VISIBLE);
			}

			//set the pay button title
			if (currentLocation.test_mode == 1 && userAccount.isUserAdmin() && currentLocation.isTestingWithFreeOrders()) {
				// Admin test orders at free-order locations submit without payment, which the
				// label reflects.
				payButton.setText("SUBMIT TEST");
			}
			else if (userAccount.payment_method_default == 0 && userAccount.has_mealplancard == 1 && (tender != null && tender.isCashEQ())) {
				// Cash-equivalent label, e.g. "Pay 2 Swipes + $3.50" when grand total minus
				// cash_eq_total is 350 cents and a secondary tender covers part of it.
				String text = "Pay " + cart.cash_eq_swipes + " " + tender.name;

				if (cart.tender2_subtotal > 0) {
					Mediator.getInstance().findMenuTender(Mediator.getInstance().getCurrentLocation(), cart.ct_id2);
					int cashTotal = (cart.grand_total - cart.cash_eq_total);
					if (cashTotal > 0) text += " + " + AppUtilities.formatCents(cashTotal);
				}

				payButton.setText(text);
			}
			else if (userAccount.payment_method_default == 0 && userAccount.has_mealplancard == 1 && (tender != null && tender.isMealExchange())) {
				// Meal-exchange label adds the secondary tender's subtotal when positive.
				String text = "Pay " + cart.meal_ex_swipes + " " + tender.name;

				if (cart.tender2_subtotal > 0) {
					Mediator.getInstance().findMenuTender(Mediator.getInstance().getCurrentLocation(), cart.ct_id2);
					text += " + " + AppUtilities.formatCents(cart.tender2_subtotal);
				}

				payButton.setText(text);
			}
			else {

				// A negative total is shown as zero, which gives Confirm.
				int testTotal = cart.grand_total;
				if (testTotal < 0) testTotal = 0;

				if (testTotal == 0) payButton.setText("Confirm");
				else payButton.setText("Pay " + AppUtilities.formatCents(testTotal));
			}

			//force update to confirm when total is 0
			if (cart.grand_total == 0)
			{
				// A zero grand total always reads Confirm, whichever tender label was chosen
				// above.
				payButton.setText("Confirm");
			}

			if (currentLocation.checkout_pay_button_title != null && currentLocation.checkout_pay_button_title.length() > 0) //override standard title if set
			{
				// The location's title wins over every label above and is upper-cased.
				payButton.setText(currentLocation.checkout_pay_button_title.toUpperCase());
			}

			// Wording: Arrive for virtual queues, Ready for the replace flag or delivery,
			// otherwise Pick up; premade-only carts with a 1-1 window show "Now" instead of
			// minutes.
			String updatedOrderText = "Pick up";
			if (currentLocation.isVirtualQueue()) updatedOrderText = "Arrive";

			//override for delivery order
			if (currentLocation.hasFeatureWithKey("FEA_LOC_CHECKOUT_REPLACE_PICKUP_WITH_READY") || Mediator.getInstance().getPickupType() == ApiEndpoints.PickupType.pi_delivery.ordinal()) updatedOrderText = "Ready";
			if (currentLocation.hasFeatureWithKey("FEA_LOC_ALL_PREMADE_NO_PREPTIME") && cart.pickup_time_max == 1 && cart.pickup_time_min == 1) {
				pickupInText.setTextSize(12.0F);
				pickupInText.setText(updatedOrderText);

				pickupMinutesText.setTextSize(18.0F);
				pickupMinutesText.setText("Now");
			}
			else {
				pickupInText.setTextSize(12.0F);
				pickupInText.setText(updatedOrderText + " in");

				pickupMinutesText.setTextSize(18.0F);
				pickupMinutesText.setText(cart.pickup_time_max + " min");
			}

			// Zero amounts show a dash rather than $0.00 for subtotal and tax.
			if (cart.subtotal > 0) subtotalText.setText(AppUtilities.formatCents(cart.subtotal));
			else subtotalText.setText("-");

			if (cart.subtotal_tax == 0) taxText.setText("-");
			else taxText.setText(AppUtilities.formatCents(cart.subtotal_tax));

			// A zero total with a positive subtotal means credits covered everything, so $0.00 is
			// shown; a zero subtotal leaves the total empty.
			if (cart.grand_total > 0) totalText.setText("Total " + AppUtilities.formatCents(cart.grand_total));
			else if (cart.grand_total == 0 && cart.subtotal > 0) totalText.setText("Total $0.00");
			else totalText.setText("");

			// The discount title can be swapped for generic text under a global flag.
			if (cart.mealplan_discount > 0) {

				String discountText = "Mealplan Discount";

				if (FeatureFlags.hasFeatureWithKey("FEA_MPDISCOUNT_TXT_TO_DISCAPPLIED")) discountText = "Discount Applied";

				mpDiscountTitleText.setText(discountText);
				mpDiscountText.setText("(" + AppUtilities.formatCents(cart.mealplan_discount) + ")");

				mpDiscountLayout.setVisibility(View.VISIBLE);
			}
			else {
				mpDiscountTitleText.setText("");
				mpDiscountText.setText("");
				mpDiscountLayout.setVisibility(View.GONE);
			}

			mpDiscountText.setTextColor(ViewUtils.getTextColor());
			mpDiscountTitleText.setTextColor(ViewUtils.getTextColor());

			// Label example: promo 200 plus account credit 100 gives "Credit & Promo Applied"
			// showing (3.00); with punch card credit the word becomes Reward.
			String promo_cat_label = "Promo";
			if (cart.punchcard_credit_total > 0) promo_cat_label = "Reward";

			int promo_cat_credits = (cart.promo_credit_total + cart.campaign_credit_total + cart.punchcard_credit_total);

			if (promo_cat_credits > 0 && cart.credit_total > 0) {
				creditTitleText.setText("Credit & " + promo_cat_label + " Applied");
				creditText.setText("(" + AppUtilities.formatCents(totalStoreCredits) + ")");
				creditLayout.setVisibility(View.VISIBLE);
			}
			else if (promo_cat_credits > 0) {
				creditTitleText.setText(promo_cat_label + " Applied");
				creditText.setText("(" + AppUtilities.formatCents(totalStoreCredits) + ")");
				creditLayout.setVisibility(View.VISIBLE);
			}
			else if (cart.credit_total > 0) {
				creditTitleText.setText("Account Credit Applied");
				creditText.setText("(" + AppUtilities.formatCents(totalStoreCredits) + ")");
				creditLayout.setVisibility(View.VISIBLE);
			}
			else {
				creditTitleText.setText("");
				creditText.setText("");
				creditLayout.setVisibility(View.GONE);
			}

			creditTitleText.setTextColor(ViewUtils.getTextColor());
			creditText.setTextColor(ViewUtils.getTextColor());

			// A zero fee hides both fee rows and clears their text; a positive fee shows the fee
			// and its tax, with a dash when the tax is 0.
			if (cart.servicefee == 0) {
				serviceFeeLayout.setVisibility(View.GONE);
				serviceFeeTaxLayout.setVisibility(View.GONE);
				serviceFeeTitleText.setText("");
				serviceFeeText.setText("");
				serviceFeeTitleText.setVisibility(View.GONE);
				serviceFeeText.setVisibility(View.GONE);
				serviceFeeTaxTitleText.setText("");
				serviceFeeTaxText.setText("");
				serviceFeeTaxTitleText.setVisibility(View.GONE);
				serviceFeeTaxText.setVisibility(View.GONE);
			}
			else if (cart.servicefee > 0) {
				serviceFeeLayout.setVisibility(View.VISIBLE);
				serviceFeeTaxLayout.setVisibility(View.VISIBLE);
				serviceFeeTitleText.setText("Service Fee");
				serviceFeeText.setText(AppUtilities.formatCents(cart.servicefee));
				serviceFeeTitleText.setVisibility(View.VISIBLE);
				serviceFeeText.setVisibility(View.VISIBLE);

				serviceFeeTaxTitleText.setText("Service Fee Tax");
				if (cart.servicefee_tax > 0) {
					serviceFeeTaxText.setText(AppUtilities.formatCents(cart.servicefee_tax));
				}
				else {
					serviceFeeTaxText.setText("-");
				}
				serviceFeeTaxTitleText.setVisibility(View.VISIBLE);
				serviceFeeTaxText.setVisibility(View.VISIBLE);
			}
		}

		//pick the first available pickup time when asap orders are not allowed
		if (location.allow_asap_orders == 0) {
			// Only the first-available lookup matters here; the dialog is created but never shown.
			TimeSlotDialog dialog = new TimeSlotDialog(CheckoutActivity.this, location, false);
			if (AppUtilities.formatTimeWithPeriod(location.cart.getTargetTime()).length() == 0) {
				dialog.getFirstPickupTimeAvailable();
			}
		}

		// A chosen target time (or scheduling) replaces the minute text with a clock time such as
		// "Pick up at 12:30 PM".
		if ((location.cart.getTargetTime() != null && location.cart.getTargetTime().length() > 0) || isSchedulingEnabled()) {

			String displayPickup;
			if (location != null && location.isVirtualQueue()) displayPickup = "Arrive at";
			else if (location != null && location.hasFeatureWithKey("FEA_LOC_CHECKOUT_REPLACE_PICKUP_WITH_READY") || Mediator.getInstance().getPickupType() == ApiEndpoints.PickupType.pi_delivery.ordinal()) displayPickup = "Ready at";
			else displayPickup = "Pick up at";

			pickupInText.setText(displayPickup);
			pickupMinutesText.setText(AppUtilities.formatTimeWithPeriod(location.cart.getTargetTime()));
		}

		// Without scheduling the date always counts as valid.
		boolean isValidTargetDate = !isSchedulingEnabled() || isDateSelectionValid();

		TimeSlotDialog previousPickupTimeSlotDialog = new TimeSlotDialog(CheckoutActivity.this, location, true);
		// When no previous pickup time exists and the date is valid, the minute estimate below
		// overwrites the clock time set just above.
		boolean hasPreviousPickupTime = previousPickupTimeSlotDialog.doesPreviousPickupTimeExist(location);

		if (!hasPreviousPickupTime && isValidTargetDate) {
			String displayPickup;
			String displayMinutes = "";

			if (location != null && location.isVirtualQueue()) displayPickup = "Arrive in";
			else if (location != null && location.hasFeatureWithKey("FEA_LOC_CHECKOUT_REPLACE_PICKUP_WITH_READY") || Mediator.getInstance().getPickupType() == ApiEndpoints.PickupType.pi_delivery.ordinal()) displayPickup = "Ready in";
			else displayPickup = "Pick up in";

			// A max of 0 leaves the minutes empty.
			if (cart.pickup_time_max > 0) displayMinutes = cart.pickup_time_max + " min";

			pickupInText.setText(displayPickup);
			pickupMinutesText.setText(displayMinutes);
		}

		updatePickupTimeVisibility(); //show/hide

		// Points show only with points enabled campus-wide and a positive total; admin test orders
		// read No Points Earned.
		if (Campus.isPointsEnabled() && location.cart.points_total > 0) {
			pointsLayout.setVisibility(View.VISIBLE);
			if (location.test_mode == 1 && userAccount.isUserAdmin() && location.isTestingWithFreeOrders()) {
				pointsText.setText("No Points Earned");
			}
			else {
				pointsText.setText("Earn " + cart.points_total + " Points");
				pointsDivider.setVisibility(View.VISIBLE);
			}
		}
		else pointsLayout.setVisibility(View.GONE);

		updatePaymentIcons();

		// Resets the colour first, because the no-payment branch below paints the text red.
		paymentMethodText.setTextColor(AppUtilities.getColor(R.color.textForeground));

		// Each branch needs both the default and the matching stored method; a default pointing at
		// a missing card falls to Add Payment Method.
		if (userAccount.payment_method_default == 0 && userAccount.has_mealplancard == 1) {
			paymentMethodIcon.setImageResource(R.drawable.icon_campusid_2x);
			paymentMethodText.setText("" + campus.mealplan_name);
		}
		else if (userAccount.payment_method_default == 1 && userAccount.has_creditcard_1 == 1) {
			paymentMethodIcon.setImageResource(AppUtilities.getCardIconResource(userAccount.creditcard_1_type));
			paymentMethodText.setText(AppUtilities.getCardType(userAccount.creditcard_1_type) + " ****" + userAccount.creditcard_1_last4);
		}
		else if (userAccount.payment_method_default == 2 && userAccount.has_creditcard_2 == 1) {
			paymentMethodIcon.setImageResource(AppUtilities.getCardIconResource(userAccount.creditcard_2_type));
			paymentMethodText.setText(AppUtilities.getCardType(userAccount.creditcard_2_type) + " ****" + userAccount.creditcard_2_last4);
		}
		else {
			paymentMethodText.setText("Add Payment Method");
			paymentMethodText.setTextColor(AppUtilities.getColor(R.color.buttonRedForeground));
			paymentMethodIcon.setImageResource(R.drawable.icon_creditcard_2x);
			paymentMethodIcon.setColorFilter(AppUtilities.getColor(R.color.buttonRedForeground), PorterDuff.Mode.SRC_ATOP);
		}

		//apply promo

		if (!cart.promo_code.equalsIgnoreCase("")) {
			// The promo row shows "CODE - description" once a code is on the cart.
			applyPromoText.setText(cart.promo_code + " - " + cart.code_description);
		}
		else {
			applyPromoText.setText("Apply Promo");
		}

		//campaign
		if (!cart.campaign_title.equalsIgnoreCase("") && !cart.campaign_description.equalsIgnoreCase("")) {
			// A campaign is shown only when both title and description are non-empty; this runs
			// after the credit logic and can override its campaign visibility.
			campaignLayout.setVisibility(View.VISIBLE);

			applyCampaignText.setText(cart.campaign_title);
			applyCampaignDescriptionText.setText(cart.campaign_description);
		}
		else {
			campaignLayout.setVisibility(View.GONE);

			applyCampaignText.setText("");
			applyCampaignDescriptionText.setText("");
		}

		//upsell container
		upsellLayout.setVisibility(View.GONE);
		// The upsell row appears only when the suggested item id exists in the location's menu;
		// the icon image is preferred, then the cover image, then a placeholder.
		if (cart.upsell_itemid > 0L && location.menu != null) {
			MenuItem2 upsellItem = location.menu.getItemFromID(cart.upsell_itemid);
			if (upsellItem != null) {
				//setup upsell details here
				upsellHeadingText.setText(cart.upsell_message);
				upsellItemNameText.setText(upsellItem.name);
				AccessibilityUtils.setContentDescription(upsellHeadingText, "Upsell Message: " + AppUtilities.getTextViewText(upsellHeadingText));
				AccessibilityUtils.setContentDescription(upsellItemNameText, "Upsell Item: " + AppUtilities.getTextViewText(upsellItemNameText));

				String iconImageUrl = upsellItem.getIconImageUrl();
				String coverImageUrl = upsellItem.getCoverImageUrl();

				new RoundedCornersTransformation(25, 0);
				if (iconImageUrl.length() > 0)
				{
					Picasso.get().load(iconImageUrl)
							.fit()
							.centerCrop()
							.transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
							.into(upsellIcon);
				}
				else if (coverImageUrl.length() > 0) {
					Picasso.get().load(coverImageUrl)
							.fit()
							.centerCrop()
							.transform(new RoundedCornersTransformation(25, 0, RoundedCornersTransformation.CornerType.ALL))
							.into(upsellIcon);
				}
				else {
					upsellIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.food_placeholder));
				}

				upsellLayout.setVisibility(View.VISIBLE);
			}
		}

		// Check-in requirement can change with location updates, so the disclaimer is re-evaluated
		// on each repaint.
		if (location.userCheckinRequiredBeforeProcessingOrder()) {
			disclaimerLayout.setVisibility(View.VISIBLE);
		}
		else
			disclaimerLayout.setVisibility(View.GONE);

		//free item locations show no payment details
		if (location.hasFeatureWithKey("FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS")) {
			// Free-item locations hide every money and tender row.
			subtotalLayout.setVisibility(View.GONE);
			taxLayout.setVisibility(View.GONE);
			totalLayout.setVisibility(View.GONE);
			paymentMethodLayout.setVisibility(View.GONE);
			tenderMethodLayout.setVisibility(View.GONE);
			secondaryTenderLayout.setVisibility(View.GONE);
			cashEqSwipesLayout.setVisibility(View.GONE);
		}

		// Runs after the free-item block: when card payments are not allowed somewhere for a user
		// without a meal plan card, or one whose default is a card, the payment row is made
		// visible again.
		Cafeteria cafe = AppStateBroadcaster.findCafeteriaById(location.cafeteriaid);

		if (cafe != null && userAccount != null && userAccount.has_mealplancard == 0 && (
				cafe.creditcard_payments_allowed == 0 ||
						location.creditcard_payments_allowed == 0 ||
						campus.creditcard_payments_allowed == 0))
		{
			paymentMethodLayout.setVisibility(View.VISIBLE);
		}
		else if (cafe != null && userAccount != null && userAccount.payment_method_default > 0 && (
				cafe.creditcard_payments_allowed == 0 ||
						location.creditcard_payments_allowed == 0 ||
						campus.creditcard_payments_allowed == 0))
		{
			paymentMethodLayout.setVisibility(View.VISIBLE);
		}

		//delivery dropoff layout
		if (location.delivery >= ApiEndpoints.PickupType.pi_delivery.ordinal() && Mediator.getInstance().getPickupType() == ApiEndpoints.PickupType.pi_delivery.ordinal()) {
			// Spots are sorted before the label lookup so index-based reads match the order used
			// in the spot dialog.
			location.sortPickupSpotList();
			deliveryDropoffLayout.setVisibility(View.VISIBLE);

			String delivery_display = getDeliveryLocationLabel();
			deliveryDropoffText.setText(delivery_display);

			String deliveryDescription = getSelectedPickupSpotDescription();
			// The description line is shown only when the chosen spot has non-empty text.
			if (deliveryDescription != null && deliveryDescription.length() > 0) {
				deliveryDropoffSubtext.setVisibility(View.VISIBLE);
				deliveryDropoffSubtext.setText(deliveryDescription);
			}
			else {
				deliveryDropoffSubtext.setVisibility(View.GONE);
			}
		}
		else deliveryDropoffLayout.setVisibility(View.GONE);

		refreshCommentLayout(); //setup the add comment layout button

		updateAccessibilityLabels();
	}

	/**
	 * Clears the redeemed punch card id and recalculates so totals drop the reward.
	 */
	public void removeReward() {
		AppUtilities.showErrorToast("Reward Removed");
		cart.redeem_punchid = 0L;
		requestCartCalculationWithUi();
	}

	public final void openOrderInProgress(int orderid) {
		Intent intent = new Intent(this, OrderProcessActivity.class);
		// INPROGRESS carries the order id so OrderProcessActivity shows that order instead of
		// starting a new one.
		intent.putExtra("INPROGRESS", orderid);
		startActivity(intent);

		overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
	}

	public void goHome() {
		// Asks the home screen to reload on return; CLEAR_TOP drops activities above an existing
		// HomeActivity.
		Mediator.getInstance().refreshOnReturn = true;
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
	}

	public final void refreshCommentLayout() {
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		// Works only when both instruction strings and the cart comment are non-null; otherwise
		// the row keeps its current state.
		if (currentLocation != null && currentLocation.special_comment_instructions != null &&
				currentLocation.special_comment_instructions_delivery != null && currentLocation.cart != null &&
				currentLocation.cart.special_comment != null && addCommentText != null && addCommentLayout != null) {
			String commentToShow = currentLocation.special_comment_instructions;
			int requiredflag = currentLocation.special_comment_required;
			// Delivery orders use the delivery instructions and required flag.
			if (isDeliveryOrder()) {
				commentToShow = location.special_comment_instructions_delivery;
				requiredflag = location.special_comment_required_delivery;
			}

			// Shown when there are instructions or a comment is required; e.g. empty instructions
			// with required == 1 show "Add Comment". An entered comment replaces the instructions,
			// and text over 50 characters drops to 14sp.
			if (commentToShow != null && (commentToShow.length() > 0 || requiredflag == 1)) {
				if (commentToShow.length() <= 0) commentToShow = "Add Comment";

				if (currentLocation.cart.special_comment != null && currentLocation.cart.special_comment.length() > 0) {
					commentToShow = currentLocation.cart.special_comment;
				}

				addCommentText.setText(commentToShow);
				if (commentToShow.length() > 50) addCommentText.setTextSize(14.0F);
				else addCommentText.setTextSize(16.0F);

				addCommentLayout.setVisibility(View.VISIBLE);
			} else {
				addCommentText.setText("");
				addCommentLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Re-tints the footer icons with the theme colour; the remove icon uses the highlight colour
	 * instead.
	 */
	public final void updatePaymentIcons() {
		ViewStyler.tintIcon(disclaimerIcon);
		ViewStyler.tintIcon(applyPunchCardRewardIcon);
		applyPunchCardRewardRemoveIcon.setColorFilter(ViewUtils.getHighlightColor(), PorterDuff.Mode.SRC_ATOP);
		ViewStyler.tintIcon(applyPromoIcon);
		ViewStyler.tintIcon(applyCampaignIcon);
		ViewStyler.tintIcon(pointsIcon);
		ViewStyler.tintIcon(paymentMethodIcon);
		ViewStyler.tintIcon(tenderMethodIcon);
		ViewStyler.tintIcon(secondaryTenderMethodIcon);
		ViewStyler.tintIcon(cashEqSwipesIcon);
		ViewStyler.tintIcon(addCommentIcon);
		ViewStyler.tintIcon(deliveryDropoffIcon);
	}

	public void updateOrderTypeView(int pickuptype, boolean calc_cart) {
		String text;
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();

		// Pickup and delivery get their own icons; any other value clears the text and leaves the
		// icon as it was.
		if (pickuptype == ApiEndpoints.PickupType.pi_pickup.ordinal()) {
			pickupDeliveryIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logopickup_small));

			text = "Pick up";
		} else if (pickuptype == ApiEndpoints.PickupType.pi_delivery.ordinal()) {
			// The location's override name when set, else a fixed string; it is upper-cased below.
			text = (currentLocation.delivery_descriptive_name_override != null && currentLocation.delivery_descriptive_name_override.length() > 0) ? currentLocation.delivery_descriptive_name_override : "Delivery";
			pickupDeliveryIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logodelivery_small));
		} else {
			text = "";
		}

		pickupDeliveryText.setText(text.toUpperCase());
		AccessibilityUtils.setContentDescription(pickupDeliveryText, "Order type: " + AppUtilities.getTextViewText(pickupDeliveryText));

		// Only user-driven changes pass true; validateOrderType and listSelectionReceiver pass
		// false.
		if (calc_cart) {
			//request a fresh cart calculation
			requestCartCalculationWithUi();
		}
	}

	public final void loadCartItems() {
		//setup our cartItems array for adapter from the cart

		cartItems = new ArrayList<>();

		// The list is replaced first, so on any early return cartItems is empty, not stale.
		boolean fatal = false;

		if (Mediator.getInstance().getCurrentLocation() == null ||
				Mediator.getInstance().getCurrentLocation().cart == null ||
				Mediator.getInstance().getCurrentLocation().cart.items == null) fatal = true;

		//ensure our mealexchange flag is set correctly
		Mediator.getInstance().getCurrentLocation().cart.setMealExchangeAppliedFlagFromItems();

		// A missing or empty cart leaves the screen.
		if (fatal || Mediator.getInstance().getCurrentLocation().cart.items.size() == 0) {
			onBackPressed();
			return;
		}

		List<CartItem> lineItems = Mediator.getInstance().getCurrentLocation().cart.items;

		for (int i = 0; i < lineItems.size(); i++) {
			// Copies references one by one, so adding or removing cart items later does not change
			// this list until the next call.
			cartItems.add(lineItems.get(i));
		}
	}

	/**
	 * Applies tender rules to both the rows and the cart. A card default hides the rows and zeroes
	 * secondary amounts and swipes; a user without a meal plan card hides them; otherwise the
	 * resolved tender sets default swipe counts, the price text and the secondary tender row.
	 */
	public final void refreshTenderSection() {
		if (Mediator.getInstance().getUser().payment_method_default > 0) {
			//hide our tender fields
			tenderMethodLayout.setVisibility(View.GONE);
			cashEqSwipesLayout.setVisibility(View.GONE);
			secondaryTenderLayout.setVisibility(View.GONE);

			//make sure our secondary tender flags are not set by user
			cart.tender2_subtotal = 0;
			// Swipe values left from an earlier tender choice would otherwise still be on the cart
			// when it is next calculated.
			cart.cash_eq_swipes = 0;

			return;
		}

		if (Mediator.getInstance().getUser().payment_method_default == 0 && Mediator.getInstance().getUser().has_mealplancard == 0) {

			//hide our tender fields
			tenderMethodLayout.setVisibility(View.GONE);
			cashEqSwipesLayout.setVisibility(View.GONE);
			secondaryTenderLayout.setVisibility(View.GONE);

			return;
		}

		int ct_id = Mediator.getInstance().resolveTenderId(Mediator.getInstance().getCurrentLocation().locationid);
		Tender tender;
		// Id 0 means nothing stored for this location, so the first loaded tender is shown; an
		// empty list leaves "Tender Type".
		if (ct_id == 0) {
			if (this.tenders.size() > 0) tender = tenders.get(0);
			else tender = null;
		}
		else tender = Mediator.getInstance().findMenuTender(Mediator.getInstance().getCurrentLocation(), ct_id);
		if (tender != null) {
			tenderMethodText.setText(tender.name);

			// Defaults: a swipe tender starts at 1 cash-eq swipe, a meal exchange at 1 meal swipe;
			// any other tender clears swipes and the secondary tender.
			if (tender.isCashEQ() && cart.cash_eq_swipes == 0) {
				cart.cash_eq_swipes = 1;
				cart.meal_ex_swipes = 0;
			}
			else if (tender.isMealExchange() && cart.meal_ex_swipes == 0) {
				cart.cash_eq_swipes = 0;
				cart.meal_ex_swipes = 1;
			}
			else if (!tender.isCashEqOrMealEx()) {
				cart.cash_eq_swipes = 0;
				cart.meal_ex_swipes = 0;

				//clear secondary tender as well
				cart.ct_id2 = 0;
				cart.tender2_subtotal = 0;
			}

			int total = cart.grand_total;
			if (tender.isCashEQ() && cart.cash_eq_swipes > 0) {
				cashEqSwipesText.setText("Number of " + tender.name);
				cashEqSwipesDetailsText.setText("" + cart.cash_eq_swipes);

				// Cash-eq coverage is capped at the grand total, so the price never exceeds what
				// is owed.
				int cashEqTotal = cart.cash_eq_total;
				if (cashEqTotal > cart.grand_total) cashEqTotal = cart.grand_total;

				String priceText = "";
				if (cashEqTotal > 0) priceText = AppUtilities.formatCents(cashEqTotal);

				tenderMethodDetailsText.setText(priceText);
				tenderMethodDetailsText.setVisibility(View.VISIBLE);
				tenderMethodDetailsText.setTextColor(ViewUtils.getTextColor());

				//one swipe already covers the total
				boolean hide = false;
				// One swipe worth at least the total needs no count or second tender, e.g. value
				// 800 on a 650 total hides both rows.
				if (tender.cash_eq_value >= cart.grand_total) hide = true;

				cashEqSwipesLayout.setVisibility((hide ? View.GONE : View.VISIBLE));
				secondaryTenderLayout.setVisibility((hide ? View.GONE : View.VISIBLE));
			}
			else if (tender.isMealExchange()) {
				cashEqSwipesText.setText("Number of " + tender.name);
				cashEqSwipesDetailsText.setText("" + cart.meal_ex_swipes);

				int total2 = cart.meal_ex_total;
				String priceText = "";
				if (total2 > 0) priceText = AppUtilities.formatCents(total2);
				tenderMethodDetailsText.setText(priceText);
				tenderMethodDetailsText.setVisibility(View.VISIBLE);
				tenderMethodDetailsText.setTextColor(ViewUtils.getSecondaryTextColor());

				cashEqSwipesLayout.setVisibility(View.GONE);
				secondaryTenderLayout.setVisibility(View.GONE);
			}
			else {
				//hide swipes and secondary tender
				cashEqSwipesLayout.setVisibility(View.GONE);
				secondaryTenderLayout.setVisibility(View.GONE);
				cashEqSwipesText.setText("");
				cashEqSwipesDetailsText.setText("");
				tenderMethodDetailsText.setText("");
				tenderMethodDetailsText.setTextColor(ViewUtils.getTextColor());
				tenderMethodDetailsText.setVisibility(View.GONE);
			}

			//auto set secondary tender
			if (tender.isCashEqOrMealEx() && cart.ct_id2 == 0 && secondaryTenders.size() > 0) {
				// Assigns the first secondary tender automatically when a swipe tender has none
				// set.
				cart.ct_id2 = (secondaryTenders.get(0)).ct_id;
			}

			//secondary tender
			if (tender.isCashEqOrMealEx() && cart.ct_id2 != 0) {
				// Card ids -1 and -2 refer to the user's first and second stored card, matching
				// the entries built in buildSecondaryTenders.
				secondaryTenderLayout.setVisibility(View.VISIBLE);

				Tender tender2 = null;

				if (cart.ct_id2 > 0) {
					tender2 = Mediator.getInstance().findMenuTender(Mediator.getInstance().getCurrentLocation(), cart.ct_id2);
				}
				else if (cart.ct_id2 < 0) {
					//negative ids stand for the user's saved credit cards
					tender2 = new Tender();
					tender2.ct_id = cart.ct_id2;
					tender2.locationid = Mediator.getInstance().getCurrentLocation().locationid;
					tender2.campusid = userAccount.campusid;

					if (cart.ct_id2 == -1) tender2.name = AppUtilities.getCardType(userAccount.creditcard_1_type) + " ****" + userAccount.creditcard_1_last4;
					else if (cart.ct_id2 == -2) tender2.name = AppUtilities.getCardType(userAccount.creditcard_2_type) + " ****" + userAccount.creditcard_2_last4;
				}

				if (tender2 != null) {
					secondaryTenderMethodText.setText(tender2.name);
				}
				else secondaryTenderMethodText.setText("");
			}

			// The secondary row stays only when the calculated second amount is positive, which
			// overrides the visibility set just above.
			if (tender.isCashEqOrMealEx() && cart.tender2_subtotal > 0) {
				String priceText = AppUtilities.formatCents(cart.tender2_subtotal);
				secondaryTenderMethodDetailsText.setText(priceText);
				secondaryTenderMethodDetailsText.setVisibility(View.VISIBLE);

				secondaryTenderLayout.setVisibility(View.VISIBLE);
			}
			else {
				secondaryTenderMethodDetailsText.setText("");
				secondaryTenderMethodDetailsText.setVisibility(View.GONE);

				secondaryTenderLayout.setVisibility(View.GONE);
			}

			updatePaymentIcons();
			return;
		}
		tenderMethodText.setText("Tender Type");
	}

	/**
	 * Delivery orders use the delivery instructions and required flag; the hint says Required or
	 * Optional.
	 */
	public void showAddCommentDialog() {
		final Location2 currentLocation = Mediator.getInstance().getCurrentLocation();

		if (currentLocation == null) return;

		String message = currentLocation.special_comment_instructions;
		int requiredcheck = currentLocation.special_comment_required;
		if (isDeliveryOrder()) {
			message = location.special_comment_instructions_delivery;
			requiredcheck = location.special_comment_required_delivery;
		}

		String placeholder = "Enter Text (Optional)";

		if (message != null && (message.length() > 0 || requiredcheck == 1)) {
			if (message.length() <= 0) message = "";
			if (requiredcheck == 1)
				placeholder = "Enter Text (Required)";
		}
		else message = "";

		// A null comment is turned into an empty string so the field and the later checks have
		// text to work with.
		if (currentLocation.cart.special_comment == null) currentLocation.cart.special_comment = "";

		//start dialog for comment building

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.content_checkout_input_dialog_addcomment, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
		builder.setView(view);

		TextView tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(message);
		tv.setTypeface(ViewUtils.getTypeface());
		tv.setTextColor(ViewUtils.getTextColor());

		final EditText addCommentEditText = (EditText) view.findViewById(R.id.edittext);
		addCommentEditText.setHint(placeholder);
		addCommentEditText.setText(currentLocation.cart.special_comment);

		addCommentEditText.setTypeface(ViewUtils.getTypeface());
		addCommentEditText.setTextColor(ViewUtils.getTextColor());

		ViewStyler.styleEditText(addCommentEditText);
		ViewStyler.setUnderlineColor(addCommentEditText, ViewUtils.getPositiveColor());

		builder
				.setPositiveButton("Done", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The Done button saves the text even when empty, which clears an earlier
						// comment.
						currentLocation.cart.special_comment = addCommentEditText.getText().toString();

						refreshCommentLayout();

						dialog.dismiss();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextColor(ViewUtils.getPositiveColor());
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextColor(ViewUtils.getNegativeColor());
			}
		});

		//press ok button kb handler
		addCommentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEND) {
					return false;
				}

				AppUtilities.logDebug("done addCommentEditText clicked");

				// The keyboard action saves only non-empty text, so an empty field keeps the
				// previous comment.
				if (addCommentEditText.getText().toString().length() > 0) {
					currentLocation.cart.special_comment = addCommentEditText.getText().toString();
					refreshCommentLayout();
				}

				dialog.dismiss();

				return true;
			}
		});

		addCommentEditText.setFocusable(true);
		addCommentEditText.requestFocus();

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
	}

	/**
	 * Index 0 (the first slot) is the default; a stored target date that matches a slot moves the
	 * index to it, and without one the first slot's date is written into the cart.
	 */
	public void setupDateSelector() {
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		if (isSchedulingEnabled()) {
			dateSelectLayout.setVisibility(View.VISIBLE);

			selectedDateIndex = 0;

			String dateSelectLabel = AppUtilities.getTodayLabel();
			if (currentLocation.menu_date_slots.size() > 0) {
				//check if our mediator target date is in our supported date set
				String targetDate = getSelectedTargetDate();
				// getSelectedTargetDate writes the slot date into the cart when needed, so this
				// branch mostly sees a non-empty date.
				if (targetDate != null && targetDate.length() > 0) {
					dateSelectLabel = getDateDisplayForTargetDate(targetDate);
				}
				else {
					MenuDateSlot selectedDateSlot = currentLocation.menu_date_slots.get(selectedDateIndex);
					dateSelectLabel = selectedDateSlot.date_display;
					String dateLocal = selectedDateSlot.date_local;
					currentLocation.cart.setTargetDate(dateLocal);
				}
			}

			dateSelectText.setText(dateSelectLabel);

			updateDateSelectAccessibility();
		}
		else dateSelectLayout.setVisibility(View.GONE);
	}

	public void setupAccessibility() {
		// Runs only with accessibility on; it focuses the title and speaks the item count, e.g.
		// "You have 1 item in your cart".
		if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) return;

		AccessibilityUtils.focus(toolbarText, this);

		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		if (currentLocation != null && currentLocation.cart != null && currentLocation.cart.items != null) {
			int items = currentLocation.cart.items.size();
			StringBuilder str = new StringBuilder();
			String suffix = " items";
			if (items == 1) suffix = " item";
			str.append("Confirm your order. You have ").append(items).append(suffix).append(" in your cart");

			AccessibilityUtils.setContentDescription(toolbarText, str.toString());
		}

		// Amount views are excluded because updateAccessibilityLabels folds each amount into its
		// title's description.
		AccessibilityUtils.excludeFromAccessibility(pickupInText);
		AccessibilityUtils.excludeFromAccessibility(footerLayout);
		AccessibilityUtils.setContentDescription(upsellAddButton, "Add this item to your order");
		AccessibilityUtils.excludeFromAccessibility(subtotalText);
		AccessibilityUtils.excludeFromAccessibility(mpDiscountText);
		AccessibilityUtils.excludeFromAccessibility(creditText);
		AccessibilityUtils.excludeFromAccessibility(taxText);
		AccessibilityUtils.excludeFromAccessibility(serviceFeeText);
		AccessibilityUtils.excludeFromAccessibility(serviceFeeTaxText);
	}

	/**
	 * Needs the location's menu; sends menu.tenders to the view model, rebuilds secondary tenders,
	 * sets the tender icons and repaints the tender rows.
	 */
	public final void setupTenders() {
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		if (currentLocation == null) return;

		Menu2 menu = currentLocation.menu;
		if (menu == null) return;

		tenderViewModel.loadTenders(menu.tenders);
		buildSecondaryTenders();

		tenderMethodIcon.setImageResource(R.drawable.icon_mealplan_2x);
		secondaryTenderMethodIcon.setImageResource(R.drawable.icon_mealplan_2x);
		cashEqSwipesIcon.setImageResource(R.drawable.icon_mealplan_2x);

		refreshTenderSection();
		updatePaymentIcons();
	}

	public void updateAccessibilityLabels() {
		// Each title's description combines title and amount, so a screen reader reads one element
		// per line, e.g. "Tax $0.80".
		AccessibilityUtils.setContentDescription(pickupMinutesText, "Your order will be ready for pickup in approximately  " + cart.pickup_time_max + " minutes.");

		AccessibilityUtils.setContentDescription(subtotalTitle, AppUtilities.getTextViewText(subtotalTitle) + " " + AppUtilities.getTextViewText(subtotalText));
		AccessibilityUtils.setContentDescription(mpDiscountTitleText, AppUtilities.getTextViewText(mpDiscountTitleText) + " " + AppUtilities.getTextViewText(mpDiscountText));
		AccessibilityUtils.setContentDescription(creditTitleText, AppUtilities.getTextViewText(creditTitleText) + " " + AppUtilities.getTextViewText(creditText));
		AccessibilityUtils.setContentDescription(taxTitleText, AppUtilities.getTextViewText(taxTitleText) + " " + AppUtilities.getTextViewText(taxText));
		AccessibilityUtils.setContentDescription(serviceFeeTitleText, AppUtilities.getTextViewText(serviceFeeTitleText) + " " + AppUtilities.getTextViewText(serviceFeeText));
		AccessibilityUtils.setContentDescription(serviceFeeTaxTitleText, AppUtilities.getTextViewText(serviceFeeTaxTitleText) + " " + AppUtilities.getTextViewText(serviceFeeTaxText));
		AccessibilityUtils.setContentDescription(totalText, AppUtilities.getTextViewText(totalText));

		if (deliveryDropoffLayout.getVisibility() == View.VISIBLE) {
			String voiceOverBuilder;
			String deliveryLocation = getDeliveryLocationLabel();
			String deliveryDescription = getSelectedPickupSpotDescription();

			String deliveryName = "drop off";
			if (location.delivery_descriptive_name_override != null && location.delivery_descriptive_name_override.length() > 0) deliveryName = location.delivery_descriptive_name_override;

			// Index -1 means no spot is chosen, so the prompt asks the user to double tap.
			int selectedPickupSpotIndex = getSelectedPickupSpotIndex();
			if (selectedPickupSpotIndex >= 0) //has selected drop-off location
			{
				voiceOverBuilder = "Currently selected " + deliveryName + " is " + deliveryLocation + " ; " + deliveryDescription;
			}
			else  //no drop-off location selected by user yet
			{
				voiceOverBuilder = "You have not yet selected a " + deliveryName + " location. Double tap to make a selection.";
			}

			AccessibilityUtils.setContentDescription(deliveryDropoffLayout, voiceOverBuilder);
		}
	}

	public final void showBannerMessage() {
		if (Mediator.getInstance().getCurrentLocation() == null || Mediator.getInstance().getCurrentLocation().cart == null) return;
		// An empty banner message shows nothing.
		if (Mediator.getInstance().getCurrentLocation().cart.banner_message.equalsIgnoreCase("")) return;

		AppUtilities.showSuccessToast(Mediator.getInstance().getCurrentLocation().cart.banner_message);
	}

	public void updateDateSelectAccessibility() { //update the date select voice over messaging
		String voiceOverText = "Select date. Current selection is: " + AppUtilities.getTextViewText(dateSelectText);
		// Names the order type when it has text, e.g. "Select PICK UP date".
		if (pickupDeliveryText != null && pickupDeliveryText.getText() != null && AppUtilities.getTextViewText(pickupDeliveryText).length() > 0) {
			voiceOverText = "Select " + AppUtilities.getTextViewText(pickupDeliveryText) + " date. Current selection is: " + AppUtilities.getTextViewText(dateSelectText);
		}

		AccessibilityUtils.setContentDescription(dateSelectText, voiceOverText);
	}

	public void showDateSelectDialog() {
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		// The dialog lists each slot's display text; the chosen index is passed to onDateSelected.
		if (currentLocation == null || currentLocation.menu_date_slots == null || currentLocation.menu_date_slots.size() <= 0) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);

		List<MenuDateSlot> dateSlots = currentLocation.menu_date_slots;

		String optionsList[] = new String[dateSlots.size()];
		for (int i = 0; i < dateSlots.size(); i++) {
			optionsList[i] = dateSlots.get(i).date_display;
		}

		LayoutInflater inflater = LayoutInflater.from(CheckoutActivity.this);
		View view = inflater.inflate(R.layout.content_checkout_tender_title, null);
		TextView tv = (TextView) view.findViewById(R.id.titleTextView);
		tv.setTypeface(ViewUtils.getTypeface());
		tv.setTextColor(ViewUtils.getTextColor());

		tv.setText("SELECT DATE");

		builder.setCustomTitle(view).setItems(optionsList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDateSelected(which);
			}
		});
		builder.create();
		builder.show();
	}

	//dialog for all punch card objects that have rewards to redeem for the current checkout
	public final void showRewardPicker() {
		// Tapping while a reward is applied removes it first, then offers the picker again when
		// rewards remain.
		if (cart.redeem_punchid > 0L) removeReward();

		if (cart.punch_cards_redeemable.size() == 0) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);

		final String REWARD_TYPES[] = new String[cart.punch_cards_redeemable.size()];
		for (int i = 0; i < cart.punch_cards_redeemable.size(); i++) {
			REWARD_TYPES[i] = (cart.punch_cards_redeemable.get(i)).name;
		}

		LayoutInflater inflater = LayoutInflater.from(CheckoutActivity.this);
		View view = inflater.inflate(R.layout.content_checkout_tender_title, null);
		TextView tv = (TextView) view.findViewById(R.id.titleTextView);
		tv.setTypeface(ViewUtils.getTypeface());
		tv.setTextColor(ViewUtils.getTextColor());
		tv.setText("SELECT REWARD");

		builder.setCustomTitle(view).setItems(REWARD_TYPES, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An out-of-range row falls back to the first reward.
				if (which >= cart.punch_cards_redeemable.size()) {
					which = 0;
				}

				PunchCard punch_card = cart.punch_cards_redeemable.get(which);

				// The chosen card's id is stored on the cart; the recalculation applies the
				// reward.
				cart.redeem_punchid = punch_card.punchid;

				//recalc cart
				requestCartCalculationWithUi();

				AppUtilities.showShortToast("Applying " + punch_card.name + " Reward");
			}
		});
		builder.create();
		builder.show();
	}

	public void showPickupSpotDialog() {
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		// Sorting happens before options are built, so the dialog index matches pickup_spots for
		// onPickupSpotSelected.
		if (currentLocation != null && currentLocation.pickup_spots != null && currentLocation.pickup_spots.size() > 0) {
			currentLocation.sortPickupSpotList();

			AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);

			List<PickupSpot> pickupSpots = currentLocation.pickup_spots;

			String optionsList[] = new String[pickupSpots.size()];
			for (int i = 0; i < pickupSpots.size(); i++) {
				optionsList[i] = pickupSpots.get(i).name;
			}

			LayoutInflater inflater = LayoutInflater.from(CheckoutActivity.this);
			View view = inflater.inflate(R.layout.content_checkout_tender_title, null);
			TextView tv = (TextView) view.findViewById(R.id.titleTextView);
			tv.setTypeface(ViewUtils.getTypeface());
			tv.setTextColor(ViewUtils.getTextColor());

			// The location's override name when set, else a fixed string.
			tv.setText((location.delivery_descriptive_name_override != null && location.delivery_descriptive_name_override.length() > 0) ? location.delivery_descriptive_name_override.toUpperCase() : "DELIVERY");

			builder.setCustomTitle(view).setItems(optionsList, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onPickupSpotSelected(which);
				}
			});
			builder.create();
			builder.show();
			return;
		}

		AppUtilities.showErrorToast("No pickup spots configured");
	}

	/**
	 * Each LiveData feeds one handler: the tender list, the three selection outcomes that adjust
	 * the cart, and a general change that repaints and recalculates.
	 */
	public final void observeTenderViewModel() {
		tenderViewModel.getTenders().observe(this, list -> onTendersLoaded(list));
		tenderViewModel.getCashEqSelected().observe(this, result -> onCashEqTenderSelected(result));
		tenderViewModel.getMealExchangeSelected().observe(this, result -> onMealExchangeTenderSelected(result));
		tenderViewModel.getOtherTenderSelected().observe(this, result -> onTenderCleared(result));
		tenderViewModel.getTenderSelected().observe(this, result -> onTenderTypeChanged(result));
	}

	/**
	 * Cleared and refilled in place, so references held by other code see the new contents.
	 */
	private void onTendersLoaded(List<Tender> list) {
		tenders.clear();
		tenders.addAll(list);
	}

	/**
	 * Resets to one cash-eq swipe and fills ct_id2 with the first secondary tender when empty.
	 */
	private void onCashEqTenderSelected(Unit result) {
		cart.cash_eq_swipes = 1;
		cart.meal_ex_swipes = 0;

		if (secondaryTenders.size() > 0 && cart.ct_id2 == 0) {
			cart.ct_id2 = secondaryTenders.get(0).ct_id;
		}
	}

	private void onMealExchangeTenderSelected(Unit result) {
		cart.meal_ex_swipes = 1;
		cart.cash_eq_swipes = 0;

		if (secondaryTenders.size() > 0 && cart.ct_id2 == 0) {
			cart.ct_id2 = secondaryTenders.get(0).ct_id;
		}
	}

	/**
	 * A non-swipe tender drops the secondary tender and cash-eq swipes.
	 */
	private void onTenderCleared(Unit result) {
		cart.ct_id2 = 0;
		cart.cash_eq_swipes = 0;
	}

	private void onTenderTypeChanged(Unit result) {
		refreshTenderSection();
		calculateCartSilently();
	}

	/**
	 * Not cancelable, so only Ok closes it.
	 */
	public final void showAccountDisabledDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
		builder.setTitle("ACCOUNT DISABLED");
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

	public final void buildSecondaryTenders() { //get our tender list from the currently selected location/mealplan

		// Keeps non-swipe tenders, then appends the stored cards as ids -1 and -2 unless card
		// secondaries are disabled globally or at the location.
		if (tenders == null || location == null) return;

		secondaryTenders = new ArrayList<>();
		for (int i = 0; i < tenders.size(); i++) {
			Tender tender = tenders.get(i);
			if (tender != null && !tender.isCashEqOrMealEx()) secondaryTenders.add(tender);
		}

		boolean secondaryCreditCardsDisabled = FeatureFlags.hasFeatureWithKey("FEA_DISABLE_SECONDARY_TENDER_CREDITCARD");
		if (secondaryCreditCardsDisabled || location.hasFeatureWithKey("FEA_LOC_DISABLE_SECONDARY_TENDER_CREDITCARD")) {
			return;
		}

		User user = Mediator.getInstance().getUser();

		if (user != null && user.has_creditcard_1 == 1) {
			Tender tender1 = new Tender();
			tender1.name = AppUtilities.getCardType(user.creditcard_1_type) + " ****" + user.creditcard_1_last4;
			tender1.ct_id = -1;
			tender1.locationid = Mediator.getInstance().getCurrentLocation().locationid;
			tender1.campusid = user.campusid;
			secondaryTenders.add(tender1);
		}

		if (user != null && user.has_creditcard_2 == 1) {
			Tender tender2 = new Tender();
			tender2.name = AppUtilities.getCardType(user.creditcard_2_type) + " ****" + user.creditcard_2_last4;
			tender2.ct_id = -2;
			tender2.locationid = Mediator.getInstance().getCurrentLocation().locationid;
			tender2.campusid = user.campusid;
			secondaryTenders.add(tender2);
		}
	}

	public void showPendingOrderDialog(Order order) {
		// Only one instance at a time; CONTINUE and BACK leave the flag set.
		if (isPendingOrderDialogOpen) return;
		isPendingOrderDialogOpen = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);

		View view = getLayoutInflater().inflate(R.layout.checkout_warning_dialog, null);
		builder.setView(view);

		TextView titleText = (TextView) view.findViewById(R.id.warningTitleTextView);

		StringBuilder setBuitlder = new StringBuilder();
		setBuitlder.append("PENDING ORDER ");
		setBuitlder.append("#");
		setBuitlder.append(order.getOrderNumberString());

		titleText.setText(setBuitlder.toString());
		titleText.setTypeface(ViewUtils.getTypeface());

		String pickupTime = String.format("Pickup: %s at %s", AppUtilities.formatRelativeDate(order.preferred_datetime), AppUtilities.formatTimeShort(order.preferred_datetime));

		TextView infoText = (TextView) view.findViewById(R.id.infoTextView);
		infoText.setText(pickupTime);
		infoText.setTypeface(ViewUtils.getTypeface());

		String itemsString = "";
		// Lists at most the first five items, separated by bullets.
		for (int i = 0; i < order.items.size() && i < 5; i++) {
			OrderItem item = order.items.get(i);

			if (i > 0) itemsString += " \u2022 ";

			itemsString += item.name;
		}

		TextView itemsTextView = (TextView) view.findViewById(R.id.itemsTextView);
		itemsTextView.setText(itemsString);
		itemsTextView.setTypeface(ViewUtils.getTypeface());

		TextView confirmText = (TextView) view.findViewById(R.id.confirmTextView);
		confirmText.setText("You currently have a pending order.\nWould you like to place an additional order?");

		confirmText.setTypeface(ViewUtils.getBoldTypeface());
		builder.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		}).setNegativeButton("BACK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				// BACK empties the cart and returns home.
				Mediator.getInstance().getCurrentLocation().cart.clearCart();
				goHome();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextColor(ViewUtils.getHighlightColor());
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextColor(ViewUtils.getTextColor());
			}
		});

		dialog.show();
	}

	/**
	 * Uses the progress context; the field location is the one sent.
	 */
	public final void requestCartCalculationWithUi() {
		ApiClient apiClient = new ApiClient(this);
		apiClient.calculateCart(location);
	}

	public void showOrderTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);

		// The row index goes straight to setPickupType, so this array order has to match the
		// PickupType ordinals compared elsewhere.
		final String[] DELIVERY_TYPES = {"PICKUP", "DELIVERY"};

		Location2 deliveryLocation = Mediator.getInstance().getCurrentLocation();
		if (deliveryLocation != null && deliveryLocation.delivery_descriptive_name_override != null && deliveryLocation.delivery_descriptive_name_override.length() > 0)
		{
			DELIVERY_TYPES[1] = deliveryLocation.delivery_descriptive_name_override.toUpperCase();
		}

		LayoutInflater inflater = LayoutInflater.from(CheckoutActivity.this);
		View view = inflater.inflate(R.layout.content_checkout_tender_title, null);
		TextView tv = (TextView) view.findViewById(R.id.titleTextView);
		tv.setTypeface(ViewUtils.getTypeface());
		tv.setTextColor(ViewUtils.getTextColor());
		tv.setText("SELECT A TYPE");

		builder.setCustomTitle(view).setItems(DELIVERY_TYPES, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onOrderTypeSelected(which, true);
			}
		});
		builder.create();
		builder.show();
	}

	//a previous order still being processed blocks the cart calculation
	public final void handleCartFailure(Intent intent) {
		// Only reason INPROGRESS with a numeric order id opens the dialog; a missing, unparsable
		// or 0 id does nothing.
		String reason = intent.getStringExtra("reason");
		String additionalDetails = intent.getStringExtra("additional_details");
		if (additionalDetails != null && additionalDetails.length() > 0 && reason != null
				&& reason.equalsIgnoreCase("INPROGRESS")) {
			int orderid = 0;
			try {
				orderid = Integer.parseInt(additionalDetails);
			} catch (Exception ignored) {
			}
			if (orderid == 0) return;

			showPreviousOrderProcessingDialog(orderid);
		}
	}

	public final void showTimeSlotDialog() {
		final Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		// No dialog when scheduling is off; no time slots gives a toast.
		if (currentLocation == null || currentLocation.allow_scheduling_orders == 0) return;

		if (currentLocation.menu_time_slots == null || currentLocation.menu_time_slots.size() == 0) {
			AppUtilities.showErrorToast("Setting your pick up time is currently unavailable");

			return;
		}

		// The dialog is told whether the chosen date is valid; on close the screen is repainted
		// from the cart.
		boolean validDate = isDateSelectionValid();
		Dialog dialog = new TimeSlotDialog(this, currentLocation, true, validDate);

		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				//refresh orderview time controls
				onPickupTimeUpdated(currentLocation);
			}
		});
	}

	/**
	 * Needs location, time slots and the half-circle view; otherwise visibility is unchanged.
	 */
	public void updatePickupTimeVisibility() {
		if (location != null && location.menu_time_slots != null && pickupHalfCircleLayout != null) {
			if (location.hasFeatureWithKey("FEA_LOC_HIDE_TIME_IF_ONE_SLOT") && location.menu_time_slots.size() <= 1) {
				pickupHalfCircleLayout.setVisibility(View.GONE);
			}
			else if (location.hasFeatureWithKey("FEA_LOC_HIDE_PICKUP_TIME_ESTIMATE")) {
				pickupHalfCircleLayout.setVisibility(View.GONE);
			}
			else {
				pickupHalfCircleLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void updateTenderVisibility() { //show tender select for cb posts with cb tenders
		// Free-item locations never show tender rows.
		if (Mediator.getInstance().getCurrentLocation().hasFeatureWithKey("FEA_LOC_CHECKOUT_FREE_ITEMS_NOPAYMENTDETAILS")) {
			//disable tender selection
			tenderMethodLayout.setVisibility(View.GONE);
			secondaryTenderLayout.setVisibility(View.GONE);
			cashEqSwipesLayout.setVisibility(View.GONE);

			return;
		}

		// Only meal plan card payers see tender rows; swipe tenders add the count and secondary
		// rows.
		if (Mediator.getInstance().getUser().payment_method_default == 0 && Mediator.getInstance().getUser().has_mealplancard == 1) {
			int ctId = Mediator.getInstance().resolveTenderId(Mediator.getInstance().getCurrentLocation().locationid);
			Tender tender = Mediator.getInstance().findMenuTender(Mediator.getInstance().getCurrentLocation(), ctId);

			if (tender != null && tender.isCashEqOrMealEx()) {
				secondaryTenderLayout.setVisibility(View.VISIBLE);
				cashEqSwipesLayout.setVisibility(View.VISIBLE);
				tenderMethodLayout.setVisibility(View.VISIBLE);
			}
			else {
				cashEqSwipesLayout.setVisibility(View.GONE);
				secondaryTenderLayout.setVisibility(View.GONE);
				tenderMethodLayout.setVisibility(View.VISIBLE);
			}

			// With the flag on and exactly one tender, all tender rows are hidden.
			if (FeatureFlags.hasFeatureWithKey("FEA_CHECKOUT_HIDETENDERSELECT_IFONLYONE")) {
				if (tenders != null && tenders.size() == 1) { //hide our tender info since only 1 tender option exists
					tenderMethodLayout.setVisibility(View.GONE);
					cashEqSwipesLayout.setVisibility(View.GONE);
					secondaryTenderLayout.setVisibility(View.GONE);
				}
			}
		}
		else {
			tenderMethodLayout.setVisibility(View.GONE);
			secondaryTenderLayout.setVisibility(View.GONE);
			cashEqSwipesLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The label is set after the repaint, because refreshCheckoutUi rewrites the button text.
	 */
	public final void showTryAgain() {
		refreshCheckoutUi();

		payButton.setText(tryAgainLabel);
	}

	/**
	 * Re-syncs the row and the cart target date from Mediator's date or the selected slot.
	 */
	public void refreshDateSelector() { //refresh the date selector button
		if (isSchedulingEnabled()) {
			Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
			if (currentLocation == null || currentLocation.menu_date_slots == null || currentLocation.menu_date_slots.size() <= 0) return;

			//check if our mediator target date is in our supported date set
			String targetDate = getSelectedTargetDate();
			String dateLabel;
			if (targetDate != null && targetDate.length() > 0) {
				dateLabel = getDateDisplayForTargetDate(targetDate);
				currentLocation.cart.setTargetDate(targetDate);
			}
			else {
				MenuDateSlot selectedDateSlot = currentLocation.menu_date_slots.get(selectedDateIndex);
				dateLabel = selectedDateSlot.date_display;
				currentLocation.cart.setTargetDate(selectedDateSlot.date_local);
			}

			if (dateSelectText != null) dateSelectText.setText(dateLabel);

			updateDateSelectAccessibility();
		}
	}

	/**
	 * The index comes from the dialog, so it is within menu_date_slots; the date is written to the
	 * cart and recalculated.
	 */
	public void onDateSelected(int which) {
		selectedDateIndex = which;

		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		if (currentLocation == null) return;

		MenuDateSlot dateSlot = currentLocation.menu_date_slots.get(selectedDateIndex);
		if (dateSlot == null) return;

		dateSelectText.setText(dateSlot.date_display);

		currentLocation.cart.setTargetDate(dateSlot.date_local);

		requestCartCalculationWithUi();

		updateDateSelectAccessibility();
	}

	//load our location icon, greyed out while the location is closed
	public final void loadLocationImage() {
		// The greyed image is used when the location is closed or in test mode, it is not a
		// free-order test, the date is not scheduled, and the user is not an admin at an open
		// live-payment test location; otherwise the plain circular icon loads.
		try {
			userAccount = Mediator.getInstance().getUser();
			location = Mediator.getInstance().getCurrentLocation();
			if (userAccount == null || location == null || location.getIconImageUrl().equalsIgnoreCase("")) return;

			if ((location.is_currently_takeout_open != 1 || location.test_mode != 0) && !location.isTestingWithFreeOrders()) {
				if (cart == null || AppUtilities.isBlank(cart.getTargetDate()) || location.scheduling_orders_days_ahead <= 0) {
					if (location.is_currently_takeout_open != 1 || !location.isTestingWithLivePayments() || !userAccount.isUserAdmin()) {
						if (location != null) {
							Picasso.get().load(location.getIconImageUrl())
									.transform(new ImageTransform())
									.transform(new CircleTransformation(1, true))
									.into(locationIcon);
						}
						return;
					}
				}
			}

			Picasso.get().load(location.getIconImageUrl())
					.transform(new CircleTransformation(1, true))
					.into(locationIcon);
		}
		catch (Exception e) {
			AppUtilities.logDebug(e.getMessage());
		}
	}

	/**
	 * Opens the choice dialog at 90% of screen height and 95% of width; an empty choice list shows
	 * a toast.
	 */
	public final void showChoiceBoxDialog(final long boxid) {
		if (location.checkout_select_boxes == null) return;

		CheckoutBox checkoutBox = CheckoutBox.getBoxFromID(boxid, location.checkout_select_boxes);
		if (checkoutBox == null) return;

		if (checkoutBox.checkout_select_choices != null && checkoutBox.checkout_select_choices.size() > 0) {
			Dialog dialog = new CheckoutChoiceDialog(checkoutBox, this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					refreshChoiceBoxes(boxid);
				}
			});
			dialog.show();
			// The size is applied after show, once the dialog window is in use.
			int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);
			int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
			dialog.getWindow().setLayout(width, height);
		}
		else {
			AppUtilities.showErrorToast("No choices to select for " + checkoutBox.getTitleForCheckoutScreen());
		}
	}

	/**
	 * Saves the type and recalculates through updateOrderTypeView.
	 */
	public void onOrderTypeSelected(int which, boolean refresh) {
		Mediator.getInstance().setPickupType(which);
		updateOrderTypeView(which, true);
	}

	/**
	 * Stores the chosen spot's id, repaints, then recalculates.
	 */
	public void onPickupSpotSelected(int which) {
		if (location == null || location.pickup_spots == null || location.cart == null) return;
		if (which >= location.pickup_spots.size()) return;

		PickupSpot pspot = location.pickup_spots.get(which);

		//store our cart pickup spot objectid
		location.cart.pickupspotid = pspot.pickupspotid;

		refreshCheckoutUi();

		//call to recalc the cart
		requestCartCalculationWithUi();
	}

	//update to the new pickup time
	public final void onPickupTimeUpdated(Location2 updatedLocation) {
		refreshCheckoutUi();
	}

	/**
	 * Position is 1-based; e.g. position 3 with two earning cards returns without opening
	 * anything.
	 */
	public void openEarnPunchCard(int position) {
		List<PunchCard> punchCardsEarning = cart.punch_cards_earning;
		if (punchCardsEarning == null) return;
		if (punchCardsEarning.size() < position) return;

		PunchCard punchCard = punchCardsEarning.get(position - 1);
		if (punchCard == null) return;

		Mediator.getInstance().currentPunchCard = punchCard;
		startActivity(new Intent(this, RewardsPunchCardDetailsActivity.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Shows the pending dialog for an incomplete last order with a positive id and no completion
	 * time.
	 */
	public void checkPendingOrder() { //handle order popup for pending orders
		User user = Mediator.getInstance().getUser();

		if (Mediator.getInstance().getCurrentLocation() == null || user == null) return;

		Order lastOrder = user.last_order;
		if (lastOrder.iscomplete == 0 && lastOrder.orderid > 0L) {
			if (lastOrder.complete_datetime == null || lastOrder.complete_datetime.length() == 0) {
				showPendingOrderDialog(lastOrder);
			}
		}
	}

	//returns the display text of the date slot matching the target date and selects it
	public String getDateDisplayForTargetDate(String targetDate) {
		// Returns the matching slot's label and moves selectedDateIndex to it; no match returns an
		// empty string and keeps the index.
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();

		if (currentLocation == null || currentLocation.menu_date_slots == null || currentLocation.menu_date_slots.size() == 0) return "";

		String ui_display = "";

		boolean found = false;
		for (int i = 0; i < currentLocation.menu_date_slots.size() && !found; i++) {
			MenuDateSlot mds = currentLocation.menu_date_slots.get(i);

			// Dates compare without regard to case, and the loop stops at the first match.
			if (mds.date_local.equalsIgnoreCase(targetDate)) {
				ui_display = mds.date_display;
				selectedDateIndex = i;
				found = true;
			}
		}

		return ui_display;
	}

	/**
	 * Needs a positive upsell id present in the menu; the details screen opens with isUpsellItem
	 * set.
	 */
	public void addUpsellItem() {
		if (cart.upsell_itemid == 0L) return;

		Menu2 menu = location.menu;
		if (menu == null) return;

		MenuItem2 upsellItem = menu.getItemFromID(cart.upsell_itemid);
		if (upsellItem == null) return;

		//set our current item object
		Mediator.getInstance().setCurrentItem(upsellItem);

		AppUtilities.logDebug("goto order options in activity ");

		Intent intent = new Intent(this, OrderDetailsActivity.class);
		intent.putExtra("isUpsellItem", true);
		startActivity(intent);

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public String getSelectedPickupSpotDescription() {
		int index = getSelectedPickupSpotIndex();
		// Null when no spot is chosen.
		return index >= 0 ? location.pickup_spots.get(index).description : null;
	}

	/**
	 * Length rules: 4 or more characters validates with the server; empty clears an existing code
	 * and recalculates; 1 to 3 characters shows an error.
	 */
	public final void applyPromo(String promo) {
		if (promo.length() > 3) {
			//first validate and apply if successful
			ApiClient apiClient = new ApiClient(this);
			apiClient.validatePromoCodeOneTime(promo, location, cart.subtotal);
			// Kept until promoSuccessReceiver copies it to the cart or promoFailedReceiver clears
			// it.
			pendingPromoCode = promo;
		}
		else if (promo.length() == 0) //no text entered clear promo
		{
			if (cart.promo_code.length() > 0) {
				pendingPromoCode = "";
				cart.promo_code = "";
				cart.code_description = "";

				AppUtilities.showShortToast("Promo Code Cleared");

				//request a cart recalculation to remove promo now
				requestCartCalculationWithUi();
			}
		}
		else {
			AppUtilities.showErrorToast("Promo must be at least 4 characters");
		}
	}

	/**
	 * Returns the chosen spot's name or a prompt, and recolours the row: normal text when chosen,
	 * highlight when not.
	 */
	public String getDeliveryLocationLabel() {
		String deliveryDisplayName = location.delivery_descriptive_name_override;
		String deliveryLocation = "Select Location for Delivery";
		if (deliveryDisplayName != null && deliveryDisplayName.length() > 0) deliveryLocation = "Select Location for " + location.delivery_descriptive_name_override;

		int index = getSelectedPickupSpotIndex();
		if (index >= 0) {
			//return the selected name
			deliveryLocation = location.pickup_spots.get(index).name;
			if (deliveryDropoffText != null) deliveryDropoffText.setTextColor(ViewUtils.getTextColor());
		}
		else {
			//no pickup spot selected
			if (deliveryDropoffText != null) deliveryDropoffText.setTextColor(ViewUtils.getHighlightColor());
		}

		return deliveryLocation;
	}

	public final void performHapticFeedback() {
		try
		{
			// Feedback failures are ignored so they never block submission.
			AppUtilities.performHapticFeedback(this, (RelativeLayout) findViewById(R.id.mainParentRelativeLayout));
		}
		catch (Exception ignored)
		{
		}
	}

	public int getSelectedPickupSpotIndex() { //returns -1 if not found/selected
		if (location == null || location.pickup_spots == null) return -1;

		int selectedSpotIndex = -1;
		boolean found = false;
		for (int i = 0; i < location.pickup_spots.size() && !found; i++) {
			PickupSpot pspot = location.pickup_spots.get(i);
			// Match by id; a cart pickupspotid of 0 matches only a spot whose id is 0.
			if (pspot.pickupspotid == location.cart.pickupspotid) {
				selectedSpotIndex = i;
				found = true;
			}
		}

		return selectedSpotIndex;
	}
}
