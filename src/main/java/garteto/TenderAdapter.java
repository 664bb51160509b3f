/*
 * Adapts a list of TenderItem names to rows of order_tender_item in a list view, reusing the rows
 * the view hands back.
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
 * Lists tender type names, one row per TenderItem, in the order given.
 */
public class TenderAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public ArrayList<TenderItem> items;

    public TenderAdapter(Context context, ArrayList<TenderItem> items) {
        super();
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public TenderItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a place in the list, not a particular
        // tender name.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is used as it is, and only its text is set again below.
        if (view == null) view = inflater.inflate(R.layout.order_tender_item, parent, false);

        TextView nameTextView = (TextView) view.findViewById(R.id.orderTenderNameTextView);
        nameTextView.setText(getItem(position).name);
        // The styling runs on every bind, so recycled rows also get it after their text changes.
        ViewUtils.styleTextView(nameTextView);

        return view;
    }
}
