/*
 * Gives request headers an installation ID kept in private shared preferences under the key
 * "installationId". A random UUID is created and saved on first use, so later calls reuse the same
 * value.
 */
package garteto;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstallationIdStore implements InstallationIdSource {

    public final SharedPreferences preferences;

    public InstallationIdStore(Context context) {
        String prefsName = context.getString(AppResources.installation_preferences_name);
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public void applyInstallationId(RequestHeaders headers) {
        // An ID already present in the headers is left as is, and nothing is read or stored.
        if (headers.getInstallationId() != null) {
            return;
        }

        String installationId = getInstallationId();
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            setInstallationId(installationId);
        }

        headers.setInstallationId(installationId);
    }

    public String getInstallationId() {
        return preferences.getString("installationId", null);
    }

    public void setInstallationId(String installationId) {
        // apply writes to disk asynchronously, but later reads through the same preferences see
        // the new value at once.
        preferences.edit()
                .putString("installationId", installationId)
                .apply();
    }

}
