/*
 * Shows the signed-in user's rewards level and the ways to earn points at that level, as a list
 * whose rows depend on the user's point settings. onCreate themes the screen and fills the current
 * and next level labels. It then builds the row list with loadItems and only afterwards creates
 * the adapter over that list, so loadItems skips the adapter refresh on this first pass. The info
 * row opens RewardsHowActivity, and onResume and onPause bracket a LEVEL_STATUS screen timer. The
 * user is read from the Mediator singleton each time it is needed rather than kept in a field.
 */
package menu.quor.features.rewards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import garteto.AccessibilityUtils;
import garteto.AppUtilities;
import garteto.TrackingEvent;
import garteto.ScreenTimer;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;

public class RewardsLevelStatusActivity extends AppCompatActivity {
	public TextView titleTextView;
	public ImageView infoImageView;
	public LinearLayout infoLinearLayout;
	public ListView listView;
	public RewardsLevelStatusAdapter adapter;
	public TextView currentLevelTextView;
	public TextView nextLevelTextView;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The reverse slide mirrors the right-to-left slide that openHowToEarn uses when moving
		// forward.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewards_level_status);

		ViewGroup vg = (ViewGroup) this.findViewById(android.R.id.content);
		ViewUtils.applyTheme(vg);
		
		User u = Mediator.getInstance().getUser();
		
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		AppUtilities.applyThemeColors(this);
		this.getSupportActionBar().setTitle("");
		
		titleTextView = (TextView) findViewById(R.id.toolbarTextView);
		ViewUtils.styleToolbarTitle(titleTextView);
		titleTextView.setText("LEVEL STATUS");
		
		infoLinearLayout = (LinearLayout) findViewById(R.id.infoLinearLayout);
		infoLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RewardsLevelStatusActivity.this.openHowToEarn();
			}
		});
		infoImageView = (ImageView) findViewById(R.id.infoImageView);
		ViewUtils.tintImage(infoImageView, ViewUtils.getIconTint());
		
		currentLevelTextView = (TextView) findViewById(R.id.currentLevelTextView);
		nextLevelTextView = (TextView) findViewById(R.id.nextLevelTextView);
		nextLevelTextView.setTypeface(ViewUtils.getTypeface());
		
		// With level 3 the labels read "CURRENT (3)" and "NEXT (4)"; with no user they keep the
		// text from the layout.
		if (u != null) {
			String currentStr = "CURRENT" + " (" + u.challenges_level + ")";
			String nextStr = "NEXT" + " (" + (u.challenges_level + 1) + ")";
			currentLevelTextView.setText(currentStr);
			nextLevelTextView.setText(nextStr);
		}
		nextLevelTextView.setTextColor(ViewUtils.getHighlightColor());
		
		listView = (ListView) findViewById(R.id.list);
		
		// This must run before the adapter is built, because the adapter is constructed over the
		// items list that this call creates.
		this.loadItems();
		adapter = new RewardsLevelStatusAdapter(this, this.items);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				// Subtracting the header count turns the ListView position into an adapter index,
				// since header rows come before the adapter's rows.
				adapter.getItem(position - listView.getHeaderViewsCount());
			}
		});
		
		this.applyAccessibility();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		
	    AppUtilities.logDebug("onpause level status activity");
	    
	    // This closes the timer that onResume starts, and the pair repeats each time the screen
	    // returns to the foreground.
	    ScreenTimer.complete(TrackingEvent.LEVEL_STATUS);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    
	    if (Mediator.getInstance().getUser() != null) {
	    	// The timer starts only when there is a user, and it is tagged with that user's
	    	// current level.
	    	ScreenTimer.start(TrackingEvent.LEVEL_STATUS, Mediator.getInstance().getUser().challenges_level);
	    }
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	

	
	public void applyAccessibility() {
		// Descriptions are set only when accessibility is on; otherwise the views keep their
		// defaults.
		if (!AccessibilityUtils.isEnabled(getApplicationContext())) {
			return;
		}
		
		AccessibilityUtils.setupTitle(titleTextView, this);
		
		AccessibilityUtils.setDescription(infoLinearLayout, "More Info");
		
		User u = Mediator.getInstance().getUser();
		// Without a user only the title and the info row get descriptions.
		if (u == null) return;
		AccessibilityUtils.setDescription(currentLevelTextView, "Current level is " + u.challenges_level + "; You will earn more points when you reach the next level.");
		AccessibilityUtils.setDescription(nextLevelTextView, "Next level is " + (u.challenges_level + 1));
		
	}
	
	public void openHowToEarn() {
		Intent intent = new Intent(this, RewardsHowActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	public ArrayList<Object> items;
	/**
	 * These are the row kinds the adapter draws, and loadItems adds them in this declaration
	 * order.
	 */
	public enum LevelStatusItem {
		u_overview, u_order, u_reorder, u_consecutive, u_rate, u_messages, u_count;
		
		public static LevelStatusItem[] allItems() {
			return new LevelStatusItem[] { u_overview, u_order, u_reorder, u_consecutive, u_rate, u_messages, u_count };
		}
	};
	
    public void loadItems() {
    	try {
	    	// Clearing the existing list instead of replacing it keeps it as the same object that
	    	// the adapter was built over.
	    	if (items == null) {
	    		items = new ArrayList<Object>();
	    	} else {
	    		items.clear();
	    	}
	    	
	    	// The overview row is always first, even when no bonus applies.
	    	items.add(LevelStatusItem.u_overview);

	    	User u = Mediator.getInstance().getUser();
	
	    	// Each bonus row appears only when its point value is positive, so a user with only
	    	// base points per order gets just the overview and order rows.
	    	if (u.points_base_per_order > 0) {
	    		items.add(LevelStatusItem.u_order);
	    	}
	    	
	    	if (u.points_reorder_bonus > 0) {
	    		items.add(LevelStatusItem.u_reorder);
	    	}
	    	
	    	if (u.points_consecutivedays_bonus > 0) {
	    		items.add(LevelStatusItem.u_consecutive);
	    	}
	    	
	    	if (u.points_rateorder_bonus > 0) {
	    		items.add(LevelStatusItem.u_rate);
	    	}
	    	
	    	if (u.points_open_message > 0) {
	    		items.add(LevelStatusItem.u_messages);
	    	}
	    	
	    	// The adapter is null on the first call from onCreate; later calls push the rebuilt
	    	// list and redraw.
	    	if (adapter != null) {
	    		adapter.setItems(items);
	    		adapter.notifyDataSetChanged();
	    	}
    	}catch(Exception e) {
    	}
    }
}
