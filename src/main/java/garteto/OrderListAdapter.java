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

/**
 * Adapter with two row types: Location2 rows (type 0, clickable) and Cafeteria header rows (type
 * 1).
 */
public class OrderListAdapter extends BaseAdapter
{
    public final Context context;
    public final LayoutInflater inflater;
    public ArrayList<Object> items;
    
    public OrderListAdapter(final Context context, final ArrayList<Object> items) {
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.context = context;
    }
    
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
        return n;
    }
    
    /**
     * Every non-Location2 item is type 1 and is later cast to Cafeteria, so items must be one of
     * these two classes.
     */
    @Override
    public int getItemViewType(final int n) {
        return (this.getItem(n) instanceof Location2) ? 0 : 1;
    }
    
    /**
     * Must match the two values getItemViewType returns, so recycled views fit their rows.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    /**
     * Only location rows respond to clicks; header rows are disabled.
     */
    @Override
    public boolean isEnabled(final int n) {
        return this.getItemViewType(n) == 0;
    }
    
    @Override
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        final int itemViewType = this.getItemViewType(n);
        View inflate = view;
        // A recycled view is reused as it is. ListView only hands back views of the same type, so
        // the layout matches.
        if (view == null) {
            if (itemViewType == 0) {
                inflate = this.inflater.inflate(R.layout.fragment_home_order_item, viewGroup, false);
            }
            else {
                inflate = view;
                if (itemViewType == 1) {
                    inflate = this.inflater.inflate(R.layout.fragment_home_order_header, viewGroup, false);
                }
            }
        }
        ViewUtils.applyStyle(inflate);
        // f0 gathers the spoken description, s the bonus text and s2 the wait text. They are
        // joined at the end.
        String f0 = "";
        String s = "";
        String s2 = "";
        if (itemViewType != 0) {
            if (itemViewType == 1) {
                final Cafeteria cafeteria = (Cafeteria)this.getItem(n);
                if (cafeteria != null) {
                    final TextView textView = (TextView)inflate.findViewById(R.id.titleTextView);
                    textView.setText(cafeteria.getName());
                    final TextView textView2 = (TextView)inflate.findViewById(R.id.subTextView);
                    textView2.setText(cafeteria.getHomeScreenAddress());
                    // 0 is View.VISIBLE and 8 is View.GONE here and below.
                    inflate.setVisibility(0);
                    textView.setTextColor(AppUtilities.getColor(R.color.textForeground));
                    textView2.setTextColor(AppUtilities.getColor(R.color.textForeground));
                    textView.setTypeface(ViewUtils.getTypeface());
                    // Produces "Location: <name>", plus ". Address: <address>" when the address
                    // text is non-empty.
                    f0 = "Location: " + AppUtilities.getTextViewText(textView);
                    if (textView2.getText() != null && AppUtilities.getTextViewText(textView2).length() > 0) {
                        f0 = f0 + ". Address: " + AppUtilities.getTextViewText(textView2);
                    }
                    // The address line is hidden when address1 is empty.
                    if (cafeteria.address1.length() == 0) {
                        textView2.setVisibility(8);
                    }
                    else {
                        textView2.setVisibility(0);
                    }
                }
            }
        }
        else {
            final Location2 location2 = (Location2)this.getItem(n);
            final TextView textView3 = (TextView)inflate.findViewById(R.id.titleTextView);
            textView3.setText(location2.name);
            final TextView textView4 = (TextView)inflate.findViewById(R.id.subTextView);
            textView4.setText(location2.getLocationStatusToDisplay());
            final ImageView imageView = (ImageView)inflate.findViewById(R.id.iconImageView);
            final RelativeLayout relativeLayout = (RelativeLayout)inflate.findViewById(R.id.bonusPointsRelativeLayout);
            final TextView textView5 = (TextView)inflate.findViewById(R.id.bonusPointsTextView);
            final ImageView imageView2 = (ImageView)inflate.findViewById(R.id.bonusStarImageView);
            final TextView textView6 = (TextView)inflate.findViewById(R.id.estimatedWaitTextView);
            final TextView view2 = textView5;
            AccessibilityUtils.configure(view2);
            // The bonus block shows only for a positive bonus with points enabled. Otherwise it is
            // cleared so a recycled row shows no old bonus.
            if (location2.point_bonus <= 0 || !Campus.isPointsEnabled()) {
                relativeLayout.setVisibility(8);
                textView5.setVisibility(8);
                textView5.setText("");
                imageView2.setVisibility(8);
                s = "";
            }
            else {
                relativeLayout.setVisibility(0);
                textView5.setVisibility(0);
                imageView2.setVisibility(0);
                final StringBuilder sb = new StringBuilder();
                sb.append("+");
                sb.append(location2.point_bonus);
                textView5.setText(sb.toString());
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("You will receive a bonus ");
                sb2.append(location2.point_bonus);
                sb2.append(" points when ordering at ");
                sb2.append(location2.name);
                s = sb2.toString();
            }
            // Names of up to 20 characters use 20sp; longer names drop to 17sp.
            if (location2.name.length() <= 20) {
                textView3.setTextSize(20.0f);
            }
            else {
                textView3.setTextSize(17.0f);
            }
            // Builds the wait label and its spoken text: "12 min" for a fixed wait, or "4 /
            // 10\ncapacity" for a virtual queue with positive capacity.
            if (location2.virtualqueue == 0 && location2.estimated_wait_time > 0) {
                final StringBuilder sb3 = new StringBuilder();
                sb3.append(location2.estimated_wait_time);
                sb3.append(" min");
                textView6.setText(sb3.toString());
                textView6.setTextColor(ViewUtils.getTextColor());
                textView6.setVisibility(0);
                final StringBuilder sb4 = new StringBuilder();
                sb4.append("Estimated wait time is ");
                sb4.append(location2.estimated_wait_time);
                sb4.append(" minutes");
                s2 = sb4.toString();
            }
            else if (location2.virtualqueue == 1 && location2.virtualqueue_max_capacity > 0) {
                final StringBuilder sb5 = new StringBuilder();
                sb5.append(location2.order_queue_count);
                sb5.append(" / ");
                sb5.append(location2.virtualqueue_max_capacity);
                sb5.append("\ncapacity");
                textView6.setText(sb5.toString());
                textView6.setVisibility(0);
                final StringBuilder sb6 = new StringBuilder();
                sb6.append("Current queue capacity is ");
                sb6.append(location2.order_queue_count);
                sb6.append(" of ");
                sb6.append(location2.virtualqueue_max_capacity);
                s2 = sb6.toString();
            }
            else {
                textView6.setVisibility(8);
                s2 = "";
            }
            // Final visibility of the wait label. It is hidden when either feature key is set, or
            // when neither a positive wait nor a capacity applies.
            boolean hideWaitEstimate = FeatureFlags.hasFeatureWithKey("FEA_HOME_HIDEWAITESTIMATE") || location2.hasFeatureWithKey("FEA_LOC_HIDE_WAIT_ESTIMATE");
            if (!location2.isVirtualQueue() && location2.estimated_wait_time > 0) {
                textView6.setVisibility(0);
                textView6.setText(location2.estimated_wait_time + " min");
            }
            else if (location2.isVirtualQueue() && location2.virtualqueue_max_capacity > 0) {
                textView6.setVisibility(0);
                textView6.setText(location2.order_queue_count + " / " + location2.virtualqueue_max_capacity + "\ncapacity");
            }
            else {
                hideWaitEstimate = true;
            }
            if (hideWaitEstimate) {
                textView6.setVisibility(8);
            }
            // Test-mode locations seen by a signed-in non-admin user, and closed locations that
            // take no scheduled orders, get ImageTransform as well as the circle crop.
            if (location2.test_mode == 1 && Mediator.getInstance().getUser() != null && !Mediator.getInstance().getUser().isUserAdmin()) {
                // An empty icon URL falls back to loading the placeholder drawable directly.
                if (!location2.getIconImageUrl().equalsIgnoreCase("")) {
                    Picasso.get().load(location2.getIconImageUrl()).fit().placeholder(R.drawable.food_placeholder).transform(new ImageTransform()).transform(new CircleTransformation(1, true)).into(imageView);
                }
                else {
                    Picasso.get().load(R.drawable.food_placeholder).fit().transform(new ImageTransform()).transform(new CircleTransformation(1, true)).into(imageView);
                }
            }
            else if (location2.is_currently_takeout_open != 1 && location2.is_currently_delivery_open != 1 && location2.scheduling_orders_days_ahead <= 0 && (!location2.isTestingWithFreeOrders() || Mediator.getInstance().getUser() == null || !Mediator.getInstance().getUser().isUserAdmin())) {
                if (!location2.getIconImageUrl().equalsIgnoreCase("")) {
                    Picasso.get().load(location2.getIconImageUrl()).fit().placeholder(R.drawable.food_placeholder).transform(new ImageTransform()).transform(new CircleTransformation(1, true)).into(imageView);
                }
                else {
                    Picasso.get().load(R.drawable.food_placeholder).fit().transform(new ImageTransform()).transform(new CircleTransformation(1, true)).into(imageView);
                }
            }
            else if (!location2.getIconImageUrl().equalsIgnoreCase("")) {
                Picasso.get().load(location2.getIconImageUrl()).placeholder(R.drawable.food_placeholder).fit().transform(new CircleTransformation(1, true)).into(imageView);
            }
            else {
                Picasso.get().load(R.drawable.food_placeholder).fit().transform(new CircleTransformation(1, true)).into(imageView);
            }
            // The description is replaced only when the location's cafeteria is found, for example
            // "<name>; <status>; position 3 of 12".
            if (AppStateBroadcaster.findCafeteriaById(location2.cafeteriaid) != null) {
                inflate.setVisibility(0);
                f0 = AppUtilities.getTextViewText(textView3) + "; " + AppUtilities.getTextViewText(textView4) + "; position " + (n + 1) + " of " + this.getCount();
            }
            final LinearLayout linearLayout = (LinearLayout)inflate.findViewById(R.id.bottomLineLinearLayout);
            final LinearLayout view3 = (LinearLayout)inflate.findViewById(R.id.bottomLineLinearLayoutFull);
            // The last item shows bottomLineLinearLayoutFull instead of bottomLineLinearLayout.
            // Both views must exist for either to change.
            if (linearLayout != null && view3 != null && location2.isLastInArrayList) {
                view3.setVisibility(0);
                linearLayout.setVisibility(8);
            }
            else if (linearLayout != null && view3 != null) {
                linearLayout.setVisibility(0);
                view3.setVisibility(8);
            }
            textView3.setTextColor(ViewUtils.getTextColor());
            textView4.setTextColor(ViewUtils.getTextColor());
            view2.setTextColor(ViewUtils.getTextColor());
            ViewUtils.tint(imageView2, ViewUtils.getTextColor());
        }
        // Description form: "<f0>; <wait>; <bonus>", plus "; header" on header rows, with empty parts skipped. Nothing is
        // set when f0 is empty.
        if (f0.length() > 0) {
            if (s2 != null && s2.length() > 0) {
                final StringBuilder sb7 = new StringBuilder();
                sb7.append(f0);
                sb7.append("; ");
                sb7.append(s2);
                f0 = sb7.toString();
            }
            String s3 = f0;
            if (s.length() > 0) {
                final StringBuilder sb8 = new StringBuilder();
                sb8.append(f0);
                sb8.append("; ");
                sb8.append(s);
                s3 = sb8.toString();
            }
            final StringBuilder sb9 = new StringBuilder();
            sb9.append(s3);
            if (itemViewType == 1) {
                sb9.append("; header");
            }
            AccessibilityUtils.setDescription(inflate, sb9.toString());
        }
        return inflate;
    }
}
