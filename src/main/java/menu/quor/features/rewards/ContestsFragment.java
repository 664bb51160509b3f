/*
 * Shows one of three contest lists built from the Mediator's contests: view number 0 gives open
 * contests, 1 gives full ones, and any other number gives the contests the user has entered,
 * grouped by stage. refreshList picks the loader, rebuilds items and hands it to the adapter, and
 * on view 0 swaps the list for an empty-state message when nothing is open. Taps are throttled for
 * one second and, on view 0 only, forwarded to the host activity through
 * OnContestSelectedListener, which onAttach requires.
 */
package menu.quor.features.rewards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garteto.AppUtilities;
import garteto.Contest;
import garteto.ContestsAdapter;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * This fragment shows a list of contests.
 * Use the {@link ContestsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContestsFragment extends Fragment
{
	public ContestsAdapter adapter;

	/**
	 * Message shown in place of the list, only on view 0 with no items.
	 */
	public TextView emptyTextView;

	public ArrayList<Object> items;

	public ListView listView;

	public OnContestSelectedListener listener;

	public int viewNumber;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param viewNumber param
	 *
	 * @return A new instance of fragment ContestsFragment.
	 */
	public static ContestsFragment newInstance(int viewNumber)
	{
		ContestsFragment fragment = new ContestsFragment();
		Bundle args = new Bundle();
		args.putInt("view_number", viewNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Set on a tap and cleared 1000 ms later by a posted runnable, dropping taps in between.
	 */
	public boolean itemClickLocked = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_contests_store, container, false);

		emptyTextView = (TextView) rootView.findViewById(R.id.noContestsTextView);

		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setFriction(ViewConfiguration.getScrollFriction() * 2);
		// Both views start hidden; the block after the click listener decides which one to show
		// from items.
		listView.setVisibility(View.INVISIBLE);
		emptyTextView.setVisibility(View.GONE);

		this.viewNumber = getArguments().getInt("view_number");


		// Fills items before the adapter exists, so the constructor receives the loaded list.
		refreshList();

		adapter = new ContestsAdapter(getActivity(), items, viewNumber);

		// Assign adapter to ListView
		listView.setAdapter(adapter);

		listView.setVisibility(View.GONE);
		emptyTextView.setVisibility(View.GONE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int clickedPosition, long id)
			{
                // my locker to prevent rapid clicking
                if(itemClickLocked)
                    return;

                // lock it
                itemClickLocked = true;

                // Click positions count list header views, so the header count is subtracted to
                // get the adapter index.
                final int newPosition = clickedPosition - listView.getHeaderViewsCount();
				final Object item = adapter.getItem(newPosition);
				onContestClicked(item);

                // release lock after 1 second
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemClickLocked = false;
                    }
                }, 1000L);
			}
		});

		// Same rule as in refreshList: the empty message appears only for view 0, and the other
		// views show the list even when it is empty.
		if (items.size() == 0 && viewNumber == 0)
		{
			listView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
		}

		ViewUtils.applyTheme(rootView);
		return rootView;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Keeps contests whose is_contest_full is 0, ordered by Contest.compareRemaining.
	 */
	public final List<Contest> loadOpenContests()
	{
		List<Contest> contests = new ArrayList<>();
		for (int i = 0; i < Mediator.getInstance().getContests().size(); i++)
		{
			Contest contest = Mediator.getInstance().getContests().get(i);
			if (contest.is_contest_full == 0) contests.add(contest);
		}

		Collections.sort(contests, new Comparator<Contest>()
		{
			@Override
			public int compare(Contest t1, Contest t2)
			{
				return (t1.compareRemaining(t2));
			}
		});

		return contests;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Keeps full contests; sorting by compareDate and then reversing puts them in the opposite of
	 * compareDate's order.
	 */
	public final List<Contest> loadFullContests()
	{
		List<Contest> contests = new ArrayList<>();
		for (int i = 0; i < Mediator.getInstance().getContests().size(); i++)
		{
			Contest contest = Mediator.getInstance().getContests().get(i);
			if (contest.is_contest_full == 1) contests.add(contest);
		}

		Collections.sort(contests, new Comparator<Contest>()
		{
			@Override
			public int compare(Contest t1, Contest t2)
			{
				return (t1.compareDate(t2));
			}
		});

		Collections.reverse(contests);

		return contests;
	}

	/**
	 * Keeps contests with at least one user entry and splits them into open (not full), waiting
	 * for a drawing (full, is_contest_awarded 0) and complete (full, awarded 1). Each group is
	 * sorted with Contest.compareTo and the groups are joined in that order; a full contest with
	 * any other awarded value is left out. Example: A open, B full and unawarded, C full and
	 * awarded give the order A, B, C.
	 */
	public final List<Contest> loadMyContests()
	{
		List<Contest> userContests = new ArrayList<>();
		for (int i = 0; i < Mediator.getInstance().getContests().size(); i++)
		{
			Contest contest = Mediator.getInstance().getContests().get(i);
			if (contest.user_entry_count > 0)
				userContests.add(contest);
		}

		// sort list into waiting to end, waiting for selection, awards issued
		List<Contest> open = new ArrayList<>();
		List<Contest> waitingDrawing = new ArrayList<>();
		List<Contest> complete = new ArrayList<>();

		int i = 0;
		Contest cContest = null;
		for (i = 0; i < userContests.size(); i++)
		{
			cContest = userContests.get(i);

			if (cContest.is_contest_full == 0) open.add(cContest);
			else if (cContest.is_contest_awarded == 0) waitingDrawing.add(cContest);
			else if (cContest.is_contest_awarded == 1) complete.add(cContest);
		}

		Collections.sort(open, new Comparator<Contest>()
		{
			@Override
			public int compare(Contest t1, Contest t2)
			{
				return (t1.compareTo(t2));
			}
		});

		Collections.sort(waitingDrawing, new Comparator<Contest>()
		{
			@Override
			public int compare(Contest t1, Contest t2)
			{
				return (t1.compareTo(t2));
			}
		});

		Collections.sort(complete, new Comparator<Contest>()
		{
			@Override
			public int compare(Contest t1, Contest t2)
			{
				return (t1.compareTo(t2));
			}
		});

		List<Contest> mContestsOrder = new ArrayList<>();

		for (i = 0; i < open.size(); i++)
			mContestsOrder.add(open.get(i));

		for (i = 0; i < waitingDrawing.size(); i++)
			mContestsOrder.add(waitingDrawing.get(i));

		for (i = 0; i < complete.size(); i++)
		{
			mContestsOrder.add(complete.get(i));
		}

		return mContestsOrder;
	}

	public final void onContestClicked(Object item)
	{
		// Only Contest items are acted on, and only view 0 notifies the listener, which is null
		// after onDetach.
		if (item instanceof Contest)
		{
			Contest contest = (Contest) item;

			AppUtilities.logDebug("View num clicked is = " + viewNumber);

			if (this.viewNumber == 0) this.listener.onContestSelected(contest);
		}
	}

	public void refreshList()
	{
		// Any exception during the refresh is caught and ignored.
		try
		{
			// With no contests loaded, items becomes an empty list and the method returns without
			// touching visibility.
			if (Mediator.getInstance().getContests() == null)
			{
				items = new ArrayList<>();
				adapter.setItems(items);
				return;
			}

			if (viewNumber == 0) contests = loadOpenContests();
			else if (viewNumber == 1) contests = loadFullContests();
			else contests = loadMyContests();

			AppUtilities.logDebug("fragment menu - setuplistview called - view#" + viewNumber);
			// A fresh list is built on each call and handed to the adapter through setItems.
			items = new ArrayList<>();

			for (int i = 0; i < contests.size(); i++)
			{
				Contest contest = contests.get(i);
				items.add(contest);
			}

			if (adapter != null)
			{
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}

			// The views are null before onCreateView, so visibility is only updated once the
			// layout exists.
			if (listView != null && items != null && emptyTextView != null)
			{
				if (items.size() == 0 && viewNumber == 0)
				{
					listView.setVisibility(View.GONE);
					emptyTextView.setVisibility(View.VISIBLE);
				}
				else
				{
					listView.setVisibility(View.VISIBLE);
					emptyTextView.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{

		}
	}


	/**
	 * Last list returned by a loader; refreshList overwrites it on each call that finds contests
	 * loaded.
	 */
	public List<Contest> contests;

	@Override
	public void onAttach(Context activity)
	{
		super.onAttach(activity);
		// The host must implement OnContestSelectedListener, otherwise attaching throws a
		// RuntimeException.
		if (activity instanceof OnContestSelectedListener) listener = (OnContestSelectedListener) activity;
		else
			throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnContestSelectedListener
	{
		/**
		 * Called when a contest is selected.
		 *
		 * @param in_cContest the selected contest
		 */
		void onContestSelected(Contest in_cContest);
	}
}
