/*
 * Binds a list of SubscriptionItem to rows of profile_row_subscription, each showing the category
 * title and a checked or unchecked option image. Rows handed back by the list view are reused, and
 * both views are set again on every call, so a reused row keeps nothing from its previous item.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.List;

/**
 * Shows the inbox categories with a check mark on the subscribed ones.
 */
public class SubscriptionAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    /**
     * Must not be null, because getCount calls size() on it directly.
     */
    public List<SubscriptionItem> items;

    public SubscriptionAdapter(Context context, List<SubscriptionItem> items) {
        super();
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only replaces the list; the rows refresh after notifyDataSetChanged is called.
     */
    public void setItems(List<SubscriptionItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SubscriptionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place rather than the item
        // when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A null view means there is no row to recycle, so a new one is inflated without attaching
        // it, because the list view adds it itself.
        if (view == null)
            view = inflater.inflate(R.layout.profile_row_subscription, parent, false);

        SubscriptionItem item = getItem(position);

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        ImageView checkmarkImageView = (ImageView) view.findViewById(R.id.checkmarkImageView);

        titleTextView.setText(item.getTitle());
        checkmarkImageView.setImageResource(item.isSubscribed() ? R.drawable.optionchecked : R.drawable.optionunchecked);

        return view;
    }
}
