/*
 * Lets the user pick a tender type during checkout from a list of names passed in by the caller.
 * onCreate reads the "tenderTypes" string-list extra and sets up the toolbar and list. loadTenders
 * then wraps each name in a TenderItem, and a TenderAdapter shows the result in the ListView.
 * loadTenders has to run before the adapter is built, because it creates the list the adapter
 * receives. Going back plays a slide-to-the-right transition.
 */
package menu.quor.features.order.checkout;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import garteto.AccessibilityUtils;
import garteto.AppUtilities;
import garteto.TenderAdapter;
import garteto.TenderItem;
import garteto.ViewUtils;

public class CheckoutTenderActivity extends AppCompatActivity {

    /**
     * Stays null when the activity is started without extras or without the "tenderTypes" key.
     * loadTenders treats that as an empty list.
     */
    public List<String> tenderTypes;
    public ListView listView;
    public ArrayList<TenderItem> allTenders;
    /**
     * After loadTenders this refers to the same list as allTenders, so a change through either
     * field shows up in both.
     */
    public ArrayList<TenderItem> tenders;
    public TenderAdapter adapter;
    public TextView titleTextView;

    public CheckoutTenderActivity() {
        super();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that the slide animations replace the default
        // transition of the finishing activity.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // getStringArrayListExtra can still return null here if the key is absent, and the null
        // check in loadTenders covers that.
        if (extras != null) {
            tenderTypes = getIntent().getStringArrayListExtra("tenderTypes");
        }

        setContentView(R.layout.activity_checkout_tender);

        AppUtilities.applyThemeColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        setTitle("");

        titleTextView = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(titleTextView);

        listView = (ListView) findViewById(R.id.list);

        this.getLayoutInflater();

        titleTextView.setText("SELECT TENDER TYPE".toUpperCase());

        // tenders is null until this call, so the adapter below must be created afterwards.
        loadTenders();

        adapter = new TenderAdapter(this, tenders);
        listView.setAdapter(adapter);
        ViewGroup containerView = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.styleViewGroup(containerView);
        setupAccessibility();



    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    public void setupAccessibility() {
        // All accessibility setup is skipped when accessibility services are off.
        if (!AccessibilityUtils.isEnabled(getApplicationContext())) {
            return;
        }
        AccessibilityUtils.setupTitle(titleTextView, CheckoutTenderActivity.this);
        AccessibilityUtils.setContentDescription(titleTextView, " TITLE HERE ");
    }

    public final void loadTenders() {
        tenders = new ArrayList<>();
        allTenders = new ArrayList<>();

        // A null or empty name list leaves both lists empty, which gives an empty screen. Names
        // keep their order: for example, ["Cash", "Card"] becomes two items, Cash first.
        if (tenderTypes != null) {
            for (int i = 0; i < tenderTypes.size(); i++) {
                String tenderTypeName = tenderTypes.get(i);
                allTenders.add(new TenderItem(tenderTypeName));
            }
        }

        // No filtering is applied, so every name passed in becomes a selectable row.
        tenders = allTenders;
    }




}
