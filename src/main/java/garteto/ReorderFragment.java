/*
 * Fragment that lists the user's past orders for reordering. onResume registers receivers for the
 * mediator's past-order and menu update broadcasts, and onPause removes them. The list is rebuilt
 * from Mediator's cached orders, dropping refunds and duplicates, keeping only orders with
 * automatedcheckout 0, and capping the result at 25. Tapping an order switches the current
 * location and cafeteria, marks a reorder as pending and requests that location's menu. When the
 * menu broadcast arrives, buildCartFromOrder rebuilds a cart from the old order, rejecting
 * unavailable items, and on success the host's ReorderListener is told.
 */
package garteto;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import singletons.Mediator;

public class ReorderFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the menu receiver calls it after a successful cart
     * build.
     */
    public ReorderListener listener;

    /**
     * Rows for the adapter; refreshOrders replaces the whole list rather than editing it, and the
     * list holds at most 25 orders.
     */
    public ArrayList<Object> pastOrders;
    public PastOrdersAdapter pastOrdersAdapter;
    public ListView listView;
    public TextView emptyView;
    /**
     * True for 1000 ms after a row tap, so rapid repeat taps start only one reorder.
     */
    public boolean itemClickBlocked = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ReorderListener; any other context fails attachment with a
        // RuntimeException.
        if (context instanceof ReorderListener) {
            listener = (ReorderListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached host.
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the screen timer and unregisters both receivers so no broadcast reaches the
        // fragment while paused; any exception here is swallowed.
        try {
            ScreenTimer.complete(TrackingEvent.SCREEN_LEAVE);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pastOrdersUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(menuUpdatedReceiver);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are removed before registering again, so repeated calls (setUserVisibleHint also calls onResume) do
        // not stack duplicate registrations.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pastOrdersUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(menuUpdatedReceiver);
        } catch (Exception e) {
            AppUtilities.logException(e);
            AppUtilities.logDebug("exception unregistering in home reorder frag");
        }
        // Both receivers listen on the local broadcast manager for the past-order and menu update
        // actions.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pastOrdersUpdatedReceiver, new IntentFilter("notification_mediator_pastorders_updated"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(menuUpdatedReceiver, new IntentFilter("notification_mediator_menu_updated"));

        // Without a user, or once the fragment is no longer added, the list is not refreshed, but
        // the receivers stay registered.
        User user = Mediator.getInstance().getUser();
        if (user == null) return;

        if (!isAdded()) return;

        // If the user's last order has a positive ID that is missing from the cached past orders
        // (say order 812 when no cached order has ID 812), the cache is stale and past orders are
        // requested again.
        if (user.last_order != null && user.last_order.orderid > 0) {
            boolean found = false;
            List<Order> pastOrders = Mediator.getInstance().getPastOrders();
            if (pastOrders != null) {
                for (Order order : pastOrders) {
                    if (order.orderid == user.last_order.orderid) found = true;
                }
            }
            if (!found) {
                ApiClient apiClient = new ApiClient(null);
                apiClient.getPastOrders();
            }
        }
        // Runs whether or not a request was started above, showing the cached orders meanwhile.
        refreshOrders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // On becoming visible, onResume reruns to re-register the receivers and refresh the list.
        if (isVisible && isResumed()) {
            onResume();
        }
    }

    /**
     * Rebuilds the list each time past orders are announced as updated; it is registered only
     * between onResume and onPause.
     */
    public final BroadcastReceiver pastOrdersUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback fromm PastOrdersUpdated reorder frag");
            refreshOrders();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_reorder, container, false);

        listView = (ListView) view.findViewById(R.id.list);
        // Doubles the default scroll friction so flings slow down faster.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

        // Starts empty so the adapter still gets a list when refreshOrders returns early for
        // missing locations or past orders.
        pastOrders = new ArrayList<>();

        emptyView = (TextView) view.findViewById(R.id.noPastOrdersTextView);

        // Runs before the adapter exists, so it only replaces the list and sets visibility; the
        // adapter below receives the refreshed list.
        refreshOrders();

        pastOrdersAdapter = new PastOrdersAdapter(getActivity(), pastOrders);
        listView.setAdapter(pastOrdersAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (itemClickBlocked) {
                    return;
                }
                itemClickBlocked = true;
                // Row positions include header views, so with one header a tap on position 3
                // selects adapter item 2.
                Object o = pastOrdersAdapter.getItem(position - listView.getHeaderViewsCount());
                reorderFrom(o);
                // Unblocks taps 1000 ms later on the tapped view's message queue.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemClickBlocked = false;
                    }
                }, 1000);
            }
        });

        ViewUtils.applyStyles(view);

        return view;
    }

    /**
     * The order being reordered; set by reorderFrom and read by the menu receiver and
     * buildCartFromOrder.
     */
    public Order selectedOrder;
    /**
     * True from a reorder tap until a menu broadcast handles it, so menu updates from elsewhere do
     * not build a cart.
     */
    public boolean pendingReorder = false;

    public final BroadcastReceiver menuUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback fromm mMenuUpdated reorder frag");
            // A menu broadcast with no pending reorder only clears the flag.
            if (pendingReorder) {
                AppStateBroadcaster.linkOrderRelations();
                // Returning here skips the reset below, so the reorder stays pending and the next
                // menu broadcast tries again.
                if (Mediator.getInstance().getCurrentLocation() == null || Mediator.getInstance().getCurrentLocation().menu == null) {
                    AppUtilities.showErrorToast("Failed to set Current Location Menu");
                    return;
                }
                // Only a cart built without rejection goes to the listener; on failure the flag is
                // cleared and nothing else happens here.
                if (buildCartFromOrder()) {
                    // Tracks the reorder click with the order's location ID and reorder ID before
                    // notifying the host.
                    ScreenTimer.add(TrackingEvent.REORDER_CLICKED, ((TrackingEvent.TrackingContext) null).tr_location.ordinal(), selectedOrder.locationid, "", (int) selectedOrder.reorderid, 0, 0, 0);
                    listener.onReorder();
                }
            }
            pendingReorder = false;
        }
    };

    /**
     * Rebuilds the current location's cart from selectedOrder and returns true only when every
     * item passes the availability checks. Any rejected item or option aborts with false, mostly
     * after an error toast. It expects the location's menu to be loaded, which the menu receiver
     * checks before calling.
     */
    public final boolean buildCartFromOrder() {
        Location2 location = Mediator.getInstance().getCurrentLocation();
        if (location == null) return false;

        // The new cart replaces the location's cart before any check, so an early false leaves
        // this partly filled cart on the location.
        Cart cart = new Cart();
        location.cart = cart;

        Menu2 menu = location.menu;
        if (selectedOrder == null) {
            AppUtilities.showErrorToast("This previous order could not be loaded. Please build a new order.");
            return false;
        }

        // A reorder always points at the first order of its chain: order 55 with reorderid 0 gives
        // cart.reorderid 55, and order 60 with reorderid 55 also gives 55.
        if (selectedOrder.reorderid == 0) {
            cart.reorderid = selectedOrder.orderid;
        } else {
            cart.reorderid = selectedOrder.reorderid;
        }

        String special_comment_instructions = location.special_comment_instructions;
        int special_comment_required = location.special_comment_required;
        // Delivery orders use the location's delivery-specific comment instructions and
        // requirement flag instead.
        if (selectedOrder.retrieval_type == ((ApiEndpoints.PickupType) null).pi_delivery.ordinal()) {
            special_comment_instructions = location.special_comment_instructions_delivery;
            special_comment_required = location.special_comment_required_delivery;
        }
        // The old comment carries over only when the location asks for comments (non-empty
        // instructions or required flag 1) and the past order had a non-empty one.
        if (special_comment_instructions != null) {
            if (special_comment_instructions.length() > 0 || special_comment_required == 1) {
                if (selectedOrder.special_comment != null && selectedOrder.special_comment.length() > 0) {
                    cart.special_comment = selectedOrder.special_comment;
                }
            }
        }

        // Saved choice IDs map to the location's current checkout choices, and any ID that no
        // longer resolves is dropped; orders without saved choices get the location's defaults.
        if (selectedOrder.special_comment_choiceids != null && selectedOrder.special_comment_choiceids.length() > 0) {
            cart.checkout_select_choices = new ArrayList<>();
            ArrayList<Long> choiceids = Order.getChoiceStringIdsArrayFromOrderObj(selectedOrder.special_comment_choiceids);
            for (Long choiceid : choiceids) {
                CheckoutChoice checkoutChoice = CheckoutChoice.getChoiceFromID(choiceid, location.checkout_select_boxes);
                if (checkoutChoice != null) {
                    cart.checkout_select_choices.add(checkoutChoice);
                }
            }
        } else {
            cart.initializeDefaultCheckoutBoxChoices(location);
        }

        Mediator.getInstance().setPickupType(selectedOrder.retrieval_type);

        if (selectedOrder.retrieval_type == ((ApiEndpoints.PickupType) null).pi_delivery.ordinal()
                && selectedOrder.pickupspotid > 0) {
            //try to set pickup spot id
            PickupSpot pickupSpot = PickupSpot.getPickupSpotForId(selectedOrder.pickupspotid, location.pickup_spots);
            // The saved spot is reused only if it still exists, is available and is not hidden;
            // otherwise no pickup spot is set here.
            if (pickupSpot != null
                    && pickupSpot.is_available == 1
                    && pickupSpot.is_hidden == 0) {
                cart.pickupspotid = selectedOrder.pickupspotid;
            }
        }

        // Each item must still link to a menu item, be online, not be hidden or deleted, have
        // mobile stock and appear in some menu section. The first item that fails shows a toast
        // and aborts the whole cart.
        for (OrderItem orderItem : selectedOrder.items) {
            if (orderItem.menu_item == null) {
                AppUtilities.showErrorToast(orderItem.name + " is no longer available. Please build a new order.");
                return false;
            }

            if (!orderItem.menu_item.getManualOnline() || orderItem.menu_item.getIsHidden() || orderItem.menu_item.is_deleted == 1) {
                AppUtilities.showErrorToast(orderItem.name + " is currently unavailable. Please build a new order.");
                return false;
            }

            if (orderItem.menu_item.mobile_stock_available == 0) {
                AppUtilities.showErrorToast(orderItem.name + " is currently " + location.getStockStatusText(orderItem.menu_item).toLowerCase() + ". Please build a new order.");
                return false;
            }

            if (!menu.isItemAvailableInAnySection(orderItem.menu_item.itemid)) {
                AppUtilities.showErrorToast(orderItem.name + " is currently unavailable. Please build a new order.");
                return false;
            }

            CartItem cartItem = new CartItem();
            cartItem.itemid = orderItem.menu_itemid;
            MenuItem2 mi = orderItem.menu_item;
            cartItem.sectionid = mi != null ? mi.sectionid : 0;
            cartItem.menu_item = mi;

            for (OrderItemOption orderItemOption : orderItem.options) {
                // Options no longer linked to a menu option are dropped without notice.
                if (orderItemOption.menu_item_option == null) continue;

                CartItemOption cartItemOption = new CartItemOption();
                cartItemOption.optionid = orderItemOption.menu_optionid;
                cartItemOption.menu_item_option = orderItemOption.menu_item_option;

                for (OrderItemOptionValue orderItemOptionValue : orderItemOption.values) {
                    // A value missing from the menu is only reported, and the rest of the option
                    // is still copied.
                    if (orderItemOptionValue.menu_item_option_value == null) {
                        AppUtilities.showErrorToast(orderItemOptionValue.name + " for " + orderItem.name + " is no longer available & cannot be included in the cart.");
                        continue;
                    }

                    CartItemOptionValue cartItemOptionValue = new CartItemOptionValue();
                    cartItemOptionValue.valueid = orderItemOptionValue.menu_valueid;
                    cartItemOptionValue.menu_item_option_value = orderItemOptionValue.menu_item_option_value;
                    cartItemOptionValue.isSelected = true;

                    // Values that are offline, hidden, deleted, out of stock, or hidden from
                    // combos while this item is a combo part abort the cart.
                    if (!cartItemOptionValue.menu_item_option_value.getManualOnline()
                            || cartItemOptionValue.menu_item_option_value.getIsHidden()
                            || cartItemOptionValue.menu_item_option_value.is_deleted == 1) {
                        AppUtilities.showErrorToast(orderItemOptionValue.name + " is currently unavailable for " + orderItem.name + ". Please build a new order.");
                        return false;
                    }

                    if (cartItemOptionValue.menu_item_option_value.mobile_stock_available == 0) {
                        AppUtilities.showErrorToast(orderItemOptionValue.name + " is currently " + location.getStockStatusText(orderItem.menu_item).toLowerCase() + " for " + orderItem.name + ". Please build a new order.");
                        return false;
                    }

                    if (orderItem.combo_itemid > 0) {
                        if (cartItemOptionValue.menu_item_option_value.combo_hide == 1) {
                            AppUtilities.showErrorToast(orderItemOptionValue.name + " is currently unavailable for " + orderItem.name + ". Please build a new order.");
                            return false;
                        }
                    }

                    // A combo value carries a nested cart item built from its combo order item;
                    // the value is kept only if that build returns an item with a menu item.
                    if (orderItemOption.is_combo == 1 && orderItemOptionValue.combo_itemid > 0 && orderItemOptionValue.combo_item != null) {
                        CartItem comboItem = buildCartItem(orderItemOptionValue.combo_item);
                        cartItemOptionValue.combo_cart_order_item = comboItem;
                        if (comboItem != null && comboItem.menu_item != null) {
                            cartItemOptionValue.combo_itemid = comboItem.menu_item.itemid;
                            cartItemOptionValue.combo_menu_item = comboItem.menu_item;
                            cartItemOption.values.add(cartItemOptionValue);
                        }
                    } else {
                        cartItemOption.values.add(cartItemOptionValue);
                    }
                }

                // A required option (minimum 1) left with no values fails the cart without a
                // toast.
                if (cartItemOption.menu_item_option != null && cartItemOption.menu_item_option.minimum == 1 && cartItemOption.values.size() == 0) {
                    return false;
                }

                // Options with no surviving values are left out of the item.
                if (cartItemOption.values.size() > 0) {
                    cartItem.options.add(cartItemOption);
                }
            }

            // Only items with combo_itemid 0 go into the cart at top level.
            if (orderItem.combo_itemid == 0) {
                cart.items.add(cartItem);
            }
        }

        return true;
    }

    /**
     * Copies an order item into a cart item without availability checks, silently dropping options
     * and values no longer on the menu, then passes it through CartItem.setupCartItem with
     * forceIsActive true. buildCartFromOrder treats a null result, or one without a menu item, as
     * an unusable combo value.
     */
    public final CartItem buildCartItem(OrderItem orderItem) {
        CartItem cartItem = new CartItem();
        cartItem.itemid = orderItem.menu_itemid;
        MenuItem2 mi = orderItem.menu_item;
        cartItem.sectionid = mi != null ? mi.sectionid : 0;
        cartItem.menu_item = mi;

        for (OrderItemOption orderItemOption : orderItem.options) {
            if (orderItemOption.menu_item_option == null) continue;

            CartItemOption cartItemOption = new CartItemOption();
            cartItemOption.optionid = orderItemOption.menu_optionid;
            cartItemOption.menu_item_option = orderItemOption.menu_item_option;

            for (OrderItemOptionValue orderItemOptionValue : orderItemOption.values) {
                if (orderItemOptionValue.menu_item_option_value == null) {
                    continue;
                }

                CartItemOptionValue cartItemOptionValue = new CartItemOptionValue();
                cartItemOptionValue.valueid = orderItemOptionValue.menu_valueid;
                cartItemOptionValue.menu_item_option_value = orderItemOptionValue.menu_item_option_value;
                cartItemOptionValue.isSelected = true;

                cartItemOption.values.add(cartItemOptionValue);
            }

            if (cartItemOption.values.size() > 0) {
                cartItem.options.add(cartItemOption);
            }
        }

        boolean forceIsActive = true;
        CartItem newCartItem = CartItem.setupCartItem(orderItem.menu_item, forceIsActive, cartItem);

        return newCartItem;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Starts a reorder for a tapped row, ignoring rows that are not Orders. Only orders from the
     * user's current campus whose location and cafeteria can still be found go ahead. A missing
     * user, location or cafeteria ends it without a message. Otherwise it switches Mediator to
     * that location and cafeteria and requests its menu.
     */
    public final void reorderFrom(Object o) {
        if (o instanceof Order) {
            // Set before the checks below, so a rejected order still remains selectedOrder.
            selectedOrder = (Order) o;
            User user = Mediator.getInstance().getUser();
            if (user == null) return;
            if (selectedOrder == null) return;
            if (selectedOrder.campusid != user.campusid) {
                AppUtilities.showErrorToast("Sorry, only past orders for the current campus can be reordered. ");
                return;
            }

            Location2 location = AppStateBroadcaster.findLocationById(selectedOrder.locationid);
            if (location == null) return;
            Cafeteria cafeteria = AppStateBroadcaster.findCafeteriaById(selectedOrder.cafeteriaid);
            if (cafeteria == null) return;

            Mediator.getInstance().setCurrentLocation(location);
            Mediator.getInstance().setCurrentCafeteria(cafeteria);

            // the cart is built once the menu update broadcast arrives
            pendingReorder = true;
            // Logs the click with the order total before the menu request.
            Analytics.logEvent("clicked_reorder", selectedOrder.total, null, getActivity());
            ApiClient apiClient = new ApiClient(getActivity());
            apiClient.getMenuWithDefaultPayment(Mediator.getInstance().getCurrentLocation());
        }
    }

    /**
     * True only when automatedcheckout is 0; refreshOrders keeps just these orders.
     */
    public final boolean isAutomatedCheckout(Order it) {
        return it.automatedcheckout == 0;
    }

    /**
     * Tells whether an order repeats one already kept: it is in the list, it reorders a kept
     * order, a kept order reorders it, or both share a nonzero reorderid. With kept order 10
     * (reorderid 0), order 20 with reorderid 10 is a duplicate; two orders with reorderid 0 are
     * not linked by the last test.
     */
    public final boolean isDuplicateOrder(Order order, ArrayList<Order> pastOrders) {
        boolean isDupe = false;
        if (pastOrders.contains(order)) {
            isDupe = true;
        } else {
            for (int i = 0; i < pastOrders.size(); i++) {
                if (isDupe) break;
                Order pastOrder = pastOrders.get(i);
                if (order.reorderid == pastOrder.orderid
                        || pastOrder.reorderid == order.orderid
                        || (pastOrder.reorderid == order.reorderid && pastOrder.reorderid != 0)) {
                    isDupe = true;
                }
            }
        }
        return isDupe;
    }

    /**
     * Rebuilds the visible list from Mediator's cached past orders, keeping them in cache order.
     * It does nothing until both locations and past orders are loaded.
     */
    public void refreshOrders() {
        if (Mediator.getInstance().getLocations() == null) return;
        if (Mediator.getInstance().getPastOrders() == null) return;

        ArrayList<Object> newPastOrders = new ArrayList<>();
        List<Order> fullPastOrders = Mediator.getInstance().getPastOrders();
        ArrayList<Order> validOrders = new ArrayList<>();

        // Duplicates are checked against orders already kept, so among related orders the first
        // one in cache order is the one shown.
        for (Order order : fullPastOrders) {
            if (order.isrefunded == 0
                    && !isDuplicateOrder(order, validOrders)
                    && isAutomatedCheckout(order)) {
                validOrders.add(order);
            }
        }

        // At most 25 orders are shown: 40 valid orders show the first 25, and 10 show all 10.
        int CAP = 25;
        int limit = validOrders.size() > CAP ? CAP : validOrders.size();
        for (int i = 0; i < limit; i++) {
            newPastOrders.add(validOrders.get(i));
        }

        pastOrders = newPastOrders;

        // The adapter is null during the refresh in onCreateView, which hands it the list
        // directly.
        if (pastOrdersAdapter != null) {
            pastOrdersAdapter.setItems(newPastOrders);
            pastOrdersAdapter.notifyDataSetChanged();
        }
        // An empty result hides the list and shows the no-past-orders text.
        if (pastOrders.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity; onReorder runs once a reorder cart is built.
     */
    public interface ReorderListener {

        void onReorder();
    }
}
