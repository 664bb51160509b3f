package menu.quor.features.rewards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import garteto.AppUtilities;
import garteto.Reward;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * One page of the rewards store: view 0 lists the rewards the user can redeem, and any other view
 * the rewards the user has redeemed, with their codes. Only view 0 passes a tapped reward to the
 * host's RedeemListener.
 * Use the {@link RewardsListFragment#newInstance} factory method to create an instance.
 */
public class RewardsListFragment extends Fragment
{
	public RewardsAdapter adapter;

	public TextView emptyTextView;

	public ArrayList<Reward> items = new ArrayList<>();

	public ListView listView;

	public RedeemListener listener;

	public int viewNumber;

	/**
	 * Set while a click is handled. Clicks within 1000 ms of the last accepted one are dropped.
	 */
	public boolean itemClickLocked = false;

	public static RewardsListFragment newInstance(int viewNumber)
	{
		RewardsListFragment fragment = new RewardsListFragment();
		Bundle args = new Bundle();
		args.putInt("view_number", viewNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.rewards_fragment_list, container, false);

		emptyTextView = (TextView) rootView.findViewById(R.id.rewardsEmptyTextView);
		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

		this.viewNumber = getArguments().getInt("view_number");
		emptyTextView.setText(viewNumber == 0 ? "No rewards available right now" : "You have not redeemed any rewards yet");

		adapter = new RewardsAdapter(inflater);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (itemClickLocked) return;
				itemClickLocked = true;

				Reward reward = (Reward) adapter.getItem(position - listView.getHeaderViewsCount());
				AppUtilities.logDebug("View num clicked is = " + viewNumber);
				if (viewNumber == 0 && listener != null) listener.onRewardClicked(reward);

				view.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						itemClickLocked = false;
					}
				}, 1000L);
			}
		});

		refreshList();

		ViewUtils.applyTheme(rootView);
		return rootView;
	}

	/**
	 * Rebuilds the list from Mediator's rewards (view 0) or past rewards. Does nothing to the views
	 * before they exist.
	 */
	public void refreshList()
	{
		// The host may refresh a page before its views are created, so the page is read here too.
		if (getArguments() != null) viewNumber = getArguments().getInt("view_number");

		List<Reward> rewards = viewNumber == 0 ? Mediator.getInstance().getRewards() : Mediator.getInstance().getPastRewards();

		items = new ArrayList<>();
		if (rewards != null) items.addAll(rewards);

		if (adapter != null) adapter.notifyDataSetChanged();

		if (listView != null && emptyTextView != null)
		{
			listView.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
			emptyTextView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The host must implement RedeemListener. Any other host fails when the fragment attaches.
		if (context instanceof RedeemListener) listener = (RedeemListener) context;
		else
			throw new RuntimeException(context.toString() + " must implement RedeemListener");
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}

	/**
	 * Rows of this page: title and description, then the points a reward costs, or for a redeemed
	 * reward its redemption code.
	 */
	public class RewardsAdapter extends BaseAdapter
	{
		public final LayoutInflater inflater;

		public RewardsAdapter(LayoutInflater inflater)
		{
			this.inflater = inflater;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null) view = inflater.inflate(R.layout.rewards_list_item, parent, false);

			Reward reward = items.get(position);

			TextView titleView = (TextView) view.findViewById(R.id.titleTextView);
			TextView descriptionView = (TextView) view.findViewById(R.id.descriptionTextView);
			ImageView starView = (ImageView) view.findViewById(R.id.starImageView);
			TextView pointsView = (TextView) view.findViewById(R.id.pointsTextView);

			titleView.setText(reward.title);
			descriptionView.setText(reward.description);
			pointsView.setTextColor(ViewUtils.getPrimaryColor());

			if (viewNumber == 0)
			{
				starView.setVisibility(View.VISIBLE);
				ViewUtils.setImageTint(starView, ViewUtils.getPrimaryColor());
				pointsView.setText("" + reward.points_required);
			}
			else
			{
				starView.setVisibility(View.GONE);
				pointsView.setText(reward.redemption_code);
			}

			ViewUtils.applyStyle(view);
			return view;
		}
	}

	public interface RedeemListener
	{
		/**
		 * Called when a reward the user can redeem is tapped.
		 *
		 * @param reward the tapped reward
		 */
		void onRewardClicked(Reward reward);
	}
}
