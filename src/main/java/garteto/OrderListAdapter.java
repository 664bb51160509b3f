/*
 * ListView adapter over a mixed list. Location2 items become type 0 rows that can be selected, and
 * every other item is treated as a Cafeteria header of type 1 that cannot be selected. getView
 * reuses or inflates the layout for the row's type and fills in text, visibility, colors and a
 * Picasso-loaded circular icon. It then sets one spoken description that joins the row text with
 * wait and bonus text.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blackboard.mobileorder.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import singletons.Mediator;

public class OrderListAdapter extends BaseAdapter
{
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Every item that is not a Location2 is cast to Cafeteria in getView, so the list may hold
     * only those two types, and a header entry may be null.
     */
    public ArrayList<Object> items;
    
    public OrderListAdapter(final Context context, final ArrayList<Object> items) {
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }
    
    /**
     * Only the reference is replaced; the list view redraws only after notifyDataSetChanged is
     * called on the adapter.
     */
    public void setItems(final ArrayList<Object> items) {
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }
    
    @Override
    public Object getItem(final int n) {
        return this.items.get(n);
    }
    
    @Override
    public long getItemId(final int n) {
        // The position is used as the id, so ids are not stable when items are inserted or
        // removed.
        return n;
    }
    
    @Override
    public int getItemViewType(final int n) {
        return (this.getItem(n) instanceof Location2) ? 0 : 1;
    }
    
    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType can return (0 and 1), so that ListView
        // recycles a row only into a position of the same type.
        return 2;
    }
    
    @Override
    public boolean isEnabled(final int n) {
        // Header rows are disabled, so they cannot be clicked or selected.
        return this.getItemViewType(n) == 0;
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final int itemViewType = this.getItemViewType(position);
        View rowView = convertView;
        // A non-null convertView is reused as it is; ListView passes only views of the same type,
        // so its layout already matches.
        if (convertView == null) {
            if (itemViewType == 0) {
                rowView = this.inflater.inflate(R.layout.fragment_home_order_item, parent, false);
            }
            else {
                if (itemViewType == 1) {
                    rowView = this.inflater.inflate(R.layout.fragment_home_order_header, parent, false);
                }
            }
        }
        // Style is applied to every row, new or recycled, because a recycled row may carry changes
        // from its earlier position.
        ViewUtils.applyStyle(rowView);
        // description gathers the spoken description, bonusDescription the bonus text and
        // waitDescription the wait text. They are joined at the end.
        String description = "";
        String bonusDescription = "";
        String waitDescription = "";
        if (itemViewType != 0) {
            if (itemViewType == 1) {
                final Cafeteria cafeteria = (Cafeteria)this.getItem(position);
                // A null header leaves the row's old content in place and description empty, so no
                // accessibility description is set.
                if (cafeteria != null) {
                    final TextView titleTextView = (TextView)rowView.findViewById(R.id.titleTextView);
                    titleTextView.setText(cafeteria.getName());
                    final TextView addressTextView = (TextView)rowView.findViewById(R.id.subTextView);
                    addressTextView.setText(cafeteria.getHomeScreenAddress());
                    rowView.setVisibility(View.VISIBLE);
                    titleTextView.setTextColor(AppUtilities.getColor(R.color.textForeground));
                    addressTextView.setTextColor(AppUtilities.getColor(R.color.textForeground));
                    titleTextView.setTypeface(ViewUtils.getTypeface());
                    // Example: a header titled North Hall with no address text gives "Location:
                    // North Hall", and then "Location: North Hall; header" at the end.
                    description = "Location: " + AppUtilities.getTextViewText(titleTextView);
                    if (addressTextView.getText() != null && AppUtilities.getTextViewText(addressTextView).length() > 0) {
                        description = description + ". Address: " + AppUtilities.getTextViewText(addressTextView);
                    }
                    // Visibility depends on address1, not on the home-screen address text shown
                    // above.
                    if (cafeteria.address1.length() == 0) {
                        addressTextView.setVisibility(View.GONE);
                    }
                    else {
                        addressTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else {
            final Location2 location = (Location2)this.getItem(position);
            final TextView titleTextView = (TextView)rowView.findViewById(R.id.titleTextView);
            titleTextView.setText(location.name);
            final TextView statusTextView = (TextView)rowView.findViewById(R.id.subTextView);
            statusTextView.setText(location.getLocationStatusToDisplay());
            final ImageView iconImageView = (ImageView)rowView.findViewById(R.id.iconImageView);
            final RelativeLayout bonusPointsLayout = (RelativeLayout)rowView.findViewById(R.id.bonusPointsRelativeLayout);
            final TextView bonusPointsTextView = (TextView)rowView.findViewById(R.id.bonusPointsTextView);
            final ImageView bonusStarImageView = (ImageView)rowView.findViewById(R.id.bonusStarImageView);
            final TextView waitTextView = (TextView)rowView.findViewById(R.id.estimatedWaitTextView);
            AccessibilityUtils.configure(bonusPointsTextView);
            // The badge appears only when point_bonus is above 0 and points are enabled
            // campus-wide; point_bonus 5 shows "+5".
            if (location.point_bonus <= 0 || !Campus.isPointsEnabled()) {
                bonusPointsLayout.setVisibility(View.GONE);
                bonusPointsTextView.setVisibility(View.GONE);
                bonusPointsTextView.setText("");
                bonusStarImageView.setVisibility(View.GONE);
                bonusDescription = "";
            }
            else {
                bonusPointsLayout.setVisibility(View.VISIBLE);
                bonusPointsTextView.setVisibility(View.VISIBLE);
                bonusStarImageView.setVisibility(View.VISIBLE);
                bonusPointsTextView.setText("+" + location.point_bonus);
                bonusDescription = "You will receive a bonus " + location.point_bonus + " points when ordering at " + location.name;
            }
            // A name of up to 20 characters gets size 20, and a 21-character name gets 17.
            if (location.name.length() <= 20) {
                titleTextView.setTextSize(20.0f);
            }
            else {
                titleTextView.setTextSize(17.0f);
            }
            // The first pass sets the wait text and its spoken form from the virtualqueue field.
            // virtualqueue 0 with a wait of 12 shows "12 min"; virtualqueue 1 with 3 queued and a
            // capacity of 10 shows "3 / 10" over "capacity".
            if (location.virtualqueue == 0 && location.estimated_wait_time > 0) {
                waitTextView.setText(location.estimated_wait_time + " min");
                waitTextView.setTextColor(ViewUtils.getTextColor());
                waitTextView.setVisibility(View.VISIBLE);
                waitDescription = "Estimated wait time is " + location.estimated_wait_time + " minutes";
            }
            else if (location.virtualqueue == 1 && location.virtualqueue_max_capacity > 0) {
                waitTextView.setText(location.order_queue_count + " / " + location.virtualqueue_max_capacity + "\ncapacity");
                waitTextView.setVisibility(View.VISIBLE);
                waitDescription = "Current queue capacity is " + location.order_queue_count + " of " + location.virtualqueue_max_capacity;
            }
            else {
                waitTextView.setVisibility(View.GONE);
                waitDescription = "";
            }
            // The second pass uses isVirtualQueue() and decides the final visibility. A global or
            // per-location feature flag, or the lack of any wait data, hides the view, but
            // waitDescription keeps the value set by the first pass.
            boolean hideWaitEstimate = FeatureFlags.hasFeatureWithKey("FEA_HOME_HIDEWAITESTIMATE") || location.hasFeatureWithKey("FEA_LOC_HIDE_WAIT_ESTIMATE");
            if (!location.isVirtualQueue() && location.estimated_wait_time > 0) {
                waitTextView.setVisibility(View.VISIBLE);
                waitTextView.setText(location.estimated_wait_time + " min");
            }
            else if (location.isVirtualQueue() && location.virtualqueue_max_capacity > 0) {
                waitTextView.setVisibility(View.VISIBLE);
                waitTextView.setText(location.order_queue_count + " / " + location.virtualqueue_max_capacity + "\ncapacity");
            }
            else {
                hideWaitEstimate = true;
            }
            if (hideWaitEstimate) {
                waitTextView.setVisibility(View.GONE);
            }
            // Three icon cases: a test-mode location seen by a signed-in non-admin user, or a
            // location closed for takeout and delivery with no scheduling ahead, gets
            // ImageTransform before the circle. The circle is only skipped for admin testing with
            // free orders. Any other location gets the circle alone, and an empty icon URL falls
            // back to the placeholder drawable in every case.
            if (location.test_mode == 1 && Mediator.getInstance().getUser() != null && !Mediator.getInstance().getUser().isUserAdmin()) {
                if (!location.getIconImageUrl().equalsIgnoreCase("")) {
                    Picasso.get().load(location.getIconImageUrl()).fit().placeholder(R.drawable.food_placeholder).transform(new ImageTransform()).transform(new CircleTransformation(1, true)).into(iconImageView);
                }
                else {
                    Picasso.get().load(R.drawable.food_placeholder).fit().transform(new ImageTransform()).transform(new CircleTransformation(1, true)).into(iconImageView);
                }
            }
            else if (location.is_currently_takeout_open != 1 && location.is_currently_delivery_open != 1 && location.scheduling_orders_days_ahead <= 0 && (!location.isTestingWithFreeOrders() || Mediator.getInstance().getUser() == null || !Mediator.getInstance().getUser().isUserAdmin())) {
                if (!location.getIconImageUrl().equalsIgnoreCase("")) {
                    Picasso.get().load(location.getIconImageUrl()).fit().placeholder(R.drawable.food_placeholder).transform(new ImageTransform()).transform(new CircleTransformation(1, true)).into(iconImageView);
                }
                else {
                    Picasso.get().load(R.drawable.food_placeholder).fit().transform(new ImageTransform()).transform(new CircleTransformation(1, true)).into(iconImageView);
                }
            }
            else if (!location.getIconImageUrl().equalsIgnoreCase("")) {
                Picasso.get().load(location.getIconImageUrl()).placeholder(R.drawable.food_placeholder).fit().transform(new CircleTransformation(1, true)).into(iconImageView);
            }
            else {
                Picasso.get().load(R.drawable.food_placeholder).fit().transform(new CircleTransformation(1, true)).into(iconImageView);
            }
            // A location row gets a description only if its cafeteria is found; otherwise
            // description stays empty and no accessibility text is set for the row. Example:
            // "Grill; Open; position 2 of 5".
            if (AppStateBroadcaster.findCafeteriaById(location.cafeteriaid) != null) {
                rowView.setVisibility(View.VISIBLE);
                description = AppUtilities.getTextViewText(titleTextView) + "; " + AppUtilities.getTextViewText(statusTextView) + "; position " + (position + 1) + " of " + this.getCount();
            }
            final LinearLayout bottomLine = (LinearLayout)rowView.findViewById(R.id.bottomLineLinearLayout);
            final LinearLayout bottomLineFull = (LinearLayout)rowView.findViewById(R.id.bottomLineLinearLayoutFull);
            // The last item shows the full-width bottom line instead of the short one; layouts
            // that lack either view are left alone.
            if (bottomLine != null && bottomLineFull != null && location.isLastInArrayList) {
                bottomLineFull.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
            }
            else if (bottomLine != null && bottomLineFull != null) {
                bottomLine.setVisibility(View.VISIBLE);
                bottomLineFull.setVisibility(View.GONE);
            }
            titleTextView.setTextColor(ViewUtils.getTextColor());
            statusTextView.setTextColor(ViewUtils.getTextColor());
            bonusPointsTextView.setTextColor(ViewUtils.getTextColor());
            ViewUtils.tint(bonusStarImageView, ViewUtils.getTextColor());
        }
        // Description form: "<description>; <wait>; <bonus>", plus "; header" on header rows,
        // with empty parts skipped. Nothing is set when description is empty.
        if (description.length() > 0) {
            // Example: "Grill; Open; position 2 of 5; Estimated wait time is 12 minutes; You will
            // receive a bonus 5 points when ordering at Grill".
            if (waitDescription != null && waitDescription.length() > 0) {
                description = description + "; " + waitDescription;
            }
            String fullDescription = description;
            if (bonusDescription.length() > 0) {
                fullDescription = description + "; " + bonusDescription;
            }
            if (itemViewType == 1) {
                fullDescription = fullDescription + "; header";
            }
            AccessibilityUtils.setDescription(rowView, fullDescription);
        }
        return rowView;
    }
}
