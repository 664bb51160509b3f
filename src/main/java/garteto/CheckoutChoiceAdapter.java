/*
 * A list adapter that draws one row per checkout choice: a label, a description shown only when it
 * is non-empty, and a checkmark. Whether a row looks selected is not stored in the adapter. Each
 * getView reads the current location's cart from the Mediator singleton and looks for the row's
 * choiceid in cart.checkout_select_choices. A change to the cart's choices therefore appears only
 * after the list redraws.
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

import singletons.Mediator;

public class CheckoutChoiceAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    /**
     * setChoices swaps this list without calling notifyDataSetChanged, so the caller has to
     * trigger the refresh.
     */
    public List<CheckoutChoice> choices;
    public Context context;

    public CheckoutChoiceAdapter(Context context, List<CheckoutChoice> choices) {
        super();

        this.choices = choices;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;

    }

    @Override
    public CheckoutChoice getItem(int position) {return choices.get(position); }

    public void setChoices(List<CheckoutChoice> choices){
        this.choices = choices;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable if the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row keeps the text, visibility and colors of the choice it last showed, which
        // is why each one is set again below.
        if (view == null)
            view = inflater.inflate(R.layout.content_checkout_choicebox_item, parent, false);

        // Get current row's data
        final CheckoutChoice choice = getItem(position);

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        ImageView checkmarkImageView = (ImageView) view.findViewById(R.id.checkmarkImageView);
        // The checkmark is styled on every bind, including bound rows that end up hiding it.
        ViewStyler.styleIcon(checkmarkImageView);


        titleTextView.setText(choice.choice_label);

        // Only show description if we have data
        if (choice.choice_description != null && choice.choice_description.length() > 0) {
            descriptionTextView.setText(choice.choice_description);
            descriptionTextView.setVisibility(View.VISIBLE);
        } else
            descriptionTextView.setVisibility(View.GONE);

        ViewUtils.styleRootView(view);
        // Mark selected entries with checkmarks and bold fonts

        Mediator m = Mediator.getInstance();

        // Get the selected information boxes for this location...
        Location2 location = m.getCurrentLocation();
        // The selected and unselected styling runs only when a location, its cart and its choice
        // list all exist.
        if (location != null) {
            Cart cart = location.cart;
            if (cart != null) {
                List<CheckoutChoice> c = cart.checkout_select_choices;
                if (c != null) {
                    // Matching is by choiceid, not by object identity, so a copy of a choice still
                    // shows as selected.
                    if (CheckoutChoice.isChoiceInArray(c, choice.choiceid)) {
                        titleTextView.setTextColor(ViewUtils.getSelectedColor());
                        descriptionTextView.setTextColor(ViewUtils.getSelectedColor());
                        titleTextView.setTypeface(ViewUtils.getBoldTypeface());
                        checkmarkImageView.setVisibility(View.VISIBLE);
                    } else {
                        titleTextView.setTextColor(ViewUtils.getUnselectedColor());
                        descriptionTextView.setTextColor(ViewUtils.getUnselectedColor());
                        titleTextView.setTypeface(ViewUtils.getRegularTypeface());
                        // INVISIBLE, so the checkmark keeps its space in the layout.
                        checkmarkImageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Every row is clickable, so taps on any choice reach the list's item listener.
        return true;
    }


}
