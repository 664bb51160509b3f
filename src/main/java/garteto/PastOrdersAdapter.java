/*
 * Backs a list of past orders. getView reuses or inflates the order_past_item row, fills four text
 * views from an Order or blanks them for any other object, then styles the row. The static helpers
 * work out the location name and the date, and return "" instead of null when either is missing.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

/**
 * Rows of the REORDER tab: one past order each, with its location, date, items and total. Items
 * that are not orders are shown as empty rows.
 */
public class PastOrdersAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    public ArrayList<Object> items;

    public PastOrdersAdapter(Context context, ArrayList<Object> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only replaces the list; the rows refresh after notifyDataSetChanged is called.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem is never reached
        // with a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row still holds the previous row's text, so both branches below set all four
        // text views.
        if (view == null) view = inflater.inflate(R.layout.order_past_item, parent, false);

        TextView locationText = (TextView) view.findViewById(R.id.orderPastLocationTextView);
        TextView totalText = (TextView) view.findViewById(R.id.orderPastTotalTextView);
        TextView dateText = (TextView) view.findViewById(R.id.orderPastDateTextView);
        TextView itemsText = (TextView) view.findViewById(R.id.orderPastItemsTextView);

        Object item = getItem(position);
        if (item instanceof Order) {
            Order order = (Order) item;
            locationText.setText(getLocationName(order));
            // The total is shown net of every credit and the meal plan discount. For example, a
            // total of 1250 with 200 account credit and 50 promo credit shows formatCents(1000).
            totalText.setText(AppUtilities.formatCents(order.total - order.account_credit_total - order.promo_credit_total
                    - order.campaign_credit_total - order.punchcard_credit_total - order.mealplan_discount_amount));
            dateText.setText(getDateText(order));
            itemsText.setText(order.getItemsString());
        } else {
            locationText.setText("");
            totalText.setText("");
            dateText.setText("");
            itemsText.setText("");
        }

        ViewUtils.styleRootView(view);

        return view;
    }

    public static String getLocationName(Order order) {
        // Prefers the location already attached to the order and falls back to looking it up by
        // locationid. A failed lookup or a location without a name gives "".
        Location2 location = order.location != null ? order.location : AppStateBroadcaster.findLocationById(order.locationid);
        if (location == null || location.name == null) return "";
        return location.name;
    }

    /**
     * The order's date as the app shows dates, or "" when it has none or it can't be read.
     */
    public static String getDateText(Order order) {
        if (order.order_datetime == null || order.order_datetime.length() == 0) return "";
        try {
            // Any exception from formatDateTime gives "", so one unreadable date leaves that row's
            // date blank instead of failing the whole list.
            return AppUtilities.formatDateTime(order.order_datetime);
        } catch (Exception e) {
            return "";
        }
    }
}
