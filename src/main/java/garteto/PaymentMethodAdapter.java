/*
 * Builds each payment method row from one PaymentMethodItem plus the current user and campus from
 * Mediator. A header row shows only its title. An add row shows an icon and "Add" text. An
 * existing method row shows the meal plan name, or the card type and last four digits. update
 * swaps both the list and the mode, and getView reads isEditing to choose between the default
 * check mark and the Remove button.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.List;

import singletons.Mediator;

/**
 * Shows the payment methods list: section titles, the user's methods with a check mark on the
 * default one, and the add rows. In edit mode each existing method shows a Remove button, which
 * asks the server to remove it; the answer comes back as "removepaymentmethod" and a user update.
 */
public class PaymentMethodAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final Context context;
    public List<PaymentMethodItem> items;
    /**
     * Starts false, so rows show the default check mark rather than Remove until update turns edit
     * mode on.
     */
    public boolean isEditing = false;

    public PaymentMethodAdapter(Context context, List<PaymentMethodItem> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only replaces the list and the mode; the rows refresh after notifyDataSetChanged is called.
     */
    public void update(List<PaymentMethodItem> items, boolean isEditing) {
        this.items = items;
        this.isEditing = isEditing;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PaymentMethodItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, which is how header rows are
        // kept from taking taps.
        return false;
    }

    /** Section titles take no taps. */
    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isHeader;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // One layout holds both the header text and the method layout. Each path below sets both
        // visibilities, because a recycled view may come from the other kind of row.
        if (view == null)
            view = inflater.inflate(R.layout.payment_row_method, parent, false);

        final PaymentMethodItem item = getItem(position);
        User user = Mediator.getInstance().getUser();
        Campus campus = Mediator.getInstance().getCampus();

        TextView headerTextView = (TextView) view.findViewById(R.id.headerTextView);
        LinearLayout methodLayout = (LinearLayout) view.findViewById(R.id.methodLinearLayout);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        ImageView checkmarkImageView = (ImageView) view.findViewById(R.id.checkmarkImageView);
        Button removeButton = (Button) view.findViewById(R.id.removeButton);

        if (item.isHeader) {
            headerTextView.setVisibility(View.VISIBLE);
            methodLayout.setVisibility(View.GONE);
            headerTextView.setText(item.isAdd ? "ADD A PAYMENT METHOD" : "YOUR PAYMENT METHODS");
            return view;
        }

        headerTextView.setVisibility(View.GONE);
        methodLayout.setVisibility(View.VISIBLE);

        // Falls back to "Campus Card" when there is no campus or its meal plan name is null or
        // empty.
        String mealplanName = (campus != null && campus.mealplan_name != null && campus.mealplan_name.length() > 0) ? campus.mealplan_name : "Campus Card";

        if (item.isAdd) {
            // Type 0 gets the meal plan icon and name, and any other type is treated as a credit
            // card.
            iconImageView.setImageResource(item.type == 0 ? R.drawable.icon_mealplan_2x : R.drawable.icon_creditcard_2x);
            titleTextView.setText(item.type == 0 ? "Add " + mealplanName : "Add Credit Card");
            checkmarkImageView.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
            return view;
        }

        if (item.type == 0) {
            iconImageView.setImageResource(R.drawable.icon_mealplan_2x);
            titleTextView.setText(mealplanName);
        } else {
            // Type 2 reads the user's second card fields, and any other non-zero type reads the
            // first. A null card type becomes "" and a null last4 shows nothing after the stars.
            // For example, type 1 with last4 "4242" shows getCardType(type) followed by "
            // ****4242".
            String cardType = item.type == 2 ? user.creditcard_2_type : user.creditcard_1_type;
            String last4 = item.type == 2 ? user.creditcard_2_last4 : user.creditcard_1_last4;
            if (cardType == null) cardType = "";
            iconImageView.setImageResource(AppUtilities.getCardIconResource(cardType));
            titleTextView.setText(AppUtilities.getCardType(cardType) + " ****" + (last4 == null ? "" : last4));
        }

        // The mark appears only on the user's default method and only outside edit mode. INVISIBLE
        // rather than GONE keeps the space the mark takes up.
        checkmarkImageView.setVisibility(!isEditing && user != null && user.payment_method_default == item.type ? View.VISIBLE : View.INVISIBLE);

        if (isEditing) {
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new ApiClient is made for each tap with the adapter's context. Because
                    // item is final here, the listener removes this row's type even after the view
                    // is recycled.
                    new ApiClient(context).removePaymentMethod(item.type);
                }
            });
        } else {
            removeButton.setVisibility(View.GONE);
            // Clears a listener that a recycled row may still carry from edit mode.
            removeButton.setOnClickListener(null);
        }

        return view;
    }
}
