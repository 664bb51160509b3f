/*
 * Shows the signed-in user's past receipts in a vertical RecyclerView whose adapter is fed by
 * AllReceiptsViewModel. onCreate gets the ViewModel, registers LiveData observers, builds the
 * adapter from the ViewModel, then looks up the views and wires the list. Each observer switches
 * which of three views is visible: the list, the "no receipts" text or the progress bar. Receipts
 * are requested again on every resume, and a selected receipt opens the detail screen.
 */
package menu.quor.features.more.receipts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blackboard.mobileorder.R;

import java.util.List;

import menu.quor.features.more.receipts.view.AllReceiptsViewModel;

import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.BaseActivity;
import garteto.ItemSpacingDecoration;
import garteto.Order2;
import garteto.ReceiptsAdapter;
import kotlin.Unit;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;

public class ReceiptsAllActivity extends BaseActivity {

    public RecyclerView receiptsList;
    public TextView noReceiptsText;
    public TextView toolbarText;
    public ProgressBar loadingBar;

    public ReceiptsAdapter receiptsAdapter;
    public AllReceiptsViewModel viewModel;

    /**
     * Each observer is bound to this activity's lifecycle, so LiveData delivers values only while
     * it is started. That is why this can run in onCreate before the view fields below are
     * assigned: no callback touches them until onCreate has finished.
     */
    public final void observeViewModel() {
        viewModel.getReceipts().observe(this, this::showReceipts);
        viewModel.getErrorMessage().observe(this, this::showError);
        viewModel.getNoReceiptsEvent().observe(this, this::onNoReceiptsEvent);
        viewModel.getSelectedReceipt().observe(this, this::openReceiptDetail);
        viewModel.getCampusIdError().observe(this, message -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    /**
     * Success state: hands the raw list to the adapter, shows the list and hides both the empty
     * message and the progress bar.
     */
    private void showReceipts(List receipts) {
        receiptsAdapter.setItems(receipts);
        receiptsList.setVisibility(View.VISIBLE);
        noReceiptsText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Error state: hides all three views, so the long toast is the only feedback and the screen
     * stays blank behind it.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        receiptsList.setVisibility(View.GONE);
        noReceiptsText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * The Unit payload carries no data; the event alone means the load finished with nothing to
     * show.
     */
    private void onNoReceiptsEvent(Unit noEvent) {
        showNoReceiptsMessage();
    }

    /**
     * overridePendingTransition must follow startActivity directly for the slide-in-from-right
     * animation to apply to this transition.
     */
    private void openReceiptDetail(Order2 order) {
        final Intent intent = new Intent(this, ReceiptsIndividualActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shows message indicating there are no receipts.
     */
    public final void showNoReceiptsMessage() {
        // Empty state: only the "no receipts" text stays visible.
        receiptsList.setVisibility(View.GONE);
        noReceiptsText.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the fade-style hold animation on exit instead of the default transition.
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProvider keeps the same ViewModel across configuration changes, so loaded
        // receipts survive rotation.
        viewModel = new ViewModelProvider(this).get(AllReceiptsViewModel.class);
        observeViewModel();

        // The adapter gets the ViewModel instead of a click listener, which is how a tapped row
        // reaches getSelectedReceipt and then openReceiptDetail.
        receiptsAdapter = new ReceiptsAdapter(viewModel);

        setContentView(R.layout.activity_receipts_all);
        AppUtilities.applyThemeColors(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbarText = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(toolbarText);
        toolbarText.setText("Receipts".toUpperCase());

        noReceiptsText = findViewById(R.id.noPastOrdersTextView);
        loadingBar = findViewById(R.id.receipts_loading);
        receiptsList = findViewById(R.id.allReceiptsRecyclerView);

        receiptsList.setLayoutManager(new LinearLayoutManager(this));
        receiptsList.setItemAnimator(new DefaultItemAnimator());
        receiptsList.setAdapter(receiptsAdapter);
        receiptsList.addItemDecoration(
                new ItemSpacingDecoration(
                        this,
                        R.drawable.recycler_view_item_decoration));

        // With no user, onCreate returns here, so the past-orders request, toolbar focus and
        // content styling are skipped. The list is already wired, and onResume still asks the
        // ViewModel to load.
        final User user = Mediator.getInstance().getUser();
        if (user == null) {
            return;
        }

        final ApiClient apiClient = new ApiClient(null);
        apiClient.getPastOrders();

        applyToolbarStyle();

        ViewUtils.styleContent((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void onResume() {
        // Runs after onCreate and again on each return, for example back from the detail screen,
        // so the list is reloaded every time the screen becomes visible.
        viewModel.loadReceipts();
        super.onResume();
    }

    /**
     * Does nothing unless accessibility is enabled; otherwise it moves focus to the toolbar title
     * so screen readers start there.
     */
    public void applyToolbarStyle() {
        if (!AccessibilityUtils.isEnabled(getApplicationContext())) {
            return;
        }
        AccessibilityUtils.requestFocus(toolbarText, this);
    }
}
