/*
 * Callback interface that extends IInterface and receives the Status of disconnect and sign-out
 * calls, and an account together with its Status.
 */
package garteto;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public interface SignInCallbacks extends IInterface {
    void onDisconnectResult(Status status);

    void onSignOutResult(Status status);

    void onAccountResult(GoogleSignInAccount googleSignInAccount, Status status);
}
