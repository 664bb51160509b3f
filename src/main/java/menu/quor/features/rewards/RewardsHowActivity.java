/*
 * Runs a three-page "how it works" walkthrough with a row of dot indicators below the pager. The
 * activity listens for its own page changes: onCreate sets up the pager and adapter, then
 * createDots builds one dot per page and highlights the first. Each page selection resets every
 * dot to the unselected image and highlights the new one, so dots must exist before any page
 * change fires. onResume and onPause start and end a screen timer.
 */
package menu.quor.features.rewards;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import menu.quor.features.home.ViewPagerHelp.ViewPagerCustomDuration;

import garteto.AccessibilityUtils;
import garteto.Analytics;
import garteto.AppUtilities;
import garteto.ThemeHelper;
import garteto.ScreenTimer;
import garteto.TrackingEvent;
import garteto.ViewStyler;

import singletons.Mediator;

public class RewardsHowActivity extends AppCompatActivity implements RewardsHowFragment.OnFragmentInteractionListener, ViewPager.OnPageChangeListener  {

    public ViewPagerCustomDuration pager;
    public LinearLayout dotsContainer;
    public HowPagerAdapter pagerAdapter;
    /**
     * One dot per page; createDots fills it, and onPageSelected and highlightDot index it by page
     * position.
     */
    public ImageView[] dots;
    public int dotCount;
    public TextView toolbarText;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dotCount; i++) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot_bucket));
            dots[i].clearColorFilter();
        }
        // Logs a 1-based page number, so the first page shows as 1.
        AppUtilities.logDebug("page changed to " + (position + 1));
        highlightDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rewards_how);

        AppUtilities.applyThemeColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // get rid of app name on the toolbar title
        getSupportActionBar().setTitle("");

        // customize the toolbar text
        toolbarText = (TextView) findViewById(R.id.toolbarTextView);
        toolbarText.setText("HOW IT WORKS");
        ThemeHelper.styleToolbarTitle(toolbarText);

        Mediator.getInstance().getUser();

        dotsContainer = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        pagerAdapter = new HowPagerAdapter(getSupportFragmentManager());

        pager = (ViewPagerCustomDuration) findViewById(R.id.pager);
        pager.setScrollDurationFactor(1.3);

        // A limit of 10 is above the three pages, so every walkthrough page stays loaded.
        pager.setOffscreenPageLimit(10);
        pager.setAdapter(pagerAdapter);
        // This must be registered before the user can swipe, since onPageSelected moves the dot
        // highlight.
        pager.addOnPageChangeListener(this);

        // Runs after setAdapter, because the dot count comes from the adapter.
        createDots();

        Analytics.trackEvent("viewed_rewardshowitworks", this);

        updateHeader();
        ThemeHelper.applyTheme((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void onPause() {
        super.onPause();

        ScreenTimer.complete(TrackingEvent.REWARDS_HOW);
    }


    @Override
    public void onResume() {

        super.onResume();

        ScreenTimer.start(TrackingEvent.REWARDS_HOW);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void updateHeader() {
        if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) {
            return;
        }

        AccessibilityUtils.setHeadingRole(toolbarText, this);
    }

    /**
     * Takes a 0-based page position, which must be below dotCount.
     */
    public final void highlightDot(int position) {
        //Set the selected dot for the current position and style it
        dots[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_selecteditem_dot_bucket3));
        ViewStyler.applyDotStyle(dots[position]);
    }

    public final void createDots() {
        dotCount = pagerAdapter.getCount();

        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot_bucket));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The margins are raw pixels, 24 on each side, not dp.
            params.setMargins(24, 0, 24, 0);
            dotsContainer.addView(dots[i], params);
        }

        // The first page is visible at start, so its dot is highlighted at once.
        highlightDot(0);
    }

    public class HowPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<RewardsHowFragment> fragments = new ArrayList<>();

        public HowPagerAdapter(FragmentManager supportFragmentManager) {

            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "HOW IT WORKS";
        }

        @Override
        public Fragment getItem(int position) {
            // The fragments get 1-based page numbers, so positions 0 to 2 become 1 to 3.
            RewardsHowFragment fragment = RewardsHowFragment.newInstance(position + 1);
            fragments.add(fragment);
            return fragment;
        }
    }
}
