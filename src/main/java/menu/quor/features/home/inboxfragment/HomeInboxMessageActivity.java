/*
 * Shows the Mediator's inbox messages as swipeable pages, one InboxMessageFragment per message,
 * with a row of dots for the current page and the message title in the toolbar. onCreate reads the
 * starting message id from the intent extras, builds the adapter and dots, and registers a local
 * broadcast receiver. onResume then moves the pager to that message. Selecting a page marks its
 * message opened through ApiClient, updates the title and dot, and restarts the screen timer. A
 * messages-updated broadcast rebuilds the pages and dots, or closes the screen when no messages
 * remain.
 */
package menu.quor.features.home.inboxfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import menu.quor.features.home.ViewPagerHelp.ViewPagerCustomDuration;

import garteto.AccessibilityUtils;
import garteto.Analytics;
import garteto.ApiClient;
import garteto.AppUtilities;
import androidx.core.content.ContextCompat;
import garteto.ScreenTimer;
import garteto.TrackingEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.Message2;
import garteto.ViewStyler;
import garteto.ViewUtils;
import androidx.fragment.app.FragmentStatePagerAdapter;

import singletons.Mediator;
import singletons.MyApplication;

public class HomeInboxMessageActivity extends AppCompatActivity
        implements InboxMessageFragment.FragmentInteractionListener,
        ViewPager.OnPageChangeListener {
    public MessagePagerAdapter pagerAdapter;
    public ViewPagerCustomDuration viewPager;
    public LinearLayout dotsContainer;
    /**
     * One dot per page, rebuilt by setupDots; onPageSelected does nothing while this array's
     * length disagrees with dotsCount.
     */
    public ImageView[] dots;
    public int dotsCount;
    public TextView toolbarTextView;
    /**
     * Replaced by the "fromHome" extra in onCreate; when extras exist but lack that key it becomes
     * false, so true survives only when there are no extras at all.
     */
    public boolean fromHome = true;
    public LinearLayout countDotsContainer;

    /**
     * Registered in onCreate for "notification_mediator_messages_updated" and unregistered in
     * onDestroy. An empty message list closes the screen with the same slide animation as back.
     * Otherwise every page is rebuilt and the dots redrawn so their count matches the new list.
     */
    public final BroadcastReceiver inboxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.reportMessage("received callback from mInboxMessageReceiver inbox message activity - "+
                    Mediator.getInstance().getMessages().size());
            if (Mediator.getInstance().getMessages().size() == 0) {
                //mediator just cleared itself out - close out of the message activity
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else if (pagerAdapter != null) {
                pagerAdapter.refreshFragments();
                refreshDots(HomeInboxMessageActivity.this);
            }
        }
    };

    /**
     * Id of the message the screen was opened on, from the "inboxid" extra; stays 0 without
     * extras, and onResume starts the screen timer with it.
     */
    public long inboxId = 0;
    public Message2 inboxMessage = null;

    /**
     * Rebuilds the dot row to match the adapter's page count and highlights the first dot. With a
     * null adapter or zero pages it returns before clearing, so the previous row stays. Example: 3
     * messages give 3 unselected dots, each with 24 px side margins, then dot 0 is selected.
     */
    public final void setupDots() {
        if (pagerAdapter == null) {
            return;
        }

        dotsCount = pagerAdapter.getCount();
        if (dotsCount == 0) {
            return;
        }

        if (countDotsContainer != null) {
            countDotsContainer.removeAllViews();
        }

        AppUtilities.logDebug("dots count = " + dotsCount);
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot_bucket));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(24, 0, 24, 0);
            countDotsContainer.addView(dots[i], params);
        }
        highlightDot(0);
    }

    /**
     * Static entry used by the broadcast receiver; it only forwards to setupDots on the given
     * activity.
     */
    public static void refreshDots(HomeInboxMessageActivity activity) {
        activity.setupDots();
    }

    /**
     * Null becomes empty, and the toolbar always shows the title upper-cased, e.g. "Welcome" shows
     * as "WELCOME".
     */
    public void setToolbarTitle(String title) {
        if (title == null) {
            title = "";
        }
        toolbarTextView.setText(title.toUpperCase());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int position) {
        // Skips everything when dots were not built, the position has no dot, or the array is
        // stale against dotsCount, so no index below can go out of range.
        if (dots == null || position >= dots.length || dots.length != dotsCount) {
            return;
        }
        // Every dot returns to the unselected look before the current one is highlighted further
        // down.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot_bucket));
            dots[i].clearColorFilter();
        }
        if (Mediator.getInstance().getMessages() == null || Mediator.getInstance().getMessages().size() == 0) {
            return;
        }
        // Page positions follow the Mediator list order, the same order getItem uses, so this
        // index names the message on screen.
        if (position < Mediator.getInstance().getMessages().size()) {
            Message2 message = Mediator.getInstance().getMessages().get(position);

            if (message != null) {
                String title = message.title;
                if (title == null) {
                    title = "";
                }
                AppUtilities.logDebug("onPageSelected - " + title);
                setToolbarTitle(title);

                // Reports the message as opened to the server and flags the local copy, so the
                // list reflects it without a reload.
                ApiClient ll = new ApiClient(null);
                //set message as viewed
                ll.openedMessage(message.inboxid);
                message.is_opened = 1; //update our latest version from mediator
            }

            AppUtilities.logDebug("page changed to " + (position + 1));
            highlightDot(position);
            if (message != null) {
                // Each selection restarts the timer for the newly shown message; onPause completes
                // it.
                ScreenTimer.start(TrackingEvent.INBOX_MESSAGE, (int) message.inboxid);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Closing sends the messages-updated broadcast so receivers of that action refresh after
     * messages were read; any failure while sending is ignored.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        try {
            Intent newIntent = new Intent("notification_mediator_messages_updated");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(newIntent);
        }catch (Exception e){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inbox_message);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppUtilities.applyThemeColors(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");

        toolbarTextView = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleTextView(toolbarTextView);
        toolbarTextView.setText("");

        setIntent(getIntent());

        AppUtilities.reportMessage("Inbox Message Activity OnCreate | " + Mediator.getInstance().getMessages().size());
        // Registered before the adapter exists; the receiver checks pagerAdapter for null, so an
        // early broadcast can only close the screen or do nothing.
        LocalBroadcastManager.getInstance(this).registerReceiver(inboxReceiver, new IntentFilter("notification_mediator_messages_updated"));

        String title = "";
        Bundle b = getIntent().getExtras();
        if (b != null) {
            fromHome = b.getBoolean("fromHome");
            inboxId = b.getLong("inboxid");
            inboxMessage = Message2.getInboxMessageFromArray(inboxId);
            if (inboxMessage != null) {
                if (inboxMessage.title != null) {
                    title = inboxMessage.title;
                }
            }
            applyTitle(title);
            // setCurrentItem in onResume with position 0 does not change the current item, so
            // onPageSelected never fires for the first message; it is marked opened here instead.
            if (Message2.isFirstMessageInArray(inboxId)) {//mark the first message as opened here, paging won't select it
                ApiClient ll = new ApiClient(null);
                //set message as viewed
                ll.openedMessage(inboxMessage.inboxid);
                inboxMessage.is_opened = 1; //update our latest version from mediator
            }
        }

        dotsContainer = (LinearLayout) findViewById(R.id.dotsLinearContainer);
        countDotsContainer = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        // With more than 10 messages the dots are hidden but keep their space, since INVISIBLE,
        // unlike GONE, still takes part in layout.
        if (Mediator.getInstance().getMessages().size() > 10) {
            dotsContainer.setVisibility(View.INVISIBLE);
        } else {
            dotsContainer.setVisibility(View.VISIBLE);
        }

        pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager());

        final double multiplier = 1.3;

        viewPager = (ViewPagerCustomDuration) findViewById(R.id.pager);
        viewPager.setScrollDurationFactor(multiplier);
        // Keeps two pages on each side of the current one alive, so their WebViews are not rebuilt
        // on short swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Dots are built after setAdapter so their count matches the adapter's getCount for the
        // current Mediator list.
        setupDots();

        Analytics.logEvent("viewed_message", this);
        applyAccessibility();
        ViewUtils.styleViewGroup((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void onDestroy() {

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(inboxReceiver);
        } catch (Exception e) {
            AppUtilities.logDebug(e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppUtilities.logDebug("Inbox Message activity, on new intent");
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTimer.complete(TrackingEvent.INBOX_MESSAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTimer.start(TrackingEvent.INBOX_MESSAGE, (int) inboxId);
        AppUtilities.reportMessage("inbox msg onResume | " + Mediator.getInstance().getMessages().size());

        // If a message was passed in, go to that message in the pager.
        int startAtMsgPos = -1; // default while we don't have one
        if (null != inboxMessage) {
            // Get position of the message in the Array to make it the current item.
            startAtMsgPos = Message2.getPositionInArray(inboxMessage);
        }
        // ViewPager calls onPageSelected only when the position differs from the current item;
        // that call marks the message opened and highlights its dot.
        if (startAtMsgPos > -1) {
            try {
                viewPager.setCurrentItem(startAtMsgPos);
            } catch (Exception ex) {
                AppUtilities.logException(ex);
                AppUtilities.logDebug("view pager crashed setting position of message");
            }
        }

        // And refresh the adapter after we know what the start-at message should be.
        if (null != pagerAdapter) pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    public void applyTitle(String title) {
        if (title != null) {
            setToolbarTitle(title);
        }
    }

    /**
     * Pages come from the Mediator list at call time. fragments tracks the fragments currently
     * shown on pages, which getItemPosition uses to decide which pages survive a data change.
     */
    public class MessagePagerAdapter extends FragmentStatePagerAdapter {
        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ArrayList<InboxMessageFragment> fragments = new ArrayList<InboxMessageFragment>();

        /**
         * getItem only sets pendingRefresh, and the flag is cleared before notifying because
         * notifyDataSetChanged makes the pager call getCount again; clearing it later would
         * recurse. A null or empty list gives 0 pages.
         */
        @Override
        public int getCount() {
            // getItem flags a refresh; notify on the next count request
            if (pendingRefresh) {
                pendingRefresh = false;
                notifyDataSetChanged();
            }
            if (Mediator.getInstance().getMessages() == null || Mediator.getInstance().getMessages().size() == 0) {
                return 0;
            }

            return Mediator.getInstance().getMessages().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        public boolean pendingRefresh = false;

        /**
         * A missing list or out-of-range position gives a fragment for id 0 that is not tracked,
         * so getItemPosition reports it as POSITION_NONE and it is rebuilt on the next data
         * change. Real pages are tracked and set pendingRefresh.
         */
        @Override
        public Fragment getItem(int pos) {
            List<Message2> messages = Mediator.getInstance().getMessages();
            if (messages == null || pos >= messages.size()) {
                return InboxMessageFragment.newInstance(0);
            }
            pendingRefresh = true;

            Message2 msg = messages.get(pos);
            InboxMessageFragment msgFrag = InboxMessageFragment.newInstance(msg.inboxid);
            fragments.add(msgFrag);
            return msgFrag;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Untracking torn-down pages keeps fragments limited to the pages the pager still
            // holds.
            fragments.remove(object);
            super.destroyItem(container, position, object);
        }

        /**
         * A page whose fragment refreshFragments dropped is built again for the message now at its
         * position; pages built since then stay.
         */
        @Override
        public int getItemPosition(Object object) {
            return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        /**
         * Replaces the tracked list with new fragments that no page shows, so every current page
         * answers POSITION_NONE and the pager rebuilds each one through getItem for the message
         * now at its position.
         */
        public void refreshFragments() {
            fragments.clear();
            for (Message2 msg : Mediator.getInstance().getMessages()) {
                InboxMessageFragment msgFrag = InboxMessageFragment.newInstance(msg.inboxid);
                fragments.add(msgFrag);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only applies the selected look; onPageSelected resets the other dots first, and setupDots
     * starts from all-unselected dots. Expects a non-negative position, and positions at or past
     * the dot count are ignored.
     */
    public final void highlightDot(int position) {
        if (dots != null && position < dots.length) {
            dots[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_selecteditem_dot_bucket3));
            ViewStyler.applyTint(dots[position]);
        }
    }

    // Applies accessibility settings to the toolbar title when accessibility is on.
    public void applyAccessibility() {
        if (!AccessibilityUtils.isAccessibilityEnabled(this.getApplicationContext())) return;
        AccessibilityUtils.applyToTextView(toolbarTextView, this);
    }
}
