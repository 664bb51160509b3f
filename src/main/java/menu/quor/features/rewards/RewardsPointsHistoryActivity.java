/*
 * Lists the user's points transactions from the list cached in the Mediator singleton, and
 * requests a fresh copy every time the screen resumes. onResume registers two local broadcast
 * receivers before calling ApiClient.getPointsTransactions, and onPause unregisters them, so
 * replies are handled only while the screen is in the foreground. On success pointsReceiver
 * rebuilds the PointsItem list from the cache and hands it to the adapter; on failure
 * pointsFailedReceiver shows the message sent with the broadcast. A POINTS_HISTORY screen timer
 * runs between onResume and onPause.
 */
package menu.quor.features.rewards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.TrackingEvent;
import garteto.ScreenTimer;
import garteto.PointsAdapter;
import garteto.PointsItem;
import garteto.AccessibilityUtils;
import garteto.ViewUtils;

import singletons.Mediator;

public class RewardsPointsHistoryActivity extends AppCompatActivity {
	
	public TextView titleTextView;
	public ArrayList<PointsItem> transactions;
	public PointsAdapter pointsAdapter;
	public ListView pointsList;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewards_pointshistory);
		
		AppUtilities.applyThemeColors(this);
		
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		this.setTitle("");
		
		titleTextView = (TextView) findViewById(R.id.toolbarTextView);
		ViewUtils.styleToolbarTitle(titleTextView);
		
		pointsList = (ListView) findViewById(R.id.list);
		// Doubling the scroll friction makes flings slow down sooner than the system default.
		pointsList.setFriction(ViewConfiguration.getScrollFriction() * 2);
		
		this.getLayoutInflater();

		titleTextView.setText("Points History".toUpperCase());
		
		// This fills the list from whatever is already cached, so old rows show at once while the
		// refresh is pending.
		this.loadTransactions();
		pointsAdapter = new PointsAdapter(this, transactions);
		pointsList.setAdapter(pointsAdapter);
		
		ViewGroup vg = (ViewGroup) this.findViewById(android.R.id.content);
		ViewUtils.applyTheme(vg);
		
		this.applyToolbarFont();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	
	    try {
	    	// Errors from unregistering are ignored so that the timer below still completes.
	    	LocalBroadcastManager.getInstance(this).unregisterReceiver(pointsReceiver);
	    	LocalBroadcastManager.getInstance(this).unregisterReceiver(pointsFailedReceiver);
	    	
	    } catch (Exception e) {
	    }
	    
		ScreenTimer.complete(TrackingEvent.POINTS_HISTORY);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
		try {
			// Unregistering first means each receiver is registered at most once, even if the
			// screen resumes repeatedly; failures here are only logged.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(pointsReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(pointsFailedReceiver);		
		} catch (Exception e) {
			AppUtilities.logException(e);
			AppUtilities.logDebug("exception unregistering in rewards points trans history activity");
		}

		// The receivers are registered before the request below is sent, so that its reply can be
		// received.
		LocalBroadcastManager.getInstance(this).registerReceiver(pointsReceiver, new IntentFilter("getpointstransactions"));
		LocalBroadcastManager.getInstance(this).registerReceiver(pointsFailedReceiver, new IntentFilter("getpointstransactions_FAILED"));

		// With cached transactions the refresh runs without a context
		if (Mediator.getInstance().getPointsTransactions() == null || Mediator.getInstance().getPointsTransactions().size() == 0) {
			ApiClient client = new ApiClient(this);
			client.getPointsTransactions();
		} else {
			ApiClient client = new ApiClient(null);
			client.getPointsTransactions();
		}
		
		// The timer starts after the request is sent and is closed in onPause.
		ScreenTimer.start(TrackingEvent.POINTS_HISTORY);
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	

	
	public void applyToolbarFont() {
		if (!AccessibilityUtils.isEnabled(getApplicationContext())) {
			return;
		}
		
		AccessibilityUtils.setupTitle(titleTextView, this);
	}
	
	public final void loadTransactions() {
		// Each call builds a new list rather than refilling the old one, which is why
		// pointsReceiver must pass the list to the adapter again. With nothing cached, the list
		// stays empty.
		transactions = new ArrayList<PointsItem>();
		
		if (Mediator.getInstance().getPointsTransactions() == null) {
			return;
		}
		
		for (int i = 0; i < Mediator.getInstance().getPointsTransactions().size(); i++) {
			transactions.add(new PointsItem(Mediator.getInstance().getPointsTransactions().get(i)));
		}
	}
	
	public final BroadcastReceiver pointsFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mPointsTransactionsFailedReceiver rewards activity");

            String s = intent.getStringExtra("message");
            
            // A null or empty message shows nothing; only a non-empty message becomes a toast.
            if (s == null || s.equalsIgnoreCase("")) {
            } else {
            		AppUtilities.showErrorToast(s);
            }
        }
	};
	
	public final BroadcastReceiver pointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mGetPointsTransactionsReceiver rewards activity");
            
            RewardsPointsHistoryActivity.reloadTransactions(RewardsPointsHistoryActivity.this);
            // The adapter still holds the list from before the reload, so setItems swaps in the
            // new one before the redraw.
            pointsAdapter.setItems(transactions);
            pointsAdapter.notifyDataSetChanged();
        }
	};
	
	/**
	 * This static helper only runs loadTransactions on the given activity.
	 */
	public static void reloadTransactions(RewardsPointsHistoryActivity activity) {
		activity.loadTransactions();
	}
}
