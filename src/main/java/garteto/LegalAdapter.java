/*
 * Feeds an adapter-backed list view from a list of LinkItem: count, item and id come straight from
 * that list, and each row is inflated once and then reused, with only its title text set on every
 * call. Replacing links needs notifyDataSetChanged before the view picks it up.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.List;

/**
 * Shows a list of LinkItems, one title per row, in list order.
 */
public class LegalAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public List<LinkItem> links;

    public LegalAdapter(Context context, List<LinkItem> links) {
        super();
        this.links = links;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public LinkItem getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the LinkItem's own id rather than its position, so an item-click listener
        // can match the id it receives against the ids the screen assigned.
        return links.get(position).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = inflater.inflate(R.layout.profile_row_link, parent, false);

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        titleTextView.setText(getItem(position).title);

        return view;
    }
}
