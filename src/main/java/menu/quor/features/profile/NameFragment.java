/*
 * Lets the user edit their first and last name and send the change to the server. onCreateView
 * binds the two fields and their labels, styles them, and attaches focus listeners that tint each
 * label with the accent color while its field has focus. Both the save button and the keyboard
 * action on the last-name field go through triggerSave to submitName. submitName runs validateName
 * and, only if it passes, clears focus and calls ApiClient.changeName with the raw field text.
 * onResume sends the title to the NameListener, prefills the fields from the Mediator's user, and
 * then either focuses the first field or makes a screen-reader announcement.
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
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

public class NameFragment extends Fragment {
    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public Button saveButton;
    public TextView firstNameLabel;
    public TextView lastNameLabel;
    /**
     * Shared by the button and the editor action, so a button tap and a keyboard submit within the
     * same second count as one save.
     */
    public boolean clickLocked = false;
    /**
     * Host context cast in onAttach and set to null in onDetach. onResume calls it without a null
     * check.
     */
    public NameListener listener;


    public NameFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_name, container, false);

        ViewUtils.applyTheme(view);

        // Every other method dereferences these views, so they assume onCreateView has already
        // run.
        firstNameEdit = view.findViewById(R.id.firstNameEditText);
        lastNameEdit = view.findViewById(R.id.lastNameEditText);
        saveButton = view.findViewById(R.id.updateButton);
        firstNameLabel = view.findViewById(R.id.textViewFirstName);
        lastNameLabel = view.findViewById(R.id.textViewLastName);

        // Must come after the findViewById calls, because setupFocusListeners dereferences both
        // fields and both labels.
        setupFocusListeners();

        ViewUtils.styleButton(saveButton);

        ViewStyler.styleEditText(firstNameEdit);
        ViewStyler.styleEditText(lastNameEdit);

        ViewStyler.setTintColor(firstNameEdit, ViewUtils.getAccentColor());
        ViewStyler.setTintColor(lastNameEdit, ViewUtils.getAccentColor());

        AppUtilities.setLargeTextSize(firstNameLabel);
        AppUtilities.setLargeTextSize(lastNameLabel);

        // Each accepted tap triggers one save and then holds the lock for one second.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLocked) return;

                clickLocked = true;

                triggerSave(NameFragment.this);

                // The unlock is purely time based. It does not wait for validation or for the
                // network call to finish.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
        });

        // Done or Send on the last-name keyboard submits right away, debounced like the button.
        lastNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    AppUtilities.logDebug("done last name clicked");

                    // Returning true while locked still reports the action as handled, so a
                    // repeated Done within the second is consumed rather than passed on.
                    if (clickLocked) return true;
                    clickLocked = true;

                    triggerSave(NameFragment.this);

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 1000);
                    handled = true;
                }

                // Actions other than Done and Send return false and keep their default keyboard
                // behavior.
                return handled;
            }
        });

        setupLabels();

        AccessibilityUtils.configureView(getContext(), view);

        return view;
    }


    /**
     * Static forwarder to submitName, used by both submit paths.
     */
    private static void triggerSave(NameFragment instance) {
        instance.submitName();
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
     * Ties each label to its field through AccessibilityUtils.setLabelFor, so a screen reader can
     * read the label for the field.
     */
    public void setupLabels() {
        AccessibilityUtils.setLabelFor(firstNameLabel, firstNameEdit);
        AccessibilityUtils.setLabelFor(lastNameLabel, lastNameEdit);

        AccessibilityUtils.isScreenReaderOn(getContext());
    }


    /**
     * Runs on every resume. If a user exists, the prefill below overwrites any text typed before
     * the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        listener.onTitleChanged("FULL NAME");

        // With no user in the Mediator, the fields keep whatever text they already hold.
        if (Mediator.getInstance().getUser() != null) {
            firstNameEdit.setText(Mediator.getInstance().getUser().first_name);
            lastNameEdit.setText(Mediator.getInstance().getUser().last_name);
        }

        // SHOW_IMPLICIT makes this a non-forced request to show the keyboard for the first-name
        // field, made whether or not a screen reader is on.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(firstNameEdit, InputMethodManager.SHOW_IMPLICIT);

        boolean screen_reader = AccessibilityUtils.isScreenReaderOn(getContext());

        // Focus is moved only when no screen reader is running. Otherwise the screen is announced
        // and focus is left where the reader puts it.
        if (!screen_reader) {
            firstNameEdit.setFocusable(true);
            firstNameEdit.requestFocus();
        } else {
            AccessibilityUtils.announce("Edit your name");
        }
    }


    /**
     * Attaches the label-tint listeners first and then ends with the first-name field focused.
     * Because the listeners are already in place, that final focus tints the first label with the
     * accent color.
     */
    public final void setupFocusListeners() {
        firstNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    firstNameLabel.setTextColor(ViewUtils.getAccentColor());
                }
                else {
                    firstNameLabel.setTextColor(ViewUtils.getLabelColor());
                }
            }
        });

        lastNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    lastNameLabel.setTextColor(ViewUtils.getAccentColor());
                }
                else {
                    lastNameLabel.setTextColor(ViewUtils.getLabelColor());
                }
            }
        });

        firstNameEdit.clearFocus();
        firstNameEdit.setFocusable(true);
        lastNameEdit.setFocusable(true);
        firstNameEdit.requestFocus();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Validation failures stop here and have already shown a toast. This fragment does not observe
     * the outcome of the changeName call.
     */
    public final void submitName() {
        boolean valid = validateName();

        if (!valid) return;

        firstNameEdit.clearFocus();
        lastNameEdit.clearFocus();

        ApiClient client = new ApiClient(getActivity());
        client.changeName(firstNameEdit.getText().toString(), lastNameEdit.getText().toString());
    }


    /**
     * Checks run in order and stop at the first failure with one toast. Both emptiness checks come
     * before both length checks, so first "A" and last "" reports "Last Name is empty". Lengths
     * are not trimmed, so two spaces pass the two-character minimum.
     */
    public final boolean validateName() {
        if (firstNameEdit.getText().toString().equalsIgnoreCase("")) {
            AppUtilities.showErrorToast("First Name is empty");
            return false;
        }

        if (lastNameEdit.getText().toString().equalsIgnoreCase("")) {
            AppUtilities.showErrorToast("Last Name is empty");
            return false;
        }

        if (firstNameEdit.getText().toString().length() < 2) {
            AppUtilities.showErrorToast("Enter your entire first name");
            return false;
        }

        if (lastNameEdit.getText().toString().length() < 2) {
            AppUtilities.showErrorToast("Enter your entire last name");
            return false;
        }

        return true;
    }


    /**
     * Throws when the host does not implement NameListener, so the listener is set before any
     * resume.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NameListener) {
            listener = (NameListener) context;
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
     * Implemented by the host. It receives "FULL NAME" on each resume.
     */
    public interface NameListener {
        public void onTitleChanged(String title);
    }
}
