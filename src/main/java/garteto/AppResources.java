package garteto;

import com.blackboard.mobileorder.R;

/**
 * Resource ids used by InstallationIdStore.
 */
public final class AppResources {

    public static final int installation_preferences_name = R.string.lib_installation_preferences_name;
}
