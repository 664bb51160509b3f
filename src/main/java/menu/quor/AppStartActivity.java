/*
 * Decides the first screen at launch from the user state held by Mediator. onCreate registers two
 * local broadcast receivers and then calls Mediator.notifyUserUpdated, so any broadcast that call
 * sends reaches them. A missing user, or the user-null broadcast, leads to campus selection. A
 * user with both phone and email verified goes to HomeActivity, and any other user opens
 * RegisterDetailsActivity at the phone or email step. Each start method launches one activity and
 * then finishes this one, and onDestroy removes both receivers.
 */
package menu.quor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import menu.quor.features.home.HomeActivity;
import menu.quor.features.register.details.RegisterDetailsActivity;

import garteto.AppUtilities;
import garteto.AccessibilityUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.User;

import singletons.Mediator;

/**
 * AppStartActivity is the class that represents the Activity that is displayed just before the
 * main Activity starts.
 *
 */
public class AppStartActivity extends AppCompatActivity {


    /**
     * Makes startNewUser act only once per instance, because both receivers can call it and would
     * otherwise launch campus selection twice.
     */
    public boolean newUserStarted = false;


    // Lifecycle:

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtilities.logDebug("AppStartActivity on create called");
        // Registration must come before the Mediator calls below, or a broadcast they cause could
        // arrive before anyone listens for it.
        registerReceivers();

        Mediator.notifyUserUpdated();
        Mediator.getInstance();

        AccessibilityUtils.getInstance().initialize();
    }

    @Override
    public void onPause() {
        super.onPause();

        AppUtilities.logDebug("appstart - pause called");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtilities.logDebug("appstart - resume called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceivers in onCreate. Receivers stay registered through onPause, so
        // a broadcast that arrives while paused still routes the user.
        unregisterReceivers();
        AppUtilities.logDebug("appstart - destroy called");
    }


    // Receiver Methods:

    /**
     * mUserUpdatedReceiver will receive all events related to mediator user update.
     */
    public final BroadcastReceiver mUserUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final User user = Mediator.getInstance().getUser();
            Mediator.getInstance().getCampus();

            // without a user, start the new user flow; otherwise route by verification state
            if (user == null) {
                // Mediator data is cleared before the new-user flow starts.
                Mediator.getInstance().clearAllData();
                startNewUser();
                AppUtilities.logDebug("received callback from mUserUpdatedReceiver - user obj null");
            } else {
                AppUtilities.logDebug("received callback from mUserUpdatedReceiver - start activity - user obj found");
                final boolean isPhoneVerified = user.isPhoneVerified();
                final boolean isEmailVerified = user.isEmailVerified();

                // Phone is checked before email. For example, phone false and email true gives the
                // phone step, phone true and email false gives the email step, and both true goes
                // home.
                if (isPhoneVerified && isEmailVerified) {
                    startReturningUser();
                } else if (!isPhoneVerified) {
                    startPhoneVerify();
                } else {
                    startEmailVerify();
                }
            }
        }
    };

    /**
     * mUserNullReceiver will receive all events for when user object is null.
     */
    public final BroadcastReceiver mUserNullReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mUserNullReceiver - activity");
            // Unlike the update receiver, this path does not clear Mediator data. The guard in
            // startNewUser stops a second launch if both broadcasts arrive.
            startNewUser();
        }
    };


    /**
     * Starts {@link StartSelectCampusActivity} once for a new user.
     */
    public final void startNewUser() {
        if (this.newUserStarted) return;
        this.newUserStarted = true;
        AppUtilities.logDebug("appstart activity -- new user");
        Intent intent = new Intent(AppStartActivity.this, StartSelectCampusActivity.class);
        startActivity(intent);
        finish();
    }

    public final void startReturningUser() {
        AppUtilities.logDebug("appstart activity -- returningUser");
        Intent intent = new Intent(AppStartActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    public final void startEmailVerify() {
        AppUtilities.logDebug("appstart activity -- emailNotConfirmedUser");
        Intent intent = new Intent(AppStartActivity.this, RegisterDetailsActivity.class);
        // The "frag" extra names the step for RegisterDetailsActivity: "emailverify" here and
        // "phone" in startPhoneVerify.
        intent.putExtra("frag", "emailverify");
        startActivity(intent);
        finish();
    }

    public final void startPhoneVerify() {
        AppUtilities.logDebug("appstart activity -- phoneNotConfirmedUser");
        Intent intent = new Intent(AppStartActivity.this, RegisterDetailsActivity.class);
        intent.putExtra("frag", "phone");
        startActivity(intent);
        finish();
    }

    public final void registerReceivers() {
        try {
            // These action strings must match the ones used by whoever broadcasts the user-updated
            // and user-null events.
            LocalBroadcastManager.getInstance(this).registerReceiver(mUserUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mUserNullReceiver, new IntentFilter("notification_mediator_user_null"));
        } catch (Exception e) {
            ;
        }
    }

    public final void unregisterReceivers() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserUpdatedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserNullReceiver);
        } catch (Exception e) {
            ;
        }
    }

}
