/*
 * Shows the ordering menu for the location held by the Mediator singleton: buildMenu flattens its
 * sections into one list of section headers and items, buildTabs makes one tab per shown section,
 * and scroll and tab listeners keep the two in step. Around the list it manages search filtering,
 * the pickup or delivery type, the target date and time, and a checkout button that shows the item
 * count and a subtotal in cents. Most broadcast receivers are registered in onResume and removed
 * in onPause, so each return to the screen re-reads the cart and the location. Menu refreshes
 * arrive through menuUpdatedReceiver, which rebuilds the list and tabs. The shared clickLocked
 * flag debounces taps across all buttons and list rows for one second.
 */
package menu.quor.features.order.menu.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blackboard.mobileorder.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import menu.quor.features.home.HomeActivity;
import menu.quor.features.order.checkout.CheckoutActivity;
import menu.quor.features.order.details.OrderDetailsActivity;

import garteto.ApiClient;
import garteto.ApiEndpoints;
import garteto.AppUtilities;
import garteto.Cafeteria;
import garteto.AppStateBroadcaster;
import garteto.Cart;
import garteto.CartItem;
import garteto.CartItemOption;
import garteto.CartItemOptionValue;
import garteto.CircleTransformation;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import garteto.ImageTransform;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.Location2;
import garteto.Menu2;
import garteto.MenuDateSlot;
import garteto.MenuItem2;
import garteto.MenuItemOption;
import garteto.MenuListAdapter;
import garteto.MenuSection;
import garteto.ScreenTimer;
import garteto.TimeSlotDialog;
import garteto.TrackingEvent;
import garteto.User;
import garteto.ViewStyler;
import garteto.ViewUtils;
import garteto.AccessibilityUtils;
import garteto.Analytics;
import garteto.FeatureFlags;

import singletons.Mediator;

public class OrderMenuActivity extends AppCompatActivity {

    /**
     * Shared by the time, checkout, nutrition, pickup/delivery and list-row tap handlers. Each
     * handler sets it and clears it from a runnable posted 1000 ms later, so a tap on any one of
     * these controls blocks all of them for that second.
     */
    public boolean clickLocked = false;

	public ImageView toolbarImage;
	public TextView toolbarText;

	public RelativeLayout mainLayout;
	public RelativeLayout pickupDeliveryLayout;
	public TextView pickupDeliveryText;
	public ImageView pickupDeliveryIcon;

	public RelativeLayout searchFilterLayout;
	public RelativeLayout searchButtonLayout;
	public EditText searchEditText;
	public ImageView searchImage;
	public TextView searchTextView;
	/**
	 * Toggled only by closeSearch. onBackPressed reads it so that Back closes an open search panel
	 * before doing anything else.
	 */
	public boolean searchVisible = false;

	public RelativeLayout dateSelectLayout;
	public TextView dateSelectText;
	public ImageView dateSelectIcon;
	public RelativeLayout timeSelectLayout;
	public TextView timeSelectText;

	public TabLayout tabLayout;
	/**
	 * Sections that passed buildMenu's filters, in the same order as their headers appear in
	 * menuItems. buildTabs makes one tab per entry, and redrawVisibleTabs stops at its size.
	 */
	public List<MenuSection> menuSections;
	/**
	 * Stays -1 right after buildTabs and is then set by onTabSelected and by onScroll.
	 * onBackPressed treats any value above 0 as "not on the first tab" and jumps back to tab 0
	 * instead of leaving.
	 */
	public int selectedTabIndex = -1;

    public ListView menuListView;
    public MenuListAdapter menuAdapter;
	/**
	 * Flat adapter data in which each MenuSection header is followed by its displayed MenuItem2
	 * entries. onScroll and indexOfSectionID index it directly by list position.
	 */
	public ArrayList<Object> menuItems;
	/**
	 * Set during a fling that started while scrollingToTab was true, and cleared when scrolling
	 * goes idle. While set, onScroll will not move the tab selection.
	 */
	public boolean ignoreScroll = false;
	/**
	 * Raised by onScroll just before it selects a tab, so that onTabSelected records the index but
	 * does not scroll the list back to the section header.
	 */
	public boolean tabSelectFromScroll = false;
	/**
	 * True while a tab tap is smooth-scrolling the list. It is cleared searchDelayMs later, and
	 * meanwhile onScroll ignores positions so the passing sections do not re-select tabs.
	 */
	public boolean scrollingToTab = false;
	/**
	 * Also used as the time the scrollingToTab lock is held, and as the delay before the no-items
	 * text is updated after a filter.
	 */
	public int searchDelayMs = 400;
	public int animDurationMs = 500;
	public int tabAnimMs = 200;

	/**
	 * Index into the location's menu_date_slots. setTargetDate and getTextFromDate change it, and
	 * readers check it against the list size before using it.
	 */
	public int selectedDateIndex = 0;

	public TextView noItemsText;
	public TextView menuUnavailableText;
	public SwipeRefreshLayout swipeRefresh;

	public TextView nutritionText;
	public LinearLayout nutritionLayout;
	public ImageView nutritionDisclosure;

	public LinearLayout dateTimeLayout;
	public LinearLayout searchDivider;
	public LinearLayout checkoutLayout;
	public TextView checkoutTextView;
	public TextView checkoutCountText;
	public TextView checkoutSubtotalText;

	/**
	 * Registered in onCreate and removed in onDestroy rather than in onPause, so this broadcast
	 * still opens checkout while another screen is in front.
	 */
	public final BroadcastReceiver addingItemsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			gotoCheckout();
		}
	};

	/**
	 * Re-runs the logo logic, whose look depends on the location's open status and testing flags,
	 * after the location data is refreshed.
	 */
	public final BroadcastReceiver locationsUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppUtilities.logDebug("received callback from mLocationsUpdatedReceiver in order menu");
			hookUiGraphicsToComponents();
		}
	};

	public final BroadcastReceiver targetTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//update pickup time
			String intentAction = intent.getAction();
			Location2 loc = Mediator.getInstance().getCurrentLocation();
			// The server's corrected time goes into the cart first, so that setTimeText formats
			// the new value.
			if ((intentAction.equals("notification_server_updated_outdated_target_time")) && loc != null && loc.cart != null) {
				Bundle b = intent.getExtras();
				String correctedPickupDate = b.getString("target_time_server");
				loc.cart.setTargetTime(correctedPickupDate);
				setTimeText(loc);
			}
		}
	};

	/**
	 * Stops the pull-to-refresh spinner when the menu request fails, since no menuUpdatedReceiver
	 * call will arrive to stop it.
	 */
	public final BroadcastReceiver menuUpdateFailedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//make swipe refresh end
			AppUtilities.logDebug("received callback from mMenuUpdateFailedReceiver in menu frag");
			if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
				swipeRefresh.setRefreshing(false);
			}
		}
	};

	public final BroadcastReceiver pickupTypeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			Mediator.getInstance().getCurrentLocation();

			if (intentAction.equals("notification_list_selection_updated")) {
				Bundle b = intent.getExtras();

				// The type arrives as a string extra and is parsed to the PickupType ordinal that
				// loadPickupType compares against.
				int pickupType = Integer.parseInt(b.getString("pickuptype"));
				Mediator.getInstance().setPickupType(pickupType);

				// Only the label and icon are updated here. No new menu request is made for this
				// broadcast.
				final boolean fetchMenu = false;
				loadPickupType(pickupType, fetchMenu);
			}
		}
	};

	public final BroadcastReceiver targetDateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//update pickup date
			String intentAction = intent.getAction();
			Location2 loc = Mediator.getInstance().getCurrentLocation();
			// The corrected date is written to the cart before showOrHidePickupDateText runs. That
			// method may then set the cart date again from the date slots.
			if ((intentAction.equals("notification_server_updated_outdated_target_date")) && loc != null && loc.cart != null) {
				Bundle b = intent.getExtras();
				String correctedPickupDate = b.getString("target_date_server");
				loc.cart.setTargetDate(correctedPickupDate);
				showOrHidePickupDateText();
			}
		}
	};

	public final BroadcastReceiver menuUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//make swipe refresh end
			AppUtilities.logDebug("received callback from mMenuUpdatedReceiver in menu frag");
			// got the menu, so remove the animation
			if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
				swipeRefresh.setRefreshing(false);
			}
			// Rebuilds the list and the tabs, then refreshes the time and date texts, because a
			// new menu can bring new time and date slots.
			rebuildMenu();
			Location2 loc = Mediator.getInstance().getCurrentLocation();
			setTimeText(loc);
			showOrHidePickupDateText();
			// The logo only depends on the target date for scheduled orders, so only then is it
			// re-evaluated here.
			if (isScheduledOrder()) {
				hookUiGraphicsToComponents();
			}
		}
	};

	/**
	 * Lets onResume skip rebuildMenu on the pass that directly follows onCreate, which has just
	 * built the menu.
	 */
	public boolean firstResume = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_menu);
		ViewUtils.applyTheme((ViewGroup) findViewById(android.R.id.content));

		// Leaves before any receiver is registered or any view is bound. Every step below assumes
		// a current location exists.
		if (Mediator.getInstance().isCurrentLocationNull() || Mediator.getInstance().getCurrentLocation() == null) { //sanity check
			goHome();
			return;
		}

		firstResume = true;

		// Unlike the other receivers, this one stays registered for the whole life of the
		// activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(addingItemsReceiver, new IntentFilter("notification_adding_items_goes_to_checkout"));
		AppUtilities.reportMessage("Menu Screen: " + Mediator.getInstance().getCurrentLocation().name);

		// Gives the location an empty cart if it has none, because onResume, setTargetDate and the
		// date logic all read loc.cart without a null check.
		Cart currentCart = Mediator.getInstance().getCurrentLocation().cart;
		if (currentCart == null) {
			currentCart = new Cart();
			Mediator.getInstance().getCurrentLocation().cart = currentCart;
		}

		//hook up toolbar logic
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		AppUtilities.applyThemeColors(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("");

		toolbarText = (TextView) findViewById(R.id.toolbarTextView);
		ViewUtils.styleToolbarTitle(toolbarText);
		toolbarText.setText(Mediator.getInstance().getCurrentLocation().name.toUpperCase());

		toolbarImage = (ImageView) findViewById(R.id.toolbarImageView);

		pickupDeliveryLayout = (RelativeLayout) findViewById(R.id.pickupDeliveryRelativeLayout);
		pickupDeliveryText = (TextView) findViewById(R.id.pickupDeliveryTextView);
		pickupDeliveryIcon = (ImageView) findViewById(R.id.pickupDeliveryImageView);

		dateTimeLayout = (LinearLayout) findViewById(R.id.dateTimeLinearLayout);

		mainLayout = (RelativeLayout) findViewById(R.id.mainMenuRelativeLayout);
		searchFilterLayout = (RelativeLayout) findViewById(R.id.searchFilterRelativeLayout);
		// The search panel starts hidden. closeSearch fades it in and out in place of the tabs.
		searchFilterLayout.setVisibility(View.GONE);
		searchButtonLayout = (RelativeLayout) findViewById(R.id.searchButtonRelativeLayout);
		searchDivider = (LinearLayout) findViewById(R.id.verticalLineBesideSearchButton);
		searchImage = (ImageView) findViewById(R.id.searchImageView);
		ViewUtils.tintImage(searchImage, ViewUtils.getPrimaryTextColor());
		// The search button toggles the panel. closeSearch opens it when it is closed and closes
		// it when it is open.
		searchButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSearch(v);
			}
		});

		searchEditText = (EditText) findViewById(R.id.searchFilterEditText);
		searchTextView = (TextView) findViewById(R.id.textViewSearch);
		// Besides wiring the search field's focus colors, this also sets the cart's default
		// checkout-box choices for the location.
		hookUpSearchLogic();

		AppUtilities.setLargeTextSize(searchTextView);
		searchTextView.setVisibility(View.VISIBLE);
		searchTextView.bringToFront();

		dateSelectLayout = (RelativeLayout) findViewById(R.id.dateSelectRelativeLayout);
		dateSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptForTargetDate();
			}
		});

		dateSelectText = (TextView) findViewById(R.id.dateSelectTextView);
		dateSelectIcon = (ImageView) findViewById(R.id.dateSelectDisclosureImageView);

		timeSelectLayout = (RelativeLayout) findViewById(R.id.timeSelectRelativeLayout);
		timeSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ignore further taps for a second
				if (!clickLocked) {
					clickLocked = true;

					displayTimeSelectDialog();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							clickLocked = false;
						}
					}, 1000);
				}
			}
		});
		timeSelectText = (TextView) findViewById(R.id.timeSelectTextView);

		checkoutLayout = (LinearLayout) findViewById(R.id.checkoutButtonLinearLayout);
		checkoutCountText = (TextView) findViewById(R.id.checkoutButtonNumberTextView);
		checkoutSubtotalText = (TextView) findViewById(R.id.checkoutButtonSubtotalTextView);
		checkoutTextView = (TextView) findViewById(R.id.checkoutButtonTextView);

		// Count and subtotal stay hidden until onResume computes them from the cart.
		checkoutCountText.setVisibility(View.GONE);
		checkoutCountText.setText("");
		checkoutSubtotalText.setVisibility(View.GONE);
		checkoutSubtotalText.setText("");

		checkoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
		checkoutTextView.setTypeface(ViewUtils.getButtonTypeface());

		checkoutTextView.setTextColor(Color.WHITE);
		checkoutSubtotalText.setTextColor(Color.WHITE);
		checkoutCountText.setTextColor(Color.WHITE);

		ViewStyler.styleCheckoutButton(checkoutLayout);

		Location2 loc = Mediator.getInstance().getCurrentLocation();
		// The location can rename the checkout button. An empty or null title falls back to the
		// fixed text.
		if (loc != null && loc.checkout_gotocheckout_button_title != null && loc.checkout_gotocheckout_button_title.length() > 0) {
			checkoutTextView.setText(loc.checkout_gotocheckout_button_title.toUpperCase());
		} else {
			checkoutTextView.setText("CHECKOUT");
		}

		checkoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ignore further taps for a second
				if (!clickLocked) {
					clickLocked = true;

					gotoCheckout();

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							clickLocked = false;
						}
					}, 1000);

				}
			}
		});

		nutritionText = (TextView) findViewById(R.id.nutritionTextView);
		nutritionLayout = (LinearLayout) findViewById(R.id.nutritionLinearLayout);

		nutritionDisclosure = (ImageView) findViewById(R.id.nutritionDisclosureImageView);
		nutritionDisclosure.setVisibility(View.GONE);

		// Header text longer than 160 characters gets a disclosure icon and a tap handler. The
		// view shows at most three lines with an ellipsis, and the tap opens the full text in a
		// dialog.
		if (Mediator.getInstance().getCurrentLocation().header_text != null && Mediator.getInstance().getCurrentLocation().header_text.length() > 0) {
			nutritionText.setText(Mediator.getInstance().getCurrentLocation().header_text);
			nutritionText.setVisibility(View.VISIBLE);
			nutritionLayout.setVisibility(View.VISIBLE);

            nutritionText.setMaxLines(3);
			nutritionText.setEllipsize(TextUtils.TruncateAt.END);

			if (nutritionText.getText().length() > 160) {
				nutritionDisclosure.setVisibility(View.VISIBLE);

				nutritionLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ignore further taps for a second
						if (!clickLocked) {
							clickLocked = true;

							displaySpecialInstructionTextView();

							v.postDelayed(new Runnable() {
								@Override
								public void run() {
									clickLocked = false;
								}
							}, 1000);

						}

					}
				});
			}
		} else if (FeatureFlags.hasFeatureWithKey("FEA_ORDER_SHOWNUTRITIONDISCLAIMER")) {
			//Show a generic nutrition disclaimer
			nutritionText.setText("Adults & youth (ages 13 & older) need an average of 2,000 calories a day, and children (ages 4-12) need an average of 1,500 calories a day. However, individual needs vary.");
			// The generic disclaimer is not clickable, because only the long-header branch
			// attaches a listener.
			nutritionText.setVisibility(View.VISIBLE);
			nutritionLayout.setVisibility(View.VISIBLE);
		} else {
			nutritionText.setVisibility(View.GONE);
			nutritionLayout.setVisibility(View.GONE);
		}

		noItemsText = (TextView) findViewById(R.id.noItemsFoundTextView);
		noItemsText.setVisibility(View.GONE);

		menuUnavailableText = (TextView) findViewById(R.id.menuUnavailableTextView);
		menuUnavailableText.setVisibility(View.GONE);
		menuListView = (ListView) findViewById(R.id.mainMenuListView);

		// buildMenu must run before the adapter is created, because it allocates menuItems.
		// menuAdapter is still null here, so buildMenu does not push its items to an adapter on
		// this call.
		buildMenu();

		menuAdapter = new MenuListAdapter(this, menuItems);
		menuListView.setAdapter(menuAdapter);

		// Doubling the platform scroll friction shortens flings, so the list settles sooner and
		// the scroll-idle tab redraw follows sooner.
		menuListView.setFriction(ViewConfiguration.getScrollFriction() * 2);

		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ignore further taps for a second
				if (clickLocked) return;

				clickLocked = true;

				closeKeyboard(view);

				// List positions include any header views, while the adapter only knows its own
				// items, so the header count is subtracted before the lookup.
				position = position - menuListView.getHeaderViewsCount();
				Object selectedValue = menuAdapter.getItem(position);
				// Taps on section headers reach gotoOrderDetails too, which ignores anything that
				// is not a MenuItem2.
				gotoOrderDetails(selectedValue);

				final View displayedView = view;
				displayedView.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickLocked =false;
					}
				}, 1000);

			}
		});

		// takeout is compared with 1, while delivery counts as enabled at any value above 0.
		boolean isTakeoutAndDeliveryOn = false;
		if (loc.takeout == 1 && loc.delivery > 0) {
			isTakeoutAndDeliveryOn = true;
		}

		//Both pickup and delivery must be enabled for selector to appear.
		//If one is disabled, then pickup or delivery is displayed on its own.
		if (isTakeoutAndDeliveryOn) {

			pickupDeliveryLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ignore further taps for a second
					if (!clickLocked) {
						clickLocked = true;

						promptForPickupOrDelivery();

						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								clickLocked = false;
							}
						}, 1000);
					}
				}
			});

		} else { //Just takeout or just delivery
			// With only one order type on, the row just shows that type and cannot be tapped.
			pickupDeliveryLayout.setClickable(false);
		}

		pickupDeliveryText.setTextColor(ViewUtils.getOrderTypeColor());
		ViewUtils.tintImage(pickupDeliveryIcon, ViewUtils.getOrderTypeColor());

		boolean mobileOrderStatus = false;

		// Visible when either type is on, but the takeout-only case below hides it again. Example:
		// takeout 1 and delivery 0 gives a hidden row; takeout 0 and delivery 2 gives a visible
		// row that cannot be tapped.
		if (loc.takeout == 1 || loc.delivery > 0) {
			mobileOrderStatus = true;
		}

		if (mobileOrderStatus) {
			pickupDeliveryLayout.setVisibility(View.VISIBLE);
		} else {
			pickupDeliveryLayout.setVisibility(View.GONE);
		}

		if (loc.takeout == 1 && loc.delivery == 0) {
			//takeout only
			pickupDeliveryLayout.setVisibility(View.GONE);
		}

		dateSelectText.setTextColor(ViewUtils.getPrimaryTextColor());

		Location2 loc2 = Mediator.getInstance().getCurrentLocation();
		setTimeText(loc2);

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setBackgroundColor(Color.WHITE);
		// The first call always builds, because the tab layout has no tabs yet. The tab listener
		// is only added later by setOnScrollOnListView, so this build triggers no selection
		// callbacks.
		buildTabs(false);
		ViewUtils.styleTabLayout(tabLayout);
		// The stock indicator is hidden. Selection is shown by the custom view's rounded
		// background and its text color instead.
		tabLayout.setSelectedTabIndicatorHeight(0);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

		// These run after all views and the adapter exist. The scroll hookup needs tabLayout and
		// menuListView, and the filter hookup needs menuAdapter.
		setupDateSelection();
		setOnScrollOnListView();
		hookUpSearchFilterListener();
		hookUpSwipeRefreshLogic();
		adjustAccessibilityLabels();
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(addingItemsReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		AppUtilities.logDebug("onpause menu activity");

		// Removes every receiver that onResume registers. Broadcasts sent while the screen is
		// paused are missed, and onResume refreshes the texts to make up for it.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(menuUpdatedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(menuUpdateFailedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(locationsUpdatedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(targetTimeReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(targetDateReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(pickupTypeReceiver);
		// Closes the screen timer that onResume starts.
		ScreenTimer.complete(TrackingEvent.ORDER_MENU);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Mediator.getInstance().getCurrentLocation() != null) {
			ScreenTimer.start(TrackingEvent.ORDER_MENU, TrackingEvent.TrackingContext.tr_location.ordinal(), Mediator.getInstance().getCurrentLocation().locationid, Mediator.getInstance().getCurrentLocation().point_bonus);
		}

		try {
			try {
				// Removing these two first makes sure they are not registered twice when onResume
				// runs again.
				LocalBroadcastManager.getInstance(this).unregisterReceiver(menuUpdatedReceiver);
				LocalBroadcastManager.getInstance(this).unregisterReceiver(menuUpdateFailedReceiver);
			}
			catch (Exception e1) {
				AppUtilities.logException(e1);
				AppUtilities.logDebug("exception unregistering in order menu activty");
			}

			LocalBroadcastManager.getInstance(this).registerReceiver(menuUpdatedReceiver, new IntentFilter("notification_mediator_menu_updated"));
			LocalBroadcastManager.getInstance(this).registerReceiver(menuUpdateFailedReceiver, new IntentFilter("getmenu_FAILED"));
			LocalBroadcastManager.getInstance(this).registerReceiver(locationsUpdatedReceiver, new IntentFilter("notification_mediator_locationscafeteria_updated"));
			LocalBroadcastManager.getInstance(this).registerReceiver(targetTimeReceiver, new IntentFilter("notification_server_updated_outdated_target_time"));
			LocalBroadcastManager.getInstance(this).registerReceiver(targetDateReceiver, new IntentFilter("notification_server_updated_outdated_target_date"));
			LocalBroadcastManager.getInstance(this).registerReceiver(pickupTypeReceiver, new IntentFilter("notification_list_selection_updated"));

			Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
			// The return leaves onResume entirely, so none of the refresh calls after the try
			// block run.
			if (currentLocation == null) {
				goHome();
				return;
			}

			//update item count in checkout button
			int totalItems = currentLocation.cart.items.size();
			if (totalItems == 0) {
				checkoutCountText.setText("");
				checkoutCountText.setVisibility(View.GONE);
				checkoutSubtotalText.setText("");
				checkoutSubtotalText.setVisibility(View.GONE);
			} else {
				checkoutCountText.setText("" + totalItems);
				checkoutCountText.setVisibility(View.VISIBLE);

				// The subtotal is in cents. Example: 1250 becomes "$12.50". Zero hides only the
				// subtotal and leaves the count visible.
				int subtotalValue = calculateCheckoutSubtotal();
				if (subtotalValue > 0) {
					checkoutSubtotalText.setText("$" + String.format("%.2f", subtotalValue / 100.0));
					checkoutSubtotalText.setVisibility(View.VISIBLE);
				} else {
					checkoutSubtotalText.setText("");
					checkoutSubtotalText.setVisibility(View.GONE);
				}
			}

			hookUiGraphicsToComponents();

			// Scheduling on and the estimate not hidden shows the time row. The hide feature
			// removes the whole date/time row, and otherwise only the time row goes. setTimeText,
			// called below, sets the time row's visibility again whenever the location has a cart.
			if (currentLocation.allow_scheduling_orders == 1 && !currentLocation.hasFeatureWithKey("FEA_LOC_HIDE_PICKUP_TIME_ESTIMATE")) {
				timeSelectLayout.setVisibility(View.VISIBLE);
			} else {
				if (currentLocation.hasFeatureWithKey("FEA_LOC_HIDE_PICKUP_TIME_ESTIMATE")) {
					dateTimeLayout.setVisibility(View.GONE);
				} else {
					timeSelectLayout.setVisibility(View.GONE);
				}
			}

		} catch (Exception e2) {
			// the remaining screen state is still refreshed below
		}

		// The stale pickup time is cleared before setTimeText runs, so the label never shows a
		// time that no longer exists.
		resetPickupTimeIfUnavailable();
		updateCheckoutAccessibilityText();
		setTimeText(Mediator.getInstance().getCurrentLocation());
		showOrHidePickupDateText();
		// May switch the order type, or request a menu, when the stored type has been disabled for
		// this location.
		validatePickupType();
		// Returning from another screen refreshes the menu for scheduled locations. The first
		// resume skips this because onCreate has just built it.
		if (isScheduledOrder() && !firstResume) {
			rebuildMenu();
		}
		// Rebuilding replaces the adapter's items, so any search text still in the field is
		// applied again.
		reapplySearchFilter();
		firstResume = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public final void displayTimeSelectDialog() {
		final Location2 loc = Mediator.getInstance().getCurrentLocation();
		// Without time slots there is nothing to pick, so a toast is shown instead of the dialog.
		if (loc == null || loc.menu_time_slots == null || loc.menu_time_slots.size() == 0) {
			AppUtilities.showErrorToast("Setting your pick up time is currently unavailable");
			return;
		}
		boolean isOrderForToday = isSelectedDateToday();
		final Dialog timeSlotDialog = new TimeSlotDialog(this, loc, false, isOrderForToday);
		timeSlotDialog.show();
		// Whatever the user picks in the dialog, dismissing it re-reads the cart's target time
		// into the label.
		timeSlotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setTimeText(loc);
			}
		});
	}

	public void displaySpecialInstructionTextView() {
		String title = "";
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		if (loc != null) {
			title = loc.name;
		}

		// Shows the same text as the header banner, but without the three-line limit. Nothing is
		// shown when the banner is hidden or empty.
		String message = nutritionText.getText().toString();

		if (message == null) return;
		if (message.length() == 0) return;
		if (nutritionText.getVisibility() != View.VISIBLE) return;

		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Done", null)
				.show();
	}

	public void promptForPickupOrDelivery() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The tapped row index is passed straight on as the pickup type. This order therefore has
		// to match the PickupType ordinals that loadPickupType compares against.
		String[] orderTypes = {"PICKUP", "DELIVERY"};

		Location2 loc = Mediator.getInstance().getCurrentLocation();
		if (loc != null) {
			if (loc.delivery_descriptive_name_override != null && loc.delivery_descriptive_name_override.length() > 0) {
				// Only the delivery label can be renamed by the location. The stored type index
				// does not change.
				orderTypes[1] = loc.delivery_descriptive_name_override.toUpperCase();
			}
		}

		View titleView = LayoutInflater.from(this).inflate(R.layout.content_checkout_tender_title, null);

		TextView textView = (TextView) titleView.findViewById(R.id.titleTextView);
		textView.setTypeface(ViewUtils.getTitleTypeface());
		textView.setTextColor(ViewUtils.getPrimaryTextColor());
		textView.setText("SELECT A TYPE");

		builder.setCustomTitle(titleView)
				.setItems(orderTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//save the new type and update text
						selectPickupType(which, true);
					}
				});
		// The dialog from create() is not kept. show() builds and displays its own instance.
		builder.create();
		builder.show();
	}

	public void promptForTargetDate() {
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		// Does nothing for locations with no date slots, so the date row tap has no effect there.
		if (loc == null || loc.menu_date_slots == null || loc.menu_date_slots.size() <= 0) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		List<MenuDateSlot> menuDateSlots = loc.menu_date_slots;
		// Rows follow the order of menu_date_slots, so the tapped index is also a slot index for
		// setTargetDate.
		String[] menuSlots = new String[menuDateSlots.size()];
		for (int i = 0; i < menuDateSlots.size(); i++) {
			menuSlots[i] = menuDateSlots.get(i).date_display;
		}

		View titleView = LayoutInflater.from(this).inflate(R.layout.content_checkout_tender_title, null);

		TextView textView = (TextView) titleView.findViewById(R.id.titleTextView);
		textView.setTypeface(ViewUtils.getTitleTypeface());
		textView.setTextColor(ViewUtils.getPrimaryTextColor());
		textView.setText("SELECT DATE");

		builder.setCustomTitle(titleView)
				.setItems(menuSlots, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setTargetDate(which);
					}
				});
		builder.create();
		builder.show();
	}

	public void setTargetDate(int which) {
		// The index is stored before the null checks, so it changes even when the method returns
		// early.
		selectedDateIndex = which;
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		if (loc == null) return;
		MenuDateSlot tempMenuDateSlot = loc.menu_date_slots.get(selectedDateIndex);
		if (tempMenuDateSlot == null) return;
		dateSelectText.setText(tempMenuDateSlot.date_display);
		// The cart stores the slot's date_local value, while the label shows date_display.
		loc.cart.setTargetDate(tempMenuDateSlot.date_local);

		ApiClient mApiClient = new ApiClient(this);
		// The new date needs a new menu. The reply comes back through menuUpdatedReceiver, which
		// rebuilds the list and tabs.
		mApiClient.getMenuWithDefaultPayment(Mediator.getInstance().getCurrentLocation());
		updateDateAccessibilityText();
	}

	public void loadPickupType(int pickupIndex, boolean fetchMenu) {
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		if (loc == null){
			return;
		}

		// Looks the icon up again if it is not bound yet, because the pickup type receiver can
		// call this method too.
		if (pickupDeliveryIcon == null) {
			pickupDeliveryIcon = (ImageView) findViewById(R.id.pickupDeliveryImageView);
		}

		String optionText = "";

		// Only the pickup and delivery ordinals are handled. Any other value leaves the icon
		// unchanged and sets an empty label.
		if (pickupIndex == ApiEndpoints.PickupType.pi_pickup.ordinal()) {
			if (pickupDeliveryIcon != null) {
				pickupDeliveryIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logopickup_small));
			}
			optionText = "Pick up";
		} else if (pickupIndex == ApiEndpoints.PickupType.pi_delivery.ordinal()) {
			// The delivery label is the location's override name when set, else a fixed string.
			optionText = (loc.delivery_descriptive_name_override != null && loc.delivery_descriptive_name_override.length() > 0) ? loc.delivery_descriptive_name_override : "Delivery";
			if (pickupDeliveryIcon != null) {
				pickupDeliveryIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logodelivery_small));
			}
		}

		if (pickupDeliveryText != null) {
			pickupDeliveryText.setText(optionText.toUpperCase());

            String descOrderType = "Order type: " + AppUtilities.getTextViewText(pickupDeliveryText);
            AccessibilityUtils.setContentDescription(pickupDeliveryText, descOrderType);

		}

		// Only selectPickupType passes true here. validatePickupType does its own fetch, and the
		// broadcast handler passes false.
		if (fetchMenu) {
			ApiClient mApiClient = new ApiClient(this);
			mApiClient.getMenuWithDefaultPayment(loc);
		}
	}

	public void validatePickupType() {
		int pickupIndex = Mediator.getInstance().getPickupType();
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		boolean fetchMenu = true;

		// switch to the other order type when the selected one is disabled
		if (pickupIndex == ApiEndpoints.PickupType.pi_pickup.ordinal()) {
			if (loc.takeout == 1) {
				fetchMenu = false;
			} else if (loc.takeout == 0) {
				if (loc.delivery == 0) {
					AppUtilities.showErrorToast("Pickup and Delivery are disabled.");
					fetchMenu = false;
				} else if (loc.delivery > 0) {
					pickupIndex = ApiEndpoints.PickupType.pi_delivery.ordinal();
					Mediator.getInstance().setPickupType(pickupIndex);
					AppUtilities.showSuccessToast("Switched to Delivery.");
				} else {
					fetchMenu = false;
				}
			} else {
				AppUtilities.showErrorToast("An error occurred configuring takeout.");
				fetchMenu = false;
			}
		} else if (pickupIndex == ApiEndpoints.PickupType.pi_delivery.ordinal()) {
			if (loc.delivery > 0) {
				fetchMenu = false;
			} else if (loc.delivery == 0) {
				if (loc.takeout == 0) {
					AppUtilities.showErrorToast("Pickup and Delivery are disabled.");
					fetchMenu = false;
				} else if (loc.takeout == 1) {
					pickupIndex = ApiEndpoints.PickupType.pi_pickup.ordinal();
					Mediator.getInstance().setPickupType(pickupIndex);
					AppUtilities.showSuccessToast("Switched to Pickup.");
				} else {
					fetchMenu = false;
				}
			} else {
				AppUtilities.showErrorToast("An error occurred configuring delivery.");
				fetchMenu = false;
			}
		} else {
			fetchMenu = false;
		}

		if (fetchMenu) {
			ApiClient mApiClient = new ApiClient(this);
			mApiClient.getMenuWithDefaultPayment(loc);
		}
		// Always refreshes the label and icon, using the type after any switch, without a second
		// fetch.
		loadPickupType(pickupIndex, false);
	}

	public void showOrHidePickupDateText() {
		if (dateSelectText == null) return;
		// Non-scheduled locations keep the fixed "Today" label set by setupDateSelection.
		if (!isScheduledOrder()) return;
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		if (loc != null && loc.menu_date_slots != null && loc.menu_date_slots.size() > 0) {
			// A stored target date that matches a slot wins. Otherwise the slot at
			// selectedDateIndex is used. In both cases the cart's target date is written, so it
			// stays in step with the label.
			String tempTargetDate = getTempTargetDate();
			String pickupDateString;
			if (tempTargetDate != null && tempTargetDate.length() > 0) {
				pickupDateString = getTextFromDate(tempTargetDate);
				loc.cart.setTargetDate(tempTargetDate);
			} else {
				if (selectedDateIndex >= loc.menu_date_slots.size()) return;
				MenuDateSlot tempMenuDateSlot = loc.menu_date_slots.get(selectedDateIndex);
				pickupDateString = tempMenuDateSlot.date_display;
				loc.cart.setTargetDate(tempMenuDateSlot.date_local);
			}
			dateSelectText.setText(pickupDateString);
			updateDateAccessibilityText();
		}
	}

	public final void adjustAccessibilityLabels() {

		// The traversal order is set even when accessibility is off. The content descriptions
		// below are only set when it is on.
		AccessibilityUtils.setAccessibilityTraversal(searchButtonLayout, searchTextView);
		AccessibilityUtils.setAccessibilityTraversal(searchTextView, searchEditText);

		if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) return;

		AccessibilityUtils.configureImage(toolbarImage, this);

		String searchContentDescText = getString(R.string.accessibility_menu_search_button_content_description);
		AccessibilityUtils.setContentDescription(searchButtonLayout, searchContentDescText);

		String searchInputText = getString(R.string.accessibility_menu_search_input_content_description);
		AccessibilityUtils.setContentDescription(searchEditText, searchInputText);

		String logoDescText = getString(R.string.accessibility_menu_logo_content_description, Mediator.getInstance().getCurrentLocation().name);
		AccessibilityUtils.setContentDescription(toolbarImage, logoDescText);

	}

	/**
	 * Sums the cart in cents: each item's base price, a charge for options picked beyond the free
	 * count, and each selected value's price, or the combo price for values that point to a combo
	 * item.
	 */
	public final int calculateCheckoutSubtotal() {
		Location2 agent = Mediator.getInstance().getCurrentLocation();
		if (agent == null) return 0;

		Cart mCart = agent.cart;
		if (mCart == null) return 0;

		// The subtotal is only used for the checkout button, so it is skipped when that button's
		// views are not bound.
		if (checkoutLayout == null || checkoutCountText == null) return 0;

		int subtotal = 0;
		for (int i = 0; i < mCart.items.size(); i++) {
			CartItem itemToOrder = mCart.items.get(i);
			MenuItem2 itemObj = itemToOrder.menu_item;
			// A cart item without its menu data turns the whole result into 0, which makes
			// onResume hide the subtotal.
			if (itemObj == null) return 0;

			subtotal += itemObj.price_base;

			for (int j = 0; j < itemToOrder.options.size(); j++) { //MenuItemOptions
				CartItemOption options = itemToOrder.options.get(j);
				MenuItemOption optionObj = options.menu_item_option;
				if (optionObj == null) return 0;

				// Example: list_free 2, list_price_overage 75 and 4 selected values adds (4 - 2) *
				// 75 = 150 cents. With 2 or fewer selected, nothing is added.
				if (optionObj.list_free > 0 || optionObj.list_price_overage > 0) {
					int count = 0;
					for (int k = 0; k < options.values.size(); k++) {
						CartItemOptionValue value = options.values.get(k);
						if (value.isSelected) count++;
					}
					if (count > optionObj.list_free) {
						subtotal += ((count - optionObj.list_free) * optionObj.list_price_overage);
					}
				}

				for (int w = 0; w < options.values.size(); w++) { //MenuItemOptionValues
					CartItemOptionValue valueObj = options.values.get(w);
					// A combo_itemid above 0 marks a value that is a customised combo item, priced
					// by CartItem rather than by the value's own price.
					if (valueObj.isSelected && valueObj.combo_itemid == 0) {
						subtotal += valueObj.menu_item_option_value.price;
					} else if (valueObj.isSelected && valueObj.combo_itemid > 0) {
						subtotal += CartItem.getPriceForCustomizedComboItem(valueObj, valueObj.combo_cart_order_item);
					}
				}
			}
		}
		return subtotal;
	}

	public final void setTabColorOnSelect(TabLayout.Tab tab) {
		if (tab == null) return;
		View customView = tab.getCustomView();
		if (customView == null) return;
		TextView titleTextView = (TextView) customView.findViewById(R.id.titleTextView);
		RelativeLayout backgroundLayout = (RelativeLayout) customView.findViewById(R.id.backgroundRelativeLayout);
		if (titleTextView != null && backgroundLayout != null) {
			AppUtilities.animateTextColor(titleTextView, tabAnimMs, ViewUtils.getPrimaryTextColor(), -1);
			// Fades the background in only if it is not already fully shown, so a tab that is
			// already selected is not animated again.
			if (backgroundLayout.getAlpha() < 1.0f) {
				AppUtilities.fadeIn(backgroundLayout, tabAnimMs, false);
			}
		}
	}

	public final void setTabColorOnDeselect(TabLayout.Tab tab) {
		if (tab == null) return;
		View customView = tab.getCustomView();
		if (customView == null) return;
		TextView titleTextView = (TextView) customView.findViewById(R.id.titleTextView);
		RelativeLayout backgroundLayout = (RelativeLayout) customView.findViewById(R.id.backgroundRelativeLayout);
		if (titleTextView != null && backgroundLayout != null) {
			AppUtilities.animateTextColor(titleTextView, tabAnimMs, -1, ViewUtils.getPrimaryTextColor());
			// Fades out only a background that is still partly visible.
			if (backgroundLayout.getAlpha() > 0.0f) {
				AppUtilities.fadeOut(backgroundLayout, tabAnimMs, false);
			}
		}
	}

	public final void setOnScrollOnListView() {
		if (tabLayout == null || menuListView == null) return;
		menuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the lock from a fling is released. Unless a tab-driven
				// scroll is running, tab visuals are reset 100 ms later.
				if (scrollState == SCROLL_STATE_IDLE) {
					ignoreScroll = false;
					if (scrollingToTab) return;

					AppUtilities.logDebug("SCROLL_STATE_IDLE");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							redrawVisibleTabs();
						}
					}, 100);
				} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					AppUtilities.logDebug("SCROLL_STATE_TOUCH_SCROLL");
				} else if (scrollState == SCROLL_STATE_FLING) {
					// A fling that happens during a tab-driven scroll is marked, so onScroll keeps
					// ignoring positions until the list is idle.
					if (scrollingToTab) {
						ignoreScroll = true;
					}
					AppUtilities.logDebug("SCROLL_STATE_FLING");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollingToTab) return;
				if (menuItems == null || menuItems.size() == 0) return;
				if (tabLayout == null || Mediator.getInstance().getCurrentLocation() == null || Mediator.getInstance().getCurrentLocation().menu == null) return;
				// The first visible row decides the section. An item row is mapped to its section
				// through its sectionid, and a header row is itself the section.
				int firstVisible = menuListView.getFirstVisiblePosition();
                if (firstVisible >= menuItems.size()) return;
				Object obj = menuItems.get(firstVisible);
				MenuSection section = null;
				if (obj instanceof MenuItem2) {
					MenuItem2 itemObj = (MenuItem2) obj;
					if (itemObj != null) {
						section = Mediator.getInstance().getCurrentLocation().menu.getSectionFromID(itemObj.sectionid);
					}
				} else if (obj instanceof MenuSection) {
					section = (MenuSection) obj;
				}

				if (section == null) return;

				for (int i = 0; i < tabLayout.getTabCount(); i++) {
					TabLayout.Tab currentTab = tabLayout.getTabAt(i);
					Object currentTabPosition = currentTab.getTag();
					// Tabs are tagged with section ids by buildTabs. A tab without an Integer tag
					// ends the search.
					if (!(currentTabPosition instanceof Integer)) return;
					int currentId = (int) currentTabPosition;
					if (currentId != section.sectionid) continue;
					if (!currentTab.isSelected()) {
						if (!ignoreScroll) {
							selectedTabIndex = currentTab.getPosition();
							AppUtilities.logDebug("onScroll - called tab select() : " + selectedTabIndex + " -- " + section.name);
							// Marks this selection as coming from scrolling, so onTabSelected does
							// not scroll the list back to the header.
							tabSelectFromScroll = true;
							currentTab.select();
						}
					}
					break;
				}
			}
		});

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				AppUtilities.logDebug("onTabSelected - " + tab.getPosition());
				try {
					Object tabPosition = tab.getTag();
					int index = tab.getPosition();
					if (!(tabPosition instanceof Integer)) return;
					Location2 loc = Mediator.getInstance().getCurrentLocation();
					if (loc == null || loc.menu == null) return;
					if (menuListView == null) return;
					setTabColorOnSelect(tab);
					MenuSection section = Mediator.getInstance().getCurrentLocation().menu.getSectionFromID((int) tabPosition);
					// The index is recorded for both tapped and scroll-driven selections, before
					// the scroll-driven case returns.
					selectedTabIndex = index;

					if (tabSelectFromScroll) {
						tabSelectFromScroll = false;
						return;
					}
					AppUtilities.logDebug("onTabSelected - scrolling to top of tab " + selectedTabIndex);

					// Raised before the scroll so that onScroll stops picking tabs while the list
					// moves. It is cleared searchDelayMs later.
					scrollingToTab = true;
					//get index in list (not section id) based on section (list view position)
					if (section == null) return;
					int listPosition = indexOfSectionID(section.sectionid);
					if (listPosition == -1) return;
					// Tabs after the first scroll their header 24 dp above the top edge. Example:
					// at 3x density the offset is -72 px. The first tab scrolls to the very top
					// with offset 0.
					int pxOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()) * -1;

					int offsetFromTop;
					if (index == 0) {
						offsetFromTop = 0;
					} else {
						offsetFromTop = pxOffset;
					}

					menuListView.smoothScrollToPositionFromTop(listPosition, offsetFromTop);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollingToTab = false;
						}
					}, searchDelayMs);

					AccessibilityUtils.announce("Selected " + section.name + " tab");
				} catch (Exception e) {
					AppUtilities.logException(e);
					AppUtilities.logDebug(e.getMessage());
				}

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				setTabColorOnDeselect(tab);
				AppUtilities.logDebug("onTabUnselected - " + tab.getPosition());
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				setTabColorOnSelect(tab);
				AppUtilities.logDebug("onTabReselected - " + tab.getPosition());
				Menu2 menu = Mediator.getInstance().getCurrentLocation().menu;
				if (menu == null) return;
				// The tag is cast without the Integer check that onTabSelected makes, so it relies
				// on buildTabs having tagged every tab.
				MenuSection section = menu.getSectionFromID((int) tab.getTag());
				if (section == null) return;
				AccessibilityUtils.announce("Selected " + section.name + " tab");
			}
		});
	}

	public final void buildTabs(boolean forceRebuild) {
		if (tabLayout == null) return;
		if (Mediator.getInstance().getCurrentLocation() == null || Mediator.getInstance().getCurrentLocation().menu == null) return;
		if (menuSections == null || menuSections.size() == 0) return;
		// Existing tabs are kept when shouldRebuildTabs finds they still match the section headers
		// in menuItems. This applies to every call, including rebuildMenu's.
		if (tabLayout.getTabCount() > 0 && !shouldRebuildTabs()) {
			return;
		}

		tabLayout.removeAllTabs();

		LayoutInflater inflater = getLayoutInflater();
		View customTabView;
		for (int i = 0; i < menuSections.size(); i++) {
			MenuSection section = menuSections.get(i);
			customTabView = inflater.inflate(R.layout.tab_order_menu, null);
			if (customTabView == null) return;

			TextView titleTextView = (TextView) customTabView.findViewById(R.id.titleTextView);
			String tabText = section.getSectionNameTruncated();
			titleTextView.setText(tabText.toUpperCase());

			RelativeLayout backgroundLayout = (RelativeLayout) customTabView.findViewById(R.id.backgroundRelativeLayout);
			// The rounded background is tinted with the accent color. The cast below relies on
			// this drawable being a GradientDrawable.
			backgroundLayout.setBackgroundResource(R.drawable.tab_order_menu_rounded_corners);

			GradientDrawable drawable = (GradientDrawable) backgroundLayout.getBackground();
			drawable.setColor(ViewUtils.getAccentColor());

			TabLayout.Tab tab = tabLayout.newTab().setCustomView(customTabView);
			tab.setTag(section.sectionid);
			// Only the first tab is added as selected, with a solid background and its own text
			// color. All others start with a transparent background and primary-colored text.
			tabLayout.addTab(tab, i == 0);
			if (i == 0) {
				// The first tab counts as the home position, so onBackPressed does not jump to it.
				selectedTabIndex = -1;
				backgroundLayout.setAlpha(1.0f);
				titleTextView.setTextColor(Color.WHITE);
			} else {
				backgroundLayout.setAlpha(0.0f);
				titleTextView.setTextColor(ViewUtils.getPrimaryTextColor());
			}

			// Descriptions count from 1, for example "Tab 1 ENTREES".
			int viewId = i + 1;
			AccessibilityUtils.setContentDescription(titleTextView, "Tab " + viewId + " " + AppUtilities.getTextViewText(titleTextView));
		}

        //set first tab selected
        if (tabLayout.getTabCount() > 0 && tabLayout.getTabAt(0) != null) {
            // Tab 0 is already selected by addTab, so this select() reaches the reselect callback,
            // which reapplies the selected colors and announces the tab. On rebuilds the listener
            // from setOnScrollOnListView is attached and runs these callbacks.
            tabLayout.getTabAt(0).select();
        }

	}

	public final boolean shouldRebuildTabs() {
		// With no tabs or no items, a rebuild is always requested.
		if (tabLayout == null || menuItems == null || menuItems.size() == 0) return true;

		List<MenuSection> sections = new ArrayList<>();
		for (Object o : menuItems) {
			if (o instanceof MenuSection) {
				sections.add((MenuSection) o);
			}
		}

		// Compares the tabs with the section headers in menuItems, in order. Example: tab tags [3,
		// 5] against headers [3, 7] differ at the second position, so the tabs are rebuilt.
		if (tabLayout.getTabCount() != sections.size()) {
			AppUtilities.logDebug("tab layout count does not equal menu section list");
			return true;
		}

		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			if (i >= sections.size()) break;
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			MenuSection section = sections.get(i);
			Object sectionId = tab.getTag();
			if (!(sectionId instanceof Integer)) return true;
			if (section.sectionid != (int) sectionId) return true;
		}

		AppUtilities.logDebug("tab layout has not changed, so dont rebuild tabs");
		return false;
	}

	public final int indexOfSectionID(int sectionID) {
		// Section id 0 is never searched for and always gives -1. The result is a list position
		// for smoothScrollToPositionFromTop, not an index into menuSections.
		if (menuItems == null || menuItems.size() == 0 || sectionID == 0) return -1;
		for (int i = 0; i < menuItems.size(); i++) {
			Object obj = menuItems.get(i);
			if (obj instanceof MenuSection) {
				MenuSection section = (MenuSection) obj;
				if (section != null && section.sectionid == sectionID) return i;
			}
		}
		return -1;
	}

	public final void hookUiGraphicsToComponents() {
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		User user = Mediator.getInstance().getUser();
		// No logo is loaded without a user or without an icon URL.
		if (loc == null || user == null || loc.getIconImageUrl().equalsIgnoreCase("") || toolbarImage == null) return;
		Cart cart = loc.cart;
		// the logo gets an extra transformation while the location is not taking orders
		if (loc.is_currently_takeout_open != 1 && (!isScheduledOrder() || cart == null || AppUtilities.isTodayDate(cart.getTargetDate()))
				&& (!loc.isTestingWithFreeOrders() || !user.isUserAdmin())) {
			Picasso.get().load(Mediator.getInstance().getCurrentLocation().getIconImageUrl()).transform(new ImageTransform()).transform(new CircleTransformation(1, false)).into(toolbarImage);
		} else {
			Picasso.get().load(Mediator.getInstance().getCurrentLocation().getIconImageUrl()).transform(new CircleTransformation(1, false)).into(toolbarImage);
		}
	}

	public final void hookUpSwipeRefreshLogic() {
		if (Mediator.getInstance().getCurrentLocation() == null || swipeRefresh == null) return;
		swipeRefresh.setColorSchemeColors(ViewUtils.getAccentColor(), ViewUtils.getAccentColor(), ViewUtils.getAccentColor());
		// A pull only sends the request. The spinner is stopped by menuUpdatedReceiver or
		// menuUpdateFailedReceiver when the reply arrives.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ApiClient mApiClient = new ApiClient(null);
				mApiClient.getMenuWithDefaultPayment(Mediator.getInstance().getCurrentLocation());
			}
		});
	}

	public final void hookUpSearchLogic() {
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The "Search" label takes the accent color while the field has focus.
				if (hasFocus) {
					searchTextView.setTextColor(ViewUtils.getAccentColor());
				} else {
					searchTextView.setTextColor(ViewUtils.getSecondaryTextColor());
				}
			}
		});

		searchEditText.clearFocus();
		searchEditText.setFocusable(true);

		Location2 loc = Mediator.getInstance().getCurrentLocation();
		if (loc != null && loc.cart != null) {
			// This cart setup runs once, from onCreate, through this method.
			loc.cart.initializeDefaultCheckoutBoxChoices(loc);
		}
	}

	public final void hookUpSearchFilterListener() {
		if (searchEditText == null || menuAdapter == null) return;
		// Both the focused and unfocused states use the same underline color.
		int[][] states = {{android.R.attr.state_focused}, {-android.R.attr.state_focused}};
		int[] colors = {ViewUtils.getUnderlineColor(), ViewUtils.getUnderlineColor()};
		ColorStateList colorStateList = new ColorStateList(states, colors);
		searchEditText.getBackground().setTintList(colorStateList);
		searchEditText.setHintTextColor(ViewUtils.getHintColor());
		ViewStyler.setCursorColor(searchEditText, ViewUtils.getSecondaryTextColor());
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke filters the adapter, including the empty text that closeSearch
				// sets, which brings back the full list.
				filterMenu(s);
			}
		});
	}

	public final void filterMenu(CharSequence filterText) {
		// The adapter's filter may finish after this call returns, so the no-items check is posted
		// searchDelayMs later instead of run now.
		menuAdapter.getFilter().filter(filterText);
		if (noItemsText == null) return;
		noItemsText.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				updateNoItemsFoundText();
			}
		}, searchDelayMs);
	}

	public final void reapplySearchFilter() {
		try {
			// Only a non-empty search is reapplied, so a rebuilt menu with no search text shows
			// everything.
			if (searchEditText != null && searchEditText.length() > 0 && searchEditText.getText() != null) {
				filterMenu(searchEditText.getText());
			}
		} catch (Exception e) {
			AppUtilities.logDebug(e.getMessage());
		}
	}

	public final void closeSearch(View view) {
        if (view == null || searchButtonLayout == null || tabLayout == null || searchEditText == null) return;
		// Opening fades in the search panel, fades out the tabs, forces the soft keyboard and
		// focuses the field. Closing reverses this and clears the text, which through the
		// TextWatcher resets the filter.
		searchVisible = !searchVisible;
		if (searchVisible) {
			//open
			AppUtilities.fadeIn(searchFilterLayout, animDurationMs, true);
			AppUtilities.fadeOut(tabLayout, animDurationMs, true);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				AppUtilities.logDebug("showing keyboard for search");
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}

			searchEditText.requestFocus();
		} else {
			//close
			AppUtilities.fadeIn(tabLayout, animDurationMs, true);
			AppUtilities.fadeOut(searchFilterLayout, animDurationMs, true);
			closeKeyboard(view);
			searchEditText.setText("");
			searchEditText.clearFocus();
		}

		// Passing true shows the search icon and its divider (panel closed). Passing false shows
		// the cancel icon without the divider (panel open).
		setSearchStatusInImage(!searchVisible);
		updateNoItemsFoundText();

	}

	public final void setSearchStatusInImage(boolean open) {
		if (searchImage == null || searchDivider == null) return;
		if (open) {
			searchImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_button));
			ViewUtils.tintImage(searchImage, ViewUtils.getPrimaryTextColor());
			searchDivider.setVisibility(View.VISIBLE);
		} else {
			searchImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cancel_icon));
			ViewUtils.tintImage(searchImage, ViewUtils.getSecondaryTextColor());
			searchDivider.setVisibility(View.GONE);
		}
	}

	public final void closeKeyboard(View view) {
	    if (view == null) return;
		//hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses the given view's window token, so any view attached to this window will do.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Resets every tab to its resting look without animation: the selected tab gets a solid
	 * background and its own text color, all others a clear background and primary text. This is
	 * called after scrolling stops, to settle any colors left over from the fade animations.
	 */
	public final void redrawVisibleTabs() {
		if (tabLayout == null) return;
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			if (i >= menuSections.size()) break;
			TabLayout.Tab currentTab = tabLayout.getTabAt(i);
			View customView = currentTab.getCustomView();
			if (customView == null) return;

			TextView titleTextView = (TextView) customView.findViewById(R.id.titleTextView);
			RelativeLayout backgroundLayout = (RelativeLayout) customView.findViewById(R.id.backgroundRelativeLayout);

			if (titleTextView == null || backgroundLayout == null) break;

			if (currentTab.isSelected()) {
				backgroundLayout.setAlpha(1.0f);
				titleTextView.setTextColor(Color.WHITE);
			} else {
				backgroundLayout.setAlpha(0.0f);
				titleTextView.setTextColor(ViewUtils.getPrimaryTextColor());
			}
		}
	}

	public final void buildMenu() {
		try {
			// Stops the refresh spinner, since a menu build means any refresh has finished.
			if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
				swipeRefresh.setRefreshing(false);
			}

            // Without a menu the list is emptied. menuSections is left as it was, and the
            // empty-state check below still runs.
            if (Mediator.getInstance().getCurrentLocation() == null || Mediator.getInstance().getCurrentLocation().menu == null) {
                menuItems = new ArrayList<>();
                return;
            }
			List<MenuSection> tempMenuSections = Mediator.getInstance().getCurrentLocation().menu.sections_1;
			menuItems = new ArrayList<>();
			menuSections = new ArrayList<>();

			for (int i = 0; i < tempMenuSections.size(); i++) {
				MenuSection section = tempMenuSections.get(i);

                // A section appears only if it has items, is not deleted or hidden, is currently
                // available, and reports visible items.
                if (section.items.size() > 0 && section.is_deleted == 0 && section.is_hidden == 0 && section.currently_available == 1 && section.doesSectionContainVisibleItems()) {
                    menuSections.add(section);
					menuItems.add(section);

					// The last-item flag goes on the final displayed entry of section.items, picked
					// after the hidden and deleted checks below. Every other item has the flag cleared
					// first, so the flag never carries over from an earlier build.
					MenuItem2 lastItem = null;
					for (int j = 0; j < section.items.size(); j++) {
						MenuItem2 item = section.items.get(j);
                        item.isLastInArrayList = false;
						if (item.getIsHidden()) continue;
						if (item.is_deleted != 0) continue;
						lastItem = item;
						menuItems.add(item);
					}
					if (lastItem != null) {
						lastItem.isLastInArrayList = true;
					}
				}

			}

			// On the first build from onCreate the adapter does not exist yet. It is created
			// afterwards with this same menuItems list.
			if (menuAdapter != null) {
				menuAdapter.setItems(menuItems);
				menuAdapter.notifyDataSetChanged();
			}

		} catch (Exception e2) {
			// do nothing
		}
		// INVISIBLE rather than GONE keeps the tab bar's space in the layout while the unavailable
		// message is shown.
		if (!containsSectionToAdd()) {
			setEmptyMenuText();

			menuUnavailableText.setVisibility(View.VISIBLE);
			if (tabLayout != null) {
				tabLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			menuUnavailableText.setVisibility(View.GONE);
			if (tabLayout != null) {
				tabLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public final boolean containsSectionToAdd() {
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		if (loc == null || loc.menu == null || loc.menu.sections_1 == null || loc.menu.sections_1.size() == 0) return false;

		boolean hasVisibleItems = false;
		List<MenuSection> sections = loc.menu.sections_1;

		for (MenuSection section : sections) {
			// Uses the same section checks as buildMenu, except the item count, so both agree on
			// whether anything can be shown.
			if (section.is_hidden == 0 && section.currently_available == 1 && section.is_deleted == 0) {
				if (section.doesSectionContainVisibleItems()) hasVisibleItems = true;
			}
		}
		return hasVisibleItems;
	}

	public final void setTimeText(Location2 location) {
		try {
			// Falls back to "ASAP". When the cart has no target time and the location does not
			// allow ASAP orders, the first available pickup time from the time slot dialog's logic
			// is shown instead.
			String time = "ASAP";
			if (location != null && location.cart != null) {
				if (location.cart.getTargetTime() == null || location.cart.getTargetTime().length() <= 0) {
					if (location.allow_asap_orders == 0) {
						final TimeSlotDialog tempTimeSlot = new TimeSlotDialog(this, location, false);
						String tempTargetTime = AppUtilities.formatTimeWithPeriod(location.cart.getTargetTime());
						if (tempTargetTime.length() == 0) {
							time = tempTimeSlot.getFirstPickupTimeAvailable();
						} else {
							time = tempTargetTime;
						}
					}
				} else {
					time = AppUtilities.formatTimeWithPeriod(location.cart.getTargetTime());
				}

				if (timeSelectText != null) {
					timeSelectText.setText(time);
					updateTimeAccessibilityText();
				}

				// This sets the time row's visibility whenever the location has a cart, so it
				// overrides the choice onResume made earlier. With the feature on, one slot or
				// none hides the row.
				if (location.hasFeatureWithKey("FEA_LOC_HIDE_TIME_IF_ONE_SLOT") && location.menu_time_slots.size() <= 1) {
					timeSelectLayout.setVisibility(View.GONE);
				} else {
					timeSelectLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch(Exception e) {}
	}

	public final void setEmptyMenuText() {
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		String menuMessage;
		if (loc != null && loc.empty_menu_text != null && loc.empty_menu_text.length() > 0) {
			menuMessage = loc.empty_menu_text;
		} else {
			menuMessage = "No menu items are available at the selected time.";
		}
		menuUnavailableText.setText(menuMessage);
	}

	public void goHome() {
		// Raises the Mediator's extraFlag before going home. CLEAR_TOP removes the screens stacked
		// above HomeActivity.
		Mediator.getInstance().extraFlag = true;
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
	}

	public final void gotoOrderDetails(Object selectedValue) {

		if (selectedValue instanceof MenuItem2) {

			//Pass the menu item, and standard options
			MenuItem2 itemObj = (MenuItem2) selectedValue;
			if (itemObj == null) return;

			Menu2 menuObj = Mediator.getInstance().getCurrentLocation().menu;
			if (menuObj == null) return;

            // An item that is in no section, is switched off manually, or is hidden or deleted
            // only gets a toast. Virtual-queue locations with reason 1 and a per-slot quantity ask
            // the user to choose another date or time slot.
            if (!menuObj.isItemAvailableInAnySection(itemObj.itemid) || !itemObj.getManualOnline() || itemObj.getIsHidden() || itemObj.is_deleted == 1) {
                if (Mediator.getInstance().getCurrentLocation().isVirtualQueue() && itemObj.unavailable_reason == 1 && itemObj.qty_per_timeslot > 0) {
                    AppUtilities.showErrorToast(itemObj.name + " is unavailable at this time. Please select a different date or time slot." );
                } else {
                    AppUtilities.showErrorToast(itemObj.name + " is currently unavailable.");
                }
            } else {
                // A stock count of 0 blocks opening the item, and the toast uses the location's
                // stock status wording.
                if (itemObj.mobile_stock_available == 0) {
                    //item is out of stock
                    Location2 loc = Mediator.getInstance().getCurrentLocation();
                    String stockStatus = loc.getStockStatusText(itemObj).toLowerCase();
                    AppUtilities.showErrorToast(itemObj.name + " is currently " + stockStatus + ".");
                    return;
                }
                // The details screen is given no extras, so the item must be placed in the
                // Mediator before it opens.
                Mediator.getInstance().setCurrentItem(itemObj);
                openOrderDetails();
            }


		}
	}

	public final void gotoCheckout() {

		Location2 activeLoc = Mediator.getInstance().getCurrentLocation();
		AppUtilities.logDebug("checkout clicked ");

		if (activeLoc == null) return;

		Cafeteria mActiveCafe = AppStateBroadcaster.findCafeteriaById(activeLoc.cafeteriaid);
		if (mActiveCafe == null) return;

		Cart currentCart = activeLoc.cart;

		int selectedPickupIndex = Mediator.getInstance().getPickupType();

		// Ordering switched off at either the location or its cafeteria blocks checkout before the
		// cart is checked.
		if (activeLoc.is_ordering_disabled == 1 || mActiveCafe.is_ordering_disabled == 1) {
			AppUtilities.showErrorToast("Mobile ordering is not allowed at this location.");
			return;
		}

		if (currentCart == null || currentCart.items.size() == 0) {
			AppUtilities.showErrorToast("Empty Cart");
			return;
		}

		// Open-hours checks apply only to orders for today. Scheduled orders for a later date go
		// straight to checkout.
		if (!isScheduledOrder() || AppUtilities.isTodayDate(currentCart.getTargetDate())) {

			if (selectedPickupIndex == ApiEndpoints.PickupType.pi_pickup.ordinal()) {

				// Admins testing with free orders skip all the hours and status checks.
				if (Mediator.getInstance().getUser().isUserAdmin() && activeLoc.isTestingWithFreeOrders()) {
					//dont worry about hours or campus being open when testing
				} else {

					// Open and close times both "00:00:00" count as closed for the whole day. Each
					// closed case also requests the campus locations again, so the stored open
					// state gets refreshed.
					if (activeLoc.takeout_open_time.equalsIgnoreCase("00:00:00") && activeLoc.takeout_close_time.equalsIgnoreCase("00:00:00")) {
						//cant place order
						String closedTodayText = "Closed Today.";

						// When delivery is on, the message names pickup, because only pickup is
						// closed.
						if (activeLoc.delivery == 1) {
							closedTodayText = "Pickup is Closed Today.";
						}

						AppUtilities.showErrorToast(closedTodayText);
						ApiClient mApiClient = new ApiClient(null);
						mApiClient.getCampusLocations();
						return;
					}

					// A status of -1 means closed now. 0 and 1 are the values the check-in rule
					// below accepts.
					if (activeLoc.takeout_status_hours == -1) {
						//cant place order
						String closedNowText = "Now Closed.";
						if (activeLoc.delivery == 1) {
							closedNowText = "Pickup is Now Closed.";
						}
						AppUtilities.showErrorToast(closedNowText);
						ApiClient mApiClient = new ApiClient(null);
						mApiClient.getCampusLocations();
						return;
					}

					// Check-in plus scheduling with hours status 0 or 1 lets checkout go ahead
					// even when takeout is not open right now.
					if (activeLoc.takeout_status_checkin == 1 && activeLoc.allow_scheduling_orders == 1 && (activeLoc.takeout_status_hours == 0 || activeLoc.takeout_status_hours == 1)) {
						//check-in with scheduling keeps the location open for orders
					} else if (activeLoc.is_currently_takeout_open == 0 && activeLoc.isTestingWithLivePayments() && Mediator.getInstance().getUser().isUserAdmin()) {
						String closedNowText = "Not currently accepting beta orders.";
						AppUtilities.showErrorToast(closedNowText);
						ApiClient mApiClient = new ApiClient(null);
						mApiClient.getCampusLocations();
						return;
					} else if (activeLoc.is_currently_takeout_open == 0) {
						String closedNowText = "Not currently accepting mobile orders.";

						AppUtilities.showErrorToast(closedNowText);
						ApiClient mApiClient = new ApiClient(null);
						mApiClient.getCampusLocations();
						return;
					}
				}
			} else if (selectedPickupIndex == ApiEndpoints.PickupType.pi_delivery.ordinal()) {

				if (Mediator.getInstance().getUser().isUserAdmin() && activeLoc.isTestingWithFreeOrders()) {
					//dont worry about hours or campus being open when testing
				} else {

					// The delivery checks mirror the pickup ones, using the delivery times, status
					// fields and wording.
					if (activeLoc.delivery_open_time.equalsIgnoreCase("00:00:00") && activeLoc.delivery_close_time.equalsIgnoreCase("00:00:00")) {
						//cant place order
						String closedTodayText = "Closed today.";

						AppUtilities.showErrorToast(closedTodayText);
						ApiClient mApiClient = new ApiClient(null);
						mApiClient.getCampusLocations();
						return;
					}

					if (activeLoc.delivery_status_hours == -1) {
						//cant place order
						String closedNowText = "Now closed.";

						AppUtilities.showErrorToast(closedNowText);
						ApiClient mApiClient = new ApiClient(null);
						mApiClient.getCampusLocations();
						return;
					}

					if (activeLoc.delivery_status_checkin == 1 && activeLoc.allow_scheduling_orders == 1 && (activeLoc.delivery_status_hours == 0 || activeLoc.delivery_status_hours == 1)) {
						//check-in with scheduling keeps the location open for orders
					} else if (activeLoc.is_currently_delivery_open == 0 && activeLoc.isTestingWithLivePayments() && Mediator.getInstance().getUser().isUserAdmin()) {
						String closedNowText = "Not currently accepting beta orders.";
						AppUtilities.showErrorToast(closedNowText);
						ApiClient mApiClient = new ApiClient(null);
						mApiClient.getCampusLocations();
						return;
					} else if (activeLoc.is_currently_delivery_open == 0) {
						String closedNowText = "Not currently accepting delivery orders.";

						AppUtilities.showErrorToast(closedNowText);
						ApiClient mApiClient = new ApiClient(null);
						mApiClient.getCampusLocations();
						return;
					}
				}
			}
		}

		Analytics.logEvent("viewed_checkout", 0, null, this);

		Cart gatewayCart = activeLoc.cart;
		// Both pickup time bounds are set to 0 before checkout opens, so the next screen does not
		// start from bounds left over from an earlier visit.
		gatewayCart.pickup_time_min = 0;
		gatewayCart.pickup_time_max = 0;
		Intent intent = new Intent(OrderMenuActivity.this, CheckoutActivity.class);
		OrderMenuActivity.this.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search. Passing mainLayout gives closeKeyboard a view attached
		// to the window.
		if (searchVisible) {
			closeSearch(mainLayout);
			return;
		}

		if (tabLayout != null && menuListView != null && menuItems != null && menuItems.size() > 0 && tabLayout.getTabCount() > 0) {
			TabLayout.Tab firstTab = tabLayout.getTabAt(0);
			// When deeper than the first tab, Back selects tab 0, which scrolls the list to the
			// top, instead of leaving the screen.
			if (selectedTabIndex > 0) {
				firstTab.select();
				return;
			}
		}

		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public boolean isScheduledOrder() {
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		if (loc == null) return false;
		// A location counts as scheduling only when it allows ordering at least one day ahead.
		if (loc.scheduling_orders_days_ahead <= 0) return false;
		return true;
	}

	public boolean isSelectedDateToday() {
		boolean scheduled = isScheduledOrder();
		boolean isToday = true;
		if (scheduled) {
			Location2 loc = Mediator.getInstance().getCurrentLocation();
			// An index past the end of the slot list counts as not today. Non-scheduled locations
			// always count as today.
			if (selectedDateIndex >= loc.menu_date_slots.size() || !AppUtilities.isDateStringToday(loc.menu_date_slots.get(selectedDateIndex).date_utc)) {
				isToday = false;
			}
		}
		return isToday;
	}

	public void rebuildMenu() {
		buildMenu();
		// Passing true does not force anything: buildTabs still keeps tabs that match the new
		// sections.
		buildTabs(true);
		ViewUtils.styleTabLayout(tabLayout);
	}

	public final void openOrderDetails() {
		AppUtilities.logDebug("goto order options details in activity ");
		Intent i = new Intent(OrderMenuActivity.this, OrderDetailsActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void resetPickupTimeIfUnavailable() {
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		if (loc == null || loc.cart == null) return;
		TimeSlotDialog tempTimeSlot = new TimeSlotDialog(this, loc, false);
		if (tempTimeSlot.doesPreviousPickupTimeExist(loc)) return;

		// The stored time is dropped when it no longer exists among the slots. setTimeText then
		// shows "ASAP" or the first open time.
		loc.cart.setTargetTime("");
		setTimeText(loc);
	}

	public final void updateNoItemsFoundText() {
	}

	public void selectPickupType(int pickupIndex, boolean callMenuApi) {
		//called by action sheet. When new pickup selected. Update menu
		Mediator.getInstance().setPickupType(pickupIndex);
		// Unlike the broadcast path, this path always asks for a new menu for the chosen type.
		loadPickupType(pickupIndex, true);
	}

	public String getTextFromDate(String date) {
		Location2 loc = Mediator.getInstance().getCurrentLocation();
		if (loc == null || loc.menu_date_slots == null || loc.menu_date_slots.size() == 0) return "";
		int counter = 0;
		boolean shouldContinue = true;
		String titleString = "";
		// Matches date_local without regard to case and stops at the first match. Example: if slot
		// 1 matches, its date_display is returned and selectedDateIndex becomes 1. With no match
		// it returns "" and leaves the index unchanged.
		while (counter < loc.menu_date_slots.size() && shouldContinue) {
			MenuDateSlot tempMenuDateSlot = loc.menu_date_slots.get(counter);
			if (tempMenuDateSlot.date_local.equalsIgnoreCase(date)) {
				shouldContinue = false;
				titleString = tempMenuDateSlot.date_display;
				selectedDateIndex = counter;
			}
			counter++;
		}
		return titleString;

	}

	/**
	 * When the Mediator's date matches no slot, the cart is set to the slot at selectedDateIndex,
	 * and Mediator.deliveryNote is read again afterwards. A date that cannot be resolved is returned
	 * unchanged.
	 */
	public String getTempTargetDate() {
		// The starting value is the Mediator's deliveryNote. getTextFromDate also moves
		// selectedDateIndex to the matching slot.
		String tempTargetDate = Mediator.getInstance().deliveryNote;

		try {
			String pickupDateString = getTextFromDate(tempTargetDate);
			if (pickupDateString.isEmpty()) {
				Location2 loc = Mediator.getInstance().getCurrentLocation();
				if (selectedDateIndex >= loc.menu_date_slots.size()) return tempTargetDate;
				MenuDateSlot tempMenuDateSlot = loc.menu_date_slots.get(selectedDateIndex);
				loc.cart.setTargetDate(tempMenuDateSlot.date_local);
				tempTargetDate = Mediator.getInstance().deliveryNote;
			}
		} catch (Exception e) {
			AppUtilities.logException(e);
		}
		return tempTargetDate;
	}

	public void setupDateSelection() {
		Location2 currentLocation = Mediator.getInstance().getCurrentLocation();
		if (!isScheduledOrder()) {
			// Non-scheduled locations get a fixed "Today" label. Making the row non-clickable also
			// switches the date accessibility text to its disabled wording.
			dateSelectText.setText("Today");
			dateSelectLayout.setClickable(false);
			dateSelectIcon.setVisibility(View.GONE);
		} else {
			dateSelectLayout.setVisibility(View.VISIBLE);
			dateSelectIcon.setVisibility(View.VISIBLE);
			// Starts at the first slot, then lets a stored target date that matches a slot move
			// the index.
			selectedDateIndex = 0;
			String pickupDateString = AppUtilities.getTodayLabel();
			if (currentLocation.menu_date_slots.size() > 0) {
				String tempTargetDate = getTempTargetDate();
				if (tempTargetDate != null && tempTargetDate.length() > 0) {
					pickupDateString = getTextFromDate(tempTargetDate);
				} else {
					MenuDateSlot tempMenuDateSlot = currentLocation.menu_date_slots.get(selectedDateIndex);
					pickupDateString = tempMenuDateSlot.date_display;
					String targetDate = tempMenuDateSlot.date_local;
					currentLocation.cart.setTargetDate(targetDate);
				}
			}
			dateSelectText.setText(pickupDateString);
			// A stored date that resolved to a later slot needs that day's menu, so one is
			// requested. Example: a match at slot 2 sets the index to 2 and triggers the fetch.
			if (selectedDateIndex > 0) {
				ApiClient mApiClient = new ApiClient(null);
				mApiClient.getMenuWithDefaultPayment(Mediator.getInstance().getCurrentLocation());
			}
		}

		updateDateAccessibilityText();

	}

	public final void updateDateAccessibilityText() {

		// Clickable rows describe a prompt that includes the current order type label. A
		// non-clickable row reads the date followed by "Date selection is disabled".
		String dateAccessibilityText = dateSelectLayout.isClickable() ? "Select a " + AppUtilities.getTextViewText(pickupDeliveryText) + " date. Current selection is " + AppUtilities.getTextViewText(dateSelectText) : AppUtilities.getTextViewText(dateSelectText) + ". Date selection is disabled";
		AccessibilityUtils.setContentDescription(dateSelectText, dateAccessibilityText);

	}

	public final void updateTimeAccessibilityText() {

		// The time row always has a click listener, which makes it clickable, so the prompt form
		// is normally used here.
		String timeAccessibilityText = timeSelectLayout.isClickable() ? "Select a " + AppUtilities.getTextViewText(pickupDeliveryText) + " time. Current selection is " + AppUtilities.getTextViewText(timeSelectText) : AppUtilities.getTextViewText(timeSelectText) + ". Time selection is disabled";
		AccessibilityUtils.setContentDescription(timeSelectText, timeAccessibilityText);

	}

    public void updateCheckoutAccessibilityText() {
        int totalItems;
        if (Mediator.getInstance().getCurrentLocation() != null && Mediator.getInstance().getCurrentLocation().cart != null && Mediator.getInstance().getCurrentLocation().cart.items != null) {
            totalItems = Mediator.getInstance().getCurrentLocation().cart.items.size();
        } else {
            totalItems = 0;
        }
        // Example: one item with a "$4.00" subtotal reads "Checkout button; You have 1 item in
        // your cart. Your subtotal is $4.00". When the subtotal text is empty, that last sentence
        // is left out.
        String votingInstructions = "Checkout button; You have " + totalItems + " " + ((totalItems == 1) ? "item" : "items") + " in your cart. " + (checkoutSubtotalText != null && AppUtilities.getTextViewText(checkoutSubtotalText).length() > 0 ? "Your subtotal is " + AppUtilities.getTextViewText(checkoutSubtotalText) : "");
        AccessibilityUtils.setContentDescription(checkoutLayout, votingInstructions);
    }
}
