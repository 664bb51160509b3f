/*
 * Hosts the profile screens in fragment_container. It starts with the menu fragment, or the
 * subscriptions fragment when the intent asks for it, and swaps in the name, password, email,
 * phone-verify and legal fragments as the listener callbacks arrive, each added to the back stack.
 * The results of update requests come back as local broadcasts: each success receiver goes back
 * and shows a toast, while the failure receivers mostly only log. The receivers are registered in
 * onResume and unregistered in onPause, so broadcasts sent while the screen is paused are not seen
 * here. onBackPressed decides between leaving subscriptions mode, finishing with an animation, or
 * popping a fragment.
 */
package menu.quor.features.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.Cafeteria;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.Location2;
import garteto.PhoneVerifyFragment;
import garteto.ScreenTimer;
import garteto.TrackingEvent;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * Activity that holds the Profile fragments.
 */
public class ProfileActivity extends androidx.appcompat.app.AppCompatActivity implements EmailFragment.EmailFragmentListener, NameFragment.NameListener, PasswordFragment.PasswordListener, ProfileMenuFragment.ProfileMenuListener, PhoneVerifyFragment.PhoneVerifyListener, SubscriptionsFragment.SubscriptionsListener, LegalFragment.LegalListener {
    /**
     * Bound before configureTheme, which styles it, and used by every fragment through
     * onTitleChanged.
     */
    public TextView toolbarTitle;
    /**
     * Read from the "shouldSlideBack" extra; it picks the slide animation instead of the fade when
     * the activity is left.
     */
    public boolean slideBack = false;

    /**
     * Read from the "goToInboxSubscriptionsKey" extra. While it is true, the first back press
     * leaves the activity instead of popping fragments.
     */
    public boolean inboxSubscriptionsMode = false;

    public final BroadcastReceiver inboxSubscriptionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.showSuccessToast("Successfully Updated Inbox Subscriptions");

            // In subscriptions mode this leaves the activity; otherwise it follows the normal back
            // path.
            onBackPressed();
        }
    };

    public final BroadcastReceiver inboxFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The only failure receiver that shows an error toast; the others only log.
            AppUtilities.showErrorToast("Could not update subscriptions");
        }
    };

    public final BroadcastReceiver emailUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for mChangedEmail");
            // Goes back first and then shows the toast, so the toast appears over the previous
            // screen.
            onBackPressed();
            AppUtilities.showSuccessToast("Email Updated");
        }
    };

    public final BroadcastReceiver emailFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs; no message is shown from this activity.
            AppUtilities.logDebug("received callback for mChangedEmail");
        }
    };

    public final BroadcastReceiver nameUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for mChangedName");
            onBackPressed();
            AppUtilities.showSuccessToast("Name Updated");
        }
    };

    public final BroadcastReceiver nameFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for mChangedNameFailed");
        }
    };

    public final BroadcastReceiver passwordUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for mChangedPassword");
            onBackPressed();
            AppUtilities.showSuccessToast("Password Updated");
        }
    };

    public final BroadcastReceiver passwordFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for mChangedPasswordFailed");
        }
    };

    public final BroadcastReceiver phoneChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for mChangePhone");
            // A phone change that needs a code opens the verify fragment on top of the current
            // one.
            showPhoneVerifyFragment();
        }
    };

    public final BroadcastReceiver phoneFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for mChangedPhoneFailed");
        }
    };

    public final BroadcastReceiver campusUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for mChangedCampus");
            // After going back, all cached cafeterias and locations are replaced with empty lists.
            // The Mediator is then reset and marked loaded, in that order, and the user is
            // requested again with this activity as context.
            onBackPressed();
            AppUtilities.showSuccessToast("Campus Updated");

            ArrayList<Cafeteria> cafeterias = new ArrayList<>();
            Mediator.getInstance().setCafeterias(cafeterias);

            ArrayList<Location2> locations = new ArrayList<>();
            Mediator.getInstance().setLocations(locations);

            Mediator.getInstance().reset();
            Mediator.getInstance().setDataLoaded(true);

            ApiClient apiClient = new ApiClient(ProfileActivity.this);
            apiClient.getUser();
        }
    };

    public final BroadcastReceiver campusFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for mChangedCampusFailed");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);

        // Needs toolbarTitle bound, because it styles the title before the rest of the content.
        configureTheme();

        // Only add the first fragment when the layout has a fragment container
        if (findViewById(R.id.fragment_container) != null) {

            // However, if we're being restored from a previous state,
            // then we don't need to add a fragment or else
            // we could end up with overlapping fragments.
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Read before the restore check so the flag is set after recreation as well.
                inboxSubscriptionsMode = getIntent().getExtras().getBoolean("goToInboxSubscriptionsKey");
            }

            // The empty branch stops a second first fragment from being added on top of the
            // restored ones.
            if (savedInstanceState != null) {
                // On restore, the fragment manager brings back the fragments; only the flags,
                // toolbar and styling below are set up again.
            }
            else if (inboxSubscriptionsMode) {
                Fragment subscriptionsFragment = new SubscriptionsFragment();
                // The intent extras are passed on as the fragment's arguments.
                subscriptionsFragment.setArguments(getIntent().getExtras());

                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, subscriptionsFragment).commit();
            }
            else {
                ProfileMenuFragment profileMenuFragment = new ProfileMenuFragment();
                profileMenuFragment.setArguments(getIntent().getExtras());

                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, profileMenuFragment).commit();
            }
        }

        setupToolbar();

        ViewGroup mProgressView = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.styleViewGroup(mProgressView);

        // Read outside the container check, so the flag is set even when the layout has no
        // container.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            slideBack = extras.getBoolean("shouldSlideBack");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register the profile update receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(emailUpdatedReceiver, new IntentFilter("changeemail"));
        LocalBroadcastManager.getInstance(this).registerReceiver(emailFailedReceiver, new IntentFilter("changeemail_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(nameUpdatedReceiver, new IntentFilter("changename"));
        LocalBroadcastManager.getInstance(this).registerReceiver(nameFailedReceiver, new IntentFilter("changename_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(passwordUpdatedReceiver, new IntentFilter("changepassword"));
        LocalBroadcastManager.getInstance(this).registerReceiver(passwordFailedReceiver, new IntentFilter("changepassword_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(phoneChangeReceiver, new IntentFilter("registerenterphoneverificationcode"));
        LocalBroadcastManager.getInstance(this).registerReceiver(phoneFailedReceiver, new IntentFilter("registerenterphoneverificationcode_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(campusUpdatedReceiver, new IntentFilter("changecampus"));
        LocalBroadcastManager.getInstance(this).registerReceiver(campusFailedReceiver, new IntentFilter("changecampus_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(inboxSubscriptionsReceiver, new IntentFilter("changeinboxcategories"));
        LocalBroadcastManager.getInstance(this).registerReceiver(inboxFailedReceiver, new IntentFilter("changeinboxcategories_FAILED"));

        // Started here and completed in onPause, so only the time this screen is in the foreground
        // is counted.
        ScreenTimer.start(TrackingEvent.PROFILE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister the profile update receivers when this activity pauses.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(emailUpdatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(emailFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nameUpdatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nameFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passwordUpdatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passwordFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(phoneChangeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(phoneFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(campusUpdatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(campusFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(inboxSubscriptionsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(inboxFailedReceiver);

        ScreenTimer.complete(TrackingEvent.PROFILE);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing extra is saved; slideBack and inboxSubscriptionsMode are read again from the
        // intent after recreation.
        super.onSaveInstanceState(savedInstanceState);
    }

    public void setupToolbar() {
        // Focus is only moved to the title when accessibility is enabled.
        if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) {
            return;
        }

        AccessibilityUtils.focusView(toolbarTitle, this);
    }

    @Override
    public void onTitleChanged(String title) {
        // Titles are shown upper-cased, so "Email" becomes "EMAIL".
        toolbarTitle.setText(title.toUpperCase());
    }

    /**
     * Replaces the current fragment and records the change as "Name", so back returns to the
     * fragment it replaced.
     */
    @Override
    public void showNameFragment() {
        // Create new fragment and transaction
        Fragment newFragment = new NameFragment();

        // create bundle to pass info to new fragment
        Bundle args = new Bundle();
        newFragment.setArguments(args);

        // get a support fragment manager, start a transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace the fragment container
        fragmentTransaction.replace(R.id.fragment_container, newFragment);

        // add new fragment to back stack
        fragmentTransaction.addToBackStack("Name");

        fragmentTransaction.commit();

        AccessibilityUtils.focusView(toolbarTitle, this);
    }

    @Override
    public void showPasswordFragment() {
        // Create new fragment and transaction
        Fragment newFragment = new PasswordFragment();

        // create bundle to pass info to new fragment
        Bundle args = new Bundle();
        newFragment.setArguments(args);

        // get a support fragment manager, start a transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace the fragment container
        fragmentTransaction.replace(R.id.fragment_container, newFragment);

        // add new fragment to back stack
        fragmentTransaction.addToBackStack("Password");

        fragmentTransaction.commit();

        AccessibilityUtils.focusView(toolbarTitle, this);
    }

    @Override
    public void showEmailFragment() {
        User user = Mediator.getInstance().getUser();
        // Registration types "G" and "S", matched ignoring case, stop with a toast and open
        // nothing. Any other value opens the email fragment.
        if (user.registration_type.equalsIgnoreCase("G")) {
            AppUtilities.showErrorToast("Your email address is linked to your Gmail Account. You cannot change it.");
            return;
        }
        else if (user.registration_type.equalsIgnoreCase("S")) {
            AppUtilities.showErrorToast("Your email address is linked to your Campus Network ID. You cannot change it.");
            return;
        }

        // Create new fragment and transaction
        Fragment newFragment = new EmailFragment();

        // create bundle to pass info to new fragment
        Bundle args = new Bundle();
        newFragment.setArguments(args);

        // get a support fragment manager, start a transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace the fragment container
        fragmentTransaction.replace(R.id.fragment_container, newFragment);

        // add new fragment to back stack
        fragmentTransaction.addToBackStack("Email");

        fragmentTransaction.commit();

        AccessibilityUtils.focusView(toolbarTitle, this);
    }

    @Override
    public void onNoop() {

    }

    /**
     * Applies the theme colours and then styles the content view; onCreate runs it before any
     * fragment is added.
     */
    public void configureTheme() {
        ViewUtils.styleTitle(toolbarTitle);
        AppUtilities.applyThemeColors(this);

        ViewGroup mProgressView = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.styleViewGroup(mProgressView);
    }

    /**
     * Opened by phoneChangeReceiver rather than by a listener callback.
     */
    public void showPhoneVerifyFragment() {
        // Create new fragment and transaction
        Fragment newFragment = new PhoneVerifyFragment();

        // create bundle to pass info to new fragment
        Bundle args = new Bundle();
        newFragment.setArguments(args);

        // get a support fragment manager, start a transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace the fragment container
        fragmentTransaction.replace(R.id.fragment_container, newFragment);

        // add new fragment to back stack
        fragmentTransaction.addToBackStack("Phone Verify");

        fragmentTransaction.commit();

        AccessibilityUtils.focusView(toolbarTitle, this);
    }

    @Override
    public void onPhoneVerified() {
        AppUtilities.showSuccessToast("Phone Number Verified");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops everything down to and including the first back stack entry, which returns to the
        // fragment added in onCreate. Example: with entries for the phone screen and "Phone
        // Verify", both are removed at once.
        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showLegalFragment() {
        // Create new fragment and transaction
        Fragment newFragment = new LegalFragment();

        // create bundle to pass info to new fragment
        Bundle args = new Bundle();
        newFragment.setArguments(args);

        // get a support fragment manager, start a transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace the fragment container
        fragmentTransaction.replace(R.id.fragment_container, newFragment);

        // add new fragment to back stack
        fragmentTransaction.addToBackStack("Legal");

        fragmentTransaction.commit();

        AccessibilityUtils.focusView(toolbarTitle, this);
    }

    @Override
    public void onBackPressed() {
        // Nothing is done once the activity is destroyed, for example when a late broadcast calls
        // this method.
        if (isDestroyed()) {
            // The activity is already being destroyed, don't try to handle the back btn
            return;
        }

        if (inboxSubscriptionsMode) {
            // The flag is cleared before leaving so that a later back press takes the normal path.
            inboxSubscriptionsMode = false;
            super.onBackPressed();

            overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
            return;
        }

        // The back stack checked and popped here is the one returned by getFragmentManager(). With
        // no entries the activity is left, using the slide animation when slideBack is set and the
        // fade otherwise.
        if (getFragmentManager() == null || getFragmentManager().getBackStackEntryCount() <= 0) {
            super.onBackPressed();

            if (slideBack) {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            else {
                overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
            }
        }
        else {
            // Pops one entry, showing the fragment it replaced.
            getFragmentManager().popBackStack();
        }
    }
}
