package garteto;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import singletons.Mediator;

/**
 * Lets the user pick the choices of one checkout box. A tap toggles the choice in the current
 * location's cart (checkout_select_choices); in a box that allows one selection it replaces the
 * box's other choice. A selection that breaks the box's limits is refused with the box's message.
 * The caller refreshes the box rows when the dialog is dismissed.
 */
public class CheckoutChoiceDialog extends Dialog {

    public final CheckoutBox checkoutBox;
    public CheckoutChoiceAdapter adapter;
    public TextView titleTextView;
    public ListView listView;
    public Button doneButton;

    public CheckoutChoiceDialog(CheckoutBox checkoutBox, Context context) {
        super(context);
        this.checkoutBox = checkoutBox;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_checkout_choice_dialog);

        titleTextView = (TextView) findViewById(R.id.orderChoiceTitleTextView);
        titleTextView.setText(checkoutBox.getTitleForCheckoutScreen().toUpperCase());
        ViewUtils.styleTitle(titleTextView);

        listView = (ListView) findViewById(R.id.orderChoiceListView);
        adapter = new CheckoutChoiceAdapter(context, checkoutBox.checkout_select_choices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleChoice(adapter.getItem(position));
            }
        });

        doneButton = (Button) findViewById(R.id.orderChoiceDoneButton);
        ViewUtils.styleButton(doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewUtils.styleViewGroup((ViewGroup) titleTextView.getParent());
    }

    /**
     * Selects or deselects the choice in the current cart and redraws the rows.
     */
    public void toggleChoice(CheckoutChoice choice) {
        Location2 location = Mediator.getInstance().getCurrentLocation();
        if (choice == null || location == null || location.cart == null) return;

        Cart cart = location.cart;
        if (cart.checkout_select_choices == null) cart.checkout_select_choices = new ArrayList<>();
        List<CheckoutChoice> selections = cart.checkout_select_choices;

        if (CheckoutChoice.isChoiceInArray(selections, choice.choiceid)) {
            removeChoice(selections, choice.choiceid);
        } else {
            List<CheckoutChoice> previous = new ArrayList<>(selections);
            // A box that allows a single selection swaps its choice instead of refusing the tap.
            if (checkoutBox.max_selections == 1) {
                for (CheckoutChoice boxChoice : checkoutBox.checkout_select_choices) {
                    removeChoice(selections, boxChoice.choiceid);
                }
            }
            selections.add(choice);

            String error = checkoutBox.validateBoxRules(selections, false);
            if (error != null && error.length() > 0) {
                selections.clear();
                selections.addAll(previous);
                AppUtilities.showErrorToast(error);
            }
        }

        adapter.notifyDataSetChanged();
    }

    private static void removeChoice(List<CheckoutChoice> selections, long choiceid) {
        for (int i = selections.size() - 1; i >= 0; i--) {
            CheckoutChoice selected = selections.get(i);
            if (selected != null && selected.choiceid == choiceid) selections.remove(i);
        }
    }
}
