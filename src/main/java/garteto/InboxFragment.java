/*
 * Shows the inbox messages held by the Mediator singleton as a list, or an empty-state text when
 * there are none. onCreateView builds the list, its adapter and pull-to-refresh. A refresh only
 * starts ApiClient.getInboxMessages; the result comes back as local broadcasts that onResume
 * registers and onPause unregisters. The update broadcast runs reloadMessages, which re-reads the
 * Mediator list into the adapter, while the failure broadcast only stops the spinner. Taps go
 * through onMessageSelected to the host activity, which onAttach requires to implement
 * InboxListener and onDetach releases.
 */
package garteto;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blackboard.mobileorder.R;

import java.util.List;

import singletons.Mediator;

public class InboxFragment extends Fragment {


    /**
     * Host activity, assigned in onAttach and set to null in onDetach; onResume and
     * onMessageSelected call it without a null check.
     */
    public InboxListener listener;

    // UI Variables
    public ListView inboxList;
    public TextView noMessagesText;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set while a tap is handled and cleared by a 1000 ms delayed post, so a quick double tap
     * opens only one message.
     */
    public boolean itemClickBusy = false;

    public List<Message2> messages;
    public InboxAdapter inboxAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_inbox, container, false);


        inboxList = (ListView) view.findViewById(R.id.list);
        // Doubles the platform scroll friction, so flings slow down and stop sooner.
        inboxList.setFriction(ViewConfiguration.getScrollFriction() * 2);

        noMessagesText = (TextView) view.findViewById(R.id.noMessagesTextView);
        inboxList.setVisibility(View.INVISIBLE);
        noMessagesText.setVisibility(View.GONE);

        // Read once when the view is built; later changes arrive through reloadMessages.
        messages = Mediator.getInstance().getMessages();

        // The adapter starts with the list Mediator returned; reloadMessages hands it each newer
        // list through updateMessages.
        inboxAdapter = new InboxAdapter(this.getActivity(), messages);
        inboxList.setAdapter(inboxAdapter);


        inboxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Ignore further taps for a second after opening a message
                if (itemClickBusy)
                    return;
                itemClickBusy = true;
                Message2 clickedMessage = inboxAdapter.getItem(position);
                InboxFragment.this.onMessageSelected(clickedMessage);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemClickBusy = false;
                    }
                }, 1000);
            }
        });


        // An empty list hides the ListView and shows the placeholder text; any other count does
        // the reverse.
        if (this.messages.size() == 0) {
            inboxList.setVisibility(View.GONE);
            noMessagesText.setVisibility(View.VISIBLE);
        } else {
            inboxList.setVisibility(View.VISIBLE);
            noMessagesText.setVisibility(View.GONE);
        }

        User mCurrentUser = Mediator.getInstance().getUser();
        // Replaces the empty-state text when points are disabled for the campus or the user's
        // points_open_message is 0; with a null user the layout's own text stays unless points are
        // disabled.
        if (Campus.isPointsDisabled() || ((mCurrentUser != null) && (mCurrentUser.points_open_message == 0))) {
            noMessagesText.setText("Your personalized messages will appear here");
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // The same theme color is passed three times, so the spinner cycles through a single
        // color.
        refreshLayout.setColorSchemeColors(ViewUtils.getThemeColor(), ViewUtils.getThemeColor(), ViewUtils.getThemeColor());
        // Pull-to-refresh only starts the request. The spinner stops when either of the two
        // broadcasts registered in onResume arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ApiClient api = new ApiClient(null);
                api.getInboxMessages();
            }
        });

        ViewUtils.applyTheme(view);

        return view;
    }

    /**
     * Static entry point for callers that hold a fragment reference; it has the same listener
     * precondition as onMessageSelected.
     */
    public static void openMessage(InboxFragment fragment, Message2 message) {
        fragment.onMessageSelected(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Releases the host activity, so the fragment keeps no reference to it after detaching.
        listener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs onResume again only when visible and isResumed() holds.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registrations made in onResume, so no broadcast reaches the fragment while it
        // is paused.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mInboxListRefresh);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mInboxListRefreshFailed);
        // Closes the inbox screen timer; any exception it throws is swallowed, so pausing always
        // completes.
        try {
            ScreenTimer.complete(TrackingEvent.INBOX_SCREEN);
        } catch (Exception e) {
        }
    }

    /**
     * Requires listener, which is set in onAttach and cleared to null in onDetach.
     */
    public final void onMessageSelected(Message2 message) {
        listener.openInboxMessage(message.inboxid);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The reload and the listener call both need the views from onCreateView and the host from
        // onAttach, hence the isAdded guard.
        if (isAdded()) {
            reloadMessages();


            // Tells the host, after each reload on resume, that the inbox may have changed.
            listener.onInboxChanged();
        }

        // Unregistering first means repeated onResume calls never leave a receiver registered twice. Any
        // exception here is ignored.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mInboxListRefresh);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mInboxListRefreshFailed);
        } catch (Exception exc) {
        }


        // Listen for inbox updates and failed refreshes
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mInboxListRefresh,
                        new IntentFilter("notification_mediator_messages_updated"));

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mInboxListRefreshFailed,
                        new IntentFilter("getinboxmessages_FAILED"));

        // Stop a refresh indicator left running
        if (refreshLayout != null) {
            // Broadcasts sent while the fragment was paused were missed because the receivers were
            // unregistered, so a spinner still running is cleared here.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Re-reads the Mediator's list, passes it to the adapter and redraws, then shows either the
     * list or the empty text by count, stopping any spinner first. It expects refreshLayout and
     * inboxList to exist already; refreshLayout is read before the try, so only failures after
     * that point are logged and swallowed.
     */
    public void reloadMessages() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        try {
            // The views are switched to the empty state first, then corrected below once the new
            // count is known.
            inboxList.setVisibility(View.GONE);
            noMessagesText.setVisibility(View.VISIBLE);

            messages = Mediator.getInstance().getMessages();
            if (inboxAdapter != null ) {
                inboxAdapter.updateMessages(messages);
                // Makes the ListView redraw its rows from the updated data.
                inboxAdapter.notifyDataSetChanged();
            }

            AppUtilities.logDebug("homeinboxfrag refreshing list; count = " + messages.size());

            if (this.messages.size() == 0) {
                inboxList.setVisibility(View.GONE);
                noMessagesText.setVisibility(View.VISIBLE);
            } else {
                inboxList.setVisibility(View.VISIBLE);
                noMessagesText.setVisibility(View.GONE);
            }

        } catch (Exception exc) {
            AppUtilities.logException(exc);
        }
    }

    /**
     * Handles a failed refresh by only stopping the spinner; the messages on screen stay as they
     * were.
     */
    public final BroadcastReceiver mInboxListRefreshFailed = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from failed pull refresh home inbox frag");
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Reloads from the Mediator on every update broadcast; reloadMessages already stops the
     * spinner, so the check after it is only a second guard.
     */
    public final BroadcastReceiver mInboxListRefresh = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            AppUtilities.logDebug("received callback from mInboxListRefresh home inbox frag");
            reloadMessages();

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails fast with a RuntimeException when the host does not implement InboxListener, so
        // every later listener call has a target while attached.
        if (activity instanceof InboxListener) {
            listener = (InboxListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Callbacks the host activity provides: open one message by its inbox id, and react after the
     * fragment reloads the list on resume.
     */
    public interface InboxListener {
        void openInboxMessage(long inboxid);
        void onInboxChanged();
    }

}
