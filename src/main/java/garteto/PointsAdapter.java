/*
 * Adapter for a list that mixes two row kinds, told apart by instanceof in getView. Each row
 * inflates or reuses the same layout, and each kind sets its own title style, detail line and
 * points. No row can be tapped, and the list is swapped only through setItems.
 */
package garteto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

/**
 * Rows of points: the user's points history (PointsItem) or the checkout points breakdown
 * (PointsRow). Each row shows a title, a detail line and the points.
 */
public class PointsAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Typed with a wildcard because it may hold PointsItem or PointsRow objects.
     */
    public ArrayList<?> items;

    public PointsAdapter(Context context, ArrayList<?> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Only replaces the list; the caller notifies the adapter afterwards.
     */
    public void setItems(ArrayList<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across setItems.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so rows do not react to taps or selection.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view keeps the style of the last row it showed.
        if (view == null) {
            view = inflater.inflate(R.layout.rewards_points_item, parent, false);
        }

        TextView titleView = (TextView) view.findViewById(R.id.titleTextView);
        TextView detailView = (TextView) view.findViewById(R.id.descriptionTextView);
        TextView pointsView = (TextView) view.findViewById(R.id.pointsTextView);

        Object item = getItem(position);
        if (item instanceof PointsItem) {
            PointsItem pointsItem = (PointsItem) item;
            titleView.setText(pointsItem.getTitle());
            // Each branch resets the typeface and detail visibility, because a reused view may
            // last have shown the other kind of row.
            titleView.setTypeface(null, Typeface.NORMAL);
            detailView.setText(pointsItem.getDate());
            detailView.setVisibility(View.VISIBLE);
            pointsView.setText(pointsItem.getPointsText());
        } else if (item instanceof PointsRow) {
            PointsRow row = (PointsRow) item;
            titleView.setText(row.title);
            // The total line stands out from the sources above it.
            titleView.setTypeface(null, row.total ? Typeface.BOLD : Typeface.NORMAL);
            detailView.setText("");
            detailView.setVisibility(View.GONE);
            // Shows the number without a sign, e.g. 25 shows as "25", unlike PointsItem's "+25".
            pointsView.setText("" + row.points);
        }
        pointsView.setTextColor(ViewUtils.getPrimaryColor());

        return view;
    }
}
