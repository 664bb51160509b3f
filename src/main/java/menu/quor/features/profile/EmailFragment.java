/*
 * Lets the user change their email address. onCreateView binds and styles the field, and onResume
 * fills it from the Mediator user and shows the keyboard. The update button and the keyboard's
 * send or done action both call startEmailUpdate, guarded by the shared updateInProgress flag.
 * startEmailUpdate validates the text and then either goes back, when the address is unchanged, or
 * asks for the password in a dialog before calling ApiClient.changeEmail. The host activity must
 * implement EmailFragmentListener, which supplies the title change and the back navigation.
 */
package menu.quor.features.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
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

/**
 * Fragment used to handle a user's change email functionality
 */
public class EmailFragment extends Fragment {
    /**
     * Set in onAttach, which throws if the host does not implement EmailFragmentListener. It is
     * null again after onDetach.
     */
    public EmailFragmentListener listener;

    // UI references.
    public EditText emailEditText;
    public Button updateButton;

    public TextView emailLabel;

    /**
     * True for 1000 ms after each attempt, not for the length of the request. Example: a tap at 0
     * s starts an update, a tap at 0.5 s is ignored and a tap at 1.2 s starts another.
     */
    public boolean updateInProgress = false;

    /**
     * Interface for a class containing this fragment to implement
     */
    public interface EmailFragmentListener {
        /**
         * Called from onResume with the screen title.
         */
        void onTitleChanged(String title);
        /**
         * Called when the entered address matches the current one, so no request is made.
         */
        void onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_email, container, false);

        ViewUtils.styleView(view);

        emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        updateButton = (Button) view.findViewById(R.id.updateButton);
        emailLabel = (TextView) view.findViewById(R.id.textViewEmail);

        // Runs before the label is styled; it attaches the focus colours and gives the field
        // focus.
        setupFocusListener();
        AppUtilities.setLargeTextSize(emailLabel);

        ViewUtils.styleButton(updateButton);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateInProgress) {
                    return;
                }
                updateInProgress = true;
                startEmailUpdate();

                // Ignore further taps for a second
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateInProgress = false;
                    }
                }, 1000);
            }
        });

        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only send and done start an update; other actions return false and the editor
                // handles them as usual.
                if (id == EditorInfo.IME_ACTION_SEND || id == EditorInfo.IME_ACTION_DONE) {
                    AppUtilities.logDebug("done email clicked");
                    // The keyboard action shares the updateInProgress guard with the button.
                    if (updateInProgress) {
                        return true;
                    }
                    updateInProgress = true;
                    startEmailUpdate();

                    textView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateInProgress = false;
                        }
                    }, 1000);
                    return true;
                }
                return false;
            }
        });

        ViewUtils.styleButton(updateButton);
        ViewStyler.styleEditText(emailEditText);
        ViewStyler.tintEditText(emailEditText, ViewUtils.getAccentColor());

        applyEmailFieldStyle();

        AccessibilityUtils.configureView(getContext(), view);

        return view;
    }

    // Drops the listener reference
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void applyEmailFieldStyle() {
        // Start accessibility/user friendly stuff

        AccessibilityUtils.linkLabel(emailLabel, emailEditText);
        AccessibilityUtils.isAccessibilityEnabled(getContext());

        // End accessibility/user friendly stuff
    }

    // Sets the title, fills in the current email and shows the keyboard
    @Override
    public void onResume() {
        super.onResume();

        // listener is non-null here because onAttach throws for hosts that do not implement the
        // interface.
        listener.onTitleChanged("EMAIL ADDRESS");

        // With no user, the field keeps whatever text it already has.
        if (Mediator.getInstance().getUser() != null) {
            emailEditText.setText(Mediator.getInstance().getUser().email);
        }

        emailEditText.setFocusable(true);
        emailEditText.requestFocus();

        if (AccessibilityUtils.isAccessibilityEnabled(getContext())) {
            AccessibilityUtils.announce("Edit your email address");
        }

        // Asks for the keyboard once the field has focus, so the user can type straight away.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(emailEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The label takes the accent colour while the field has focus and the label colour otherwise.
     */
    public final void setupFocusListener() {
        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailLabel.setTextColor(ViewUtils.getAccentColor());
                }
                else {
                    emailLabel.setTextColor(ViewUtils.getLabelColor());
                }
            }
        });

        // Clearing focus and then requesting it again makes the new listener fire at once, so the
        // label starts in the focused colour.
        emailEditText.clearFocus();
        emailEditText.setFocusable(true);
        emailEditText.requestFocus();
    }

    public final void startEmailUpdate() {
        if (!validateEmailInput()) {
            return;
        }

        // Dropping focus here sets the label back to the label colour before the dialog or the
        // back navigation.
        emailEditText.clearFocus();

        User user = Mediator.getInstance().getUser();
        if (user != null && user.email.equalsIgnoreCase(emailEditText.getText().toString())) {
            listener.onBackPressed();
        }
        else {
            showPasswordConfirmDialog();
        }
    }

    /**
     * Presents an error to the screen if the email address is empty or in an invalid format
     * @return true if the email address is valid, false otherwise
     */
    public final boolean validateEmailInput() {
        // The empty case is checked first so it gets its own message rather than the format error.
        String email = emailEditText.getText().toString();

        // Check for a valid email address.
        if (email.equalsIgnoreCase("")) {
            AppUtilities.showErrorToast("Email Address is empty");
            return false;
        }
        if (!AppUtilities.isValidEmail(emailEditText.getText().toString())) {
            AppUtilities.showErrorToast("Email format is invalid.");
            return false;
        }

        return true;
    }

    public final void showPasswordConfirmDialog() {
        // The address is captured when the dialog opens, so edits made while it is shown are not
        // sent.
        final String email = emailEditText.getText().toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle("Confirm Password");
        builder.setMessage("Confirm your password to update your email address");

        final EditText passwordInput = new EditText(this.getContext());
        // Masks the typed password.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setGravity(Gravity.CENTER_HORIZONTAL);
        builder.setView(passwordInput);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = passwordInput.getText().toString();

                // Only a length of at least 8 is checked here. Seven characters show an error
                // toast and the dialog still closes, so the user must tap update again.
                if (password.length() >= 8) {
                    // The outcome of changeEmail is not handled in this fragment.
                    ApiClient apiClient = new ApiClient(getActivity());
                    apiClient.changeEmail(email, password);
                }
                else {
                    AppUtilities.showErrorToast("Password must be at least 8 characters");
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing, just close the dialog
            }
        });

        builder.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host as the listener; any other host makes attach fail with a
        // RuntimeException.
        if (context instanceof EmailFragmentListener) {
            listener = (EmailFragmentListener) context;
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
}
