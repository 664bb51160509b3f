package menu.quor.features.order.pendingorders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import garteto.PendingOrderItem;
import garteto.TrackingEvent;
import garteto.ScreenTimer;
import garteto.ViewUtils;
import garteto.ApiClient;
import garteto.Order;
import garteto.AppUtilities;
import garteto.ViewHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.PendingOrderAdapter;

import singletons.Mediator;

public class PendingOrderActivity extends AppCompatActivity {

    // views
    private ListView listView;
    private PendingOrderAdapter adapter;
    private TextView toolbarTitle;

    // lists
    private ArrayList<PendingOrderItem> displayedItems;
    private ArrayList<PendingOrderItem> orderItems;

    TextView emptyStateView;

    SwipeRefreshLayout swipeRefreshLayout;

    // auto refresh
    private Handler handler;

    /**
     * This is the counter value at which a tick fetches from the API instead of only repainting.
     */
    final int refreshCycleLimit = 5;
    /**
     * 1,000 × 60 = 60,000 ms, so ticks are one minute apart.
     */
    final int refreshDelayMillis = 1_000 * 60;


    //////////
    // BROADCAST RECEIVERS
    /////////

    ///////  PENDING ORDERS

    final BroadcastReceiver getPendingOrdersFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    // broadcast receiver to notify us when user fails to cancel upcoming order
    final BroadcastReceiver cancelPendingOrderFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    // broadcast receiver to notify us when user checksin upcoming order successfully
    final BroadcastReceiver checkInOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

                AppUtilities.showShortToast("Thanks for checking in. Your order will be ready shortly.");
                // Unlike a cancel, a check-in asks the API again instead of rebuilding from the
                // cached orders.
                refreshOrders(PendingOrderActivity.this);
        }
    };

    // broadcast receiver to notify us when user fails to checks-in upcoming order
    final BroadcastReceiver checkInOrderFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ApiClient client = new ApiClient(null);
            client.getUser();



        }
    };


    final BroadcastReceiver pullRefreshFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            AppUtilities.logDebug("received callback from failed pull refresh get pending orders ");

            if( swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }

        }
    };

    // broadcast receiver to notify us when the pending orders were fetched
    final BroadcastReceiver getPendingOrdersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if( swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }


            refreshOrderList(PendingOrderActivity.this);

        }
    };

    private boolean autoRefreshActive = false;
    int refreshCounter = 0;

    private Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {

            // The finally block reposts the runnable even when a tick throws, so the cycle only
            // ends through stopAutoRefresh. With the 60,000 ms delay, ticks at minutes 0 to 4 see
            // counter 0 to 4 and only repaint. Minute 5 sees counter 5, resets it and fetches.
            // Later fetches fall every fifth tick, at minutes 10, 15 and so on.
            try{

                // we capped at 5 times and reset counter to 0
                if( refreshCounter < refreshCycleLimit) {

                    adapter.notifyDataSetChanged();

                }else{
                    refreshCounter = 0;

                    // we make a request to update the pending orders list
                    // which sends response and notifies our update receivers
                    ApiClient client = new ApiClient(null);
                    client.getPendingOrders();

                }

                // This also runs after the reset, so once a fetch has been made the counter
                // restarts at 1, not 0.
                refreshCounter++;

            }finally {
                int refreshInterval = refreshDelayMillis;
                handler.postDelayed(autoRefreshRunnable, refreshInterval);
            }



        }
    };

    // broadcast receiver to notify us when user cancels upcoming order successfully
    final BroadcastReceiver cancelPendingOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            AppUtilities.showShortToast("Successfully cancelled.");

            // This rebuilds from the orders held by Mediator without a new request. Leaving the
            // screen goes through onBackPressed, which also stops the auto refresh.
            refreshOrderList(PendingOrderActivity.this);

            // we leave this screen when no upcoming orders remain
            if (Mediator.getInstance().getUpcomingOrders().size() == 0) {

                onBackPressed();
            }
        }
    };


    private void registerReceivers(){
        // pending orders
        LocalBroadcastManager.getInstance(this).registerReceiver(getPendingOrdersReceiver, new IntentFilter("getpendingorders"));
        LocalBroadcastManager.getInstance(this).registerReceiver(getPendingOrdersFailedReceiver, new IntentFilter("getpendingorders_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelPendingOrderReceiver, new IntentFilter("cancelpendingorder"));
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelPendingOrderFailedReceiver, new IntentFilter("cancelpendingorder_FAILED"));

        // getpendingorders_FAILED reaches two receivers. This is the one that stops the
        // pull-to-refresh spinner.
        LocalBroadcastManager.getInstance(this).registerReceiver(pullRefreshFailedReceiver, new IntentFilter("getpendingorders_FAILED"));

        LocalBroadcastManager.getInstance(this).registerReceiver(checkInOrderReceiver, new IntentFilter("checkinorder"));
        LocalBroadcastManager.getInstance(this).registerReceiver(checkInOrderFailedReceiver, new IntentFilter("checkinorder_FAILED"));

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setting content view
        setContentView(R.layout.activity_pending_orders);

        AppUtilities.applyThemeColors(this);

        // getting toolbar from the layout and setting it as the toolbar of the activity
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        // setting up the textview we have for toolbar title
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(toolbarTitle);

        // initiating views
        listView = (ListView) findViewById(R.id.list);

        getLayoutInflater();
        emptyStateView = (TextView)findViewById(R.id.noPendingOrdersTextView);


        // checking if we have a user
        String qorderTitle = "";

        if (Mediator.getInstance().getUser() != null) {

            // With 3 pending orders this reads "ORDER QUEUE (3)". Without a user the title stays
            // empty. The count is set only here, at creation.
            qorderTitle = "Order Queue (".toUpperCase() + Mediator.getInstance().getUser().pending_orders_count + ")";

        }

        // setting toolbar title
        toolbarTitle.setText(qorderTitle);

        // initiating lists
        initLists();

        // initiating adapter and setting it to listview
        adapter = new PendingOrderAdapter(this, displayedItems);
        listView.setAdapter(adapter);



        // This must run before the receivers are registered in onResume, since the pending-orders
        // receivers read swipeRefreshLayout without a null check.
        setupSwipeRefresh();


        fetchPendingOrders();

        // The handler has to exist before startAutoRefresh, because the first tick posts the next
        // one through it straight away.
        handler = new Handler();
        startAutoRefresh();

        // we apply our custom typeface to toolbar title if it is enabled
        applyToolbarTitleStyle();

        // adjusting font size and style of the content view
        ViewUtils.applyAccessibilityFonts((ViewGroup)findViewById(android.R.id.content));
    }

    public void applyToolbarTitleStyle(){

        // we only apply this style if it is enabled
        if( ! ViewHelper.isCustomTypefaceEnabled(getApplicationContext())  ){
            return;
        }

        ViewHelper.applyCustomTypeface(toolbarTitle, this);

    }




    /**
     * This goes to the API, while refreshOrderList only rebuilds from Mediator's cached orders.
     */
    private static void refreshOrders(PendingOrderActivity activity) {

        // we ping the api to return all pending orders to us
        activity.fetchPendingOrders();
    }


    private static void refreshOrderList(PendingOrderActivity activity) {

        // we clear our adapter's list and force it to update with a new list


        activity.updateOrderList();

    }



    public void updateEmptyState() {
        if(Mediator.getInstance().getUpcomingOrders().size() > 0){
            emptyStateView.setVisibility(View.GONE);
        } else {
            emptyStateView.setVisibility(View.VISIBLE);
        }
    }



    private void updateOrderList() {

        // we clear our list of visible items and send new ones to the adapter and force it to update
        orderItems.clear();
        for (int i = 0; i < Mediator.getInstance().getUpcomingOrders().size(); i++) {
            Order order = Mediator.getInstance().getUpcomingOrders().get(i);
            orderItems.add(new PendingOrderItem(order));
        }

        // we make sure adapter and our array are not null
        // before we refresh
        if (adapter != null && orderItems != null) {
            adapter.setItems(orderItems);
            adapter.notifyDataSetChanged();
        }

        // we got to show any relevant empty state views if needed
        updateEmptyState();
    }


    void fetchPendingOrders(){

        // pings api which sends response and our receivers will trigger
        ApiClient client = new ApiClient(this);
        client.getPendingOrders();
    }

    @Override
    public void onPause(){
        super.onPause();

        AppUtilities.logDebug("onpause menu activity");

        // unregister receivers
        unregisterReceivers();

        stopAutoRefresh();

        // tracking the length of this screen
        ScreenTimer.complete(TrackingEvent.PENDING_ORDERS);
    }


    @Override
    public void onResume(){
        super.onResume();

        // tracking the length of this screen
        ScreenTimer.start(TrackingEvent.PENDING_ORDERS);

        try{
            // Clearing first keeps each receiver from being registered twice. If unregistering
            // throws and the logging throws as well, the method returns, and neither the receivers
            // nor the auto refresh are set up for this resume.
            unregisterReceivers();
        }catch(Exception e){
            try{
                AppUtilities.logException(e);
                AppUtilities.logDebug("exception unregistering in pending orders activty");
            }catch(Exception loggingException){
                return;
            }
        }


        // Any exception in this block is swallowed without logging.
        try{

            // register receivers
            registerReceivers();

            // No receiver was registered while paused to end a running spinner, so it is cleared
            // here.
            if( swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }

            // onCreate already started the refresh and set the flag, so this only restarts it
            // after onPause has cleared it.
            if( ! autoRefreshActive){
                startAutoRefresh();
            }

        }catch(Exception e){
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }


    private void unregisterReceivers(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getPendingOrdersReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getPendingOrdersFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelPendingOrderReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelPendingOrderFailedReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(pullRefreshFailedReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(checkInOrderReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(checkInOrderFailedReceiver);
    }

    @Override
    public void onBackPressed() {
        // The refresh is stopped before super so that no further tick is posted while the screen
        // closes.
        stopAutoRefresh();
        super.onBackPressed();

        // setting custom animation
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    private void initLists()
    {
        displayedItems = new ArrayList<>();
        orderItems = new ArrayList<>();

        // if we have orders on hand, we initiate them
        if( Mediator.getInstance().getUpcomingOrders().size() > 0) {
            // This runs before the adapter is created, so the null check skips setItems. The call
            // only fills orderItems and sets the empty state, which is why emptyStateView must be
            // found before initLists.
            updateOrderList();
        }
    }


    // sets listener that runs on refresh and sets initial color properties
    void setupSwipeRefresh(){

        // setting uniform color for refresh indicator
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeColors(ViewUtils.getThemeColor(), ViewUtils.getThemeColor(), ViewUtils.getThemeColor());

        // telling view to run code when pulled
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {



                    @Override
                    public void onRefresh() {

                        refreshOrders( PendingOrderActivity.this);


                    }
                }
        );

    }



    // the flag keeps the auto refresh runnable from being started twice
    public void startAutoRefresh() {

        if( autoRefreshActive){
            return;
        }

        autoRefreshActive = true;
        // The first tick runs at once on the calling thread. A counter below the limit calls
        // adapter.notifyDataSetChanged, so the adapter must already be set.
        autoRefreshRunnable.run();
    }

    public void stopAutoRefresh() {
        // refreshCounter is not reset here, so after a pause the count carries on where it
        // stopped.
        autoRefreshActive = false;
        handler.removeCallbacks(autoRefreshRunnable);
    }



}
