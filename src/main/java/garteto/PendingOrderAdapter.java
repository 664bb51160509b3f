/*
 * Binds a list of PendingOrderItem to recycled list rows and turns the row buttons into server
 * calls. getView takes every label from the item and its order, shows each button only when the
 * item allows that action, and attaches listeners that call checkIn or cancel. checkIn either
 * hands the order to the scanner screen through the static Mediator.lastOrder or calls ApiClient
 * directly, while cancel always calls ApiClient. setItems only swaps the list reference, and rows
 * change when the list view next asks for them.
 */
package garteto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import menu.quor.features.order.scanqrcode.ScannedBarcodeActivity;
import singletons.Mediator;

/**
 * Rows of the order queue. Each row shows the order number, location, time, items and stage, and
 * offers "Cancel Order" while the order can still be cancelled and "Check In" while the order
 * waits for one. Results come back to the screen as the cancelpendingorder and checkinorder
 * broadcasts.
 */
public class PendingOrderAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * May be null; getCount then reports 0, so getItem and getView are not reached.
     */
    public ArrayList<PendingOrderItem> items;

    public PendingOrderAdapter(Context context, ArrayList<PendingOrderItem> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<PendingOrderItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PendingOrderItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different order after the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row keeps its old texts, visibility and listeners, so each one is set again
        // below for the order now shown.
        if (view == null) view = inflater.inflate(R.layout.order_pending_item, parent, false);

        final PendingOrderItem item = getItem(position);

        TextView numberText = (TextView) view.findViewById(R.id.orderPendingNumberTextView);
        TextView locationText = (TextView) view.findViewById(R.id.orderPendingLocationTextView);
        TextView timeText = (TextView) view.findViewById(R.id.orderPendingTimeTextView);
        TextView itemsText = (TextView) view.findViewById(R.id.orderPendingItemsTextView);
        TextView statusText = (TextView) view.findViewById(R.id.orderPendingStatusTextView);
        Button checkInButton = (Button) view.findViewById(R.id.orderPendingCheckInButton);
        Button cancelButton = (Button) view.findViewById(R.id.orderPendingCancelButton);

        numberText.setText("#" + item.order.getOrderNumberString());
        locationText.setText(item.getLocationName());
        timeText.setText(item.getTimeText());
        itemsText.setText(item.order.getItemsString());
        statusText.setText(item.getStatusText());

        // GONE rather than INVISIBLE, so a hidden button takes no space in the row.
        checkInButton.setVisibility(item.isCheckInRequired() ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(item.isCancellable() ? View.VISIBLE : View.GONE);

        // Each listener captures this row's item and replaces the one from an earlier bind, so a
        // reused row acts on the order it now shows.
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn(item);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(item);
            }
        });

        ViewUtils.styleButton(checkInButton);
        ViewUtils.styleButton(cancelButton);
        ViewUtils.styleRootView(view);

        return view;
    }

    /**
     * A location that requires a camera scan opens the scanner for this order; any other checks in
     * directly with an empty code.
     */
    public void checkIn(PendingOrderItem item) {
        Location2 location = item.getLocation();
        if (location != null && location.hasFeatureWithKey("FEA_LOC_USER_CHECKIN_REQUIRED_CAMERASCAN")) {
            // The scanner screen gets the order only through this static field, so it is set
            // before the activity starts.
            Mediator.lastOrder = item.order;
            context.startActivity(new Intent(context, ScannedBarcodeActivity.class));
            return;
        }
        // The client is given the context only when it is an Activity, otherwise null.
        ApiClient apiClient = new ApiClient(context instanceof Activity ? context : null);
        apiClient.checkInOrder(item.order.orderid, "");
    }

    public void cancel(PendingOrderItem item) {
        ApiClient apiClient = new ApiClient(context instanceof Activity ? context : null);
        apiClient.cancelPendingOrder(item.order.orderid);
    }
}
