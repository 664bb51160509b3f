/*
 * Verification-code step: onCreateView fills the shared step layout, and its two buttons send the
 * typed code or ask for a new one through ApiClient. Those calls answer later through local
 * broadcasts. The three receivers are registered in onResume and unregistered in onPause, so
 * answers that arrive while the step is paused are not handled here. onAttach sets exactly one of
 * the two host fields. Every later choice between registration and profile behaviour, such as the
 * title call and what follows an accepted code, depends on which field is non-null.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

import singletons.Mediator;

/**
 * Phone verification code step, after the phone number was sent (registerEnterPhoneNumber) and the
 * server texted a code. The code goes to registerEnterPhoneVerificationCode.
 *
 * Two hosts: the registration details screen implements Listener, and after the code is accepted
 * the email verification step follows when the email is still unverified, otherwise the host's
 * promo step. The profile screen implements PhoneVerifyListener and is told onPhoneVerified.
 */
public class PhoneVerifyFragment extends Fragment {

    /** Registration host. */
    public interface Listener {
        void showPromo();
        void showMessage(String text);
    }

    /** Profile host. */
    public interface PhoneVerifyListener {
        void onPhoneVerified();
        void onTitleChanged(String title);
    }

    /**
     * Set only when the host implements Listener; then phoneVerifyListener stays null, even if the
     * host implements both.
     */
    public Listener listener;
    /**
     * Set only when the host is not a Listener but is a PhoneVerifyListener.
     */
    public PhoneVerifyListener phoneVerifyListener;

    public TextView messageTextView;
    public EditText codeEditText;
    public Button verifyButton;
    public Button resendButton;
    /**
     * One flag for both buttons, so a verify tap also blocks a resend tap for a second, and the
     * other way round.
     */
    public boolean clickLocked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_fragment_step, container, false);

        messageTextView = (TextView) view.findViewById(R.id.registerStepTextView);
        codeEditText = (EditText) view.findViewById(R.id.registerStepEditText);
        verifyButton = (Button) view.findViewById(R.id.registerStepPrimaryButton);
        resendButton = (Button) view.findViewById(R.id.registerStepSecondaryButton);

        String phone = "";
        User user = Mediator.getInstance().getUser();
        // The number is formatted only when it is exactly 10 characters long. Otherwise the
        // message simply ends "sent to your phone.", with no number. The leading space joins the
        // number to the sentence.
        if (user != null && user.phone_number != null && user.phone_number.length() == 10)
            phone = " " + AppUtilities.formatPhoneNumber(user.phone_number);
        messageTextView.setText("Enter the verification code sent to your phone" + phone + ".");

        codeEditText.setHint("Verification Code");
        // Numeric keyboard for the digits of the code.
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The keyboard's send key is handled by the editor action listener below.
        codeEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        ViewStyler.styleEditText(codeEditText);

        verifyButton.setText("Verify");
        resendButton.setText("Send a New Code");
        ViewUtils.styleButton(verifyButton);
        ViewUtils.styleSecondaryButton(resendButton);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared with the resend button: taps on either are ignored for a second.
                if (clickLocked)
                    return;
                clickLocked = true;
                submitCode();
                // The lock is released 1000 ms later, whether or not the server has answered yet.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLocked)
                    return;
                clickLocked = true;
                resendCode();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send key calls submitCode directly, outside the clickLocked check. Returning
                // true consumes the action; any other action returns false and keeps its default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitCode();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listener is tested first, so a host implementing both interfaces is treated as the
        // registration host.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else if (context instanceof PhoneVerifyListener) {
            phoneVerifyListener = (PhoneVerifyListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement PhoneVerifyFragment.Listener or PhoneVerifyListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        phoneVerifyListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each registration here is paired with an unregistration in onPause, so each receiver is
        // registered at most once at a time.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(verifiedReceiver, new IntentFilter("registerenterphoneverificationcode"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(verifyFailedReceiver, new IntentFilter("registerenterphoneverificationcode_FAILED"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(codeSentReceiver, new IntentFilter("registerenterphonenumber"));

        // Exactly one host field is non-null after onAttach, so the title goes either to
        // showMessage or to onTitleChanged.
        if (listener != null)
            listener.showMessage("Verify Phone");
        else
            phoneVerifyListener.onTitleChanged("Verify Phone");

        // Puts the cursor in the code field whenever the step resumes.
        codeEditText.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(verifiedReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(verifyFailedReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(codeSentReceiver);
    }

    public final void submitCode() {
        // The code is trimmed first, so a field holding only spaces counts as empty and is not
        // sent.
        String code = codeEditText.getText().toString().trim();
        if (code.length() == 0) {
            AppUtilities.showErrorToast("Verification code is required.");
            return;
        }
        // The answer arrives later as a broadcast: verifiedReceiver on success,
        // verifyFailedReceiver on failure.
        new ApiClient(getActivity()).registerEnterPhoneVerificationCode(code);
    }

    /** Sending the stored number again makes the server text a new code. */
    public final void resendCode() {
        User user = Mediator.getInstance().getUser();
        // Without a stored number nothing is sent and no message is shown.
        if (user == null || user.phone_number == null || user.phone_number.length() == 0)
            return;
        // On success the server's reply comes back as the "registerenterphonenumber" broadcast,
        // which codeSentReceiver confirms with a toast.
        new ApiClient(getActivity()).registerEnterPhoneNumber(user.phone_number);
    }

    /**
     * Registration: email verification when the email is still unverified, else the host's next
     * step. Profile: the host is told.
     */
    public final void onCodeAccepted() {
        // A null listener means the profile host; it is told of the verification, and no further
        // step is opened here.
        if (listener == null) {
            if (phoneVerifyListener != null)
                phoneVerifyListener.onPhoneVerified();
            return;
        }
        User user = Mediator.getInstance().getUser();
        if (user != null && !user.isEmailVerified()) {
            // The container this fragment occupies is replaced with the email step. Because the
            // transaction is on the back stack, pressing back returns to this step.
            getParentFragmentManager().beginTransaction()
                    .replace(getId(), new EmailVerifyFragment(), "emailverify")
                    .addToBackStack("emailverify")
                    .commit();
        } else {
            listener.showPromo();
        }
    }

    public final BroadcastReceiver verifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from phone verification code");
            onCodeAccepted();
        }
    };

    public final BroadcastReceiver verifyFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The failure broadcast may carry a server message. A missing or empty message falls
            // back to the generic text.
            String message = intent.getStringExtra("message");
            if (message == null || message.equalsIgnoreCase(""))
                AppUtilities.showErrorToast("The verification code is not valid. Please try again.");
            else
                AppUtilities.showErrorToast(message);
            // The rejected code is cleared so the user can type a new one.
            codeEditText.setText("");
        }
    };

    public final BroadcastReceiver codeSentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same broadcast fires for any successful phone-number send while this step is
            // resumed, not only for a resend started here.
            AppUtilities.showSuccessToast("A new verification code was sent.");
        }
    };
}
