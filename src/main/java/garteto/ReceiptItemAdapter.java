/*
 * A list adapter that draws one receipt line per row: a title, a right-hand value, optional
 * dividers, and bold, centered and large variants. Every styling choice in getView is made in both
 * branches, so a recycled row never keeps the previous line's look. A line's dividerType picks the
 * divider: 1 shows only the bottom one, 2 shows only the top one, and any other value shows
 * neither.
 */
package garteto;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.List;

public class ReceiptItemAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    /**
     * The rows are read straight from this list, and nothing here calls notifyDataSetChanged when
     * it changes.
     */
    public List<ReceiptLine> items;
    public final Context context;

    public ReceiptItemAdapter(Context context, List<ReceiptLine> items) {
        super();

        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;

    }

    @Override
    public ReceiptLine getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Rows are reused when possible and inflated only when the list has none to give back.
        if (view == null)
            view = inflater.inflate(R.layout.content_receipts_individual_item, parent, false);

        ViewUtils.styleRootView(view);

        // Get data
        ReceiptLine line = getItem(position);

        TextView rightTitleTextView =  (TextView) view.findViewById(R.id.rightTitleTextView);
        TextView titleTextView =  (TextView) view.findViewById(R.id.titleTextView);
        LinearLayout bottomDividerLinearLayout = (LinearLayout) view.findViewById(R.id.bottomDivider);
        LinearLayout topDividerLinearLayout = (LinearLayout) view.findViewById(R.id.topDivider);


        titleTextView.setText(line.title);
        // valueText is set even on centered lines, where the right-hand view is hidden below.
        rightTitleTextView.setText(line.valueText);

        // Show/hide divider
        if (line.dividerType == 1)
            bottomDividerLinearLayout.setVisibility(View.VISIBLE);
        else
            bottomDividerLinearLayout.setVisibility(View.GONE);

        if (line.dividerType == 2)
            topDividerLinearLayout.setVisibility(View.VISIBLE);
        else
            topDividerLinearLayout.setVisibility(View.GONE);

        if (line.bold) {
            titleTextView.setTypeface(ViewUtils.getBoldTypeface());
            rightTitleTextView.setTypeface(ViewUtils.getBoldTypeface());
        } else {
            titleTextView.setTypeface(ViewUtils.getRegularTypeface());
            rightTitleTextView.setTypeface(ViewUtils.getRegularTypeface());
        }

        // A centered line uses the full width for its title and hides the value column.
        if (line.centered) {
            titleTextView.setGravity(Gravity.CENTER);
            rightTitleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setGravity(Gravity.LEFT);
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);
            rightTitleTextView.setVisibility(View.VISIBLE);
        }

        if (line.large){
            // setTextSize with a bare float counts in scaled pixels, so these sizes follow the
            // user's font scale.
            titleTextView.setTextSize(20);
            rightTitleTextView.setTextSize(20);
        }
        else{
            titleTextView.setTextSize(15);
            rightTitleTextView.setTextSize(15);
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Every row is clickable, totals and divider lines included.
        return true;
    }


}
