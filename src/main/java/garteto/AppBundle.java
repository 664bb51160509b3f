package garteto;

/**
 * The server's settings for this app build: its store package (bundle_name), a fallback download
 * link (app_url) and the Android versions, which Mediator.checkAppVersion compares with the
 * running one. android_version_current "1.0.0" turns the check off.
 */
public class AppBundle {

    public String bundle_name;
    public String app_url;
    public String android_version_minimum;
    public String android_version_current;
    /** Shown in the update dialog; a default text is used when empty. */
    public String android_version_update_message;

    public AppBundle() {
        this.bundle_name = "";
        this.app_url = "";
        this.android_version_minimum = "";
        this.android_version_current = "";
        this.android_version_update_message = "";
    }
}
