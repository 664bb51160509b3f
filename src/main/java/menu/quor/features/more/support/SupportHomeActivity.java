/*
 * Support landing screen: lists the FAQ sections from Mediator in one ListView, each section row
 * followed by its FAQ rows. Tapping an FAQ opens SupportFAQActivity at that FAQ. On each resume it
 * registers for the local "getfaqs" and "getfaqs_FAILED" broadcasts and starts a fetch; success
 * rebuilds the list and failure shows a toast. The static helpers build the support email's
 * recipient, subject and body from Mediator's current user and campus, and SupportFAQActivity
 * reuses them.
 */
package menu.quor.features.more.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;
import java.util.List;

import garteto.AppInfo;
import garteto.Analytics;
import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.Campus;
import garteto.Faq;
import garteto.FaqListAdapter;
import garteto.FeatureFlags;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.ScreenTimer;
import garteto.Section;
import garteto.TrackingEvent;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;
import singletons.MyApplication;

public class SupportHomeActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Mixed list of Section and Faq objects in display order, rebuilt by buildFaqList.
     */
    public ArrayList<Object> items;
    public ListView listView;
    public TextView titleText;
    public LinearLayout contactLayout;

    public FaqListAdapter faqListAdapter;

    public final BroadcastReceiver faqsFailedReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            AppUtilities.logDebug("received callback from mGetFaqsFailedReceiver  activity");

            // Only a non-null, non-empty message gives a toast; other failures pass silently apart
            // from the debug log.
            String error_message = intent.getStringExtra("message");

            if (error_message != null && !error_message.equalsIgnoreCase("")) {

                AppUtilities.showErrorToast(error_message);

            }

        }

    };

    public final BroadcastReceiver faqsReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            AppUtilities.logDebug("received callback from mGetFaqsReceiver  activity");

            SupportHomeActivity.this.buildFaqList();

        }

    };

    /**
     * Picks the fallback address from the app's bundle name, where each pair of names maps to one
     * address. Any bundle name outside these pairs gets the first, generic address.
     */
    public static String getDefaultSupportEmail() {
        String defaultEmail = "support@appvendor.example";

        final String appBundleName = AppInfo.getAppBundleName();
        if (appBundleName.equals("com.gethangry.bbsandbox") || appBundleName.equals("com.blackboard.mobileorder"))
        {
            defaultEmail = "help@client-one.example";
        } else if (appBundleName.equals("com.hangry.aramarksandbox") || appBundleName.equals("com.aramark.diningsidekick"))
        {
            defaultEmail = "help@client-two.example";
        } else if (appBundleName.equals("com.touchnet.orderahead") || appBundleName.equals("com.hangry.touchnetsandbox"))
        {
            defaultEmail = "help@client-three.example";
        }

        return defaultEmail;
    }

    /**
     * The leading blank lines leave space for the user to type above the dashed divider. Campus
     * name and user name, email and id are added only when both a user and a campus exist;
     * otherwise only the app name, app version and OS release with SDK level follow the divider.
     */
    public static String getSupportEmailBody() {
        String debugText = "App: " + AppUtilities.getApplicationName(MyApplication.getAppContext()) + "\r\nApp Version: 3.0.6\r\nOS Version: " + Build.VERSION.RELEASE + " - " + Build.VERSION.SDK_INT + "\r\n";

        User user = Mediator.getInstance().getUser();
        Campus campus = Mediator.getInstance().getCampus();

        if (user != null && campus != null) {
            final String body = "\r\n\r\n\r\n\r\n\r\n--------------------------------\r\nCampus: " + Mediator.getInstance().getCampus().name + "\r\nName: " + Mediator.getInstance().getUser().first_name + " " + Mediator.getInstance().getUser().last_name + "\r\nEmail: " + Mediator.getInstance().getUser().email + "\r\nId: " + Mediator.getInstance().getUser().userid + "\r\n" +
                    debugText;
            return body;
        } else {
            String body = "\r\n\r\n\r\n\r\n\r\n--------------------------------\r\n" + debugText;
            return body;
        }
    }

    /**
     * Signed-in users get their id in the subject; otherwise the app name is used.
     */
    public static String getSupportEmailSubject() {
        final User user = Mediator.getInstance().getUser();
        if (user == null) {
            return "App Support: " + AppUtilities.getApplicationName(MyApplication.getAppContext());
        }

        return "App Support - id: " + user.userid;
    }

    /**
     * A campus-specific address wins only when it is non-null and non-empty; every other case
     * falls back to the bundle-based default.
     */
    public static String getSupportEmailAddress() {
        final Campus campus = Mediator.getInstance().getCampus();

        if (campus != null) {

            if (campus.support_email != null && campus.support_email.length() != 0) {
                return campus.support_email;
            }

        }

        return SupportHomeActivity.getDefaultSupportEmail();
    }

    public final void sendEmail() {
        final String email = SupportHomeActivity.getSupportEmailAddress();
        final String[] EMAIL_RECIPIENT = {email};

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
     * Removes sections in place from the list Mediator returns, so the removal affects that shared
     * list and not just this screen. The index only advances when nothing was removed, so adjacent
     * matches aren't skipped. For example, with X ignored, [A, X, X, B] keeps i at 1 through two
     * removals and ends as [A, B].
     */
    public void removeIgnoredSections() {
        final List<Section> sections = Mediator.getInstance().getSections();

        // this removes the points if necessary
        if (Campus.isPointsDisabled()) {

            int i = 0;
            while (i < sections.size()) {
                final Section section = sections.get(i);
                if (section.section_name.equalsIgnoreCase(FeatureFlags.getIgnoredSectionName())) {
                    sections.remove(i);
                    continue;
                }
                i++;
            }

        }

    }

    /**
     * Flattens the sections into rows: each section, then its FAQs. For sections S1{a, b} and
     * S2{c} the items are [S1, a, b, S2, c], with b and c flagged last in their sections and a
     * flagged false. Null sections leave the current list untouched. The first call creates the
     * adapter and attaches it; later calls, such as those from the broadcast, swap its items and
     * notify it.
     */
    public final void buildFaqList() {


        ArrayList<Object> new_items = new ArrayList<Object>();
        Faq last_faq = null;

        final List<Section> sections = Mediator.getInstance().getSections();

        if (sections == null)
            return;

        removeIgnoredSections();


        for (Section section : sections) {


            if (Campus.isPointsDisabled()) {
                if (section.section_name.equalsIgnoreCase(FeatureFlags.getIgnoredSectionName()))
                {
                    continue;
                }
            }


            new_items.add(section);

            for (final Faq faq : section.faqs) {
                new_items.add(faq);
                last_faq = faq;
                // Every FAQ is first marked as not last, so flags left from an earlier build are
                // reset before the section's final FAQ is flagged below.
                last_faq.isLastInArrayList = false;
            }

            if (last_faq != null) {
                last_faq.isLastInArrayList = true;
            }


        }

        this.items = new_items;

        if (faqListAdapter != null) {
            faqListAdapter.updateItems(new_items);
            faqListAdapter.notifyDataSetChanged();
        } else {
            faqListAdapter = new FaqListAdapter(this, items);
            listView.setAdapter(faqListAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support_home);
        AppUtilities.applyThemeColors(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        titleText = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(titleText);
        titleText.setText("Support".toUpperCase());

        contactLayout = findViewById(R.id.contactLinearLayout);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SupportHomeActivity.this.sendEmail();
            }
        });

        final ImageView contactIconImageView = (ImageView) findViewById(R.id.contactIcon);
        contactIconImageView.setColorFilter(ViewUtils.getAccentColor(), PorterDuff.Mode.SRC_ATOP);

        listView = (ListView) findViewById(R.id.list);
        items = new ArrayList<Object>();

        buildFaqList();

        // Logged once per creation of this screen, not on every resume.
        Analytics.logEvent("viewed_support", this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(
                                                    final AdapterView<?> parent, final View view, final int position, final long id) {
                                                // Subtracting the header count turns the ListView
                                                // position into an adapter index, so rows line up if
                                                // headers are added.
                                                final Object item = SupportHomeActivity.this.faqListAdapter.getItem(position - SupportHomeActivity.this.listView.getHeaderViewsCount());


                                                SupportHomeActivity.this.openFaqDetail(item);
                                            }
                                        }
        );

        setupTexts();

        ViewUtils.styleContent((ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * Section header rows are ignored; only an Faq starts SupportFAQActivity, with its id as the
     * "faqid" extra.
     */
    public final void openFaqDetail(final Object faqItem) {
        if (faqItem instanceof Faq) {
            final Faq faq = (Faq) faqItem;


            final Intent intent = new Intent(SupportHomeActivity.this, SupportFAQActivity.class);
            intent.putExtra("faqid", faq.faqid);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


        }

    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(faqsReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(faqsFailedReceiver);
        } catch (Exception e) {

        }

        // Ends the timer that onResume starts, so each visible period is measured once.
        ScreenTimer.complete(TrackingEvent.SUPPORT_HOME);
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTimer.start(TrackingEvent.SUPPORT_HOME);

        // Unregistering first keeps a receiver from being registered twice when onResume runs
        // again; any failure is only logged.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(faqsReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(faqsFailedReceiver);
        } catch (Exception e) {
            AppUtilities.logException(e);
            AppUtilities.logDebug("exception unregistering in support home activity");
        }


        LocalBroadcastManager.getInstance(this).registerReceiver(faqsReceiver, new IntentFilter("getfaqs"));
        LocalBroadcastManager.getInstance(this).registerReceiver(faqsFailedReceiver, new IntentFilter("getfaqs_FAILED"));


        // Both branches fetch on every resume, so a list built from cached sections is refreshed
        // in place when the "getfaqs" broadcast arrives.
        if (Mediator.getInstance().getSections() == null || Mediator.getInstance().getSections().size() == 0) {
            new ApiClient(SupportHomeActivity.this).getFaqs(); // nothing loaded yet, so pass this activity
        } else { // the "getfaqs" broadcast triggers buildFaqList
            new ApiClient(null).getFaqs();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing unless accessibility is enabled; otherwise it focuses the title and gives the
     * title and contact row spoken labels.
     */
    public void setupTexts() {
        if (!AccessibilityUtils.isEnabled(getApplicationContext())) {
            return;
        }

        AccessibilityUtils.requestFocus(titleText, this);
        AccessibilityUtils.setLabel(titleText, "Support and Frequently Asked Questions");

        AccessibilityUtils.setLabel(contactLayout, "Send support a message");

    }

}
