/*
 * Shows how the current order's loyalty points break down. onCreate sets up the toolbar and list,
 * then loadRows reads the current location and its cart from the Mediator singleton. It builds one
 * PointsRow for each points component, plus a total row. allRows keeps every row built, and rows
 * keeps only those not marked hidden. The adapter is given rows, so hidden rows never reach the
 * list.
 */
package menu.quor.features.order.checkout.pointsbreakdown;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import garteto.AccessibilityUtils;
import garteto.AppUtilities;
import garteto.Cart;
import garteto.Location2;
import garteto.PointsAdapter;
import garteto.PointsRow;
import garteto.ViewUtils;

import singletons.Mediator;

public class CheckoutPointsActivity extends AppCompatActivity {

    public ListView listView;
    /**
     * Holds every row that was built, hidden ones included. rows is the filtered subset that is
     * shown.
     */
    public ArrayList<PointsRow> allRows;
    public ArrayList<PointsRow> rows;
    public PointsAdapter adapter;
    public TextView titleTextView;


    public CheckoutPointsActivity() {
        super();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkout_points);

        AppUtilities.applyThemeColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        setTitle("");

        titleTextView = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(titleTextView);

        listView = (ListView) findViewById(R.id.list);

        this.getLayoutInflater();

        titleTextView.setText("Points Breakdown".toUpperCase());

        // Must run before the adapter is created, since it assigns the rows list the adapter
        // receives.
        loadRows();

        adapter = new PointsAdapter(this, rows);
        listView.setAdapter(adapter);
        setupAccessibility();
        ViewGroup containerView = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.styleViewGroup(containerView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    /**
     * Only the toolbar title is set up, and only when accessibility services are on.
     */
    public void setupAccessibility() {
        if (!AccessibilityUtils.isEnabled(getApplicationContext())) {
            return;
        }
        AccessibilityUtils.setupTitle(titleTextView, CheckoutPointsActivity.this);
    }

    /**
     * Always leaves rows non-null. It stays empty when there is no order location, no user or
     * no cart.
     */
    public final void loadRows() {
        // New lists on each call, so calling loadRows again replaces the rows instead of appending
        // duplicates.
        rows = new ArrayList<>();
        allRows = new ArrayList<>();

        // Both values must be present, even though the user is not otherwise used here.
        if (Mediator.getInstance().getCurrentLocation() == null || Mediator.getInstance().getUser() == null) {
            return;
        }

        Location2 orderLocation = Mediator.getInstance().getCurrentLocation();
        Mediator.getInstance().getUser();
        
        // Every count and label below comes from this cart. A location with no cart leaves the
        // screen empty.
        Cart receipt = orderLocation.cart;
        
        if (receipt == null) {
            return;
        }

        // The rate is placed in the label. For example, a points_base_order_per_dollar of 10 gives
        // "Base Points (10 per $1.00)".
        allRows.add(new PointsRow("Base Points" + " (" + receipt.points_base_order_per_dollar + " per $1.00)", receipt.points_base_order, false));
        // The label takes the location's name. For example, a location named Cafe gives "Cafe
        // Bonus".
        allRows.add(new PointsRow(orderLocation.name + " Bonus", receipt.points_bonus_location, false));
        allRows.add(new PointsRow("Tender Bonus", receipt.points_bonus_tender, false));
        // A multiplier_promo of 25 gives the label "Promo Multiplier +25%", with the points that
        // multiplier produced as the value.
        allRows.add(new PointsRow("Promo Multiplier +" + receipt.multiplier_promo + "%", receipt.points_multiplier_promo, false));
        allRows.add(new PointsRow("Promo Bonus", receipt.points_bonus_promo, false));
        allRows.add(new PointsRow("Item Bonus", receipt.points_bonus_items, false));
        allRows.add(new PointsRow("Modifier Bonus", receipt.points_bonus_values, false));
        allRows.add(new PointsRow("Reorder Bonus", receipt.points_bonus_reorder, false));
        allRows.add(new PointsRow("Consecutive Days Bonus", receipt.points_bonus_consecutivedays, false));
        // The total is added last and is the only row built with true as its third argument.
        allRows.add(new PointsRow("Total Order Points", receipt.points_total, true));

        // Copies the rows that are not hidden in their original order, so a visible total row
        // stays at the bottom.
        for (int i = 0; i < allRows.size(); i++) {
            PointsRow item = allRows.get(i);
            if (!item.hidden) {
                rows.add(item);
            }
        }

    }


}
