/*
 * Collects a first and last name, an email and a password, checks them on the device, and asks
 * ApiClient.registerWithEmail to create the account for the current campus. The result comes back
 * as a "registerwithemail" or "registerwithemail_FAILED" local broadcast. Receivers registered
 * between onResume and onPause turn that into opening the details steps or showing an error toast.
 * The campus held by Mediator can replace the toolbar title.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

import menu.quor.features.register.details.RegisterDetailsActivity;

import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.Campus;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * Registration with email (Welcome "Register With Email"): first and last name, email and
 * password go to registerWithEmail; the new account then walks the registration steps.
 */
public class RegisterHomeActivity extends AppCompatActivity {

    public TextView toolbarTitle;
    public EditText firstNameEditText;
    public EditText lastNameEditText;
    public EditText emailEditText;
    public EditText passwordEditText;
    public Button registerButton;
    /**
     * True for one second after a tap and then cleared by a runnable posted on the button.
     */
    public boolean clickLocked = false;

    /**
     * On success this screen is replaced by the details flow.
     */
    public final BroadcastReceiver registerSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from register with email");
            openRegisterDetails();
        }
    };

    /**
     * A missing or empty server message falls back to a generic one, and the form keeps its text
     * so the user can correct it and send again.
     */
    public final BroadcastReceiver registerFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (message == null || message.equalsIgnoreCase(""))
                AppUtilities.showErrorToast("Sorry, the account could not be created. Please try again.");
            else
                AppUtilities.showErrorToast(message);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_email);
        AppUtilities.applyThemeColors(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ViewUtils.applyToolbarStyle((Toolbar) findViewById(R.id.toolbar));
        setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleTitle(toolbarTitle);

        // A campus with a non-empty login_email_btn_title replaces the default. Either way the
        // title is shown in upper case, so "Register With Email" becomes "REGISTER WITH EMAIL".
        String title = "Register With Email";
        Campus campus = Mediator.getInstance().getCampus();
        if (campus != null && campus.login_email_btn_title != null && campus.login_email_btn_title.length() > 0)
            title = campus.login_email_btn_title;
        toolbarTitle.setText(title.toUpperCase());

        firstNameEditText = (EditText) findViewById(R.id.registerFirstNameEditText);
        lastNameEditText = (EditText) findViewById(R.id.registerLastNameEditText);
        emailEditText = (EditText) findViewById(R.id.registerEmailEditText);
        passwordEditText = (EditText) findViewById(R.id.registerPasswordEditText);
        registerButton = (Button) findViewById(R.id.registerSubmitButton);

        ViewStyler.styleEditText(firstNameEditText);
        ViewStyler.styleEditText(lastNameEditText);
        ViewStyler.styleEditText(emailEditText);
        ViewStyler.styleEditText(passwordEditText);
        ViewUtils.styleButton(registerButton);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored for a second, so a double tap sends one registration.
                if (clickLocked)
                    return;
                clickLocked = true;
                register();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });
    }

    /**
     * The receivers live only while the screen is in front, so a result broadcast sent while it is
     * paused is not handled here.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(registerSuccessReceiver, new IntentFilter("registerwithemail"));
        LocalBroadcastManager.getInstance(this).registerReceiver(registerFailedReceiver, new IntentFilter("registerwithemail_FAILED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registerSuccessReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registerFailedReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Nothing is sent unless validateInput passes. The names and email are trimmed, but the
     * password is sent exactly as typed, spaces included.
     */
    public final void register() {
        if (!validateInput())
            return;

        Campus campus = Mediator.getInstance().getCampus();
        // With no campus in Mediator, campus id 0 is sent.
        int campusid = campus != null ? campus.campusid : 0;

        new ApiClient(this).registerWithEmail(firstNameEditText.getText().toString().trim(),
                lastNameEditText.getText().toString().trim(), emailEditText.getText().toString().trim(),
                passwordEditText.getText().toString(), campusid);
    }

    /**
     * The first failing check shows its message: names, email, then the password's length and
     * its content rules.
     */
    public final boolean validateInput() {
        // The password is not trimmed, so leading and trailing spaces count toward its length and
        // its rules.
        String first = firstNameEditText.getText().toString().trim();
        String last = lastNameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();

        if (first.length() == 0) {
            AppUtilities.showErrorToast("First Name is empty");
            return false;
        }
        if (last.length() == 0) {
            AppUtilities.showErrorToast("Last Name is empty");
            return false;
        }
        if (email.length() == 0) {
            AppUtilities.showErrorToast("Email Address is empty");
            return false;
        }
        if (!AppUtilities.isValidEmail(email)) {
            AppUtilities.showErrorToast("Email format is invalid.");
            return false;
        }
        // Length is checked before the content rules, so a password of 7 characters, or of 21, is
        // rejected here and never reaches validatePassword.
        if (password.length() < 8 || password.length() > 20) {
            AppUtilities.showErrorToast("Password must be between 8 and 20 characters.");
            return false;
        }
        // A non-empty result is the message to show. The names and email are passed in as well.
        String passwordError = AppUtilities.validatePassword(password, first, last, email);
        if (passwordError.length() > 0) {
            AppUtilities.showErrorToast(passwordError);
            return false;
        }
        return true;
    }

    /**
     * finish() takes the form off the back stack, so going back from the details flow does not
     * return here.
     */
    public final void openRegisterDetails() {
        // No "frag" extra: the new account starts with the affiliation or phone step.
        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }
}
