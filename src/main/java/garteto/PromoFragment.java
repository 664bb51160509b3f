/*
 * Registration step with a code field and two buttons. "Apply" checks the trimmed code and sends
 * it with applyPromoRegistration. The answer arrives as a local broadcast, handled by receivers
 * registered in onResume and unregistered in onPause. An accepted code and "Skip" both lead to the
 * host's showPermissions. A rejected code shows a toast and keeps the user on this step, so they
 * can edit the code and try again. Both buttons share one clickLocked flag, so a second tap within
 * a second is dropped.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

/**
 * Optional registration step (campus flag FEA_REGISTER_SHOWENTERPROMO): a promo or referral code
 * goes to applyPromoRegistration, and the host moves on to the permissions step once it is
 * accepted or the user skips. The host must implement Listener, or onAttach throws.
 */
public class PromoFragment extends Fragment {

    public interface Listener {
        void showPermissions();
        void showMessage(String text);
    }

    public Listener listener;

    public EditText promoEditText;
    public Button applyButton;
    public Button skipButton;
    /**
     * Shared by "Apply" and "Skip", so a tap on one also blocks the other for a second.
     */
    public boolean clickLocked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_fragment_step, container, false);

        TextView messageTextView = (TextView) view.findViewById(R.id.registerStepTextView);
        messageTextView.setText("Have a promo code or a referral code from a friend? Enter it below.");

        promoEditText = (EditText) view.findViewById(R.id.registerStepEditText);
        promoEditText.setHint("Promo or Referral Code");
        // The keyboard offers capital letters, but lower-case text that is typed is still sent as
        // it is.
        promoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        ViewStyler.styleEditText(promoEditText);

        applyButton = (Button) view.findViewById(R.id.registerStepPrimaryButton);
        skipButton = (Button) view.findViewById(R.id.registerStepSecondaryButton);
        applyButton.setText("Apply");
        skipButton.setText("Skip");
        ViewUtils.styleButton(applyButton);
        ViewUtils.styleSecondaryButton(skipButton);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLocked)
                    return;
                clickLocked = true;
                applyPromo();
                // The lock is released 1000 ms later, whether or not the server has answered yet.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLocked)
                    return;
                clickLocked = true;
                // Skipping sends nothing to the server.
                listener.showPermissions();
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
            throw new RuntimeException(context.toString() + " must implement PromoFragment.Listener");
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
        // Answers that arrive while the step is paused are not handled here.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(promoReceiver, new IntentFilter("applypromoregistration"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(promoFailedReceiver, new IntentFilter("applypromoregistration_FAILED"));
        listener.showMessage("Promo Code");
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(promoReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(promoFailedReceiver);
    }

    /** Same checks as the promo screen: not empty, 4 to 15 characters. */
    public final void applyPromo() {
        String code = promoEditText.getText().toString().trim();
        if (code.length() == 0) {
            AppUtilities.showErrorToast("Enter a promo code or referral code.");
            return;
        }
        // For example, "ABC" (3 characters) and a 16-character code are rejected here, while
        // "ABCD" is sent.
        if (code.length() < 4 || code.length() > 15) {
            AppUtilities.showErrorToast("Promo code must be at least 4 characters");
            return;
        }
        // The answer arrives later as the "applypromoregistration" or
        // "applypromoregistration_FAILED" broadcast.
        new ApiClient(getActivity()).applyPromoRegistration(code);
    }

    public final BroadcastReceiver promoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An optional server message about the applied code; it is shown only when non-empty.
            String message = intent.getStringExtra("promo_message");
            if (message != null && message.length() > 0)
                AppUtilities.showSuccessToast(message);
            // The step moves on only after the server accepts the code.
            listener.showPermissions();
        }
    };

    public final BroadcastReceiver promoFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            // After a failure the step and the typed code stay as they were, so the user can
            // correct it or skip.
            AppUtilities.showErrorToast(message == null || message.equalsIgnoreCase("")
                    ? "Sorry, the code could not be applied." : message);
        }
    };
}
