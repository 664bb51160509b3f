/*
 * Runs the rewards store screen: a toolbar with the user's point balance and a two-tab pager of
 * RewardsListFragment pages for available rewards and the user's own rewards. Rewards are fetched
 * through ApiClient, and four local broadcast receivers, registered in onResume and unregistered
 * in onPause, react to fetch and purchase results, refreshing every page through the pager adapter
 * on success. A tap on a reward reaches onRewardClicked through
 * RewardsListFragment.RedeemListener, which checks the balance, asks for confirmation and then
 * requests the purchase; the purchase broadcast later refreshes the pages and the balance.
 */
package menu.quor.features.rewards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import menu.quor.features.home.ViewPagerHelp.ViewPagerCustomDuration;

import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.Reward;
import garteto.ScreenTimer;
import garteto.TrackingEvent;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * RewardsStoreActivity class
 */
public class RewardsStoreActivity extends AppCompatActivity implements RewardsListFragment.RedeemListener
{
	public ImageView pointsStarImageView;

	public ViewPagerCustomDuration pager;

	public TextView pointsTextView;

	public TextView toolbarTextView;

	public RewardsPagerAdapter pagerAdapter;

	/**
	 * Handles "getrewards_FAILED": shows the broadcast's message as an error toast, or nothing
	 * when the message is missing or empty.
	 */
	public final BroadcastReceiver getRewardsFailedReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			AppUtilities.logDebug("received callback from mGetRewardsFailedReceiver rewards activity");

			String message = intent.getStringExtra("message");

			if (message != null && !message.equalsIgnoreCase(""))
				AppUtilities.showErrorToast(message);
		}
	};

	/**
	 * Handles "purchasereward_FAILED": falls back to a fixed message when none is given, then
	 * requests the rewards list again.
	 */
	public final BroadcastReceiver purchaseRewardFailedReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			AppUtilities.logDebug("received callback from mPurchaseRewardFailedReceiver rewards activity");

			String message = intent.getStringExtra("message");

			if (message == null || message.equalsIgnoreCase(""))
				message = "There was an error with this reward.";
			AppUtilities.showErrorToast(message);

			new ApiClient(RewardsStoreActivity.this).getRewards();
		}
	};

	/**
	 * Handles "getrewards" by refreshing every page.
	 */
	public final BroadcastReceiver getRewardsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			AppUtilities.logDebug("received callback from mGetRewardsReceiver rewards activity");

			refreshFragmentsOf(RewardsStoreActivity.this);
		}
	};

	/**
	 * Handles "purchasereward": refreshes the pages, then rewrites the balance from the Mediator's
	 * user and updates its spoken label to match.
	 */
	public final BroadcastReceiver purchaseRewardReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			AppUtilities.logDebug("received callback from mPurchaseRewardReceiver rewards activity");

			refreshFragmentsOf(RewardsStoreActivity.this);

			// Looked up again if the field has not been set yet.
			if (pointsTextView == null)
				pointsTextView = (TextView) findViewById(R.id.pointsTextView);

			pointsTextView.setText("" + Mediator.getInstance().getUser().points);
			AccessibilityUtils.setAccessibleLabel(pointsTextView, "You have " + AppUtilities.getTextViewText(pointsTextView) + " points available to spend");
		}
	};

	public static void refreshFragmentsOf(RewardsStoreActivity rewardsActivity)
	{
		rewardsActivity.refreshFragments();
	}

	public final void refreshFragments()
	{
		this.pagerAdapter.refreshAll();
	}

	@Override
	public void onBackPressed()
	{
		// Back on the second tab returns to the first with animation; only on the first tab does
		// it leave the screen, with a slide-out-to-the-right transition.
		if (pager.getCurrentItem() != 0) pager.setCurrentItem(0, true);
		else
		{
			super.onBackPressed();
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rewards_store);

		ViewGroup vgparent = (ViewGroup) findViewById(android.R.id.content);
		ViewUtils.applyStatusBarTheme(vgparent);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		AppUtilities.applyThemeColors(this);
		// The built-in title is emptied because toolbarTextView carries the title.
		getSupportActionBar().setTitle("");

		// style the toolbar title
		toolbarTextView = (TextView) findViewById(R.id.toolbarTextView);
		ViewUtils.styleToolbarTitle(toolbarTextView);

		toolbarTextView.setText("REWARDS STORE");

		// get points and star and set color
		User user = Mediator.getInstance().getUser();
		pointsTextView = (TextView) findViewById(R.id.pointsTextView);
		pointsTextView.setText("" + user.points);

		pointsStarImageView = (ImageView) findViewById(R.id.pointsStarImageView);
		ViewUtils.tintImageView(pointsStarImageView, ViewUtils.getAccentColor());

		pointsTextView.setTextColor(ViewUtils.getAccentColor());

		// initialize pager
		pagerAdapter = new RewardsPagerAdapter(getSupportFragmentManager());

		pager = (ViewPagerCustomDuration) findViewById(R.id.pager);

		// (slow the scrolling time)
		pager.setScrollDurationFactor(1.3);
		// A limit of 2 keeps both pages alive, so refreshAll reaches each of them while hidden.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(pagerAdapter);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setupWithViewPager(pager);

		// Converts 2 dp to pixels; at a density of 3.0 the indicator is 6 px tall, and the int
		// cast drops any fraction.
		float px = 2 * (getResources().getDisplayMetrics().density);
		tabLayout.setSelectedTabIndicatorHeight((int) px);

		ViewUtils.styleTabLayout(tabLayout);

		// The activity is passed to ApiClient only when no rewards are cached yet; otherwise it
		// gets null.
		if (Mediator.getInstance().getRewards().size() == 0) new ApiClient(this).getRewards();
		else new ApiClient(null).getRewards();

		// Sets accessibility labels only; it returns at once when accessibility is off.
		updatePointsHeader();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		AppUtilities.logDebug("onpause menu activity");

		// Unregistering here pairs with the registration in onResume, so broadcasts that arrive
		// while paused are not handled; the screen timer is stopped at the same time.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(getRewardsReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(getRewardsFailedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseRewardReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseRewardFailedReceiver);

		ScreenTimer.complete(TrackingEvent.REWARDS_STORE);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		try
		{
			// Clearing any earlier registration before registering keeps each receiver registered
			// once; an exception here is only logged.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(getRewardsReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(getRewardsFailedReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseRewardReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseRewardFailedReceiver);
		}
		catch (Exception e)
		{
			AppUtilities.logException(e);
			AppUtilities.logDebug("exception unregistering in rewards store activity");
		}

		// These action names must match the ones the broadcasts are sent with, or the receivers
		// never fire.
		LocalBroadcastManager.getInstance(this).registerReceiver(getRewardsReceiver, new IntentFilter("getrewards"));
		LocalBroadcastManager.getInstance(this).registerReceiver(getRewardsFailedReceiver, new IntentFilter("getrewards_FAILED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(purchaseRewardReceiver, new IntentFilter("purchasereward"));
		LocalBroadcastManager.getInstance(this).registerReceiver(purchaseRewardFailedReceiver, new IntentFilter("purchasereward_FAILED"));

		// Paired with ScreenTimer.complete in onPause for the same tracking event.
		ScreenTimer.start(TrackingEvent.REWARDS_STORE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRewardClicked(final Reward reward)
	{
		// A null reward is ignored; a cost above the current balance shows an error toast and no
		// dialog.
		if (reward == null) return;

		if (reward.points_required > Mediator.getInstance().getUser().points)
		{
			AppUtilities.showErrorToast("Sorry, you do not have enough points for this reward.");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("" + reward.title);
		builder.setMessage("Redeem " + reward.points_required + " points for this reward?");

		builder.setPositiveButton("Redeem", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Confirming starts the purchase; its outcome is handled by the purchase
				// receivers.
				redeemReward(RewardsStoreActivity.this, reward);
			}
		});

		// Setting Negative "Cancel" Button
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		final AlertDialog dialog = builder.create();

		// The dialog buttons are only reachable once the dialog is shown, so their colours are set
		// in the show listener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface arg0)
			{
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ViewUtils.getPositiveButtonColor());
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ViewUtils.getNegativeButtonColor());

			}
		});
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	public void updatePointsHeader()
	{

		// Without accessibility enabled, nothing is labelled.
		if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) { return; }

		AccessibilityUtils.setHeading(toolbarTextView, this);
		AccessibilityUtils.setAccessibleLabel(pointsTextView, "You have " + AppUtilities.getTextViewText(pointsTextView) + " points available to spend");

	}

	public final void purchaseReward(Reward in_reward)
	{
		// Sends only the reward's rewardid; the points check is done earlier, in onRewardClicked.
		new ApiClient(this).purchaseReward(in_reward.rewardid);
	}

	public static void redeemReward(RewardsStoreActivity activity, Reward in_reward)
	{
		activity.purchaseReward(in_reward);
	}

	/**
	 * Pager Adapter class
	 */
	public class RewardsPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * Holds every fragment that the pager has created or reattached. refreshAll reaches only these.
		 */
		public ArrayList<RewardsListFragment> fragments;

		public RewardsPagerAdapter(FragmentManager fm)
		{
			super(fm);

			fragments = new ArrayList<>();
		}

		@Override
		public int getCount()
		{
			// Two pages: position 0 "AVAILABLE" and 1 "MY REWARDS"; the position is passed to
			// RewardsListFragment.newInstance as its view number.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			switch (position)
			{
				case 0:
					return "AVAILABLE";
				case 1:
					return "MY REWARDS";
				default:
					return "";
			}
		}

		@Override
		public Fragment getItem(int position)
		{
			// The pager calls getItem only for positions whose fragment it does not already hold;
			// each created fragment is recorded for refreshAll.
			RewardsListFragment fragment = RewardsListFragment.newInstance(position);

			fragments.add(fragment);

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// After the activity is recreated the fragment manager restores pages without calling
			// getItem, so they are recorded here; the contains check stops a page just added in
			// getItem from being added twice.
			Object item = super.instantiateItem(container, position);

			if (item instanceof RewardsListFragment && !fragments.contains(item))
				fragments.add((RewardsListFragment) item);

			return item;
		}

		public void refreshAll()
		{
			// Calls refreshList on each recorded page, whether visible or not.
			for (RewardsListFragment frag : fragments)
				frag.refreshList();
		}
	}

}
