/*
 * Hosts the post-sign-up registration steps in one fragment container, reading the current user,
 * affiliations and programs from the Mediator singleton. onCreate picks the first screen from the
 * user's phone and email verification state. The listener methods it implements for the hosted
 * fragments each swap the next fragment into the same container and push it on the back stack.
 * goToHome and onProceed leave the flow, and back presses are held while the phone, affiliations
 * or promo screen is visible. A FAQ bar opens the support screen, guarded by a one-second click
 * lock.
 */
package menu.quor.features.register.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blackboard.mobileorder.R;

import menu.quor.WelcomeActivity;
import menu.quor.features.home.HomeActivity;
import menu.quor.features.more.support.SupportHomeActivity;

import garteto.PermissionsFragment;
import garteto.RegisterPhoneFragment;
import garteto.PhoneVerifyFragment;
import garteto.ProgramsFragment;
import garteto.PromoFragment;
import garteto.ViewUtils;
import garteto.ApiClient;
import garteto.AffiliationsFragment;
import garteto.AppUtilities;
import garteto.AccessibilityUtils;
import garteto.FeatureFlags;
import garteto.CampusSelectFragment;
import garteto.User;
import garteto.EmailVerifyFragment;

import singletons.Mediator;

public class RegisterDetailsActivity extends AppCompatActivity implements CampusSelectFragment.CampusSelectListener, AffiliationsFragment.Listener, ProgramsFragment.Listener, RegisterPhoneFragment.PhoneFragmentListener, PhoneVerifyFragment.Listener, EmailVerifyFragment.Listener, PromoFragment.Listener, PermissionsFragment.Listener {
    /**
     * Its onReceive only writes a debug log line and has no other effect.
     */
    public final BroadcastReceiver campusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from getcampus");
        }
    };
    public RelativeLayout faqLayout;
    /**
     * Set on a FAQ tap and cleared by a Runnable posted 1000 ms later, so further taps within that
     * second are ignored.
     */
    public boolean clickLocked = false;
    public TextView toolbarTitle;

    /**
     * Static entry point the anonymous FAQ click listener uses to reach startSupportActivity on
     * this instance.
     */
    public static void openSupportScreen(RegisterDetailsActivity registerDetailsActivity) {
        registerDetailsActivity.startSupportActivity();
    }

    @Override
    public void onProceed() {
        // Finishing right after starting the welcome screen keeps this activity from staying under
        // it.
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    public void showPrograms() {
        // A null or empty programs list skips this screen and goes to the phone step; with a list
        // of size 0, showPhone runs and pushes "Phone" instead of "Programs".
        if (Mediator.getInstance().getProgramsOfStudy() == null || Mediator.getInstance().getProgramsOfStudy().size() == 0) {
            showPhone();
            return;
        }
        Fragment programsFragment = new ProgramsFragment();
        programsFragment.setArguments(new Bundle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, programsFragment, "Programs");
        transaction.addToBackStack("Programs");
        transaction.commit();
    }

    @Override
    public void showMessage(String text) {
        // The text is shown uppercased in the custom toolbar title, so it must be non-null because
        // toUpperCase is called on it.
        this.toolbarTitle.setText(text.toUpperCase());
    }

    @Override
    public void showPromo() {
        // The promo step appears only when this feature key is present; otherwise control falls
        // through to showPermissions, so permissions follows either way.
        if (FeatureFlags.hasFeatureWithKey("FEA_REGISTER_SHOWENTERPROMO")) {
            Fragment promoFragment = new PromoFragment();
            promoFragment.setArguments(new Bundle());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, promoFragment, "Promo");
            transaction.addToBackStack("Promo");
            transaction.commit();
            return;
        }
        showPermissions();
    }

    @Override
    public void showPermissions() {
        Fragment permissionsFragment = new PermissionsFragment();
        permissionsFragment.setArguments(new Bundle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, permissionsFragment, "Permissions");
        transaction.addToBackStack("Permissions");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // These tag lookups match only these three screens; "Programs", "Phone Verify",
        // "Permissions" and "emailverify" use other tags, so back still works on them.
        Fragment phoneFragment = getSupportFragmentManager().findFragmentByTag("Phone");
        Fragment affiliationsFragment = getSupportFragmentManager().findFragmentByTag("Affiliations");
        Fragment promoFragment = getSupportFragmentManager().findFragmentByTag("Promo");
        // Back reaches super only if none of the fragments tagged "Phone", "Affiliations" or
        // "Promo" exists and is visible. Otherwise the press is dropped.
        if ((phoneFragment == null || !phoneFragment.isVisible()) && (affiliationsFragment == null || !affiliationsFragment.isVisible())) {
            if (promoFragment == null || !promoFragment.isVisible()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_register_details);
        AppUtilities.applyThemeColors(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ViewUtils.applyToolbarStyle((Toolbar) findViewById(R.id.toolbar));
        // The up arrow and built-in title are suppressed; the visible title is the toolbarTextView
        // set through showMessage.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        TextView textView = (TextView) findViewById(R.id.toolbarTextView);
        this.toolbarTitle = textView;
        ViewUtils.styleTitle(textView);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.faqRelativeLayout);
        this.faqLayout = relativeLayout;
        // SRC_ATOP tints the FAQ bar's existing background drawable with the accent colour while
        // keeping its shape.
        relativeLayout.getBackground().setColorFilter(ViewUtils.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        if (findViewById(R.id.fragment_container) != null) {
            // On recreation the bundle is non-null, so no fragment is added here; the FAQ
            // listener and font setup below still run.
            if (bundle == null) {
            Bundle extras = getIntent().getExtras();
            // Any "frag" extra disables the affiliations branch below, even when affiliations
            // exist.
            String fragExtra = extras != null ? extras.getString("frag") : null;
            User user = Mediator.getInstance().getUser();
            // With no user, onCreate returns here with an empty container and skips the
            // listener and fonts.
            if (user == null) {
                return;
            }
            boolean isPhoneVerified = user.isPhoneVerified();
            boolean isEmailVerified = user.isEmailVerified();
            // Affiliations come first only when no "frag" extra was passed, the list is non-empty
            // and the user's phone_verified field is 0. For example, two affiliations and
            // phone_verified 0 give AffiliationsFragment, but the same state with a "frag" extra
            // gives the phone screen.
            if (fragExtra == null && Mediator.getInstance().getAffiliations() != null && Mediator.getInstance().getAffiliations().size() > 0 && Mediator.getInstance().getUser().phone_verified == 0) {
                Fragment affiliationsFragment = new AffiliationsFragment();
                // The first screen receives the launch intent's extras and is added without a back
                // stack entry, unlike the later steps, which get an empty Bundle.
                affiliationsFragment.setArguments(getIntent().getExtras());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, affiliationsFragment, "Affiliations");
                transaction.commit();
            } else if (isPhoneVerified && isEmailVerified) {
                // Both verified: start at promo, which itself may fall through to permissions.
                showPromo();
            } else if (!isPhoneVerified) {
                Fragment registerPhoneFragment = new RegisterPhoneFragment();
                registerPhoneFragment.setArguments(getIntent().getExtras());
                FragmentTransaction phoneTransaction = getSupportFragmentManager().beginTransaction();
                phoneTransaction.add(R.id.fragment_container, registerPhoneFragment, "Phone");
                phoneTransaction.commit();
            } else if (!isEmailVerified) {
                Fragment emailVerifyFragment = new EmailVerifyFragment();
                emailVerifyFragment.setArguments(getIntent().getExtras());
                FragmentTransaction emailTransaction = getSupportFragmentManager().beginTransaction();
                emailTransaction.add(R.id.fragment_container, emailVerifyFragment, "emailverify");
                emailTransaction.commit();
            }
            }
            this.faqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterDetailsActivity registerDetailsActivity = RegisterDetailsActivity.this;
                    if (!registerDetailsActivity.clickLocked) {
                        registerDetailsActivity.clickLocked = true;
                        RegisterDetailsActivity.openSupportScreen(registerDetailsActivity);
                        // The delay is posted on the tapped view, so the lock is released 1000 ms
                        // after the tap regardless of what the support screen does.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RegisterDetailsActivity.this.clickLocked = false;
                            }
                        }, 1000);
                    }
                }
            });
        }
        // Accessibility labels come first, then the app fonts are applied to every view under the
        // content root.
        applyFonts();
        ViewUtils.applyFontsToTree((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPhoneChanged() {
        // The "Phone Verify" tag differs from "Phone", so onBackPressed does not hold back presses
        // on this screen.
        Fragment phoneVerifyFragment = new PhoneVerifyFragment();
        phoneVerifyFragment.setArguments(new Bundle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, phoneVerifyFragment, "Phone Verify");
        transaction.addToBackStack("Phone Verify");
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void showPhone() {
        // Uses the "Phone" tag, so once this screen is visible onBackPressed drops back presses.
        Fragment registerPhoneFragment = new RegisterPhoneFragment();
        registerPhoneFragment.setArguments(new Bundle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, registerPhoneFragment, "Phone");
        transaction.addToBackStack("Phone");
        transaction.commit();
    }

    @Override
    public void goToHome() {
        // Triggers a token login through a fresh ApiClient, then starts home with NEW_TASK and
        // CLEAR_TASK so home becomes the task root and back cannot return to registration.
        new ApiClient(null).loginWithToken(true);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void applyFonts() {
        // Returns without changes when accessibility is off; otherwise it sets the toolbar title
        // and a spoken description for the FAQ bar.
        if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) {
            return;
        }
        AccessibilityUtils.setAccessibilityTitle(this.toolbarTitle, this);
        AccessibilityUtils.setAccessibilityDescription(this.faqLayout, "Frequently Asked Questions");
    }

    public final void startSupportActivity() {
        startActivity(new Intent(this, SupportHomeActivity.class));
        // Replaces the default transition with the hold-with-alpha enter and exit animations.
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }
}
