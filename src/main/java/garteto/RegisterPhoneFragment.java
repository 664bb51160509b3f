/*
 * Collects a phone number during registration and submits it. The input field inserts dashes as
 * the user types. The submit button checks for the 12-character dashed form and sends the digits
 * through ApiClient; the log-out button asks for confirmation before clearing stored data.
 * onAttach requires the host to implement PhoneFragmentListener, and the host is told of success
 * when the "registerenterphonenumber" local broadcast arrives. Both receivers are registered in
 * onResume and removed in onPause. onResume also sends the user back to the start screen when no
 * user is stored.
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

import menu.quor.AppStartActivity;
import menu.quor.StartSelectCampusActivity;

import singletons.Mediator;

public class RegisterPhoneFragment extends Fragment  {
    /**
     * Set by onAttach and cleared by onDetach. onResume and the success receiver call it without a
     * null check.
     */
    public PhoneFragmentListener listener;

    public EditText phoneEditText;
    public TextView phoneLabel;
    public Button submitButton;
    public Button logoutButton;
    /**
     * Shared by both buttons, so a tap on either one blocks both for one second.
     */
    public boolean clickLocked = false;

    public interface PhoneFragmentListener {
        void onPhoneChanged();
        void showMessage(String text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_register_details_phone, container, false);
        ViewUtils.applyDefaults(view);

        logoutButton = (Button) view.findViewById(R.id.logoutButton);
        phoneEditText = (EditText) view.findViewById(R.id.regPhoneEditText);
        phoneLabel = (TextView) view.findViewById(R.id.textRegPhone);

        addPhoneTextWatcher();
        AppUtilities.setLargeTextSize(phoneLabel);

        submitButton = (Button) view.findViewById(R.id.regPhoneButton);
        // Tinting needs the campus brand colour, so with no campus the field keeps its default
        // style.
        if(Mediator.getInstance().getCampus()!=null) {
            ViewStyler.setTintColor(phoneEditText, Mediator.getInstance().getCampus().brand_hexcolor_primary); //colorPrimary
            ViewStyler.styleEditText(phoneEditText);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Taps while the lock is held are dropped, so a double tap cannot send the number
                // twice.
                if (clickLocked) {
                    return;
                }

                clickLocked = true;

                submitPhoneNumber();

                // The lock is released one second later through the tapped view's message queue on
                // the UI thread.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (phoneLabel == null) return;
                if (hasFocus) {
                    phoneLabel.setTextColor(ViewUtils.getFocusedTextColor());
                } else {
                    phoneLabel.setTextColor(ViewUtils.getUnfocusedTextColor());
                }
            }
        });

        ViewUtils.styleButton(submitButton);

        logoutButton.setVisibility(Button.VISIBLE);
        ViewUtils.styleSecondaryButton(logoutButton);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same one-second guard as the submit button, so quick repeated taps cannot stack
                // up log-out dialogs.
                if (clickLocked) {
                    return;
                }
                clickLocked = true;

                showLogOutDialog();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        AccessibilityUtils.setupAccessibility(this.getContext(), view);
        // Runs after the accessibility setup so the label is linked to the field for screen
        // readers.
        styleFields();

        return view;
    }

    public final void styleFields() {
        AccessibilityUtils.setLabelFor(this.phoneLabel, this.phoneEditText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this runs, the listener is null until the next onAttach.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // These unregister the same two receivers that onResume registers, so the pair must stay
        // matched.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(changeSuccessReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(changeFailureReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so broadcasts are only handled
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(changeSuccessReceiver, new IntentFilter("registerenterphonenumber"));
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(changeFailureReceiver, new IntentFilter("registerenterphonenumber_FAILED"));

        // With no stored user, the getUser() calls below would fail. Control therefore goes to
        // AppStartActivity and this activity finishes, and the return skips the focus and keyboard
        // setup.
        if (Mediator.getInstance().getUser() == null) {
            //user was cleared somehow, go back to start and clear this activity
            Intent intent = new Intent(getActivity(), AppStartActivity.class);
            startActivity(intent);
            Mediator.notifyUserUpdated();
            getActivity().finish();
            return;
        }

        String phone = Mediator.getInstance().getUser().phone_number;
        // Only a stored number of exactly 10 characters is used to prefill the field; any other
        // length leaves the field unchanged.
        if (!phone.equalsIgnoreCase("") && phone.length() == 10) {
            String formatted = AppUtilities.formatPhoneNumber(phone);
            phoneEditText.setText(formatted);
        }

        // set focus in the field when not in Accessibility mode
        if (!AccessibilityUtils.isAccessibilityEnabled(getContext())) {
            phoneEditText.setFocusable(true);
            phoneEditText.requestFocus();
        } else {
            AccessibilityUtils.announceMessage("Enter your phone number for verification. A code will be sent to you.");
        }

        // show soft keyboard if necessary
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request that the input method may decline.
        inputMgr.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT);

        // Reached only when the user check passed, so the heading is set only on a normal resume.
        listener.showMessage("Phone Number");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PhoneFragmentListener) {
            listener = (PhoneFragmentListener) context;
        } else {
            // Failing here means a host that lacks the interface is rejected at attach time rather
            // than at the first callback.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public final void submitPhoneNumber() {
        // Invalid input has already shown a toast, so nothing is sent.
        if (!validatePhoneNumber()) {
            return;
        }
        ApiClient apiClient = new ApiClient(getActivity());
        // Removes the dashes added by the text watcher, so "555-123-4567" is sent as "5551234567".
        String phone = phoneEditText.getText().toString().replaceAll("-", "");
        apiClient.registerEnterPhoneNumber(phone);
    }

    public final void logOut() {
        // Clears all stored data and opens campus selection. Finishing the activity means Back
        // does not return to this screen.
        Mediator.getInstance().clearAllData();
        Intent intent = new Intent(getActivity(), StartSelectCampusActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    public final void showLogOutDialog() {
        // Any exception while building or showing the dialog, such as a missing user on the next
        // line, is swallowed and no dialog appears.
        try {
            String msg = "Back to registration? Current account: " + Mediator.getInstance().getUser().email;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg);
            // Because the dialog is not cancelable, only the two buttons can close it.
            builder.setCancelable(false).setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    logOut();
                }
            }).setNegativeButton("Stay Here", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. The
                    // buttons only exist once the dialog is shown, which is why this runs in the
                    // show listener.
                    alertDialog.getButton(-1).setTextColor(ViewUtils.getFocusedTextColor());
                    alertDialog.getButton(-2).setTextColor(ViewUtils.getUnfocusedTextColor());

                }
            });
            alertDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            alertDialog.show();
        } catch (Exception e) {
        }
    }

    public final void addPhoneTextWatcher() {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            public boolean deletingDash;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // When a backspace removes a dash, the replaced span is exactly "-". That sets
                // deletingDash for afterTextChanged to act on.
                String temp = s.subSequence(start, count + start).toString();
                if (temp.equals("-")) deletingDash = true;
                else deletingDash = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = phoneEditText.getText().toString();
                // Deleting the dash in "555-" leaves "555". Cutting to two characters also removes
                // the digit before the dash, giving "55", so the dash is not immediately added
                // back.
                if (deletingDash && s.length() == 3) {
                    deletingDash = false;
                    phoneEditText.setText(phoneEditText.getText().toString().substring(0, 2));
                    phoneEditText.setSelection(phoneEditText.getText().length());
                } else if (deletingDash && s.length() == 7) {
                    deletingDash = false;
                    phoneEditText.setText(phoneEditText.getText().toString().substring(0, 6));
                    phoneEditText.setSelection(phoneEditText.getText().length());
                } else if ((s.length() == 3 || s.length() == 7) && !temp.endsWith("-")) {
                    phoneEditText.setText(new StringBuilder(temp).insert(temp.length(), "-").toString());
                    // Puts the cursor back at the end after the text was replaced.
                    phoneEditText.setSelection(phoneEditText.getText().length());
                }
            }
        });

        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the send action; any other action falls through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    AppUtilities.logDebug("done phone clicked");
                    submitPhoneNumber();
                    return true;
                }
                return false;
            }
        });
    }

    public final boolean validatePhoneNumber() {
        if (phoneEditText.getText().toString().equalsIgnoreCase("")) {
            String msg = "Phone number is required.";
            AppUtilities.showErrorToast(msg);
            return false;
        } else if (phoneEditText.length() < 12 | phoneEditText.length() > 12) {
            String msg = "Phone number must be 10 digits";
            AppUtilities.showErrorToast(msg);
            return false;
        }
        return true;
    }

    /**
     * Runs for the "registerenterphonenumber" broadcast registered in onResume and tells the host the
     * phone step succeeded.
     */
    public final BroadcastReceiver changeSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from change phone in phone fragment");
            listener.onPhoneChanged();
        }
    };

    /**
     * Only logs the failure; the screen stays as it is and the user is shown nothing.
     */
    public final BroadcastReceiver changeFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from change phone in phone fragment - failed");
        }
    };
}
