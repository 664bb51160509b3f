/*
 * Contract for fetching an installation id and an installation token as async Tasks, with a
 * refresh flag for the token.
 */
package garteto;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface RemoteIdSource {
    Task<InstallationTokenResult> getToken(boolean refresh);

    Task<String> getId();
}
