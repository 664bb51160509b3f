/*
 * Shows one of two challenge lists read from the shared Mediator store: view number 0 gives open
 * challenges, reduced to one per type (per key for type 0), and view number 1 gives completed
 * ones, sorted by completion time in descending order. refreshList builds the items field before
 * the adapter exists, and later calls clear and refill that same list and notify the adapter. Taps
 * on the open list are mapped from the challenge key to a callback on the host activity, which
 * must implement OnChallengeActionListener, or to the store rating page.
 */
package menu.quor.features.rewards;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.Analytics;
import garteto.Challenge;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;
import singletons.MyApplication;

/**
 * This fragment shows a list of challenges.
 * Use the {@link ChallengesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChallengesFragment extends Fragment
{
	/**
	 * Created after the first refreshList call, so that call finds it null and skips the notify
	 * step.
	 */
	public RewardsChallengesAdapter adapter;

	/**
	 * Row data shared with the adapter; refreshList clears and refills this same instance rather
	 * than replacing it, except when the store holds no challenges.
	 */
	public ArrayList<Object> items;

	public ListView listView;

	/**
	 * Host activity cast in onAttach and cleared in onDetach; dispatchChallengeAction calls it, so
	 * taps only reach the host while the fragment is attached.
	 */
	public OnChallengeActionListener listener;

	/**
	 * 0 selects open challenges and 1 completed ones; read from the arguments bundle in
	 * onCreateView.
	 */
	public int viewNumber;

	public List<Challenge> challenges;

	/**
	 * Set on a tap and cleared one second later, so taps inside that window are dropped.
	 */
	public boolean itemClickLocked = false;

	public int selectedPosition = 0;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param in_viewNum param
	 *
	 * @return A newinstance of fragment ChallengesFragment.
	 */
	public static ChallengesFragment newInstance(int in_viewNum)
	{
		ChallengesFragment fragment = new ChallengesFragment();
		Bundle args = new Bundle();
		// The view number travels in the arguments bundle under "view_number" so it survives
		// fragment recreation; onCreateView reads it back with the same key.
		args.putInt("view_number", in_viewNum);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_rewards_challenges, container, false);
		ViewUtils.applyTheme(rootView);
		listView = (ListView) rootView.findViewById(R.id.list);
		// Doubling the platform scroll friction makes flings stop sooner.
		listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

		viewNumber = getArguments().getInt("view_number");

		// refreshList runs before the adapter is created so that items is filled and can be handed
		// to the constructor.
		refreshList();

		adapter = new RewardsChallengesAdapter(getActivity(), items, viewNumber);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// my locker to prevent rapid clicking
				if (itemClickLocked) return;

				// lock it
				itemClickLocked = true;

				// The item is cast straight to Challenge, as refreshList only puts Challenge
				// objects into items.
				Challenge challenge = (Challenge) adapter.getItem(position);

				handleItemClick(challenge);

				// release lock after 1 second
				view.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs on the row view's handler 1000 ms after the tap, reopening the list
						// to taps.
						itemClickLocked = false;
					}
				}, 1000L);
			}
		});

		return rootView;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.listener = null;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Collects challenges with both flags at 0, then lets filterChallenges sort them by type and
	 * keep one per type; with no store loaded the result is an empty list.
	 */
	public final List<Challenge> loadOpenChallenges()
	{
		List<Challenge> challenges = new ArrayList<>();
		if (Mediator.getInstance().getChallenges() != null)
		{
			for (int i = 0; i < Mediator.getInstance().getChallenges().size(); i++)
			{
				Challenge challenge = Mediator.getInstance().getChallenges().get(i);
				if (challenge.is_disabled == 0 && challenge.is_completed == 0) challenges.add(challenge);
			}
		}

		filterChallenges(challenges);

		return challenges;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Same scan for is_completed 1; the comparator swaps its operands, so the list ends in
	 * descending order of completed_datetime, largest value first.
	 */
	public final List<Challenge> loadCompletedChallenges()
	{
		List<Challenge> completedChallenges = new ArrayList<>();
		if (Mediator.getInstance().getChallenges() != null)
		{
			for (int i = 0; i < Mediator.getInstance().getChallenges().size(); i++)
			{
				Challenge challenge = Mediator.getInstance().getChallenges().get(i);
				if (challenge.is_disabled == 0 && challenge.is_completed == 1) completedChallenges.add(challenge);
			}
		}


		Collections.sort(completedChallenges, new Comparator<Challenge>()
		{
			public int compare(Challenge t1, Challenge rhs)
			{
				return (rhs.completed_datetime.compareTo(t1.completed_datetime));
			}
		});

		return completedChallenges;
	}

	/**
	 * Works in place on the given list. Completed or disabled entries are dropped, the rest are
	 * sorted by type (a stable sort, so equal types keep their order), and within each run of
	 * equal type only the entry with the smallest target_occurrences survives, the earliest on
	 * ties; type 0 entries compete only with entries of the same challengekey. Example with three
	 * type 1 entries of targets 5, 3, 10: 5 loses to 3 and is removed, then 10 loses to 3, leaving
	 * only the 3.
	 */
	public static void filterChallenges(List<Challenge> challenges)
	{

		// filter out completed and disabled challenges
		for (int i = 0; i < challenges.size(); i++)
		{
			if ((challenges.get(i).is_completed == 1 || challenges.get(i).is_disabled == 1))
			{
				// The post-decrement makes the next pass check the element that shifted into the
				// removed slot.
				if (i >= 0 && i < challenges.size()) challenges.remove(i--);
			}
		}

		// sort by type
		Collections.sort(challenges, new Comparator<Challenge>()
		{
			public int compare(Challenge t1, Challenge rhs)
			{
				return (t1.type - rhs.type);
			}
		});

		Challenge other;

		for (int i = 0; i < challenges.size(); i++)
		{
			Challenge cChallenge = challenges.get(i);
			boolean endLoop = false;

			// As the list is sorted by type, the first entry of a different type ends the inner
			// scan.
			for (int j = i + 1; j < challenges.size() && !endLoop; j++)
			{
				if (j < challenges.size())
				{
					other = challenges.get(j);
					if (other.type == cChallenge.type)
					{
						// check occurrences if the same
						if (cChallenge.type == 0)
						{
							if (cChallenge.challengekey.equals(other.challengekey))
							{
								if (other.target_occurrences >= cChallenge.target_occurrences)
								{
									// remove the other challenge
									challenges.remove(other);
									// After removing the later entry, j steps back so the loop's
									// increment lands on the entry that moved into its place.
									if (j >= i + 1) j--;

									continue;
								}
								else
								{
									// remove the current challenge
									challenges.remove(cChallenge);
									// Both branches leave i one below its old value, or at -1 for
									// index 0, so the outer increment revisits the same index,
									// which now holds the entry after the removed one.
									if (i > 0) i--;
									else i = -1;
									endLoop = true;
								}
							}
						}
						else
						{
							if (other.target_occurrences >= cChallenge.target_occurrences)
							{
								// remove the other challenge
								challenges.remove(other);
								if (j >= i + 1) j--;

								continue;
							}
							else
							{
								// remove the current challenge

								challenges.remove(cChallenge);
								if (i > 0) i--;
								else i = -1;
								endLoop = true;
							}
						}
					}
					else endLoop = true;
				}
			}
		}
	}

	/**
	 * Opens the store page to rate the app.
	 */
	public void openRatingPage()
	{
		ApiClient apiClient = new ApiClient(null);

		Analytics.trackEvent("ratedapp", this.getActivity());

		try
		{
			// The store app is tried through its own URI scheme; if no activity handles it, the
			// web listing opens instead. rateApp is reported only after a start call has returned.
			startActivity(buildStoreIntent("market://details"));

			apiClient.rateApp();
		}
		catch (ActivityNotFoundException anfe)
		{
			AppUtilities.logException(anfe);
			startActivity(buildStoreIntent("http://play.google.com/store/apps/details"));

			apiClient.rateApp();
		}
	}

	public final void handleItemClick(Challenge challenge)
	{
		AppUtilities.logDebug("View num clicked is = " + viewNumber);

		// Only the open list dispatches actions; taps on the completed list only log.
		if (viewNumber == 0) dispatchChallengeAction(challenge);
	}

	public final void dispatchChallengeAction(Challenge challenge)
	{
		// type indexes the ChallengeType constants by ordinal. Only three of those types lead to
		// an action, chosen by key: the first three keys must match exactly, while the referral
		// and contest keys only need to appear inside the key. RATEAPP is handled here rather than
		// by the host.
		if (challenge.is_completed == 0 && challenge.is_disabled == 0)
		{
			RewardsChallengesAdapter.ChallengeType type = RewardsChallengesAdapter.ChallengeType.values()[challenge.type];

			if (challenge.is_completed != 1)
				if (type == RewardsChallengesAdapter.ChallengeType.c_none || type == RewardsChallengesAdapter.ChallengeType.c_numberOfReferrals || type == RewardsChallengesAdapter.ChallengeType.c_numberOfContestEntries)
					if (challenge.challengekey.equals("ADDPAYMENTMETHOD")) listener.onAddPaymentMethod();
					else if (challenge.challengekey.equals("RATEAPP")) openRatingPage();
					else if (challenge.challengekey.equals("ADDPROFILEPIC")) listener.onAddProfilePic();
					else if (challenge.challengekey.contains("REFERFRIEND")) listener.onReferFriend();
					else if (challenge.challengekey.contains("CONTESTENTRY")) listener.onContestEntry();
		}
	}

	public final Intent buildStoreIntent(String in_string)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", in_string, MyApplication.getAppContext().getPackageName())));
		// NO_HISTORY keeps the store activity out of the back stack once left; MULTIPLE_TASK with
		// NEW_DOCUMENT opens it as a separate task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

		return intent;
	}

	/**
	 * Refresh the challenges list.
	 */
	public void refreshList()
	{
		// Any exception during the refresh is caught and ignored.
		try
		{
			// With no challenges loaded the list is replaced by an empty one and the method
			// returns early.
			if (Mediator.getInstance().getChallenges() == null)
			{
				items = new ArrayList<>();
				adapter.setItems(items);
				return;
			}

			// Any other view number leaves challenges as it was after the previous call.
			if (viewNumber == 0) challenges = loadOpenChallenges();
			else if (viewNumber == 1) challenges = loadCompletedChallenges();

			AppUtilities.logDebug("fragment menu - setuplistview called - view#" + viewNumber);

			if (items == null) items = new ArrayList<>();
			else items.clear();

			User user = Mediator.getInstance().getUser();

			for (int i = 0; i < challenges.size(); i++)
			{
				Challenge cChallenge = challenges.get(i);
				// The RATEAPP challenge is listed only when no user is loaded or the user's
				// registration_type is "S" (case ignored); every other challenge passes.
				if (!cChallenge.challengekey.equalsIgnoreCase("RATEAPP") || user == null || user.registration_type.equalsIgnoreCase("S"))
					items.add(cChallenge);

			}

			// Null during the call made from onCreateView, where the constructor receives items
			// directly.
			if (adapter != null)
			{
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
		}
	}


	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The host must implement OnChallengeActionListener; any other context aborts attachment
		// with a RuntimeException.
		if (context instanceof OnChallengeActionListener) listener = (OnChallengeActionListener) context;
		else
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnChallengeActionListener
	{
		/**
		 * Called for the add payment method challenge.
		 */
		void onAddPaymentMethod();

		/**
		 * Called for a contest entry challenge.
		 */
		void onContestEntry();

		/**
		 * Called for a refer a friend challenge.
		 */
		void onReferFriend();

		/**
		 * Called for the add profile picture challenge.
		 */
		void onAddProfilePic();
	}
}
