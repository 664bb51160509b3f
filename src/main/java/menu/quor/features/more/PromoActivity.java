/*
 * Lets the user type a promo or referral code and send it through
 * ApiClient.applyPromoRegistration, either from the button or from the keyboard's send action. The
 * result does not come back to this screen directly. A local broadcast named
 * "applypromoregistration" that carries "promo_message" is picked up by promoReceiver, which shows
 * the message, logs the analytics event and closes the screen. The receiver is registered in
 * onResume and unregistered in onPause, so a result broadcast while the activity is paused is not
 * seen here. An optional "prefilled_promo" extra seeds the field.
 */
package menu.quor.features.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

import garteto.ViewUtils;
import garteto.ApiClient;
import garteto.ViewStyler;
import garteto.AppUtilities;
import garteto.AccessibilityUtils;
import garteto.Analytics;

public class PromoActivity extends AppCompatActivity {

    public TextView toolbarTitle;
    public EditText promoEditText;
    public Button promoButton;
    public TextView promoLabel;
    public String prefilledPromo;

    /**
     * Broadcasts without a "promo_message" extra are ignored, so only a result that carries a
     * message closes the screen.
     */
    public final BroadcastReceiver promoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("promo_message");
            if (message == null) {
                return;
            }
            AppUtilities.showSuccessToast(message);
            trackPromoAdded();
            AppUtilities.logDebug("received callback from apply promo in promo fragment");
            closeActivity();
        }
    };

    /**
     * Uses the same fade animation pair as onBackPressed, so both ways out of the screen look
     * alike.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    /**
     * Set on a button tap and cleared one second later by a posted Runnable; while it is true,
     * further button taps are dropped. The keyboard send action does not check it.
     */
    public boolean applyInProgress = false;
    /**
     * Holds the code most recently sent to the server; it is set only after validatePromo passes.
     */
    public String promoCode = "";

    private void trackPromoAdded() {
        Analytics.logEvent("added_promo", this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promo);

        AppUtilities.applyThemeColors(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        toolbarTitle = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(toolbarTitle);
        toolbarTitle.setText("Apply Promo".toUpperCase());

        ViewGroup root = findViewById(android.R.id.content);

        ViewUtils.styleViews(root);

        promoEditText = findViewById(R.id.promoEditText);
        setupEditorAction();

        promoButton = findViewById(R.id.promoButton);

        promoLabel = findViewById(R.id.promoLabel);
        AppUtilities.setLargeTextSize(promoLabel);

        setupFocusListener();

        ViewStyler.styleEditText(this.promoEditText);
        ViewStyler.tintEditText(this.promoEditText, ViewUtils.getPrimaryColor());

        ViewUtils.styleButton(promoButton);

        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps for one second
                if (applyInProgress) {
                    return;
                }
                applyInProgress = true;
                applyPromoCode();
                // The flag is reset by the view's message queue after 1000 ms whether or not the
                // request has finished, so a slow response does not block another tap.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyInProgress = false;
                    }
                },1000l);
            }
        });

        // Starts empty on each creation; a non-null "prefilled_promo" extra replaces it. The
        // prefilled text is shown before the input filters are installed, so that text is not
        // passed through them (for example, a lowercase prefilled code stays lowercase).
        prefilledPromo = "";
        Bundle data = getIntent().getExtras();
        if (data != null) {
            String _prefilledPromo = data.getString("prefilled_promo");
            if (_prefilledPromo != null) {
                prefilledPromo = _prefilledPromo;
                this.promoEditText.setText(prefilledPromo);
            }
        }
        // Upper-cases typed characters and caps the input at 15, which is also the upper bound
        // that validatePromo checks.
        this.promoEditText.setFilters(new InputFilter[] {
            new InputFilter.AllCaps(),
            new InputFilter.LengthFilter(15)
        });

        applyStyling();

        AccessibilityUtils.setupAccessibility(this);

    }

    /**
     * Ties the label to the field for screen readers in every case; only when accessibility is on
     * does it move focus to the toolbar title.
     */
    public void applyStyling() {
        AccessibilityUtils.setLabelFor(promoLabel, promoEditText);

        if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) { return; }

        AccessibilityUtils.focusToolbarTitle(toolbarTitle, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here so that it pairs with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(promoReceiver,
                new IntentFilter("applypromoregistration"));

        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.showSoftInput(promoEditText,InputMethodManager.SHOW_IMPLICIT);

        // Only move focus to the field when accessibility is off
        if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) {
            editTextClearFocus();
        }
    }

    /**
     * Clearing focus and then requesting it again fires the focus listener, so the label switches
     * to the primary colour; setFocusable(true) makes sure the field can take focus.
     */
    private void editTextClearFocus() {
        promoEditText.clearFocus();
        promoEditText.setFocusable(true);
        promoEditText.requestFocus();
    }

    private void applyPromoCode() {
        if (!validatePromo()) {
            return;
        }
        String code = promoEditText.getText().toString();
        promoCode = code;
        ApiClient apiClient = new ApiClient(this);
        apiClient.applyPromoRegistration(code);
    }

    private void setupFocusListener() {
        promoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    promoLabel.setTextColor(ViewUtils.getPrimaryColor());
                } else {
                    promoLabel.setTextColor(ViewUtils.getSecondaryColor());
                }
            }
        });
        // Called after the listener is attached, so the initial focus already colours the label.
        editTextClearFocus();
    }

    /**
     * Rejects an empty field first, then any length outside 4 to 15; each failure shows a toast
     * and returns false at once. For example, "AB" (2 characters) fails the second check, while
     * "SAVE10" (6 characters) passes.
     */
    private boolean validatePromo() {
        boolean valid = true;
        if (promoEditText.getText().toString()
                .equalsIgnoreCase("")) {
            valid = false;
            AppUtilities.showErrorToast("Enter a promo code or referral code.");
            return valid;
        }
        if (promoEditText.length() < 4 | promoEditText.length() > 15) {
            valid = false;
            AppUtilities.showErrorToast("Promo code must be at least 4 characters");
            return valid;
        }
        return valid;
    }

    private void setupEditorAction() {
        promoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the send action submits; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    AppUtilities.logDebug("done promo clicked");
                    applyPromoCode();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        // Unregisters before calling super, mirroring the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promoReceiver);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

}
