/*
 * Lets the signed-in user change their password. onCreateView binds the current, new and confirm
 * fields and their labels, styles them, and tints each label with the accent color while its field
 * has focus. Both the save button and the keyboard action on the confirm field go through
 * triggerSave to submitPassword, sharing a one-second clickLocked debounce. submitPassword runs
 * validatePassword and, only if it passes, clears focus and sends the current and new password to
 * ApiClient.changePassword. onResume sends the title to the PasswordListener, focuses the
 * current-password field or makes an announcement, and asks for the keyboard.
 */
package menu.quor.features.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.User;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

public class PasswordFragment extends Fragment {
    public EditText currentPasswordEdit;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    public Button saveButton;
    public TextView currentPasswordLabel;
    public TextView newPasswordLabel;
    public TextView confirmPasswordLabel;
    /**
     * Shared by the button and the confirm field's editor action, so both paths together give at
     * most one submit per second.
     */
    public boolean clickLocked = false;
    /**
     * Host context cast in onAttach and set to null in onDetach. onResume calls it without a null
     * check.
     */
    public PasswordListener listener;

    public PasswordFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_password, container, false);

        ViewUtils.applyTheme(view);

        // All other methods use these views, so they must be assigned before setupFocusListeners
        // and the listeners below run.
        currentPasswordEdit = view.findViewById(R.id.currentPasswordTextView);
        newPasswordEdit = view.findViewById(R.id.newPasswordTextView);
        confirmPasswordEdit = view.findViewById(R.id.confirmNewPasswordTextView);
        saveButton = view.findViewById(R.id.updateButton);

        currentPasswordLabel = view.findViewById(R.id.textViewCurrentPassword);
        newPasswordLabel = view.findViewById(R.id.textViewNewPassword);
        confirmPasswordLabel = view.findViewById(R.id.textViewConfirmPassword);

        ViewUtils.styleButton(saveButton);

        AppUtilities.setLargeTextSize(this.currentPasswordLabel);
        AppUtilities.setLargeTextSize(this.newPasswordLabel);
        AppUtilities.setLargeTextSize(this.confirmPasswordLabel);

        setupFocusListeners();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLocked) return;

                clickLocked = true;

                triggerSave(PasswordFragment.this);

                // The lock is released after 1000 ms whether validation failed or the request was
                // sent.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        // Done or Send on the confirm field submits right away, with the button's one-second
        // clickLocked debounce.
        confirmPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    AppUtilities.logDebug("done update password clicked");

                    // While locked, Done or Send is still reported as handled so the keyboard does
                    // not act on it.
                    if (clickLocked) return true;
                    clickLocked = true;

                    triggerSave(PasswordFragment.this);

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 1000);
                    handled = true;
                }

                // Any other action, such as Next, returns false and keeps its default behavior.
                return handled;
            }
        });

        ViewStyler.styleEditText(currentPasswordEdit);
        ViewStyler.setTintColor(currentPasswordEdit, ViewUtils.getAccentColor());

        ViewStyler.styleEditText(newPasswordEdit);
        ViewStyler.setTintColor(newPasswordEdit, ViewUtils.getAccentColor());

        ViewStyler.styleEditText(confirmPasswordEdit);
        ViewStyler.setTintColor(confirmPasswordEdit, ViewUtils.getAccentColor());

        setupLabels();

        AccessibilityUtils.configureView(getContext(), view);

        return view;
    }


    /**
     * Static forwarder to submitPassword, shared by both submit paths.
     */
    private static void triggerSave(PasswordFragment instance) {
        instance.submitPassword();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Links each of the three labels to its field for accessibility.
     */
    public void setupLabels() {
        AccessibilityUtils.setLabelFor(currentPasswordLabel, currentPasswordEdit);
        AccessibilityUtils.setLabelFor(newPasswordLabel, newPasswordEdit);
        AccessibilityUtils.setLabelFor(confirmPasswordLabel, confirmPasswordEdit);

        AccessibilityUtils.isScreenReaderOn(getContext());
    }


    /**
     * Runs on every resume. Unlike NameFragment, it does not prefill anything, so typed text is
     * left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();

        listener.onTitleChanged("CHANGE PASSWORD");

        boolean screen_reader = AccessibilityUtils.isScreenReaderOn(getContext());

        // Without a screen reader, focus goes to the current-password field. With one, the screen
        // is announced instead and focus is not moved.
        if (!screen_reader) {
            currentPasswordEdit.setFocusable(true);
            currentPasswordEdit.requestFocus();
        } else {
            AccessibilityUtils.announce("Change your password");
        }

        // The keyboard request comes after the focus step and is made even when a screen reader
        // kept focus elsewhere.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(currentPasswordEdit, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Attaches accent and label-color tinting to all three fields. It then makes each field
     * focusable and ends with current-password focused, so its label starts tinted.
     */
    public final void setupFocusListeners() {
        currentPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    currentPasswordLabel.setTextColor(ViewUtils.getAccentColor());
                }
                else {
                    currentPasswordLabel.setTextColor(ViewUtils.getLabelColor());
                }
            }
        });

        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    newPasswordLabel.setTextColor(ViewUtils.getAccentColor());
                }
                else {
                    newPasswordLabel.setTextColor(ViewUtils.getLabelColor());
                }
            }
        });

        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    confirmPasswordLabel.setTextColor(ViewUtils.getAccentColor());
                }
                else {
                    confirmPasswordLabel.setTextColor(ViewUtils.getLabelColor());
                }
            }
        });

        currentPasswordEdit.clearFocus();
        currentPasswordEdit.setFocusable(true);
        newPasswordEdit.setFocusable(true);
        confirmPasswordEdit.setFocusable(true);
        currentPasswordEdit.requestFocus();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Sends only when every check in validatePassword passes. The confirm value itself is not
     * sent, because it only had to match the new password.
     */
    public final void submitPassword() {
        boolean valid = validatePassword();

        if (!valid) return;

        currentPasswordEdit.clearFocus();
        newPasswordEdit.clearFocus();
        confirmPasswordEdit.clearFocus();

        ApiClient client = new ApiClient(getActivity());
        client.changePassword(currentPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());

    }


    /**
     * Checks run in order and stop at the first failure. For example, new "abc12345" with confirm
     * "abc1234" passes the 8–20 length check and fails the match check. A 21-character new
     * password is rejected for length before any match check.
     */
    public final boolean validatePassword() {
        User user = Mediator.getInstance().getUser();
        // With no user in the Mediator, validation fails without any toast, so the tap shows no
        // message.
        if (user == null) return false;

        if (currentPasswordEdit.getText().toString().equalsIgnoreCase("")) {
            AppUtilities.showErrorToast("Current Password is empty.");
            return false;
        }

        if (newPasswordEdit.getText().toString().equalsIgnoreCase("")) {
            AppUtilities.showErrorToast("New Password is empty.");
            return false;
        }

        if (confirmPasswordEdit.getText().toString().equalsIgnoreCase("")) {
            AppUtilities.showErrorToast("Confirm New Password is empty.");
            return false;
        }

        // Both bounds are inclusive: 8 and 20 characters pass, while 7 and 21 fail. Length counts
        // UTF-16 chars and does not trim.
        if (newPasswordEdit.getText().toString().length() < 8 || newPasswordEdit.getText().toString().length() > 20) {
            AppUtilities.showErrorToast("New Password must be between 8 and 20 characters.");
            return false;
        }

        // The comparison is exact and case-sensitive, so "Secret12" and "secret12" do not match.
        if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            AppUtilities.showErrorToast("New Password does not match Confirm New Password.");
            return false;
        }

        // an empty result means the password passed the strength rules
        String reason = AppUtilities.validatePassword(newPasswordEdit.getText().toString(), user.first_name, user.last_name, user.email);

        // Any non-empty reason is shown verbatim as the toast text and blocks the submit.
        if (reason.length() > 0) {
            AppUtilities.showErrorToast(reason);
            return false;
        }

        return true;
    }


    /**
     * Throws when the host does not implement PasswordListener, so the listener exists before
     * onResume.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PasswordListener) {
            listener = (PasswordListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    /**
     * Implemented by the host. It receives "CHANGE PASSWORD" on each resume.
     */
    public interface PasswordListener {
        public void onTitleChanged(String title);
    }
}
