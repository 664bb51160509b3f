/*
 * Drives the verification screen through local broadcasts: each button starts an ApiClient
 * request, and its answer comes back as an intent named after the request, with a _FAILED suffix
 * on failure. The four receivers are registered in onResume and removed in onPause, so answers
 * reach the screen only while it is resumed. Both buttons share clickLocked, and checkRequested
 * ties a "getuser" answer to a Continue tap. The listener set in onAttach is used by onResume and
 * the user receiver, and is cleared in onDetach.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

import singletons.Mediator;

/**
 * Email verification step. The server mails the user a verification link; once it was opened,
 * Continue reloads the user (getUser) and a verified email moves the host on to its promo step.
 * "Resend Email" asks for the mail again (resendEmailVerification). The host must implement
 * Listener, or onAttach throws.
 */
public class EmailVerifyFragment extends Fragment {

    public interface Listener {
        void showPromo();
        void showMessage(String text);
    }

    public Listener listener;

    public TextView messageTextView;
    public Button continueButton;
    public Button resendButton;
    public boolean clickLocked = false;
    /** Set by Continue, so only a user reload this screen asked for is judged. */
    public boolean checkRequested = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the generic registration step layout; its text field has no use on this screen
        // and is hidden.
        View view = inflater.inflate(R.layout.register_fragment_step, container, false);

        messageTextView = (TextView) view.findViewById(R.id.registerStepTextView);
        EditText unusedEditText = (EditText) view.findViewById(R.id.registerStepEditText);
        unusedEditText.setVisibility(View.GONE);
        continueButton = (Button) view.findViewById(R.id.registerStepPrimaryButton);
        resendButton = (Button) view.findViewById(R.id.registerStepSecondaryButton);

        // Used when there is no user or the user's email is null or empty.
        String email = "your email address";
        User user = Mediator.getInstance().getUser();
        if (user != null && user.email != null && user.email.length() > 0)
            email = user.email;
        messageTextView.setText("A verification email was sent to " + email
                + ". Open the link in it, then tap Continue.");

        continueButton.setText("Continue");
        resendButton.setText("Resend Email");
        ViewUtils.styleButton(continueButton);
        ViewUtils.styleSecondaryButton(resendButton);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared with the resend button: taps on either are ignored for a second.
                if (clickLocked)
                    return;
                clickLocked = true;
                // Set before the request goes out, so userReceiver accepts the answer.
                checkRequested = true;
                new ApiClient(getActivity()).getUser();
                // The lock is released 1000 ms later by a runnable posted to the tapped view,
                // whether or not the request has answered.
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
                // Leaves checkRequested alone; the answer goes to resentReceiver or
                // resendFailedReceiver.
                new ApiClient(getActivity()).resendEmailVerification();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement EmailVerifyFragment.Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "getuser" answer that arrives while paused is missed and leaves checkRequested true,
        // so the next "getuser" broadcast after resuming is the one judged.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(requireContext());
        manager.registerReceiver(userReceiver, new IntentFilter("getuser"));
        manager.registerReceiver(userFailedReceiver, new IntentFilter("getuser_FAILED"));
        manager.registerReceiver(resentReceiver, new IntentFilter("resendemailverification"));
        manager.registerReceiver(resendFailedReceiver, new IntentFilter("resendemailverification_FAILED"));
        // Safe to call because onResume only runs between onAttach and onDetach, while listener is
        // set.
        listener.showMessage("Verify Email");
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(requireContext());
        manager.unregisterReceiver(userReceiver);
        manager.unregisterReceiver(userFailedReceiver);
        manager.unregisterReceiver(resentReceiver);
        manager.unregisterReceiver(resendFailedReceiver);
    }

    public final BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "getuser" broadcast with no pending Continue tap is ignored.
            if (!checkRequested)
                return;
            checkRequested = false;
            // Whether the email is verified is read from the Mediator's user, not from the intent.
            User user = Mediator.getInstance().getUser();
            if (user != null && user.isEmailVerified()) {
                listener.showPromo();
            } else {
                AppUtilities.showErrorToast("Your email address is not verified yet. Please open the link in the verification email.");
            }
        }
    };

    public final BroadcastReceiver userFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared on failure too, so a later "getuser" success is not taken as the answer to
            // this tap.
            checkRequested = false;
            // A null or empty message gives the fixed text; any other text from the intent is
            // shown as it is.
            String message = intent.getStringExtra("message");
            AppUtilities.showErrorToast(message == null || message.equalsIgnoreCase("")
                    ? "Sorry, your account could not be checked. Please try again." : message);
        }
    };

    public final BroadcastReceiver resentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only confirms the send; the user still has to open the link and tap Continue.
            AppUtilities.showSuccessToast("A new verification email was sent.");
        }
    };

    public final BroadcastReceiver resendFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            AppUtilities.showErrorToast(message == null || message.equalsIgnoreCase("")
                    ? "Sorry, the verification email was not sent. Please try again." : message);
        }
    };
}
