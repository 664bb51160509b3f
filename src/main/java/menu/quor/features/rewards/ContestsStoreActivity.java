/*
 * Shows a three-tab contest store and lets the user spend points to enter a contest. onCreate
 * builds the toolbar, points header and a ViewPager whose adapter keeps every tab fragment, then
 * requests contests from ApiClient. onResume registers four local broadcast receivers and onPause
 * removes them, so results are only handled while the screen is in the foreground. A successful
 * fetch or entry broadcast calls refreshContests, which makes each kept fragment refresh its list.
 * An entry goes from onContestSelected through a confirm dialog and onEnterConfirmed to
 * submitContestEntry.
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
import android.widget.Button;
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
import garteto.Contest;
import garteto.User;
import garteto.ThemeHelper;
import garteto.ScreenTimer;
import garteto.TrackingEvent;

import singletons.Mediator;

public class ContestsStoreActivity extends AppCompatActivity implements ContestsFragment.OnContestSelectedListener {

    /**
     * Custom-duration ViewPager holding the three contest tabs; onBackPressed reads its current
     * page.
     */
    public ViewPagerCustomDuration pager;
    /**
     * Shows the user's point balance; the entry receiver may look it up again if it is still null.
     */
    public TextView pointsTextView;
    public ImageView pointsStarView;
    public ContestsPagerAdapter pagerAdapter;
    public TextView toolbarText;

    //getContests failed, show the error message if there is one
    public final BroadcastReceiver getContestsFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            AppUtilities.logDebug("received callback from mGetContestsFailedReceiver rewards activity");

            String message = i.getStringExtra("message");
            if( message != null && ! message.equalsIgnoreCase("") ){
                AppUtilities.showErrorToast(message);
            }
        }
    };

    //submitContestEntry broadcast failed, tell the user in a toast and refresh contests list
    public final BroadcastReceiver submitEntryFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            AppUtilities.logDebug("received callback from mSubmitEntryFailedReceiver rewards activity");

            String message = i.getStringExtra("message");
            if( message != null && ! message.equalsIgnoreCase("") ){
                AppUtilities.showErrorToast(message);
            } else{
                AppUtilities.showErrorToast("There was an error entering this contest.");
            }

            //refresh the contests list
            ApiClient apiClient = new ApiClient(ContestsStoreActivity.this);
            apiClient.getContests();
        }
    };

    //getContests broadcast, refresh the list of contests
    public final BroadcastReceiver getContestsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            AppUtilities.logDebug("received callback from mGetContestsReceiver rewards activity");

            refreshContests(ContestsStoreActivity.this);
        }
    };

    //submitContestEntry broadcast was received, refresh the contests and the points
    public final BroadcastReceiver submitEntryGetContestsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            AppUtilities.logDebug("received callback from mSubmitEntryGetContestsReceiver rewards activity");

            refreshContests(ContestsStoreActivity.this);

            //update the points text view
            if( pointsTextView == null ){
                pointsTextView = (TextView) findViewById(R.id.pointsTextView);
            }
            pointsTextView.setText("" + Mediator.getInstance().getUser().points);

            //content description for points btn
            AccessibilityUtils.setTextDescription(pointsTextView, "You have " + AppUtilities.getTextViewText(pointsTextView) + " points available to spend");
        }
    };

    /**
     * Static entry point used by the receivers; it only forwards to refreshTabs on the given
     * activity.
     */
    public static void refreshContests(ContestsStoreActivity activity){
        activity.refreshTabs();
    }

    public final void refreshTabs() {
        pagerAdapter.refreshAll();
    }

    @Override
    public void onContestSelected(final Contest contest) {
        if (contest == null) {
            return;
        }

        // The cost must not exceed the balance: 50 against 40 points shows the toast and stops,
        // while 40 against 40 opens the dialog.
        if (contest.points_per_entry > Mediator.getInstance().getUser().points) {
            AppUtilities.showErrorToast("Sorry, you do not have enough points to enter this contest.");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("" + contest.title)
                .setMessage("Enter this contest for " + contest.points_per_entry + " points?")
                .setPositiveButton("Enter", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onEnterConfirmed(ContestsStoreActivity.this, contest);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Get the alert dialog itself
        final AlertDialog dialog = builder.create();

        // The dialog buttons only exist once the dialog is shown, so their theme colours are set
        // in the show listener rather than right after create.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                Button enterBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                enterBtn.setTextColor(ThemeHelper.getButtonColor());

                Button cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelBtn.setTextColor(ThemeHelper.getCancelColor());
            }
        });

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Called from the Enter button; the entry result comes back through the submitcontestentry
     * broadcasts.
     */
    public static void onEnterConfirmed(ContestsStoreActivity activity, Contest contest) {
        activity.submitContestEntry(contest);
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() != 0) {
            // Select the first tab
            pager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Builds the screen. The pager must have its adapter before setupWithViewPager, so the tabs
     * take their titles from getPageTitle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contests_store);

        ThemeHelper.applyTheme((ViewGroup) findViewById(android.R.id.content));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppUtilities.applyThemeColors(this);

        // get rid of app name on the toolbar title
        getSupportActionBar().setTitle("");

        // customize the toolbar text
        toolbarText = (TextView) findViewById(R.id.toolbarTextView);
        ThemeHelper.styleToolbarTitle(toolbarText);
        toolbarText.setText("CONTESTS");

        User user = Mediator.getInstance().getUser();
        pointsTextView = (TextView) findViewById(R.id.pointsTextView);
        pointsStarView = (ImageView) findViewById(R.id.pointsStarImageView);
        pointsTextView.setText("" + user.points);
        ThemeHelper.setTint(pointsStarView, ThemeHelper.getPrimaryColor());
        pointsTextView.setTextColor(ThemeHelper.getPrimaryColor());

        /* START CONTESTS PAGER*/
        pagerAdapter = new ContestsPagerAdapter(getSupportFragmentManager());

        pager = (ViewPagerCustomDuration) findViewById(R.id.pager);
        // A factor of 1.3 makes page changes scroll more slowly than the default.
        pager.setScrollDurationFactor(1.3);

        // A limit of 2 with three pages keeps every tab alive, so refreshAll reaches all
        // fragments.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);

        final float density = getResources().getDisplayMetrics().density;
        // Indicator height is 3 dp turned into pixels, for example 6 px at density 2.0.
        tabLayout.setSelectedTabIndicatorHeight((int) (3 * density));

        ThemeHelper.styleTabLayout(tabLayout);


        // Both branches request contests. An empty cached list passes this activity to ApiClient,
        // while a filled list passes null and keeps showing the cached data until the broadcast
        // arrives.
        if( Mediator.getInstance().getContests().size() == 0 ){
            ApiClient apiClient = new ApiClient(ContestsStoreActivity.this);
            apiClient.getContests();
        } else{
            //we have a list, but let's go ahead and do an api call in the background to get the latest and greatest
            ApiClient apiClient = new ApiClient(null);
            apiClient.getContests();
        }

        //content description for points btn
        updatePointsHeader();
    }








    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {

        super.onPause();

        AppUtilities.logDebug("onpause menu activity");

        //unregister broadcast receivers
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getContestsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getContestsFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(submitEntryGetContestsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(submitEntryFailedReceiver);

        ScreenTimer.complete(TrackingEvent.CONTESTS_STORE);
    }


    @Override
    public void onResume() {

        super.onResume();

        // Removing first keeps a receiver from being registered twice if onResume runs again; any
        // failure there is only logged, so registration still goes ahead.
        try{
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getContestsReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getContestsFailedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(submitEntryGetContestsReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(submitEntryFailedReceiver);
        } catch (Exception e){
            AppUtilities.logException(e);
            AppUtilities.logDebug("exception unregistering in rewards store activity");
        }

        // The action strings here must match those sent for contest fetches and entries, or the
        // receivers never fire.
        LocalBroadcastManager.getInstance(this).registerReceiver(getContestsReceiver, new IntentFilter("getcontests"));
        LocalBroadcastManager.getInstance(this).registerReceiver(getContestsFailedReceiver, new IntentFilter("getcontests_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(submitEntryGetContestsReceiver, new IntentFilter("submitcontestentry"));
        LocalBroadcastManager.getInstance(this).registerReceiver(submitEntryFailedReceiver, new IntentFilter("submitcontestentry_FAILED"));

        ScreenTimer.start(TrackingEvent.CONTESTS_STORE);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Only runs when accessibility is on; it marks the title as a heading and gives the points
     * text a spoken description.
     */
    public void updatePointsHeader() {
        if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) {
            return;
        }

        AccessibilityUtils.setHeadingRole(toolbarText, this);
        AccessibilityUtils.setTextDescription(pointsTextView, "You have " + AppUtilities.getTextViewText(pointsTextView) + " points available to spend");
    }

    /**
     * Sends the entry by contest id; nothing is deducted locally, and the balance is read again
     * when the success broadcast comes in.
     */
    public final void submitContestEntry(Contest contest) {
        ApiClient apiClient = new ApiClient(this);
        apiClient.submitContestEntry(contest.contestid);
    }

    /**
     * Keeps every fragment built by getItem or restored by the fragment manager so refreshAll can
     * update each tab.
     */
    public class ContestsPagerAdapter extends FragmentPagerAdapter {

        /**
         * getItem fills it, and instantiateItem adds fragments the fragment manager restored after
         * recreation, when getItem is not called.
         */
        public ArrayList<ContestsFragment> fragments = new ArrayList<>();

        public ContestsPagerAdapter(FragmentManager supportFragmentManager) {

            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 fall through to an empty title.
            switch (position) {
                case 0:
                    return "ACTIVE";
                case 1:
                    return "COMPLETE";
                case 2:
                    return "MY CONTESTS";
            }
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // The position is passed to the fragment, which picks its list from it.
            ContestsFragment fragment = ContestsFragment.newInstance(position);
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // The contains check keeps a fragment already added by getItem from being listed
            // twice.
            if (item instanceof ContestsFragment && !fragments.contains(item)) {
                fragments.add((ContestsFragment) item);
            }
            return item;
        }

        public void refreshAll() {
            for (ContestsFragment fragment : fragments) {
                fragment.refreshList();
            }
        }
    }
}
