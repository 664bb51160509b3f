/*
 * Shows the user's inbox categories as a list of toggles and sends changes to the server.
 * onCreateView starts a fetch, and onResume registers local broadcast receivers for
 * "getinboxcategories" and "getinboxcategories_FAILED". On success the rows are rebuilt from the
 * Mediator's promotions and pushed into the adapter. The Mediator's promotions list is the shared
 * state: rows are built from it, taps flip the unsubscribed flag on its entries in place, and the
 * update button sends that same list through changeInboxCategories.
 */
package menu.quor.features.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.BaseFragment;
import garteto.InboxCategory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.SubscriptionAdapter;
import garteto.SubscriptionItem;
import garteto.ViewUtils;

import singletons.Mediator;

public class SubscriptionsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public boolean clickLocked = false;
    public SubscriptionsListener listener;
    public SubscriptionAdapter adapter;
    /**
     * Built by loadSubscriptions with one SubscriptionItem per promotion, in index order.
     * onItemClick relies on row position i matching promotions index i.
     */
    public List<SubscriptionItem> subscriptions;
    public Button updateButton;

    public SubscriptionsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_manage_inbox_subscriptions, container, false);

        ViewUtils.applyTheme(view);

        updateButton = view.findViewById(R.id.updateButton);

        ViewUtils.styleButton(updateButton);

        // One-second debounce, as in the other profile fragments. There is no validation, so every
        // accepted tap submits the current list.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLocked) return;

                clickLocked = true;

                SubscriptionsFragment.this.submitSubscriptions();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        // A fetch is started every time this view is built. The result comes back through the
        // success and failure receivers registered in onResume.
        ApiClient client = new ApiClient(getActivity());
        client.getInboxCategories();

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Receivers are removed only in onDestroy, not in onPause, so a broadcast arriving while
        // the fragment is paused is still handled.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(successReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(failureReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        listener.onTitleChanged("INBOX SUBSCRIPTIONS");

        // Unregistering first keeps repeated resumes from adding duplicate registrations of the
        // same receiver.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(successReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(failureReceiver);
        } catch (Exception e) {
            // not registered yet
        }

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(successReceiver, new IntentFilter("getinboxcategories"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(failureReceiver, new IntentFilter("getinboxcategories_FAILED"));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Replaces the list rather than clearing it, and casts each promotion to InboxCategory. With
     * no promotions the result is an empty list.
     */
    public final void loadSubscriptions() {
        this.subscriptions = new ArrayList<SubscriptionItem>();

        for (int i = 0; i < Mediator.getInstance().getPromotions().size(); i++) {
            InboxCategory category = (InboxCategory) Mediator.getInstance().getPromotions().get(i);
            SubscriptionItem item = new SubscriptionItem(category);

            this.subscriptions.add(item);
        }
    }

    /**
     * Shows a toast only. The rows and the adapter keep what they had before.
     */
    public final BroadcastReceiver failureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.showErrorToast("Could not get subscriptions");
        }
    };


    /**
     * Rebuilds the wrappers from the Mediator's current promotions and hands the new list to the
     * adapter.
     */
    public final BroadcastReceiver successReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            loadSubscriptions();

            // adapter is created in onActivityCreated. This receiver assumes onActivityCreated has already run.
            SubscriptionsFragment.this.adapter.setItems(SubscriptionsFragment.this.subscriptions);
            SubscriptionsFragment.this.adapter.notifyDataSetChanged();
        }
    };


    /**
     * Sends the Mediator's list as it stands, including every unsubscribed flag flipped by
     * onItemClick since the last fetch.
     */
    public final void submitSubscriptions() {
        ApiClient client = new ApiClient(getActivity());
        List<InboxCategory> categories = Mediator.getInstance().getPromotions();
        client.changeInboxCategories(categories);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
        // Indexes the Mediator's list directly by row position, which holds only while that list
        // and the adapter rows have the same order and length.
        InboxCategory category = (InboxCategory) Mediator.getInstance().getPromotions().get(position);

        // Flips the flag: 0 becomes 1, and any other value, such as 1 or 2, becomes 0.
        if (category.unsubscribed == 0) {
            category.unsubscribed = 1;
        } else {
            category.unsubscribed = 0;
        }

        // Only the adapter is notified. The subscriptions list is not rebuilt here.
        adapter.notifyDataSetChanged();
    }


    /**
     * The first rows come from whatever promotions the Mediator already holds. The fetch started
     * in onCreateView refreshes them through successReceiver.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadSubscriptions();

        adapter = new SubscriptionAdapter(getActivity(), subscriptions);
        setListAdapter(adapter);

        getListView().setOnItemClickListener(SubscriptionsFragment.this);

    }


    /**
     * Throws when the host does not implement SubscriptionsListener, so onResume can call the
     * listener without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SubscriptionsListener) {
            listener = (SubscriptionsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    /**
     * Implemented by the host. It receives "INBOX SUBSCRIPTIONS" on each resume.
     */
    public interface SubscriptionsListener {
        public void onTitleChanged(String title);
    }
}
