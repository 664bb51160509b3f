/*
 * Collects a username and password for the meal plan, submits them through
 * ApiClient.addMealPlanDirectAuth and learns the result from a local broadcast. onCreate builds
 * labels, styling and listeners from the user and payment config held by Mediator. onResume
 * registers receivers for "addmealplandirectauth" and "addmealplandirectauth_FAILED" and starts a
 * screen timer, which onPause undoes. Success refreshes an active payment methods listener, shows
 * a toast and closes the screen, while the failure receiver only logs. The inputs are cleared when
 * the screen closes or is destroyed.
 */
package menu.quor.features.more.paymentmethodsadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;

import garteto.ApiClient;
import garteto.Analytics;
import garteto.AppUtilities;
import garteto.AccessibilityUtils;
import garteto.Campus;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.Location2;
import garteto.ScreenTimer;
import garteto.TrackingEvent;
import garteto.User;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * Simple activity for adding mealplan - using directauth which works by simply passing a username/password
 * to an api endpoint
 */
public class AddMealplanDirectAuthActivity extends AppCompatActivity {

    /**
     * Read once in onCreate; if either is null, onCreate returns before the fields, labels and
     * listeners are set up.
     */
    public User accountInfo;
    public Campus paymentConfig;

    public TextView toolbarText;
    public EditText usernameField;
    public EditText passwordField;

    public TextView userLabel;
    public TextView passLabel;
    public Button addButton;

    public boolean clickBlocked = false;

    /**
     * The usernameField check covers an onCreate that returned early, so onBackPressed and
     * onDestroy can still call this; both fields are assigned together in onCreate.
     */
    public final void clearInputs(){
        if (usernameField == null) return;
        usernameField.setText("");
        passwordField.setText("");
    }

    /**
     * Only logs, so the screen stays open with the typed values kept for another try.
     */
    public final BroadcastReceiver cardFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mCardAddedFailed failed");

        }
    };
    /**
     * onMealplanAdded runs before onBackPressed, so the refresh and toast happen before the inputs
     * are cleared and the screen closes.
     */
    public final BroadcastReceiver cardAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from apicardadded success");

            onMealplanAdded();
            onBackPressed();
        }
    };
    /**
     * Clears both fields before the activity finishes, so typed credentials do not stay in the
     * views.
     */
    @Override
    public void onBackPressed(){
        clearInputs();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mealplan_directauth);
        ViewUtils.applyFont((ViewGroup)findViewById(android.R.id.content));
        AppUtilities.applyThemeColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        accountInfo = Mediator.getInstance().getUser();
        paymentConfig = Mediator.getInstance().getCampus();
        // Early return leaves the screen blank but still usable for going back.
        if(accountInfo == null || paymentConfig == null)
            return;


        toolbarText = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(toolbarText);
        // mealplan_name must be non-null here, since toUpperCase is called on it directly.
        toolbarText.setText("" + paymentConfig.mealplan_name.toUpperCase());

        //hide the account type selector
        LinearLayout accountTypeLL = findViewById(R.id.accountTypeLinearLayout);
        if(accountTypeLL != null){
            accountTypeLL.setVisibility(View.GONE);
        }

        usernameField = findViewById(R.id.usernameEditText);
        passwordField = findViewById(R.id.passwordEditText);

        userLabel = findViewById(R.id.userTextView);
        passLabel = findViewById(R.id.passTextView);

        // The default label is used unless the config gives a non-empty placeholder; the same text
        // serves as the label and the hint.
        String placeHolderText = "User ID";
        if(paymentConfig != null && paymentConfig.mealplan_ldap_placeholder != null && paymentConfig.mealplan_ldap_placeholder.length() > 0){
            placeHolderText = paymentConfig.mealplan_ldap_placeholder;
        }
        userLabel.setText(placeHolderText);
        usernameField.setHint(placeHolderText);

        passwordField.setHint("Password");
        passLabel.setText("Password");

        addButton = findViewById(R.id.addCardButton);
        // Fixed at 17 scaled pixels, so it follows the user's font size setting.
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        ViewUtils.styleButton(addButton);

        ViewStyler.styleEditText(usernameField);
        ViewStyler.styleEditText(passwordField);
        ViewStyler.setTintColor(usernameField, ViewUtils.getAccentColor());
        ViewStyler.setTintColor(passwordField, ViewUtils.getAccentColor());

        // The lock is released one second after the tap whatever attemptAddCard did, so a failed
        // validation also blocks taps for that second.
        addButton.setOnClickListener((view) -> {
            // ignore repeated taps for a second
            if(clickBlocked) return;
            clickBlocked = true;
            attemptAddCard();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickBlocked = false;
                }
            }, 1000);
        });

        // The keyboard Send action calls attemptAddCard directly, outside the one-second tap lock;
        // returning true consumes the action.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEND) { // when using keyboard enter
                    AppUtilities.logDebug("add card triggered from kb");
                    attemptAddCard();
                    return true;
                }
                return false;
            }
        });

        // Logs the view event once per creation, then sets the accessibility texts.
        Analytics.logEvent("viewed_mealplan", this);
        showInstructions();

    }


    @Override
    public void onDestroy(){
        clearInputs();
        super.onDestroy();
    }

    /**
     * Both receivers are unregistered here, so a result broadcast sent while the screen is paused
     * is not received; the timer started in onResume is completed.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cardAddedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cardFailedReceiver);
        ScreenTimer.complete(TrackingEvent.ADD_MEALPLAN);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Without accessibility, the username field takes focus; with it on, an empty announcement
        // is made instead.
        if(!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())){
            if(usernameField != null){
                usernameField.setFocusable(true);
                usernameField.requestFocus();
            }
        }else{
            AccessibilityUtils.announce("");
        }

        // Registered in onResume to pair with the unregistering in onPause, so the receivers are
        // active only while the screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(cardAddedReceiver, new IntentFilter("addmealplandirectauth"));
        LocalBroadcastManager.getInstance(this).registerReceiver(cardFailedReceiver, new IntentFilter("addmealplandirectauth_FAILED"));

        // The timer is tagged with the current location id when one exists, and is untagged
        // otherwise.
        Location2 selectedLocation = Mediator.getInstance().getCurrentLocation();
        if(selectedLocation != null)
            ScreenTimer.start(TrackingEvent.ADD_MEALPLAN, TrackingEvent.TrackingContext.tr_location.ordinal(), selectedLocation.locationid, "");
        else{
            ScreenTimer.start(TrackingEvent.ADD_MEALPLAN);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * The request goes out only after validation passes; the raw field texts are sent untrimmed,
     * and the outcome arrives later through the receivers.
     */
    public final void attemptAddCard(){
        if(!validateInputs())
            return;

        //clear focus from all fields
        usernameField.clearFocus();
        passwordField.clearFocus();

        (new ApiClient(this)).addMealPlanDirectAuth(usernameField.getText().toString(), passwordField.getText().toString());
    }

    /**
     * The first failure wins, so only one toast shows. For example, username "a" fails on the
     * username, and "ab" with password "abc" fails on the password. Lengths are not trimmed, so
     * two spaces pass the username check.
     */
    public final boolean validateInputs(){
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        if(username.length() < 2){
            AppUtilities.showErrorToast("Please enter your username or email address.");
            usernameField.setFocusable(true);
            usernameField.requestFocus();
            return false;
        }else if(password.length() < 4){
            AppUtilities.showErrorToast("Please enter your account password.");
            passwordField.setFocusable(true);
            passwordField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The list refresh happens only when a listener exists and reports active. The toast uses the
     * configured name, so "Dining" gives "Dining Added Successfully".
     */
    public final void onMealplanAdded(){
        Analytics.logEvent("added_mealplan", this);
        if(Mediator.getInstance().getPaymentMethodsListener() != null && Mediator.getInstance().getPaymentMethodsListener().isActive())
            Mediator.getInstance().getPaymentMethodsListener().refresh();

        String mpname = paymentConfig.mealplan_name;
        AppUtilities.showSuccessToast(mpname + " Added Successfully");
    }

    /**
     * Only with accessibility on, focuses the title and replaces the spoken text of the title and
     * both labels with guidance.
     */
    public void showInstructions(){
        if(!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext()))
            return;

        AccessibilityUtils.focusForAccessibility(toolbarText, this);
        AccessibilityUtils.setAccessibilityText(toolbarText, "Add Campus Card. Enter your username and password details below.");

        AccessibilityUtils.setAccessibilityText(userLabel, "Enter your username or email address in the box below.");
        AccessibilityUtils.setAccessibilityText(passLabel, "Enter your password in the box below.");
    }
}
