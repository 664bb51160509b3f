package menu.quor.features.register.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

import menu.quor.features.home.HomeActivity;
import menu.quor.features.register.details.RegisterDetailsActivity;

import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.LoginFragment;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * Returning user's email sign-in (Welcome "I Already Have an Account"). It only hosts
 * LoginFragment, which validates and sends the login; after a successful login the user is routed
 * like WelcomeActivity routes a returning user.
 */
public class RegisterLoginActivity extends AppCompatActivity implements LoginFragment.LoginListener {

    public TextView toolbarTitle;

    /**
     * Registered while this screen is in front. LoginFragment's own receiver for the same action
     * clears the lockdown.
     */
    public final BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for login with email");
            routeReturningUser();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_host);
        AppUtilities.applyThemeColors(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ViewUtils.applyToolbarStyle((Toolbar) findViewById(R.id.toolbar));
        setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleTitle(toolbarTitle);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, loginFragment, "Login").commit();
        }
    }

    @Override
    public void onLoginAction(String action) {
        // The fragment names its action ("LOGIN"), shown as the title.
        toolbarTitle.setText(action.toUpperCase());
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(loginSuccessReceiver, new IntentFilter("loginwithemailandpassword"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginSuccessReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Both verified goes home. Otherwise phone verification comes first, then email.
     */
    public final void routeReturningUser() {
        User user = Mediator.getInstance().getUser();
        if (user == null)
            return;

        if (user.isPhoneVerified() && user.isEmailVerified()) {
            new ApiClient(null).loginWithToken(true);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        intent.putExtra("frag", user.isPhoneVerified() ? "emailverify" : "phone");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }
}
