/*
 * Registration step that reuses the shared step layout, hides its text field and turns its two
 * buttons into "Allow" and "Not Now". "Allow" starts the system location permission request
 * through a launcher made when the fragment is constructed. Its callback hands control to the
 * host's goToHome whatever the user answers. "Not Now" calls goToHome straight away. Both buttons
 * share one clickLocked flag, so a second tap within a second is dropped. The host is captured in
 * onAttach, dropped in onDetach, and given the step title in onResume.
 */
package garteto;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

/**
 * Last registration step: explains the location permission (nearby locations, campus map) and
 * asks for it; either answer, or "Not Now", finishes registration through the host's goToHome.
 * The host must implement Listener, or onAttach throws.
 */
public class PermissionsFragment extends Fragment {

    public interface Listener {
        void goToHome();
        void showMessage(String text);
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    public Listener listener;
    /**
     * Shared by both buttons: set by whichever is tapped first and cleared a second later.
     */
    public boolean clickLocked = false;

    /** Registered before the fragment is created, as the result API requires. */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    AppUtilities.logDebug("location permission granted: " + granted);
                    // The permission result is delivered later than the tap, so the host is
                    // checked again here before moving on.
                    if (listener != null)
                        listener.goToHome();
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_fragment_step, container, false);

        TextView messageTextView = (TextView) view.findViewById(R.id.registerStepTextView);
        messageTextView.setText("Allow location access to see the campus locations nearest to you and find them on the map.");
        // The shared layout always has an input field, and this step has nothing to type.
        EditText unusedEditText = (EditText) view.findViewById(R.id.registerStepEditText);
        unusedEditText.setVisibility(View.GONE);

        Button allowButton = (Button) view.findViewById(R.id.registerStepPrimaryButton);
        Button skipButton = (Button) view.findViewById(R.id.registerStepSecondaryButton);
        allowButton.setText("Allow");
        skipButton.setText("Not Now");
        ViewUtils.styleButton(allowButton);
        ViewUtils.styleSecondaryButton(skipButton);

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on either button are ignored for a second.
                if (clickLocked)
                    return;
                clickLocked = true;
                // Asks for fine location only; the answer arrives in the launcher callback above.
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                // The lock is released on the tapped view's thread 1000 ms later, whether or not
                // the system dialog has been answered.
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
                // Skipping makes no permission request and goes to the same next screen as
                // answering the dialog.
                listener.goToHome();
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
            throw new RuntimeException(context.toString() + " must implement PermissionsFragment.Listener");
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
        // Each time the step returns to the foreground, the host shows this title again.
        listener.showMessage("Permissions");
    }
}
