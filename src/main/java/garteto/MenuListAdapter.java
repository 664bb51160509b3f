/*
 * Shows a menu as one flat list in which each MenuSection header row is followed by its MenuItem2
 * rows, and lets a search narrow that list. Two lists hold the state: allItems is the full source
 * and items is what the ListView shows. setItems points both at the same list. The filter builds a
 * new list from allItems and publishes it into items. getView renders each item row with its
 * price, calories, availability status, image, divider and spoken description.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blackboard.mobileorder.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import singletons.Mediator;

/**
 * The order menu list: MenuSection header rows (type 1), each followed by its MenuItem2 rows (type
 * 0). The filter keeps the items whose name or description contains the search text, each under
 * its section header; sections with no match are dropped. An empty search shows every row.
 */
public class MenuListAdapter extends BaseAdapter implements Filterable
{
    public final Context context;
    public final LayoutInflater inflater;
    /** Every row, as last given to the constructor or setItems. */
    public ArrayList<Object> allItems;
    /** The rows shown: allItems narrowed by the last search. */
    public List<Object> items;
    /**
     * Created on the first getFilter call and reused after that, so every search runs through the
     * same Filter instance.
     */
    public Filter filter;

    /**
     * A null list is accepted and becomes an empty list in setItems.
     */
    public MenuListAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setItems(items);
    }

    /**
     * Resets the view to every row. Any earlier search result is dropped until the filter runs
     * again, and items refers to the same list object as allItems, not a copy.
     */
    public void setItems(ArrayList<Object> items) {
        this.allItems = items != null ? items : new ArrayList<>();
        this.items = this.allItems;
    }

    @Override
    public int getCount() {
        // Counts the shown rows, headers included. After a search this can be fewer than
        // allItems.size().
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so the same item gets a different id once a search moves
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a MenuItem2 is reported as type 1, the header type.
        return (getItem(position) instanceof MenuItem2) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, ListView only hands getView a convertView that was built for the
        // same type, so each layout's views are found again on reuse.
        return 2;
    }

    /**
     * Only item rows respond to taps; section headers do not.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = getItem(position);
        if (row instanceof MenuSection) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.home_menu_section_row, parent, false);
            TextView titleTextView = view.findViewById(R.id.homeMenuSectionTitleTextView);
            MenuSection section = (MenuSection) row;
            // A null section name shows as an empty header instead of failing on toUpperCase.
            titleTextView.setText(section.name == null ? "" : section.name.toUpperCase());
            titleTextView.setTextColor(ViewUtils.getAccentColor());
            titleTextView.setTypeface(ViewUtils.getTitleTypeface());
            // Screen readers hear "Section " before the header text so they can tell it apart from
            // an item.
            AccessibilityUtils.setContentDescription(titleTextView, "Section " + AppUtilities.getTextViewText(titleTextView));
            return view;
        }

        View view = convertView != null ? convertView : inflater.inflate(R.layout.home_menu_item_row, parent, false);
        MenuItem2 item = (MenuItem2) row;
        TextView nameTextView = view.findViewById(R.id.homeMenuItemNameTextView);
        TextView descriptionTextView = view.findViewById(R.id.homeMenuItemDescriptionTextView);
        TextView priceTextView = view.findViewById(R.id.homeMenuItemPriceTextView);
        TextView caloriesTextView = view.findViewById(R.id.homeMenuItemCaloriesTextView);
        TextView statusTextView = view.findViewById(R.id.homeMenuItemStatusTextView);
        ImageView imageView = view.findViewById(R.id.homeMenuItemImageView);
        View dividerView = view.findViewById(R.id.homeMenuItemDividerView);

        nameTextView.setText(item.name);
        nameTextView.setTextColor(ViewUtils.getPrimaryTextColor());
        nameTextView.setTypeface(ViewUtils.getTypeface());

        // A null or empty description hides the view. Because views are recycled, the text is
        // cleared too so a reused row does not keep old text.
        if (item.description != null && item.description.length() > 0) {
            descriptionTextView.setText(item.description);
            descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            descriptionTextView.setText("");
            descriptionTextView.setVisibility(View.GONE);
        }
        descriptionTextView.setTextColor(ViewUtils.getSecondaryTextColor());

        // Items priced at 0 get their price from their options, so no price is shown.
        if (item.price_base > 0) {
            priceTextView.setText(AppUtilities.formatCents(item.price_base));
            priceTextView.setVisibility(View.VISIBLE);
        } else {
            priceTextView.setText("");
            priceTextView.setVisibility(View.GONE);
        }
        priceTextView.setTextColor(ViewUtils.getPrimaryTextColor());

        // For example, cals_display 250 shows "250 Cal". At 0 or below the label is hidden.
        if (item.cals_display > 0) {
            caloriesTextView.setText(item.cals_display + " Cal");
            caloriesTextView.setVisibility(View.VISIBLE);
        } else {
            caloriesTextView.setText("");
            caloriesTextView.setVisibility(View.GONE);
        }
        caloriesTextView.setTextColor(ViewUtils.getSecondaryTextColor());

        // Out of stock, switched off or sold out for the time slot: the reason is shown beside
        // the price and the row is dimmed.
        String status = "";
        // Only one reason is shown, in this order: out of stock, then switched off, then sold out
        // for the time slot. An out-of-stock item with no current location skips the stock text
        // and goes on to the later checks.
        Location2 location = Mediator.getInstance().getCurrentLocation();
        if (item.mobile_stock_available == 0 && location != null) {
            status = location.getStockStatusText(item);
        } else if (!item.getManualOnline()) {
            status = "Unavailable";
        } else if (location != null && location.isVirtualQueue() && item.unavailable_reason == 1 && item.qty_per_timeslot > 0) {
            status = "Sold out for this time";
        }
        statusTextView.setText(status);
        statusTextView.setVisibility(status.length() > 0 ? View.VISIBLE : View.GONE);
        statusTextView.setTextColor(ViewUtils.getAccentColor());
        // Any status at all dims the whole row to half opacity. Otherwise the alpha is reset to
        // full, because a recycled view may have been dimmed before.
        view.setAlpha(status.length() > 0 ? 0.5f : 1.0f);

        // The cover image is used first and the icon is the fallback. When neither exists, the
        // image view is hidden.
        String imageUrl = item.getCoverImageUrl();
        if (imageUrl == null || imageUrl.length() == 0) {
            imageUrl = item.getIconImageUrl();
        }
        if (imageUrl != null && imageUrl.length() > 0) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(imageUrl).placeholder(R.drawable.food_placeholder).fit().centerCrop().into(imageView);
        } else {
            // The drawable is cleared so a recycled row does not keep showing an earlier item's
            // picture.
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }

        // The divider is hidden under the last item of a section, where the next row is a header.
        dividerView.setVisibility(item.isLastInArrayList ? View.GONE : View.VISIBLE);

        // Spoken text is the name, then the price if shown, then the status if any, joined by ";
        // ".
        String description = AppUtilities.getTextViewText(nameTextView);
        if (priceTextView.getVisibility() == View.VISIBLE) {
            description = description + "; " + AppUtilities.getTextViewText(priceTextView);
        }
        if (status.length() > 0) {
            description = description + "; " + status;
        }
        AccessibilityUtils.setContentDescription(view, description);
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The search always starts from the full list, so each new query replaces the
                    // last one instead of narrowing it further.
                    List<Object> source = allItems;
                    List<Object> result = new ArrayList<>();
                    // The query is trimmed and lowercased with Locale.US. matches lowercases the
                    // item text the same way, so both sides compare alike.
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.US);
                    // A blank query copies every row, headers included.
                    if (query.length() == 0) {
                        result.addAll(source);
                    } else {
                        // Example: rows [A, x1, x2, B, y1] with matches on x2 and y1 give [A, x2,
                        // B, y1]. If only x1 matches, the result is [A, x1] and B is dropped.
                        // Items before the first header show without one.
                        MenuSection pendingSection = null;
                        for (Object row : source) {
                            if (row instanceof MenuSection) {
                                pendingSection = (MenuSection) row;
                            } else if (row instanceof MenuItem2 && matches((MenuItem2) row, query)) {
                                // A section header is added once, before its first match.
                                if (pendingSection != null) {
                                    result.add(pendingSection);
                                    pendingSection = null;
                                }
                                result.add(row);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces only the shown list. allItems stays whole for the next search.
                    items = (List<Object>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    /**
     * The caller must pass a query that is already lowercased. Matching is a substring test on the
     * name first, then on the description.
     */
    public static boolean matches(MenuItem2 item, String query) {
        if (item.name != null && item.name.toLowerCase(Locale.US).contains(query)) {
            return true;
        }
        return item.description != null && item.description.toLowerCase(Locale.US).contains(query);
    }
}
