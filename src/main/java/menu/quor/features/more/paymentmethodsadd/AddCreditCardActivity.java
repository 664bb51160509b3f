/*
 * Checks a card number, expiry and security code on the device, then sends them to
 * ApiClient.addCreditCard, whose answer comes back as a local broadcast. The add button drops
 * repeat taps, and validateInputs must pass before attemptAddCard builds the request. Two
 * receivers, live only between onResume and onPause, handle the "addcreditcard" and
 * "addcreditcard_FAILED" actions: the first shows a success toast and closes the screen, the
 * second shows an error toast. The three fields are emptied on back and on destroy.
 */
package menu.quor.features.more.paymentmethodsadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.ViewUtils;

/**
 * Adds a credit card inside the app, for campuses whose card processor has no hosted add-card
 * page (PaymentMethodsActivity.openAddCreditCard). The card goes to ApiClient.addCreditCard; on
 * success the user comes back with the card and this screen closes.
 */
public class AddCreditCardActivity extends AppCompatActivity {

    public TextView toolbarText;
    public EditText cardNumberField;
    public EditText expiryField;
    public EditText cvvField;
    public Button addButton;

    /**
     * Set on a tap and cleared one second later by a runnable posted on the button, so any tap in
     * between is dropped.
     */
    public boolean clickBlocked = false;

    /**
     * Listens for the "addcreditcard" action; closing through onBackPressed also empties the
     * fields before the screen goes.
     */
    public final BroadcastReceiver cardAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.showSuccessToast("Card Securely Added");
            onBackPressed();
        }
    };

    public final BroadcastReceiver cardFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            // A missing or empty message shows no toast at all, and the fields keep their text so
            // the user can try again.
            if (message != null && message.length() > 0) {
                AppUtilities.showErrorToast(message);
            }
        }
    };

    public final void clearInputs() {
        cardNumberField.setText("");
        expiryField.setText("");
        cvvField.setText("");
    }

    /**
     * The fields are cleared before the superclass call closes the activity, and the transition
     * override slides the screen out to the right.
     */
    @Override
    public void onBackPressed() {
        clearInputs();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity_add_credit_card);
        ViewUtils.applyFont((ViewGroup) findViewById(android.R.id.content));
        AppUtilities.applyThemeColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        toolbarText = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(toolbarText);
        toolbarText.setText("ADD CREDIT CARD");

        cardNumberField = findViewById(R.id.cardNumberEditText);
        expiryField = findViewById(R.id.expiryEditText);
        cvvField = findViewById(R.id.cvvEditText);

        addButton = findViewById(R.id.addCardButton);
        ViewUtils.styleButton(addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ignore repeated taps for a second
                if (clickBlocked) return;
                // The block is set before attemptAddCard runs, so a second tap within the second
                // is dropped even when validation fails and no request is sent.
                clickBlocked = true;
                attemptAddCard();
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickBlocked = false;
                    }
                }, 1000);
            }
        });
    }

    /**
     * The receivers exist only while the screen is in front, so a result broadcast sent while it
     * is paused reaches neither of them.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(cardAddedReceiver, new IntentFilter("addcreditcard"));
        LocalBroadcastManager.getInstance(this).registerReceiver(cardFailedReceiver, new IntentFilter("addcreditcard_FAILED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cardAddedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cardFailedReceiver);
    }

    @Override
    public void onDestroy() {
        // The card details never stay in the fields.
        clearInputs();
        super.onDestroy();
    }

    /**
     * Runs only after validateInputs passes, and the checked formats are what make the split work.
     * The expiry pattern allows exactly one slash, so "04 / 27" splits into "04 " and " 27", which
     * are trimmed to month "04" and year "27". The card number keeps only its digits, so "1234
     * 5678-9012 3456" is sent as sixteen digits.
     */
    public final void attemptAddCard() {
        if (!validateInputs())
            return;

        // Focus is taken off each field before the request goes out.
        cardNumberField.clearFocus();
        expiryField.clearFocus();
        cvvField.clearFocus();

        String[] expiry = expiryField.getText().toString().trim().split("/");
        (new ApiClient(this)).addCreditCard(cardNumberField.getText().toString().replaceAll("[^0-9]", ""),
                expiry[0].trim(), expiry[1].trim(), cvvField.getText().toString().trim());
    }

    /**
     * Card number of 13 to 19 digits (spaces allowed), expiry as MM/YY with a month of 01 to 12,
     * security code of 3 or 4 digits. Only the first failing field is reported.
     */
    public final boolean validateInputs() {
        // Spaces and dashes are removed before the digits are counted; any other character makes
        // the pattern fail.
        String number = cardNumberField.getText().toString().replaceAll("[ -]", "");
        String expiry = expiryField.getText().toString().trim();
        String cvv = cvvField.getText().toString().trim();

        if (!number.matches("[0-9]{13,19}")) {
            AppUtilities.showErrorToast("Please enter a valid card number.");
            cardNumberField.requestFocus();
            return false;
        }
        // Spaces may sit around the slash. The month must be two digits from 01 to 12, so "1/27"
        // and "13/27" both fail, and the year may be any two digits.
        if (!expiry.matches("(0[1-9]|1[0-2]) */ *[0-9]{2}")) {
            AppUtilities.showErrorToast("Please enter the expiry date as MM/YY.");
            expiryField.requestFocus();
            return false;
        }
        if (!cvv.matches("[0-9]{3,4}")) {
            AppUtilities.showErrorToast("Please enter the card's security code.");
            cvvField.requestFocus();
            return false;
        }
        return true;
    }
}
