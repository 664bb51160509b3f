/*
 * Shows the notices held by the Mediator singleton as a scrolling list. onCreate copies the
 * notices into a fresh list, builds the adapter over that list and sets up the toolbar. Each
 * onResume registers a local receiver for the "getpushmessages" action and then calls
 * ApiClient.getPushMessages. When that broadcast arrives, the receiver copies the notices again,
 * hands the new list to the adapter and switches between the list and the empty-state label. The
 * receiver is unregistered in onPause, so refreshes are only applied while the screen is in the
 * foreground.
 */
package menu.quor.features.more.pushmessages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import garteto.ApiClient;
import garteto.AccessibilityUtils;
import garteto.AppUtilities;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.Notice;
import garteto.PushMessageAdapter;
import garteto.ViewUtils;

import singletons.Mediator;

public class PushMessageHistoryActivity extends AppCompatActivity {

    /**
     * Each loadMessages call replaces this reference with a new list rather than changing the old
     * one, so the adapter must be handed the new list through setMessages.
     */
    public ArrayList<Notice> messages;
    public ListView listView;
    public PushMessageAdapter adapter;
    public TextView toolbarTextView;
    public TextView noMessagesTextView;

    /**
     * Active only between onResume and onPause; it does nothing while the adapter is still null.
     */
    public final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mPushMessagesReceiver inbox message activity");
            if (adapter != null) {
                // loadMessages swaps in a new list, so the setMessages call below is required;
                // without it the adapter would keep drawing the previous list.
                loadMessages();

                // refresh adapter
                adapter.setMessages(messages);
                adapter.notifyDataSetChanged();
                // Hides the list when it becomes empty and shows it again after a non-empty
                // reload.
                if (messages.size() == 0 && listView != null) {
                    // Example: a broadcast after every notice is gone gives size 0, so the list
                    // becomes GONE and the "no messages" label becomes VISIBLE.
                    listView.setVisibility(View.GONE);
                    if (noMessagesTextView != null)
                        noMessagesTextView.setVisibility(View.VISIBLE);
                } else if (listView != null) {
                    listView.setVisibility(View.VISIBLE);
                    if (noMessagesTextView != null)
                        noMessagesTextView.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pushmessagehistory);

        AppUtilities.applyThemeColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // hides the actionbar title
        setTitle("");

        // custom toolbar view
        toolbarTextView = (TextView) findViewById(R.id.toolbarTextView);

        noMessagesTextView = (TextView) findViewById(R.id.noMessagesTextView);

        ViewUtils.styleTitleText(toolbarTextView);
        listView = (ListView) findViewById(R.id.list);
        // Doubling the default scroll friction makes flings stop sooner than in a plain ListView.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);

        LayoutInflater inflater = getLayoutInflater();
        toolbarTextView.setText("Notifications".toUpperCase());

        // The label starts hidden even when the first load is empty; only the receiver changes
        // list and label visibility afterwards.
        noMessagesTextView.setVisibility(View.GONE);

        // Must run before the adapter is built, because the adapter is constructed with the
        // messages field.
        loadMessages();

        adapter = new PushMessageAdapter(this, messages);

        listView.setAdapter(adapter);

        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.applyCustomFonts(contentView);

        // send focus to toolbar title to announce it to accessibility
        announceToolbarTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from unregistering is ignored here, while onResume logs the same
            // failure.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // do unregister first, this prevents double registering
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        } catch (Exception ex) {
            AppUtilities.logException(ex);
            AppUtilities.logDebug("exception unregistering in push history activity");
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("getpushmessages"));

        // The receiver is registered just above, before this call, so any "getpushmessages"
        // broadcast sent after the request is caught; the request repeats on every resume.
        ApiClient apiClient = new ApiClient(this);
        apiClient.getPushMessages();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    public void announceToolbarTitle() {
        if ( ! AccessibilityUtils.isAccessibilityEnabled( getApplicationContext() )) {
            return;
        }
        AccessibilityUtils.focusForAccessibility(toolbarTextView, this);
    }

    /**
     * Builds a new ArrayList and copies all current notices from the Mediator into it, so the
     * activity never holds the Mediator's own list object.
     */
    public final void loadMessages() {
        messages = new ArrayList<>();

        List<Notice> notices = Mediator.getInstance().getNotices();
        messages.addAll(notices);
    }
}
