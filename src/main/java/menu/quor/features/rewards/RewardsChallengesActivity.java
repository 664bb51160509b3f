/*
 * Shows the user's rewards challenges in two tabs, Active and Completed, whose titles carry live
 * counts. onCreate sets up the toolbar, the points header (hidden when points are turned off) and
 * the pager, then asks ApiClient for challenges. The "getchallenges" broadcast, handled only
 * between onResume and onPause, calls updateTabTitles, which recounts from Mediator's challenge
 * list, rewrites the tab texts and makes every kept fragment refresh. Fragment callbacks send the
 * user to payment methods, the contest store, referrals or the profile screen.
 */
package menu.quor.features.rewards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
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
import java.util.List;

import menu.quor.features.home.ViewPagerHelp.ViewPagerCustomDuration;
import menu.quor.features.more.ReferralActivity;
import menu.quor.features.more.paymentmethods.PaymentMethodsActivity;
import menu.quor.features.profile.ProfileActivity;

import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.Challenge;
import garteto.FeatureFlags;
import garteto.ThemeHelper;
import garteto.ScreenTimer;
import garteto.TrackingEvent;
import garteto.User;

import singletons.Mediator;

public class RewardsChallengesActivity extends AppCompatActivity implements ChallengesFragment.OnChallengeActionListener {

    /**
     * Kept as a field because updateTabTitles and getPageTitle style and rename its tabs after
     * setup.
     */
    public TabLayout tabLayout;
    public ViewPagerCustomDuration pager;
    public TextView pointsTextView;
    public ImageView pointsStarView;
    public ChallengesPagerAdapter pagerAdapter;
    public TextView toolbarText;

    //getChallenges failed, show the error message if there is one
    public final BroadcastReceiver getChallengesFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            AppUtilities.logDebug("received callback from mGetChallengesFailedReceiver rewards activity");

            String message = i.getStringExtra("message");
            if( message != null && ! message.equalsIgnoreCase("") ){
                AppUtilities.showErrorToast(message);
            }
        }
    };

    //getChallenges broadcast, refresh the list of challenges
    public final BroadcastReceiver getChallengesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            AppUtilities.logDebug("received callback from mGetChallengesReceiver rewards activity");

            refreshChallenges(RewardsChallengesActivity.this);
        }
    };

    public static void refreshChallenges(RewardsChallengesActivity activity) {
        activity.updateTabTitles();
    }

    public static void handleChallenges(List<Challenge> challenges) {}

    public void styleTabLayout() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ThemeHelper.styleTabLayout(tabLayout);
    }

    /**
     * The tab layout is linked with auto refresh off, so the texts are written here by hand from
     * the freshly counted titles before the fragments reload.
     */
    public final void updateTabTitles() {
        CharSequence tabTitle1 = pagerAdapter.getPageTitle(0);
        CharSequence tabTitle2 = pagerAdapter.getPageTitle(1);
        if (tabTitle1 != null || tabTitle2 != null || tabLayout == null || tabLayout.getTabCount() == 2) {
            tabLayout.getTabAt(0).setText(tabTitle1);
            tabLayout.getTabAt(1).setText(tabTitle2);
        }

        pagerAdapter.refreshFragments();
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPaymentMethod() {
        if( Mediator.getInstance().getUser().is_disabled == 1 ){
            showAccountDisabledDialog();
        } else{
            Intent paymentsMethodIntent = new Intent(this, PaymentMethodsActivity.class);
            paymentsMethodIntent.putExtra( "fromCheckout" , true );
            startActivity(paymentsMethodIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onContestEntry() {
        Intent intent = new Intent(this, ContestsStoreActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onReferFriend() {
        Intent intent = new Intent(this, ReferralActivity.class);
        intent.putExtra("shouldSlideBack", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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
     * Builds the screen; the adapter must be set on the pager before the tab layout is linked to
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_challenges);

        ThemeHelper.applyTheme((ViewGroup) findViewById(android.R.id.content));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppUtilities.applyThemeColors(this);

        // get rid of app name on the toolbar title
        getSupportActionBar().setTitle("");

        // customize the toolbar text
        toolbarText = (TextView) findViewById(R.id.toolbarTextView);
        ThemeHelper.styleToolbarTitle(toolbarText);
        toolbarText.setText("CHALLENGES");

        User user = Mediator.getInstance().getUser();
        pointsTextView = (TextView) findViewById(R.id.pointsTextView);
        pointsStarView = (ImageView) findViewById(R.id.pointsStarImageView);
        pointsTextView.setText("" + user.points);
        ThemeHelper.setTint(pointsStarView, ThemeHelper.getPrimaryColor());
        pointsTextView.setTextColor(ThemeHelper.getPrimaryColor());
        // Both the balance and its star icon are handed to the points feature flag, so they can be
        // hidden together.
        FeatureFlags.hideIfPointsDisabled(pointsTextView);
        FeatureFlags.hideIfPointsDisabled(pointsStarView);

        /* START CHALLENGES PAGER*/
        pagerAdapter = new ChallengesPagerAdapter(getSupportFragmentManager());

        pager = (ViewPagerCustomDuration) findViewById(R.id.pager);
        pager.setScrollDurationFactor(1.3);

        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);

        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The false turns off auto refresh, which is why updateTabTitles sets the tab texts
        // itself.
        tabLayout.setupWithViewPager(pager, false);

        final float density = getResources().getDisplayMetrics().density;
        tabLayout.setSelectedTabIndicatorHeight((int) (3 * density));

        ThemeHelper.styleTabLayout(tabLayout);


        // A null or empty cache asks with this activity; a filled cache asks with null while the
        // cached list stays on screen.
        if( Mediator.getInstance().getChallenges() == null || Mediator.getInstance().getChallenges().size() == 0 ){
            ApiClient apiClient = new ApiClient(this);
            apiClient.getChallenges();
        } else{
            //we have a list, but let's go ahead and do an api call in the background to get the latest and greatest
            ApiClient apiClient = new ApiClient(null);
            apiClient.getChallenges();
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

        AppUtilities.logDebug("onpause challenges activity");

        //unregister broadcast receivers
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getChallengesReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getChallengesFailedReceiver);

        ScreenTimer.complete(TrackingEvent.REWARDS_CHALLENGES);
    }


    @Override
    public void onResume() {

        super.onResume();

        // Removing before adding keeps each receiver from being registered twice; a failure is
        // only logged.
        try{
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getChallengesReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getChallengesFailedReceiver);
        } catch (Exception e){
            AppUtilities.logException(e);
            AppUtilities.logDebug("exception unregistering in rewards challenges activity");
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(getChallengesReceiver, new IntentFilter("getchallenges"));
        LocalBroadcastManager.getInstance(this).registerReceiver(getChallengesFailedReceiver, new IntentFilter("getchallenges_FAILED"));

        ScreenTimer.start(TrackingEvent.REWARDS_CHALLENGES);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAddProfilePic() {
        Intent profileIntent = new Intent(this, ProfileActivity.class);
        profileIntent.putExtra("shouldSlideBack", true);
        startActivity(profileIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Only runs with accessibility on; the spoken text is like "You have 120 points".
     */
    public void updatePointsHeader() {
        if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) {
            return;
        }

        AccessibilityUtils.setHeadingRole(toolbarText, this);
        AccessibilityUtils.setTextDescription(pointsTextView, "You have " + AppUtilities.getTextViewText(pointsTextView) + " points");
    }

    /**
     * Not cancelable, so back or a tap outside does not close it; only Ok does.
     */
    public final void showAccountDisabledDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Account Disabled");
        builder.setMessage("Please contact support." );
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public class ChallengesPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<ChallengesFragment> fragments = new ArrayList<>();

        public ChallengesPagerAdapter(FragmentManager supportFragmentManager) {

            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * The challenges are cloned into a new list and filterChallenges runs on that copy; the
         * count is the size the copy has after filtering, and Mediator's list is left as it was.
         */
        public final int countActiveChallenges() {
            int activeChallenges = 0;
            if (Mediator.getInstance().getChallenges() != null && Mediator.getInstance().getChallenges().size() != 0) {
                // work on copies of the challenges
                List<Challenge> cpv = new ArrayList();
                for(Challenge challenge : Mediator.getInstance().getChallenges()){
                    Challenge cp = challenge.clone();
                    cpv.add(cp);
                }

                ChallengesFragment.filterChallenges(cpv);
                activeChallenges = cpv.size();
            }
            return activeChallenges;
        }

        public final int countCompletedChallenges() {
            // Counts challenges that are not disabled and are completed, for example two completed
            // and one disabled-completed give 2.
            int completedChallenges = 0;
            if (Mediator.getInstance().getChallenges() != null && Mediator.getInstance().getChallenges().size() != 0) {
                for( int i=0; i< Mediator.getInstance().getChallenges().size(); i++ ) {
                    Challenge challenge = Mediator.getInstance().getChallenges().get(i);
                    if (challenge.is_disabled == 0 && challenge.is_completed == 1) {
                        completedChallenges++;
                    }
                }
            }
            return completedChallenges;
        }

        /**
         * Both counts are worked out on every call, so a title always shows current data; a count
         * of 3 gives "Active (3)", and 0 gives plain "Active".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            int activeChallenges = countActiveChallenges();
            int completedChallenges = countCompletedChallenges();

            String activeText = "";
            if (activeChallenges > 0) activeText = " (" + activeChallenges + ")";

            String completedText = "";
            if (completedChallenges > 0) completedText = " (" + completedChallenges + ")";

            String title = "";
            // A position other than 0 or 1 returns an empty title.
            switch (position) {
                case 0: title = "Active" + activeText; break;
                case 1: title = "Completed" + completedText; break;
            }

            ThemeHelper.styleTabs(tabLayout);
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            ChallengesFragment fragment = ChallengesFragment.newInstance(position);
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Adds fragments the fragment manager restored without getItem, skipping any already
            // in the list.
            if (item instanceof ChallengesFragment && !fragments.contains(item)) {
                fragments.add((ChallengesFragment) item);
            }
            return item;
        }

        /**
         * Reloads every kept fragment, then styles the tab layout again after the title changes.
         */
        public void refreshFragments() {
            for (ChallengesFragment fragment : fragments) {
                fragment.refreshList();
            }

            styleTabLayout();
        }
    }
}
