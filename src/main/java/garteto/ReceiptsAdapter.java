/*
 * Binds each Order2 in items to a reused row. onCreateViewHolder inflates a row, and its
 * ReceiptViewHolder finds the five text views once. onBindViewHolder fills them from the order,
 * with getLocationName and getDateText turning missing or unreadable values into empty text.
 * setItems swaps the list and redraws every row, and a tap passes the bound order to
 * viewModel.selectOrder.
 */
package garteto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.features.more.receipts.view.AllReceiptsViewModel;

/**
 * Rows of the receipts list: one past order each, with its location, order number, date, items and
 * total. Tapping a row hands its order to the view model, which opens the receipt.
 */
public class ReceiptsAdapter extends RecyclerView.Adapter<ReceiptsAdapter.ReceiptViewHolder> {

    public final AllReceiptsViewModel viewModel;
    /**
     * Starts empty so that getItemCount and binding work before setItems is first called.
     */
    public List<Order2> items = new ArrayList<>();

    public ReceiptsAdapter(AllReceiptsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Replaces the rows; null shows none.
     */
    public void setItems(List<Order2> items) {
        // Keeps the caller's list itself, not a copy, so later changes the caller makes show only
        // after another notify.
        this.items = items == null ? new ArrayList<>() : items;
        // Rebinds every visible row, since the whole list may differ.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ReceiptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.receipts_row_order, parent, false);
        return new ReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiptViewHolder holder, int position) {
        // Final so that the click listener below refers to this position's order.
        final Order2 order = items.get(position);

        holder.locationText.setText(getLocationName(order));
        holder.orderText.setText(order.getOrderNumber() == null ? "" : order.getOrderNumber());
        holder.dateText.setText(getDateText(order));
        holder.itemsText.setText(order.getOrderItemString() == null ? "" : order.getOrderItemString());
        // The total goes to formatCents as cents, so 1250 shows as $12.50; a null total leaves the
        // field empty.
        holder.totalText.setText(order.getOrderTotal() == null ? "" : AppUtilities.formatCents(order.getOrderTotal()));

        // Set on every bind, which replaces the listener left by any order this recycled row
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.selectOrder(order);
            }
        });

        ViewUtils.styleRootView(holder.itemView);
    }

    public static String getLocationName(Order2 order) {
        if (order.getLocationId() == null) return "";
        // The location is looked up by id in AppStateBroadcaster; an unknown id or a location
        // without a name gives empty text.
        Location2 location = AppStateBroadcaster.findLocationById(order.getLocationId());
        if (location == null || location.name == null) return "";
        return location.name;
    }

    /**
     * The order's date as the app shows dates, or "" when it has none or it can't be read.
     */
    public static String getDateText(Order2 order) {
        String orderDateTime = order.getOrderDateTime();
        if (orderDateTime == null || orderDateTime.length() == 0) return "";
        // Any exception from formatting gives empty text, so one bad date cannot stop the list
        // from binding.
        try {
            return AppUtilities.formatDateTime(orderDateTime);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Holds the row's views so that binding does no lookups.
     */
    public static class ReceiptViewHolder extends RecyclerView.ViewHolder {
        public final TextView locationText;
        public final TextView totalText;
        public final TextView orderText;
        public final TextView dateText;
        public final TextView itemsText;

        public ReceiptViewHolder(View view) {
            super(view);
            locationText = view.findViewById(R.id.receiptsRowLocationTextView);
            totalText = view.findViewById(R.id.receiptsRowTotalTextView);
            orderText = view.findViewById(R.id.receiptsRowOrderTextView);
            dateText = view.findViewById(R.id.receiptsRowDateTextView);
            itemsText = view.findViewById(R.id.receiptsRowItemsTextView);
        }
    }
}
