/*
 * Presents an email and password form, sends login and password-reset requests through ApiClient,
 * and handles their results as local broadcasts. onAttach binds the host as LoginListener;
 * onCreateView builds and wires the views; onResume notifies the listener, focuses the email field
 * or makes an announcement, and registers four receivers that onPause unregisters. The login
 * button stays hidden until the password reaches five characters, and the shared loginInProgress
 * flag makes a tap on either button block both for one second. A failed login counts toward the
 * Mediator's lockdown, a success unlocks it, and login sends nothing while locked down.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

import singletons.Mediator;

public class LoginFragment extends Fragment  {
    /**
     * Argument keys; onCreate copies their values into firstArg and secondArg.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public EditText emailEditText;
    public EditText passwordEditText;

    public Button loginButton;
    public Button forgotPasswordButton;

    public TextView emailLabel;
    public TextView passwordLabel;

    public String firstArg;
    public String secondArg;

    /**
     * The attached activity, assigned in onAttach and set to null in onDetach.
     */
    public LoginListener listener;

    /**
     * True from a button tap until a posted runnable clears it 1000 ms later; both buttons check
     * it before acting.
     */
    public boolean loginInProgress = false;
    /**
     * Set once the login button has been revealed, so the reveal runs at most once per created
     * view.
     */
    public boolean passwordHintShown = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public LoginFragment() {
    }

    /**
     * Receives "LOGIN" from onResume each time the fragment resumes.
     */
    public interface LoginListener {
        public void onLoginAction(String action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_register_home_login, container, false);

        // Set the theme of our textviews

        ThemeHelper.applyTheme(rootView);

        emailEditText = (EditText)rootView.findViewById(R.id.loginEmailText);
        passwordEditText = (EditText)rootView.findViewById(R.id.loginPasswordText);
        forgotPasswordButton = (Button)rootView.findViewById(R.id.forgotPasswordButton);
        emailLabel = (TextView)rootView.findViewById(R.id.textViewEmail);
        passwordLabel = (TextView)rootView.findViewById(R.id.textViewPassword);

        loginButton = (Button)rootView.findViewById(R.id.loginLoginButton);
        // Hidden until revealLoginButton fades it in; resetting the flag lets a newly created view
        // reveal it again.
        loginButton.setVisibility(View.GONE);
        passwordHintShown = false;

        ThemeHelper.styleButton(loginButton);
        ViewStyler.styleEditText(emailEditText);
        ViewStyler.styleEditText(passwordEditText);

        ViewStyler.setAccentColor(emailEditText, ThemeHelper.getPrimaryColor());
        ViewStyler.setAccentColor(passwordEditText, ThemeHelper.getPrimaryColor());

        ThemeHelper.styleTextButton(forgotPasswordButton);

        AppUtilities.setLargeTextSize(emailLabel);
        AppUtilities.setLargeTextSize(passwordLabel);

        // Button Listeners

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap within one second of the first does nothing.
                if(loginInProgress) {
                    return;
                }

                loginInProgress = true;

                login();

                // Clears the flag after one second, whether or not login sent anything.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginInProgress = false;
                    }
                }, 1000);
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares the flag with the login button, so the dialog cannot open twice within a
                // second, nor during a login tap's one-second hold.
                if(loginInProgress) {
                    return;
                }

                loginInProgress = true;

                showForgotPasswordDialog();

                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginInProgress = false;
                    }
                }, 1000);

            }
        });

        //////////////////////////////
        // Listen for the send action on the password field

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                boolean handled = false;

                // The keyboard's send action calls login directly, without the loginInProgress
                // check; returning true consumes the action, and other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    AppUtilities.logDebug("done password clicked");

                    login();
                    handled = true;
                }

                return handled;
            }
        });

        ///////////////////////////////
        // textChange listener

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // For example, typing the fifth character reveals the button, and deleting back
                // below five keeps it shown because passwordHintShown stays true; validateInput
                // still requires 8 to 20 characters.
                int textLength = passwordEditText.getText().length();

                if(textLength >= 5 && !passwordHintShown) {
                    revealLoginButton();
                    passwordHintShown = true;
                }
            }
        });

        // Starts in the primary color; the focus listener below switches it between primary and
        // secondary.
        emailLabel.setTextColor(ThemeHelper.getPrimaryColor());


        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Returns early when the label was not found in the layout.
                if(emailLabel==null)return;
                if(hasFocus){
                    emailLabel.setTextColor(ThemeHelper.getPrimaryColor());
                }
                else{
                    emailLabel.setTextColor(ThemeHelper.getSecondaryColor());
                }
            }
        });

        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(passwordLabel==null)return;
                if(hasFocus){
                    passwordLabel.setTextColor(ThemeHelper.getPrimaryColor());
                }
                else{
                    passwordLabel.setTextColor(ThemeHelper.getSecondaryColor());
                }
            }
        });


        // Must run after the views are looked up, since it reads the label and field references.
        updateLabelVisibility();
        // update accessibility if we need to

        AccessibilityUtils.applyAccessibility(getContext(),rootView);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After this, listener is null until onAttach sets it again, and onResume dereferences it.
        listener = null;

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();

        // These must stay paired with the four registrations in registerReceivers, which onResume calls.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginSuccessReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginFailedReceiver);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegisterForgotSuccessReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegisterForgotFailedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requires listener to be non-null. It is set in onAttach and cleared in onDetach.
        listener.onLoginAction("LOGIN");

        // show keyboard

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        imm.showSoftInput(emailEditText, InputMethodManager.SHOW_IMPLICIT);

        // focus the email field, or announce the instructions when a screen reader is on
        if(!AccessibilityUtils.isScreenReaderEnabled(getContext())) {

            emailEditText.setFocusable(true);
            emailEditText.requestFocus();
        } else {

            AccessibilityUtils.announce("Enter your email address and password below to login to your account.");
        }

        ///////////////////////////
        // Setup broadcasting receivers

        registerReceivers();
    }

    /**
     * Ties each label to its field for accessibility. Without a screen reader the labels become
     * unfocusable, so focus moves from field to field; with one, the labels are forced visible.
     */
    public void updateLabelVisibility() {

        AccessibilityUtils.linkLabel(this.emailLabel, this.emailEditText);
        AccessibilityUtils.linkLabel(this.passwordLabel, this.passwordEditText);

        if(!AccessibilityUtils.isScreenReaderEnabled(getContext())) {
            this.emailLabel.setFocusable(false);
            this.passwordLabel.setFocusable(false);
        } else {
            this.emailLabel.setVisibility(View.VISIBLE);
            this.passwordLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the reset request; its result comes back as a "resetpassword" or
     * "resetpassword_FAILED" broadcast, which is handled only while the receivers are registered
     * between onResume and onPause.
     */
    public final void sendPasswordReset(String emailAddress) {

        ApiClient client = new ApiClient(getActivity());
        client.resetPassword(emailAddress);

    }

    /**
     * Checks run in order, first lockdown and then input validation, and each returns early with a
     * toast. Only after both pass are the fields unfocused and the request sent with the current
     * campus id; the outcome arrives through the login receivers.
     */
    public final void login() {

        //////////////////////////
        // If lockdown, block

        if(Mediator.getInstance().isLockedDown()) {
            AppUtilities.showErrorToast("The app is locked for your security. Please contact support.");
            return;
        }

        ///////////////////////////
        // Validate input

        if(!validateInput()) {
            return;
        }

        ///////////////////////////
        // Unfocus fields

        emailEditText.clearFocus();
        passwordEditText.clearFocus();

        ///////////////////////////
        // Mediator data

        int campusid = Mediator.getInstance().getCampus().campusid;

        ApiClient client = new ApiClient(getActivity());
        client.loginWithEmailAndPassword(emailEditText.getText().toString(), passwordEditText.getText().toString(), campusid);
    }

    /**
     * Builds a non-cancelable dialog with one email field; the Reset button and the keyboard's
     * done or send action both read the field, dismiss the dialog and call sendPasswordReset.
     */
    public final void showForgotPasswordDialog() {

        ///////////////////////////
        // Preparation

        LayoutInflater li = LayoutInflater.from(getActivity());
        View inputDialog = li.inflate(R.layout.fragment_register_home_login_forgotpassword_input_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(inputDialog);

        AccessibilityUtils.setDescription(
                ((TextView)inputDialog.findViewById(R.id.textView)),
                "Forgot password?; Type the email address of the account you're having trouble logging into. You will receive an email " +
                        "with instructions to reset your forgotten password."
        );

        final EditText input = (EditText)inputDialog.findViewById(R.id.edittext);

        // With setCancelable(false), back presses and taps outside do not close the dialog; only
        // the buttons or the editor action do.
        builder.setCancelable(false)
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String email = input.getText().toString();
                dialog.dismiss();

                sendPasswordReset(email);

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog pwDialog = builder.create();

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    AppUtilities.logDebug("done emailEditText clicked");

                    String email = input.getText().toString();
                    pwDialog.dismiss();

                    sendPasswordReset(email);
                    handled = true;
                }

                return handled;
            }
        });

        // AlertDialog buttons exist only once the dialog is shown, so their colors are set here
        // rather than right after create.
        pwDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                pwDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeHelper.getPrimaryColor());
                pwDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeHelper.getSecondaryColor());
            }
        });

        input.setFocusable(true);
        input.requestFocus();

        // Asks for the soft keyboard to appear with the dialog, so the email field is ready for
        // typing.
        pwDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        pwDialog.show();

    }

    ///////////////////////////////////////
    /// Notification Broadcasters
    ///////////////////////////////////////

    public final BroadcastReceiver mRegisterForgotSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mRegisterForgotSuccessReceiver");
            // Shown for every success broadcast, with wording that does not confirm whether the
            // account exists.
            AppUtilities.showSuccessToast("If your email matches our records, you will receive a reset password link.");

        }
    };

    public final BroadcastReceiver mRegisterForgotFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mRegisterForgotFailedReceiver");

            // An empty message falls back to a generic failure text; otherwise the message from
            // the broadcast is shown.
            String message = intent.getStringExtra("message");

            if(message.equalsIgnoreCase(""))
                AppUtilities.showErrorToast("Sorry, the password was not reset. Please try again.");
            else
                AppUtilities.showErrorToast(message);
        }
    };

    public final BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reports the successful login to the Mediator through unlock.
            Mediator.getInstance().unlock();
        }
    };

    /**
     * Each failure is counted by the Mediator and empties the password field; the login button
     * stays visible because passwordHintShown is not reset.
     */
    public final BroadcastReceiver mLoginFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // increment password vars

            Mediator.getInstance().incrementLockdownAttempts();

            // clear the password text field

            passwordEditText.getText().clear();

        }
    };

    /**
     * The action names here must match those broadcast for login and password reset. Each receiver
     * is unregistered in onPause.
     */
    public final void registerReceivers() {

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginSuccessReceiver, new IntentFilter("loginwithemailandpassword"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginFailedReceiver, new IntentFilter("loginwithemailandpassword_FAILED"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegisterForgotSuccessReceiver, new IntentFilter("resetpassword"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegisterForgotFailedReceiver, new IntentFilter("resetpassword_FAILED"));
    }

    /**
     * Fades the button in only from GONE, so calls while it is already visible do nothing; alpha
     * goes from 0 to 1 over 1500 ms.
     */
    public final void revealLoginButton() {

        if(loginButton.getVisibility() == View.GONE) {
            loginButton.setAlpha(0f);
            loginButton.setVisibility(View.VISIBLE);

            loginButton.animate()
                    .alpha(1f)
                    .setDuration(1500);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // A host that does not implement LoginListener fails at attach with a RuntimeException,
        // before onResume could use the listener.
        try {
            listener = (LoginListener)activity;
        } catch (ClassCastException e) {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them firstArg and secondArg stay null.
        if(getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    public final boolean validateInput() {

        if(emailEditText.getText().toString().equalsIgnoreCase("")) {

            AppUtilities.showErrorToast("Email Address is empty");
            return false;
        }

        if(passwordEditText.getText().toString().equalsIgnoreCase("")) {

            AppUtilities.showErrorToast("Password is empty");
            return false;
        }

        ///////////////////////////
        // Validate format


        if(!AppUtilities.isValidEmail(emailEditText.getText().toString())) {

            AppUtilities.showErrorToast("Email format is invalid.");
            return false;
        }

        //////////////////////////
        // Validate password length

        if(passwordEditText.getText().toString().length() < 8 || passwordEditText.getText().toString().length() > 20) {

            AppUtilities.showErrorToast("Password must be between 8 and 20 characters.");
            return false;
        }

        return true;
    }
}
