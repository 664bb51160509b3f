/*
 * Pages through every FAQ held by Mediator in a ViewPager, one FaqFragment per FAQ. A row of dots
 * shows the position, prev/next buttons step through pages, and the toolbar shows the current
 * FAQ's section name. The FAQ id arrives as the "faqid" extra; onCreate resolves it to an FAQ and
 * section, and onResume scrolls the pager to that FAQ. While resumed, a local "getfaqs" broadcast
 * makes the activity refresh pages, dots and buttons. The adapter count and the button limits are
 * read live from Mediator's FAQ list, so they follow that list after each refresh. The contact row
 * opens an email chooser built from SupportHomeActivity's static helpers.
 */
package menu.quor.features.more.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import menu.quor.features.home.ViewPagerHelp.ViewPagerCustomDuration;

import garteto.AccessibilityUtils;
import garteto.AppStateBroadcaster;
import garteto.AppUtilities;
import androidx.core.content.ContextCompat;
import garteto.Faq;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.Section;
import androidx.viewpager.widget.ViewPager;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

public class SupportFAQActivity extends androidx.appcompat.app.AppCompatActivity implements FaqFragment.FaqFragmentListener, ViewPager.OnPageChangeListener {
    /**
     * Raw id read from the launching intent's "faqid" extra.
     */
    public long faqId;
    public Section section;
    /**
     * FAQ to scroll to on resume; it starts as the launched FAQ and is replaced by onPageSelected
     * as the user pages.
     */
    public Faq faq;
    public ViewPagerCustomDuration viewPager;

    public TextView title;

    public FaqPagerAdapter pagerAdapter;
    public Button nextButton;
    public Button prevButton;

    /**
     * Receives the scroll state passed to onPageScrollStateChanged, not a page index.
     */
    public int currentPage;
    /**
     * Starts at -1 so the first onPageScrolled callback, for position 0 or any other, counts as a
     * new page.
     */
    public int lastPage;
    public LinearLayout contactLayout;
// this determines the number of dots on the bottom of layout
    public int dotCount;

    /**
     * One ImageView per pager page, rebuilt by createPageDots; index i matches pager position i.
     */
    public ImageView[] dots;
    public LinearLayout dotsLayout;

    /**
     * Set for one second after a contact tap so repeated taps don't open several email choosers.
     */
    public boolean contactClickLocked = false;

    /**
     * Labels are only set when accessibility is enabled, since they only matter to screen readers.
     */
    public void updateButtonLabels() {
        if (!AccessibilityUtils.isEnabled(getApplicationContext())) {
            return;
        }

        AccessibilityUtils.setLabel(contactLayout, "Send support a message");
        AccessibilityUtils.setLabel(prevButton, "Previous");
        AccessibilityUtils.setLabel(nextButton, "Next ");
    }

    /**
     * A null view is ignored, which covers the case where the pager has not yet reported a primary
     * fragment.
     */
    public void applyToolbarStyle(final TextView titleTextView)
    {
        if (!AccessibilityUtils.isEnabled(getApplicationContext())) {
            return;
        }
        if (titleTextView != null)
        {
            AccessibilityUtils.requestFocus(titleTextView, this);
        }
    }


    /**
     * Registered only between onResume and onPause. After the adapter reloads, createPageDots
     * rebuilds the dots and highlights dot 0, so onPageSelected re-marks the real page. Position 0
     * is skipped because it is already highlighted, and the upper bound keeps the index inside the
     * new dots array. For example, with 5 FAQs on page 3, the dots are rebuilt with dot 0 lit,
     * then onPageSelected(3) clears them and lights dot 3.
     */
    public final BroadcastReceiver faqReceiver = new BroadcastReceiver() { // receives local broadcasts
        public void onReceive(final Context context, final Intent intent) {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged(); // notify views to reload
                createPageDots();
                int current = viewPager.getCurrentItem();
                if (current > 0 && current < dotCount) {
                    onPageSelected(current);
                }
                updateNavButtons();
            }
        }
    };



    public SupportFAQActivity() {
        currentPage = 0;
        lastPage = -1;
    }

    /**
     * Uses the same recipient, subject and body as SupportHomeActivity.sendEmail. The
     * "message/rfc822" type narrows the chooser to apps that handle email.
     */
    public final void sendEmail()
    {
        final String[] EMAIL_RECIPIENT = {SupportHomeActivity.getSupportEmailAddress()};

        final String subject = SupportHomeActivity.getSupportEmailSubject();

        final String body = SupportHomeActivity.getSupportEmailBody();

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, EMAIL_RECIPIENT);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Email Support"));
    }

    /**
     * Advances only when the current index is below the last one; with 4 FAQs, index 3 is the last
     * and stays put. The buttons are refreshed either way.
     */
    public final void nextPage() {
        if (viewPager.getCurrentItem() < Mediator.getInstance().getFaqs().size() - 1)
            viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
        updateNavButtons();
    }

    /**
     * Stops at index 0, then refreshes the buttons as nextPage does.
     */
    public final void previousPage() {
        if (viewPager.getCurrentItem() > 0)
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1, true);
        updateNavButtons();
    }

    /**
     * With an empty FAQ list both buttons end up disabled, because 0 > 0 and 0 < -1 are both
     * false.
     */
    public final void updateNavButtons() {
        boolean currentPagePreviousEnabled = (viewPager.getCurrentItem() > 0);
        prevButton.setEnabled(currentPagePreviousEnabled);

        boolean currentPageNextEnabled = (viewPager.getCurrentItem() < Mediator.getInstance().getFaqs().size()-1);
        nextButton.setEnabled(currentPageNextEnabled);
    }


    /**
     * A null title leaves the toolbar text unchanged, which keeps setTitleText from receiving
     * null.
     */
    public void showSectionTitle(String title)
    {
        if(title != null) {
            setTitleText(title);
        }
    }

    /**
     * Only lights the given dot and doesn't clear the others; onPageSelected resets them all
     * first. The length check turns out-of-range positions into no-ops, including position 0 when
     * there are no dots.
     */
    public final void highlightDot(int position)
    {
        if(dots != null && position < dots.length) {
            dots[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_selecteditem_dot_bucket3));
            ViewStyler.applySelectedColor(dots[position]);
        }
    }

    /**
     * Creates one dot per page at the bottom of the screen and highlights the first one.
     */
    public final void createPageDots()
    {

        // The count comes from the adapter, which reads Mediator's FAQ list, so the dots match the
        // pages after notifyDataSetChanged.
        dotCount = pagerAdapter.getCount();
        dots = new ImageView[dotCount];

        // Clears the previous dots so a rebuild after a broadcast doesn't stack a second row.
        if(dotsLayout != null) {
            dotsLayout.removeAllViews();
        }

        for (int i = 0; i < dotCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot_bucket));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so the dot spacing is not scaled for screen
            // density.
            params.setMargins(24, 0, 24, 0);

            dotsLayout.addView(dots[i], params);

        }

        highlightDot(0);

    }

    /**
     * Callers must pass a non-null string because of toUpperCase; showSectionTitle filters null
     * before calling this.
     */
    public void setTitleText(String string)
    {
        title.setText(string.toUpperCase());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        currentPage = state;

    }

    /**
     * Every dot goes back to the unselected drawable with its tint removed before the chosen one
     * is lit. The FAQ at this position, and its section name, then drive the title, and recording
     * it in faq makes the next onResume return to this page.
     */
    @Override
    public void onPageSelected(int position)
    {
        for (int i = 0; i < dotCount; i++) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pager_nonselecteditem_dot_bucket));
            dots[i].clearColorFilter();
        }

        final Faq faq1 = Mediator.getInstance().getFaqs().get(position);
        if(faq1 != null) {
            // A missing section leaves the previous title in place, while the FAQ is still
            // recorded.
            Section section1 = AppStateBroadcaster.findSectionById(faq1.sectionid);
            if(section1 != null) {
                setTitleText(section1.section_name);
            }
            this.faq = faq1;
        }
        AppUtilities.logDebug("page changed to " + (position + 1));
        highlightDot(position);

    }


    /**
     * The pager calls this many times during one swipe; comparing with lastPage means the focus
     * request runs once per position change, not on every scroll frame.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if(lastPage != position)
        {
            // this is the new position
            final TextView titleTextView = pagerAdapter.getCurrentFragment().questionTextView;
            applyToolbarStyle(titleTextView);
        }
        lastPage = position;
    }


    @Override
    public void onBackPressed() {
        // finish() plus the left-to-right slide reverses the slide-in used when
        // SupportHomeActivity opens this screen.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support_faq);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtilities.applyThemeColors(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        title = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(title);
        title.setText("");
        ViewUtils.styleContent((ViewGroup) findViewById(android.R.id.content));

        contactLayout = findViewById(R.id.contactLinearLayout);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(contactClickLocked) {
                    return;
                }

                // The lock is set before sendEmail, and postDelayed releases it on the main thread
                // after 1000 ms, so only the first tap in that window starts a chooser.
                contactClickLocked = true;

                SupportFAQActivity.this.sendEmail();

                // Re-enable after 1 second
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contactClickLocked = false;
                    }
                }, 1000);
            }
        });

        final ImageView contactIconImageView = (ImageView) findViewById(R.id.contactIcon);
        // SRC_ATOP tints the icon's visible pixels with the accent color and keeps its shape.
        contactIconImageView.setColorFilter(ViewUtils.getAccentColor(), PorterDuff.Mode.SRC_ATOP);

        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);

        ViewUtils.styleButton(prevButton);
        ViewUtils.styleButton(nextButton);

        // The two buttons get different theme colors, primary for previous and secondary for next.
        ViewStyler.applyColor(prevButton, ViewUtils.getPrimaryColor());

        ViewStyler.applyColor(nextButton, ViewUtils.getSecondaryColor());

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportFAQActivity.this.previousPage();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportFAQActivity.this.nextPage();
            }
        });




        setIntent(getIntent());

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Bundle.getLong returns 0 when "faqid" is absent. The id is then resolved, and the
            // section title is shown only when both FAQ and section are found.
            long faq_id = extras.getLong("faqid");
            this.faqId = faq_id;
            Faq faq = AppStateBroadcaster.findFaqById(this.faqId);
            this.faq = faq;

            if (this.faq != null) {
                Section section1 = AppStateBroadcaster.findSectionById(faq.sectionid);
                this.section = section1;
                this.showSectionTitle(section1 != null ? section1.section_name : null);
            }
        }


        // dotsLayout and pagerAdapter must be assigned before createPageDots below, which reads
        // both.
        dotsLayout = findViewById(R.id.viewPagerCountDots);


        pagerAdapter = new FaqPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPagerCustomDuration) findViewById(R.id.pager);


        // Slows the animated page change triggered by the buttons; 1.3 makes it about a third
        // longer.
        viewPager.setScrollDurationFactor(1.3); // stretch the page scroll duration
        // Keeps two pages in memory on each side of the current one, so nearby FAQs don't need new
        // fragments when the user moves one or two pages.
        viewPager.setOffscreenPageLimit(2); // pages kept in memory on each side
        viewPager.setAdapter(pagerAdapter);

        // The listener is added after setAdapter, so the dots and title follow pages from this
        // point.
        viewPager.addOnPageChangeListener(this);


        createPageDots();

        updateButtonLabels();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppUtilities.logDebug("FAQ activity, on new intent");
        // Replaces the stored intent so later getIntent() calls see the newest launch; the extras
        // are not re-read here.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from unregistering is swallowed so pausing cannot fail over the receiver.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(faqReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Unregistering first keeps the receiver from being registered twice if onResume runs
            // again without a matching onPause.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(faqReceiver);
        } catch (Exception e) {

        }
        LocalBroadcastManager.getInstance(this).registerReceiver(faqReceiver, new IntentFilter("getfaqs"));

        // scroll to the selected faq in the viewPager
        int index = -1;
        if(faq != null) {
            index = Faq.getFAQPositionInArray(faq.faqid);
        }
        // Only a non-negative index scrolls the pager; a null faq keeps index at -1, and the pager
        // stays on its current page.
        if(index > -1) {

            try {
                viewPager.setCurrentItem(index);
            } catch (Exception e) {
                AppUtilities.logException(e);
                AppUtilities.logDebug("view pager crashed setting position of faq");
            }

        }

        updateNavButtons();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    /**
     * The page count is read from Mediator on every call, so it tracks the shared FAQ list.
     * FragmentPagerAdapter keeps the fragments it has made for each position and calls getItem
     * only for positions without one. setPrimaryItem records the fragment on screen so the
     * activity can reach its question view.
     */
    public class FaqPagerAdapter extends FragmentPagerAdapter {


        /**
         * Each fragment that getItem creates is appended here in creation order, which need not
         * match page order.
         */
        public ArrayList<FaqFragment> fragments = new ArrayList<FaqFragment>();
        public FaqFragment primaryFragment;

        public FaqPagerAdapter(FragmentManager fm) {
            super(fm);


        }


        /**
         * Returns the number of views available.
         */
        @Override
        public int getCount() {
            return Mediator.getInstance().getFaqs().size();
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Only records the fragment when the shown one changes; the superclass call still runs
            // every time.
            if (getCurrentFragment() != object) {
                primaryFragment = ((FaqFragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }



        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int i) {
            // Each page is built from the FAQ id at that position, so page i shows Mediator's FAQ
            // i.
            FaqFragment faqFragment = FaqFragment.newInstance(Mediator.getInstance().getFaqs().get(i).faqid);
            fragments.add(faqFragment);
            return faqFragment;
        }

        public FaqFragment getCurrentFragment()
        {
            return primaryFragment;
        }

    }
}
