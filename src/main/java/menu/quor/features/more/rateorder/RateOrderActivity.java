/*
 * Hosts the order-rating flow for the Mediator's current order. onCreate closes at once unless
 * there is a user and an order with a non-zero id and an empty rating_datetime. Otherwise it sets
 * the current location from the order, titles the page and adds a RateOrderFragment, unless one is
 * being restored. The rating fragment reports star values into serviceRating and foodRating
 * through the OnRatingChangeListener callbacks. The done fragment reads them back through
 * RateOrderDoneListener. When a "rateorder" local broadcast arrives while the screen is resumed,
 * the activity swaps in RateOrderDoneFragment and stamps the ratings and the current time onto the
 * order. A screen timer runs from onResume to onPause.
 */
package menu.quor.features.more.rateorder;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blackboard.mobileorder.R;

import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.Analytics;
import garteto.AppStateBroadcaster;
import garteto.AppUtilities;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.Order;
import garteto.ScreenTimer;
import garteto.TrackingEvent;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;

public class RateOrderActivity extends AppCompatActivity implements RateOrderFragment.OnRatingChangeListener, RateOrderDoneFragment.RateOrderDoneListener {

    /**
     * Both ratings stay 0 until the fragment reports a change. They are the values copied onto the
     * order and shown to the done fragment. They are not written to the saved-state bundle, so
     * after a restore they start again at 0.
     */
    public int serviceRating = 0;
    public int foodRating = 0;

    public RateOrderFragment ratingFragment;

    public TextView toolbarTextView;

    /**
     * Registered only between onResume and onPause, so a "rateorder" broadcast that arrives while
     * the screen is paused is not handled.
     */
    public final BroadcastReceiver ratingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug( "received callback from rateorder" );

            // The done screen is shown even when there is no current order; in that case nothing
            // is stored.
            showDoneFragment();

            Order order = Mediator.getInstance().getCurrentOrder();
            if ( order != null ) {
                order.rating_food = foodRating;
                order.rating_service = serviceRating;
                // A non-empty rating_datetime makes the guard in onCreate close this screen if it
                // is opened again for the same order.
                order.rating_datetime = AppUtilities.getNowTimestamp();
            }
        }
    };

    @Override
    public void onFoodRatingChanged(int rating) {
        foodRating = rating;
    }

    @Override
    public void onServiceRatingChanged(int rating) {
        serviceRating = rating;
    }

    /**
     * ratingFragment is assigned on a fresh start and looked up again after a restore from saved
     * state; while it is null, star clicks are dropped.
     */
    @Override
    public void serviceStarClicked(View v) {
        if ( ratingFragment != null && v != null ) {
            ratingFragment.serviceStarClicked( v );
        }
    }

    @Override
    public void foodStarClicked(View v) {
        // Same forwarding as for the service stars: the click is dropped when either the fragment
        // or the view is null.
        if ( ratingFragment != null && v != null ) {
            ratingFragment.foodStarClicked( v );
        }
    }

    @Override
    public int getServiceRating() {
        return serviceRating;
    }

    @Override
    public int getFoodRating() {
        return foodRating;
    }

    /**
     * Called from onCreate with the page title and from the done fragment on each resume. The text
     * is upper-cased, so "Thank you" shows as "THANK YOU"; s must not be null.
     */
    @Override
    public void showTitle(String s) {
        // update toolbar title
        toolbarTextView.setText( s.toUpperCase() );
    }

    /**
     * Tries the store app link first and falls back to the web link. rateApp is recorded only when
     * startActivity returns without throwing. finish runs on every path, including when both
     * launches fail. The ApiClient is created with a null context.
     */
    @Override
    public void openPlayStore() {
        Analytics.logEvent( "ratedapp", this );

        ApiClient apiClient = new ApiClient( null );

        // rate the app in the play store
        try {
            startActivity( buildStoreIntent( "market://details" ) );

            // record that the app was rated
            apiClient.rateApp();
        } catch ( ActivityNotFoundException anfe ) {
            try {
                AppUtilities.logException( anfe );
                // Reached when no activity handles the market link; it opens the same "?id=" query
                // on the web store page instead.
                startActivity( buildStoreIntent( "http://play.google.com/store/apps/details" ) );

                // record that the app was rated
                apiClient.rateApp();
            } catch ( Exception ex ) {
                AppUtilities.reportMessage( "Activity Not Found - there was an error launching play store to rate the app : " + ex.getMessage() );
                AppUtilities.showErrorToast( "There was an error launching the Play Store to rate the app." );
            }
        } catch ( Exception ex ) {
            AppUtilities.reportMessage( "Exception - There was an error launching play store to rate the app : " + ex.getMessage() );
            AppUtilities.showErrorToast( "There was an error launching the Play Store to rate the app." );
        }
        // close activity
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this block alone handles back. The activity
        // finishes with the slide animation only when the platform fragment manager reports no
        // back-stack entries.
        if (getFragmentManager().getBackStackEntryCount() <= 0) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView(R.layout.activity_rate_order);

        AppUtilities.applyThemeColors( this );

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar( toolbar );
        // Hides the up arrow and blanks the built-in title, because toolbarTextView carries the
        // visible title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false );
        getSupportActionBar().setTitle( "" );

        // custom toolbar view
        toolbarTextView = (TextView) findViewById(R.id.toolbarTextView);

        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.applyCustomFonts(contentView);
        ViewUtils.styleTitleText( toolbarTextView );

        User user = Mediator.getInstance().getUser();
        Order order = Mediator.getInstance().getCurrentOrder();
        // The guard closes the screen when there is no user, no order, an order id of 0, or a
        // rating_datetime that is already set. rating_datetime must be non-null for
        // equalsIgnoreCase.
        if ( user == null || order == null || order.orderid == 0 || ( ! order.rating_datetime.equalsIgnoreCase("") ) ) {
            finish();
            return;
        } else {
            // set the current location in the mediator
            Mediator.getInstance().setCurrentLocation( AppStateBroadcaster.findLocationById(order.locationid) );

            String pageTitle = "RATE ORDER";
            // Example: a virtual-queue order gets "RATE RESERVATION #" plus its order number
            // string; every other order gets "RATE ORDER #".
            if (order.isVirtualQueue() )
                pageTitle = "RATE RESERVATION";

            pageTitle += " #" + order.getOrderNumberString();
            showTitle( pageTitle );
        }

        // If savedInstanceState != null, the fragment has been restored.
        if (findViewById(R.id.fragment_container) != null) {
            // Returning here also skips the rating announcement below; ratingFragment is taken
            // from the restored fragment.
            if (savedInstanceState != null) {
                // After a restore, the fragment manager re-creates the fragment, so adding a new
                // one would stack a second copy. Looking it up restores ratingFragment so star
                // clicks reach it. If the container holds the done fragment, ratingFragment stays
                // null.
                Fragment restored = getSupportFragmentManager().findFragmentById( R.id.fragment_container );
                if ( restored instanceof RateOrderFragment ) {
                    ratingFragment = (RateOrderFragment) restored;
                }
                return;
            }

            // Create a new Fragment to be placed in the activity layout
            ratingFragment = new RateOrderFragment();

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            ratingFragment.setArguments( getIntent().getExtras() );

            // Add the fragment to the fragment container
            getSupportFragmentManager().beginTransaction()
                    .add( R.id.fragment_container, ratingFragment ).commit();
        }

        // Reached on a fresh start, or when the layout has no fragment_container.
        announceRatingPrompt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is never left registered while
        // paused.
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( ratingReceiver );
        // Closes the timing that onResume started for this screen.
        ScreenTimer.complete( TrackingEvent.RATE_ORDER );
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance( this ).registerReceiver( ratingReceiver, new IntentFilter( "rateorder" ) );

        User user = Mediator.getInstance().getUser();
        Order order = Mediator.getInstance().getCurrentOrder();

        // Reads the current order without the checks done in onCreate. orderid is narrowed with an
        // int cast, so values beyond the int range would wrap.
        ScreenTimer.start(
                TrackingEvent.RATE_ORDER,
                TrackingEvent.IdType.tr_location.ordinal(),
                order.locationid,
                (int) order.orderid
        );
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
    }

    /**
     * Intent to open the Android Play Store app page from our app.
     * @param schema Link schema
     * @return The Intent to open the Android Play Store app page from our app.
     */
    public final Intent buildStoreIntent( String schema ) {
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( String.format( "%s?id=%s", schema, getPackageName() ) ) );
        // NO_HISTORY drops the store activity from the stack once the user leaves it. NEW_DOCUMENT
        // together with MULTIPLE_TASK opens it as its own task instead of inside this one.
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
        return intent;
    }

    /** Announces on rating option available with page load */
    public void announceRatingPrompt() {
        // a11y
        if (!AccessibilityUtils.isAccessibilityEnabled( getApplicationContext())) {
            return;
        }

        if (toolbarTextView == null) {
            return;
        }

        AccessibilityUtils.focusForAccessibility( toolbarTextView, this );
        // Appends the star prompt to the current title, giving for example "RATE ORDER #…; Rate
        // your ordering experience…", and sets that as the title's content description.
        String text = AppUtilities.getTextViewText(toolbarTextView) + "; " +
                "Rate your ordering experience and meal satisfaction between 1 and 5 stars below.";
        AccessibilityUtils.setContentDescription(toolbarTextView, text);
    }

    public void showDoneFragment() {
        // Changes the spoken title before the swap; the done fragment later sets the visible title
        // in its onResume.
        AccessibilityUtils.setContentDescription( toolbarTextView, "Thank You" );
        Fragment rateOrderDoneFragment = new RateOrderDoneFragment();
        rateOrderDoneFragment.setArguments( new Bundle() );

        // Add fragment to the view
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the rating fragment from the container. The transaction is recorded on
        // the support manager's back stack under "DONE".
        transaction.replace( R.id.fragment_container, rateOrderDoneFragment);
        transaction.addToBackStack("DONE");

        // Commit the transaction
        transaction.commit();
    }
}
