package garteto;

/**
 * Where the app's server is and the values it is reached with. The server address is a setting:
 * the system property "mobileorder.api.url" (it must end with "/"), by default this machine's
 * port 8080. The key sent in the api_key header is the setting "mobileorder.api.key".
 */
public class ApiEndpoints {

    public enum PickupType { pi_pickup, pi_delivery }

    public enum RetrievalType { pi_pickup, pi_delivery }

    public enum OrderStatus { os_0_received, os_1_printed, os_2_complete, os_3_pickedup, os_4_checkin }

    public enum OrderStatusDelivery {
        os_1_received, os_2a_printed, os_2b_complete_not_started_delivery,
        os_2c_complete_delivery_in_progress, os_3_delivered
    }

    /** Sort priority of a location's order form; lists are sorted descending. */
    public enum OrderFormState { ofp_closed, ofp_closed_for_training, ofp_open, ofp_test_mode }

    public static String getBaseApiUrl() {
        return System.getProperty("mobileorder.api.url", "http://localhost:8080/");
    }

    /** The prefix of every server call: the base URL and "api_user/". */
    public static String getBaseApiUrlWithSuffix() {
        return getBaseApiUrl() + "api_user/";
    }

    /** The production instances' addresses (settings; none here), where the campus sign-in pages live on their own hosts. */
    public static String getPrimaryApiUrl() {
        return System.getProperty("mobileorder.api.primary.url", "");
    }

    public static String getSecondaryApiUrl() {
        return System.getProperty("mobileorder.api.secondary.url", "");
    }

    public static String getTertiaryApiUrl() {
        return System.getProperty("mobileorder.api.tertiary.url", "");
    }

    public static String getApiAccessKey() {
        return System.getProperty("mobileorder.api.key", "stub-api-key");
    }

    public static String getApiKey() {
        return getApiAccessKey();
    }

    public static String getBaseImageUrl() {
        return getBaseApiUrl() + "images/";
    }

    public static String getPrivacyPolicyUrl() {
        return getBaseApiUrl() + "pages/privacy";
    }

    public static String getTermsUrl() {
        return getBaseApiUrl() + "pages/terms";
    }

    public static String getRewardsUrl() {
        return getBaseApiUrl() + "pages/rewards";
    }

    public static String getGoogleClientId() {
        // Google sign-in refuses an empty client id; the default names no real client.
        return System.getProperty("mobileorder.google.client.id", "mobileorder-stub.apps.googleusercontent.com");
    }

    public static String getStorageAccountName() {
        return System.getProperty("mobileorder.notification.hub", "");
    }

    public static String getNotificationConnectionString() {
        return System.getProperty("mobileorder.notification.connection", "");
    }
}
