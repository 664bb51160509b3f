/*
 * Serves two flows, chosen by the "from_reg" extra: signing in or registering with campus
 * credentials, or linking a campus card to the signed-in user. The mode sets the title, the button
 * text, which receivers onResume registers and which ApiClient call submit makes. The campus from
 * Mediator supplies the title, the username label and the campus id. Results come back as local
 * broadcasts: a new account goes to the details steps, a returning user is routed by verification
 * state, a linked card shows a toast and closes the screen, and a failure shows a message and
 * clears the password.
 */
package menu.quor.features.register.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

import menu.quor.features.home.HomeActivity;
import menu.quor.features.register.details.RegisterDetailsActivity;

import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.Campus;
import garteto.User;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * Campus card sign-in with campus (LDAP) username and password, for campuses with
 * mealplan_sso_type 1. Extra "from_reg": "1" from the welcome screen, where the credentials
 * register or sign in the account (then routed like the campus SSO screen routes it); "0" from
 * payment methods, where they link the campus card to the signed-in user.
 */
public class RegisterLDAPActivity extends AppCompatActivity {

    public TextView toolbarTitle;
    public EditText usernameField;
    public EditText passwordField;
    public TextView userLabel;
    public TextView passLabel;
    public Button submitButton;
    public Campus campus;
    /**
     * True only when the extra is exactly "1"; a missing extra or any other value means card
     * linking.
     */
    public boolean fromReg = false;
    /**
     * Drops submit taps for one second after each one.
     */
    public boolean clickLocked = false;

    /** New account: the registration steps follow. */
    public final BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from register with campus ldap");
            // Opened with no "frag" extra, and finish() takes this screen off the back stack.
            Intent details = new Intent(getBaseContext(), RegisterDetailsActivity.class);
            startActivity(details);
            finish();
        }
    };

    /** Existing account: home when both verified, otherwise phone then email verification. */
    public final BroadcastReceiver returningUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            User user = Mediator.getInstance().getUser();
            // With no user in Mediator the broadcast is ignored and the screen stays open.
            if (user == null)
                return;
            if (user.isPhoneVerified() && user.isEmailVerified()) {
                // Once both are verified, the token login runs and home starts with NEW_TASK and
                // CLEAR_TASK, which clears every earlier screen, the welcome flow included.
                new ApiClient(null).loginWithToken(true);
                Intent home = new Intent(RegisterLDAPActivity.this, HomeActivity.class);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
            } else {
                Intent details = new Intent(RegisterLDAPActivity.this, RegisterDetailsActivity.class);
                // The phone is checked first. An unverified phone opens the "phone" step even when
                // the email is also unverified, and a verified phone with an unverified email
                // opens "emailverify".
                details.putExtra("frag", user.isPhoneVerified() ? "emailverify" : "phone");
                startActivity(details);
            }
            finish();
        }
    };

    /** Card linked to the signed-in user. */
    public final BroadcastReceiver linkedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from add mealplan direct auth");
            // campus is not null here, because onCreate closes the screen before any receiver is
            // registered when there is no campus.
            AppUtilities.showSuccessToast(campus.mealplan_name + " Added Successfully");
            onBackPressed();
        }
    };

    /**
     * Used by both modes, under "registerwithcampusldap_FAILED" or "addmealplandirectauth_FAILED".
     * It clears only the password and leaves the username for a retry.
     */
    public final BroadcastReceiver failedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (message == null || message.equalsIgnoreCase(""))
                AppUtilities.showErrorToast("Sorry, your campus account could not be verified. Please try again.");
            else
                AppUtilities.showErrorToast(message);
            passwordField.setText("");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mealplan_directauth);
        AppUtilities.applyThemeColors(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("");

        Bundle extras = getIntent().getExtras();
        fromReg = extras != null && "1".equals(extras.getString("from_reg"));

        campus = Mediator.getInstance().getCampus();
        // Without a campus the screen closes at once. Android then skips onResume and onPause and
        // calls onDestroy, where the null check on usernameField covers fields that were never
        // looked up.
        if (campus == null) {
            finish();
            return;
        }

        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleTitle(toolbarTitle);
        // Registration mode uses the campus's login_sso_btn_title when it is non-empty, otherwise
        // "Log In With Campus ID"; link mode uses mealplan_name.
        String title = fromReg ? "Log In With Campus ID" : campus.mealplan_name;
        if (fromReg && campus.login_sso_btn_title != null && campus.login_sso_btn_title.length() > 0)
            title = campus.login_sso_btn_title;
        toolbarTitle.setText(("" + title).toUpperCase());

        // No account type is sent, so the selector stays hidden.
        LinearLayout accountTypeLayout = (LinearLayout) findViewById(R.id.accountTypeLinearLayout);
        if (accountTypeLayout != null)
            accountTypeLayout.setVisibility(View.GONE);

        usernameField = (EditText) findViewById(R.id.usernameEditText);
        passwordField = (EditText) findViewById(R.id.passwordEditText);
        userLabel = (TextView) findViewById(R.id.userTextView);
        passLabel = (TextView) findViewById(R.id.passTextView);

        // A non-empty mealplan_ldap_placeholder replaces "User ID" as both the label and the hint.
        String placeholder = "User ID";
        if (campus.mealplan_ldap_placeholder != null && campus.mealplan_ldap_placeholder.length() > 0)
            placeholder = campus.mealplan_ldap_placeholder;
        userLabel.setText(placeholder);
        usernameField.setHint(placeholder);
        passLabel.setText("Password");
        passwordField.setHint("Password");

        submitButton = (Button) findViewById(R.id.addCardButton);
        submitButton.setText(fromReg ? "Log In" : "Add Card");
        ViewUtils.styleButton(submitButton);
        ViewStyler.styleEditText(usernameField);
        ViewStyler.styleEditText(passwordField);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLocked)
                    return;
                clickLocked = true;
                submit();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Only the current mode's actions are registered, so a link result never reaches the
        // registration receivers, and a registration result never reaches the link receiver.
        if (fromReg) {
            manager.registerReceiver(registerReceiver, new IntentFilter("registerwithcampusldap"));
            manager.registerReceiver(returningUserReceiver, new IntentFilter("notification_returning_user"));
            manager.registerReceiver(failedReceiver, new IntentFilter("registerwithcampusldap_FAILED"));
        } else {
            manager.registerReceiver(linkedReceiver, new IntentFilter("addmealplandirectauth"));
            manager.registerReceiver(failedReceiver, new IntentFilter("addmealplandirectauth_FAILED"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // All four receivers are unregistered whatever the mode, although onResume registers only
        // two or three of them.
        manager.unregisterReceiver(registerReceiver);
        manager.unregisterReceiver(returningUserReceiver);
        manager.unregisterReceiver(linkedReceiver);
        manager.unregisterReceiver(failedReceiver);
    }

    @Override
    public void onDestroy() {
        // Credentials do not stay in the fields.
        if (usernameField != null) {
            usernameField.setText("");
            passwordField.setText("");
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Same checks as the direct-auth card screen: a username of 2+ and a password of 4+ characters.
     */
    public final void submit() {
        // Neither value is trimmed, so spaces count: " a" has length 2 and passes.
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        if (username.length() < 2) {
            AppUtilities.showErrorToast("Please enter your username or email address.");
            return;
        }
        if (password.length() < 4) {
            AppUtilities.showErrorToast("Please enter your account password.");
            return;
        }
        usernameField.clearFocus();
        passwordField.clearFocus();

        // Registration sends the campus id with the credentials; linking sends only the
        // credentials.
        if (fromReg)
            new ApiClient(this).registerWithCampusLdap(username, password, campus.campusid);
        else
            new ApiClient(this).addMealPlanDirectAuth(username, password);
    }
}
