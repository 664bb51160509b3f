/*
 * Shows a flat list of Section and Faq objects through one row layout, each row showing either a
 * section header or a question. getView reuses a recycled row and toggles the header, question and
 * divider views by the item's type. updateItems replaces the list that getCount, getItem and
 * getView read.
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
 * The support list: a flat list of Section and Faq objects, each Section followed by its Faqs. A
 * Section shows as a title row, a Faq as its question; the last Faq of a section
 * (isLastInArrayList) has no divider below it.
 */
public class FaqListAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public List<Object> items;

    public FaqListAdapter(Context context, List<Object> items) {
        super();
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only the reference is swapped, so the list view redraws once the caller notifies it.
     */
    public void updateItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row may have shown either kind of item, so each branch sets all three views'
        // visibility.
        if (view == null)
            view = inflater.inflate(R.layout.support_row_faq, parent, false);

        TextView headerTextView = (TextView) view.findViewById(R.id.headerTextView);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        View bottomDivider = view.findViewById(R.id.bottomDivider);

        Object item = getItem(position);
        if (item instanceof Section) {
            headerTextView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            String name = ((Section) item).section_name;
            // A section without a name shows an empty header.
            headerTextView.setText(name == null ? "" : name.toUpperCase());
        } else if (item instanceof Faq) {
            Faq faq = (Faq) item;
            headerTextView.setVisibility(View.GONE);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(faq.question);
            // A section's last Faq gets no divider, so the next header starts without a line above
            // it.
            bottomDivider.setVisibility(faq.isLastInArrayList ? View.GONE : View.VISIBLE);
        }

        return view;
    }
}
