/*
 * Builds one JSON request per server action, sends it asynchronously with OkHttp, and turns the
 * reply into stored state plus a local broadcast. Each public method fills a JsonObject (or takes
 * the cart body from Location2) and passes a Success handler to call. call adds the headers and
 * enqueues the request; through finish, it hands the status code and text to answer on the main
 * thread. answer parses the text and fails unless the code is 200 and the status is "success". It
 * then lets the handler store data, add extras or change the action on the result Intent before
 * that Intent is broadcast. The HTTP client, Gson and the main-thread Handler are static and
 * shared by every instance; only the progress context belongs to an instance.
 */
package garteto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import singletons.Mediator;
import singletons.MyApplication;

/**
 * The app's calls to its server: POST {ApiEndpoints.getBaseApiUrlWithSuffix()}{method in lower
 * case} with a JSON body and the api_key, sessionid and login_token headers. Every call runs in
 * the background. Its data is stored in Mediator through AppStateBroadcaster, then its result is
 * sent as a local broadcast named after the method in lower case, or that name plus "_FAILED"
 * with the extras message (never null), reason, status and additional_details, after the message
 * went to "notification_show_errortoast". A call given a
 * context shows a progress HUD until it ends. An expired login token also sends
 * "notification_invalid_token".
 */
public class ApiClient {

    /**
     * Content type of every request body, which is always JSON text.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson gson = new Gson();
    /**
     * Every result is posted through this Handler, so handlers and broadcasts run on the main
     * thread even though OkHttp calls back on its own threads.
     */
    private static final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * Built lazily by client() and then reused for every call of every instance, so all requests
     * share one OkHttp connection pool.
     */
    private static OkHttpClient http;

    /**
     * The context the progress HUD is shown in. With null, calls run without a HUD.
     */
    private final Context progressContext;

    /** What a call does with a successful answer before its broadcast goes out. */
    private interface Success {
        /**
         * Runs on the main thread, and only after the text parsed as a JSON object and reported
         * success. It may store data, add extras to result or replace its action. A
         * RuntimeException thrown here turns the call into a "_FAILED" broadcast.
         */
        void handle(JsonObject answer, Intent result);
    }

    public ApiClient(Context progressContext) {
        this.progressContext = progressContext;
    }

    /**
     * No ConnectivityManager and no active network both count as offline. Because the application
     * context comes from MyApplication, no instance is needed.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- session, sign-in, registration

    public void loginWithToken(boolean refreshAll) {
        // The body is empty; the user is identified by the login_token header that call adds from
        // the stored user.
        call("loginWithToken", new JsonObject(), ApiClient::storeSession);
    }

    public void loginWithEmailAndPassword(String email, String password, int campusid) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("campusid", campusid);
        // storeSession replaces the user, then the settings bundle and the campus, each only when
        // its key is in the answer.
        call("loginWithEmailAndPassword", body, ApiClient::storeSession);
    }

    public void registerWithEmail(String firstName, String lastName, String email, String password, int campusid) {
        JsonObject body = new JsonObject();
        body.addProperty("first_name", firstName);
        body.addProperty("last_name", lastName);
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("campusid", campusid);
        call("registerWithEmail", body, ApiClient::storeSession);
    }

    public void resetPassword(String email) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        // There is no handler, so the "resetpassword" broadcast carries nothing but its action.
        call("resetPassword", body, null);
    }

    public void registerWithGoogle(String name, String idToken, String googleUserId, String email,
                                   String serverAuthToken, int campusid) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("id_token", idToken);
        body.addProperty("google_userid", googleUserId);
        body.addProperty("email", email);
        body.addProperty("server_auth_token", serverAuthToken);
        body.addProperty("campusid", campusid);
        // storeRegistration may switch the action to "notification_returning_user". In that case,
        // receivers listening for "registerwithgoogle" get nothing from this call.
        call("registerWithGoogle", body, ApiClient::storeRegistration);
    }

    public void registerWithCampusSsoToken(String tempToken, int campusid) {
        JsonObject body = new JsonObject();
        body.addProperty("temp_token", tempToken);
        body.addProperty("campusid", campusid);
        call("registerWithCampusSsoToken", body, ApiClient::storeRegistration);
    }

    public void registerWithCampusSso(String email, String cardId, String firstName, String lastName,
                                      int campusid, String extra1, String extra2) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("cardid", cardId);
        body.addProperty("first_name", firstName);
        body.addProperty("last_name", lastName);
        body.addProperty("campusid", campusid);
        body.addProperty("extra1", extra1);
        body.addProperty("extra2", extra2);
        call("registerWithCampusSso", body, ApiClient::storeRegistration);
    }

    public void registerEnterPhoneNumber(String phoneNumber) {
        JsonObject body = new JsonObject();
        body.addProperty("phone_number", phoneNumber);
        // storeUser replaces the user only when the answer has a "user" key. Without one, the
        // "registerenterphonenumber" broadcast still goes out with nothing stored.
        call("registerEnterPhoneNumber", body, ApiClient::storeUser);
    }

    public void registerEnterPhoneVerificationCode(String code) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        call("registerEnterPhoneVerificationCode", body, ApiClient::storeUser);
    }

    /** Sends the signed-in user's verification email again (EmailVerifyFragment). */
    public void resendEmailVerification() {
        call("resendEmailVerification", new JsonObject(), null);
    }

    /** Registers or signs in with campus (LDAP) credentials (RegisterLDAPActivity from registration). */
    public void registerWithCampusLdap(String username, String password, int campusid) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        body.addProperty("campusid", campusid);
        call("registerWithCampusLdap", body, ApiClient::storeRegistration);
    }

    public void getAffiliationsWithCampus(int campusid) {
        JsonObject body = new JsonObject();
        body.addProperty("campusid", campusid);
        // Both lists are always replaced. list() turns an absent or null key into an empty list,
        // so older affiliations or programs are cleared rather than kept.
        call("getAffiliationsWithCampus", body, (answer, result) -> {
            Mediator.getInstance().setAffiliations(list(answer, "affiliations", new TypeToken<List<Affiliation>>() {}.getType()));
            Mediator.getInstance().setProgramsOfStudy(list(answer, "programs_of_study", new TypeToken<List<StudyProgram>>() {}.getType()));
        });
    }

    public void logout() {
        call("logout", new JsonObject(), null);
    }

    public void getUser() {
        call("getUser", new JsonObject(), ApiClient::storeUser);
    }

    // ---------------------------------------------------------------- campus, locations, menus

    public void getCampusLocations() {
        JsonObject body = new JsonObject();
        Campus campus = Mediator.getInstance().getCampus();
        // Without a chosen campus, the body carries campusid 0 instead of failing locally.
        body.addProperty("campusid", campus == null ? 0 : campus.campusid);
        call("getCampusLocations", body, (answer, result) -> {
            // The campus is updated first and the server time last, and each only when its key is
            // present. The two lists are always passed on, empty when missing.
            if (answer.has("campus")) AppStateBroadcaster.updateCampus(gson.fromJson(answer.get("campus"), Campus.class));
            AppStateBroadcaster.updateLocationsAndCafeterias(
                    list(answer, "locations", new TypeToken<List<Location2>>() {}.getType()),
                    list(answer, "cafeterias", new TypeToken<List<Cafeteria>>() {}.getType()));
            if (answer.has("utc_datetime")) AppStateBroadcaster.setSystemTime(answer.get("utc_datetime").getAsString());
        });
    }

    /** The location list is fetched again, so that its open and closed states are current. */
    public void showLocationClosed() {
        getCampusLocations();
    }

    public void getMenuWithDefaultPayment(Location2 location) {
        User user = Mediator.getInstance().getUser();
        // With no user stored, the menu is asked for with payment type 0.
        getMenu(location, user == null ? 0 : user.payment_method_default);
    }

    public void downloadMenu(Location2 location) {
        getMenuWithDefaultPayment(location);
    }

    public void getMenu(Location2 location, int paymentType) {
        JsonObject body = new JsonObject();
        body.addProperty("locationid", location.locationid);
        body.addProperty("payment_method_default", paymentType);
        // The tender id and pickup type are read from Mediator when the request is built, not when
        // the answer arrives.
        body.addProperty("ct_id", Mediator.getInstance().resolveTenderId(location.locationid));
        body.addProperty("retrieval_type", Mediator.getInstance().getPickupType());
        // The target date and time are captured now so reportMovedTarget can compare them with the
        // answer. A location without a cart sends "", and then any non-empty date or time from the
        // server counts as moved.
        final String targetDate = location.cart == null ? "" : location.cart.getTargetDate();
        final String targetTime = location.cart == null ? "" : location.cart.getTargetTime();
        body.addProperty("target_date", targetDate);
        body.addProperty("target_time", targetTime);
        // Both ASAP wait times become 0 when missing from the answer.
        call("getMenu", body, (answer, result) -> {
            int locationid = location.locationid;
            Mediator mediator = Mediator.getInstance();
            // The slots and dietary categories are stored in Mediator before the menu goes through
            // AppStateBroadcaster, so they are already set when the menu update is sent. All are
            // keyed by the location id from the argument.
            mediator.setMenuTimeSlots(list(answer, "menu_time_slots", new TypeToken<List<MenuTimeSlot>>() {}.getType()),
                    locationid, intOf(answer, "min_asap_wait_time"), intOf(answer, "max_asap_wait_time"));
            mediator.setMenuDateSlots(list(answer, "menu_date_slots", new TypeToken<List<MenuDateSlot>>() {}.getType()), locationid);
            mediator.setMenuCategories(list(answer, "dietary_restrictions", new TypeToken<List<DietaryRestriction>>() {}.getType()));
            AppStateBroadcaster.updateLocationMenu(gson.fromJson(answer.get("menu"), Menu2.class), locationid, true);
            reportMovedTarget(answer, targetDate, targetTime);
        });
    }

    // ---------------------------------------------------------------- cart, checkout, orders

    public void calculateCart(Location2 location) {
        sendCart("calculateCart", location);
    }

    /** Calculates the cart again, with the same result broadcast as calculateCart. */
    public void refreshCart(Location2 location) {
        sendCart("calculateCart", location);
    }

    /** Calculates the cart again after its time changed, with calculateCart's broadcast. */
    public void reloadCheckout(Location2 location) {
        sendCart("calculateCart", location);
    }

    private void sendCart(String method, Location2 location) {
        // Precondition: location.cart is not null. Unlike getMenu, the target date and time are
        // read from it without a check.
        final String targetDate = location.cart.getTargetDate();
        final String targetTime = location.cart.getTargetTime();
        // getJSONForCart may return null, and call then broadcasts "calculatecart_FAILED" without
        // sending anything.
        call(method, location.getJSONForCart(), (answer, result) -> {
            AppStateBroadcaster.updateCart(gson.fromJson(answer.get("cart"), Cart.class), location.locationid);
            // The moved target is looked for inside the answer's "cart" object, not at the top
            // level as getMenu does.
            reportMovedTarget(answer.getAsJsonObject("cart"), targetDate, targetTime);
        });
    }

    public void validatePromoCodeOneTime(String code, Location2 location, int subtotal) {
        JsonObject body = new JsonObject();
        body.addProperty("promo_code", code);
        body.addProperty("locationid", location.locationid);
        body.addProperty("subtotal", subtotal);
        // Nothing is stored; the outcome is only the "validatepromocodeonetime" broadcast or its
        // "_FAILED" twin.
        call("validatePromoCodeOneTime", body, null);
    }

    /**
     * Places the order. With the legacy flag (campus FEA_PROCESSORDER_LEGACY_APICALL or location
     * FEA_LOC_PROCESSORDER_LEGACY_APICALL) the result is "processorder" after the user is
     * updated; otherwise it is "processorderstaged" with the order's stage.
     */
    public void processOrder(Location2 location) {
        // Either flag is enough: the campus-wide one read through FeatureFlags, or the one set on
        // this location.
        boolean legacy = FeatureFlags.hasFeatureWithKey("FEA_PROCESSORDER_LEGACY_APICALL")
                || location.hasFeatureWithKey("FEA_LOC_PROCESSORDER_LEGACY_APICALL");
        // Both variants post to the same "processorder" path. Only the broadcast name, taken from
        // the first argument, and the handler differ.
        call(legacy ? "processOrder" : "processOrderStaged", "processorder", location.getJSONForCart(),
                legacy ? ApiClient::storeUser : ApiClient::storeOrderStage);
    }

    public void processOrderStatusCheck(int orderid) {
        JsonObject body = new JsonObject();
        body.addProperty("orderid", orderid);
        // Answers with the same three stage extras as the staged order call, under
        // "processorderstatuscheck".
        call("processOrderStatusCheck", body, ApiClient::storeOrderStage);
    }

    public void checkInOrder(long orderid, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("orderid", orderid);
        body.addProperty("code", code);
        call("checkInOrder", body, ApiClient::storeUser);
    }

    public void getPendingOrders() {
        // Pending orders go to AppStateBroadcaster rather than straight into Mediator.
        // cancelPendingOrder answers with the refreshed list in the same way.
        call("getPendingOrders", new JsonObject(), (answer, result) -> AppStateBroadcaster.notifyPendingOrdersUpdated(
                list(answer, "orders", new TypeToken<List<Order>>() {}.getType())));
    }

    public void cancelPendingOrder(long orderid) {
        JsonObject body = new JsonObject();
        body.addProperty("orderid", orderid);
        call("cancelPendingOrder", body, (answer, result) -> AppStateBroadcaster.notifyPendingOrdersUpdated(
                list(answer, "orders", new TypeToken<List<Order>>() {}.getType())));
    }

    public void getPastOrders() {
        call("getPastOrders", new JsonObject(), (answer, result) -> {
            AppStateBroadcaster.notifyPastOrdersUpdated(list(answer, "orders", new TypeToken<List<Order>>() {}.getType()));
            // Called after the new past orders have been passed on, on each successful answer.
            AppStateBroadcaster.linkOrderRelations();
        });
    }

    public void emailOrderReceipt(long orderid) {
        JsonObject body = new JsonObject();
        body.addProperty("orderid", orderid);
        call("emailOrderReceipt", body, null);
    }

    public void rateOrder(long orderid, int serviceStars, int foodStars, String serviceFeedback, String foodFeedback) {
        JsonObject body = new JsonObject();
        body.addProperty("orderid", orderid);
        body.addProperty("rating_service", serviceStars);
        body.addProperty("rating_food", foodStars);
        body.addProperty("feedback_service", serviceFeedback);
        body.addProperty("feedback_food", foodFeedback);
        call("rateOrder", body, ApiClient::storeUser);
    }

    public void rateApp() {
        call("rateApp", new JsonObject(), null);
    }

    // ---------------------------------------------------------------- payment methods, promotions

    public void changeDefaultPaymentMethod(int type) {
        JsonObject body = new JsonObject();
        body.addProperty("payment_method_default", type);
        call("changeDefaultPaymentMethod", body, ApiClient::storeUser);
    }

    public void addCreditCardGetUrl() {
        call("addCreditCardGetUrl", new JsonObject(), (answer, result) ->
                Mediator.getInstance().addCreditCardUrl = stringOf(answer, "url"));
    }

    public void removePaymentMethod(int type) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        call("removePaymentMethod", body, ApiClient::storeUser);
    }

    /** Adds a card entered in the app (AddCreditCardActivity, processors without a hosted page). */
    public void addCreditCard(String cardNumber, String expiryMonth, String expiryYear, String cvv) {
        JsonObject body = new JsonObject();
        body.addProperty("card_number", cardNumber);
        body.addProperty("expiry_month", expiryMonth);
        body.addProperty("expiry_year", expiryYear);
        body.addProperty("cvv", cvv);
        // The card fields are sent as the strings given, with no checks here. Only the user from
        // the answer is stored.
        call("addCreditCard", body, ApiClient::storeUser);
    }

    public void addMealPlanToken(String token) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        call("addMealPlanToken", body, ApiClient::storeUser);
    }

    public void addMealPlanDirectAuth(String username, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        call("addMealPlanDirectAuth", body, ApiClient::storeUser);
    }

    public void applyPromoRegistration(String code) {
        JsonObject body = new JsonObject();
        body.addProperty("promo_code", code);
        call("applyPromoRegistration", body, (answer, result) -> {
            // The user is stored first. Then the promo message is added to the broadcast as an
            // extra, "" when the answer has none.
            storeUser(answer, result);
            result.putExtra("promo_message", stringOf(answer, "promo_message"));
        });
    }

    // ---------------------------------------------------------------- profile, inbox, content

    public void changeName(String firstName, String lastName) {
        JsonObject body = new JsonObject();
        body.addProperty("first_name", firstName);
        body.addProperty("last_name", lastName);
        call("changeName", body, ApiClient::storeUser);
    }

    public void changeEmail(String email, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        call("changeEmail", body, ApiClient::storeUser);
    }

    public void changePassword(String currentPassword, String newPassword) {
        JsonObject body = new JsonObject();
        body.addProperty("current_password", currentPassword);
        body.addProperty("new_password", newPassword);
        // No handler: the stored user is left as it is.
        call("changePassword", body, null);
    }

    public void changeCampus(int campusid) {
        JsonObject body = new JsonObject();
        body.addProperty("campusid", campusid);
        call("changeCampus", body, ApiClient::storeUser);
    }

    /** Uploads the photo as a base64 JPEG; success also sends "notification_image_upload_success". */
    public void changePhoto(Bitmap photo, Context context) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 90. NO_WRAP keeps the base64 text free of line breaks inside the JSON
        // string.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JsonObject body = new JsonObject();
        body.addProperty("photo", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        // On success two broadcasts go out, in order: "notification_image_upload_success" from
        // this handler, then "changephoto" once the handler returns.
        call("changePhoto", body, (answer, result) -> broadcast(new Intent("notification_image_upload_success")));
    }

    public void getInboxCategories() {
        call("getInboxCategories", new JsonObject(), (answer, result) -> Mediator.getInstance().setPromotions(
                list(answer, "categories", new TypeToken<List<InboxCategory>>() {}.getType())));
    }

    public void changeInboxCategories(List<InboxCategory> categories) {
        JsonObject body = new JsonObject();
        // Gson writes each category with its field names as JSON keys.
        body.add("categories", gson.toJsonTree(categories));
        call("changeInboxCategories", body, null);
    }

    public void getInboxMessages() {
        call("getInboxMessages", new JsonObject(), (answer, result) -> Mediator.getInstance().setMessages(
                list(answer, "messages", new TypeToken<List<Message2>>() {}.getType())));
    }

    public void openedMessage(long inboxid) {
        JsonObject body = new JsonObject();
        body.addProperty("inboxid", inboxid);
        call("openedMessage", body, null);
    }

    public void getPushMessages() {
        call("getPushMessages", new JsonObject(), (answer, result) -> Mediator.getInstance().setNotices(
                list(answer, "notices", new TypeToken<List<Notice>>() {}.getType())));
    }

    public void getFaqs() {
        call("getFaqs", new JsonObject(), (answer, result) -> {
            // The FAQ list is emptied only on success, right before the sections are stored, so a
            // failed call keeps the old FAQs.
            Mediator.getInstance().faqs.clear();
            Mediator.getInstance().setSections(list(answer, "sections", new TypeToken<List<Section>>() {}.getType()));
        });
    }

    // ---------------------------------------------------------------- loyalty

    public void getRewards() {
        call("getRewards", new JsonObject(), ApiClient::storeRewards);
    }

    public void purchaseReward(long rewardid) {
        JsonObject body = new JsonObject();
        body.addProperty("rewardid", rewardid);
        call("purchaseReward", body, (answer, result) -> {
            // Rewards first, then the user, both from the same answer.
            storeRewards(answer, result);
            storeUser(answer, result);
        });
    }

    public void getContests() {
        call("getContests", new JsonObject(), (answer, result) -> Mediator.getInstance().setContests(
                list(answer, "contests", new TypeToken<List<Contest>>() {}.getType())));
    }

    public void submitContestEntry(long contestid) {
        JsonObject body = new JsonObject();
        body.addProperty("contestid", contestid);
        call("submitContestEntry", body, (answer, result) -> {
            Mediator.getInstance().setContests(list(answer, "contests", new TypeToken<List<Contest>>() {}.getType()));
            // The contests are replaced before the user, both from this one answer.
            storeUser(answer, result);
        });
    }

    public void getChallenges() {
        call("getChallenges", new JsonObject(), (answer, result) -> Mediator.getInstance().setChallenges(
                list(answer, "challenges", new TypeToken<List<Challenge>>() {}.getType())));
    }

    public void getPointsTransactions() {
        call("getPointsTransactions", new JsonObject(), (answer, result) -> Mediator.getInstance().setPointsTransactions(
                list(answer, "points_transactions", new TypeToken<List<PointsTransaction>>() {}.getType())));
    }

    public void getLoyaltyData() {
        call("getLoyaltyData", new JsonObject(), (answer, result) -> {
            Mediator mediator = Mediator.getInstance();
            // One answer fills punch cards, challenges, contests and, through storeRewards,
            // current and past rewards. A key missing from the answer empties its store.
            mediator.setPunchCards(list(answer, "punch_cards", new TypeToken<List<PunchCard>>() {}.getType()));
            mediator.setChallenges(list(answer, "challenges", new TypeToken<List<Challenge>>() {}.getType()));
            mediator.setContests(list(answer, "contests", new TypeToken<List<Contest>>() {}.getType()));
            storeRewards(answer, result);
        });
    }

    // ---------------------------------------------------------------- telemetry

    /** Sends the pending screen sessions; the list is copied now, as the caller clears it next. */
    public void sendAppEvents() {
        JsonObject body = new JsonObject();
        // toJsonTree runs here, before call, so the events are fixed into the body at once.
        body.add("events", gson.toJsonTree(new ArrayList<>(Mediator.pendingSessions)));
        call("sendAppEvents", body, null);
    }

    // ---------------------------------------------------------------- answers into Mediator

    private static void storeUser(JsonObject answer, Intent result) {
        // Only a present "user" key stores anything. A JSON null value is handed on as a null
        // User.
        if (answer.has("user")) AppStateBroadcaster.updateUser(gson.fromJson(answer.get("user"), User.class));
    }

    /** A sign-in answer: the user, then the settings bundle and the campus when present. */
    private static void storeSession(JsonObject answer, Intent result) {
        storeUser(answer, result);
        // An answer without a bundle or campus leaves the earlier settings or campus as they were.
        if (answer.has("bundle")) AppStateBroadcaster.storeSettings(gson.fromJson(answer.get("bundle"), AppBundle.class));
        if (answer.has("campus")) AppStateBroadcaster.updateCampus(gson.fromJson(answer.get("campus"), Campus.class));
    }

    /** A registration answer; an account that already existed is reported as a returning user. */
    private static void storeRegistration(JsonObject answer, Intent result) {
        storeSession(answer, result);
        // A returning_user of 1 replaces the method's action. Listeners for, say,
        // "registerwithcampussso" then get nothing, while any other value, or a missing key read
        // as 0, keeps the action.
        if (intOf(answer, "returning_user") == 1) result.setAction("notification_returning_user");
    }

    /** The user comes first, so that a "success" stage finds the new order in it. */
    private static void storeOrderStage(JsonObject answer, Intent result) {
        storeUser(answer, result);
        // The three extras are always put; missing keys become "" and 0.
        result.putExtra("order_status_stage", stringOf(answer, "order_status_stage"));
        result.putExtra("order_status_message", stringOf(answer, "order_status_message"));
        result.putExtra("order_status_orderid", intOf(answer, "order_status_orderid"));
    }

    private static void storeRewards(JsonObject answer, Intent result) {
        // Both lists are replaced on every call and become empty when absent.
        Mediator.getInstance().setRewards(list(answer, "rewards", new TypeToken<List<Reward>>() {}.getType()));
        Mediator.getInstance().setPastRewards(list(answer, "past_rewards", new TypeToken<List<Reward>>() {}.getType()));
    }

    /** Tells the screens when the server moved the cart's target date or time. */
    private static void reportMovedTarget(JsonObject answer, String targetDate, String targetTime) {
        String serverDate = stringOf(answer, "target_date");
        String serverTime = stringOf(answer, "target_time");
        // The comparison runs only when the server sent the key, so a missing key never counts as
        // a move. Example: the cart sent "" and the server answers with a non-empty time, so the
        // strings differ and the time broadcast carries the server's value.
        if (answer.has("target_date") && !serverDate.equals(targetDate)) {
            broadcast(new Intent("notification_server_updated_outdated_target_date").putExtra("target_date_server", serverDate));
        }
        if (answer.has("target_time") && !serverTime.equals(targetTime)) {
            broadcast(new Intent("notification_server_updated_outdated_target_time").putExtra("target_time_server", serverTime));
        }
    }

    // ---------------------------------------------------------------- transport

    private void call(String method, Object body, Success success) {
        // The server path and the broadcast action share the method name; only processOrder passes
        // different ones.
        call(method, method, body, success);
    }

    /**
     * Sends the call to the server's "path" action and answers with the broadcast named after
     * "method". A null body (a cart that could not be written) fails at once.
     */
    private void call(String method, String path, Object body, Success success) {
        // Lower-cased with Locale.US, so "loginWithToken" becomes "loginwithtoken" whatever the
        // device locale. The success broadcast and its "_FAILED" twin use this name.
        final String action = method.toLowerCase(Locale.US);
        final KProgressHUD hud = showProgress();
        if (body == null) {
            // Even this immediate failure goes through finish. It therefore arrives on the main
            // thread after call returns and dismisses the HUD, like any other answer.
            finish(hud, () -> fail(action, "The request could not be prepared.", "", "error", ""));
            return;
        }
        // A String body is sent unchanged. Anything else must be a JsonElement, or the cast throws
        // before a request exists.
        String json = body instanceof String ? (String) body : gson.toJson((JsonElement) body);
        // sessionid carries Mediator.lastUpdateTime as decimal text, and login_token is "" when no
        // user or token is stored, so no header value is null.
        Request request = new Request.Builder()
                .url(ApiEndpoints.getBaseApiUrlWithSuffix() + path.toLowerCase(Locale.US))
                .header("api_key", ApiEndpoints.getApiAccessKey())
                .header("sessionid", String.valueOf(Mediator.lastUpdateTime))
                .header("login_token", loginToken())
                .post(RequestBody.create(json, JSON))
                .build();
        // enqueue returns at once and the callback runs on an OkHttp thread, which is why both
        // branches hand off through finish.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts end here. The reason "NETWORK" sets them apart
                // from failures the server reported.
                finish(hud, () -> fail(action, "Unable to reach the server. Please check your connection.", "NETWORK", "error", ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read fully on the OkHttp thread, before close. A missing body
                // becomes "", which then fails parsing in answer.
                final String text = response.body() == null ? "" : response.body().string();
                response.close();
                finish(hud, () -> answer(action, code, text, success));
            }
        });
    }

    private void answer(String action, int code, String text, Success success) {
        JsonObject answer;
        try {
            // Text that is not a JSON object lands in the catch, including "" (parsed as JSON
            // null) and an array.
            answer = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            fail(action, "The server sent an answer that could not be read.", "", "error", "");
            return;
        }
        String reason = stringOf(answer, "reason");
        // This check comes before the status check. An expired token therefore sends
        // "notification_invalid_token" and then, unless the answer is a 200 with status "success",
        // the "_FAILED" broadcast as well.
        if (code == 401 || "INVALID_TOKEN".equals(reason)) {
            broadcast(new Intent("notification_invalid_token"));
        }
        // A 200 whose status is anything but "success" fails, and so does any other code even with
        // status "success". The server's message, reason and details are passed on, "" where
        // missing.
        if (code != 200 || !"success".equals(stringOf(answer, "status"))) {
            fail(action, stringOf(answer, "message"), reason, "error", stringOf(answer, "additional_details"));
            return;
        }
        // Created before the handler runs, so the handler can add extras or replace the action.
        Intent result = new Intent(action);
        try {
            if (success != null) success.handle(answer, result);
        } catch (RuntimeException e) {
            AppUtilities.logException(e);
            fail(action, "The server sent an answer that could not be read.", "", "error", "");
            return;
        }
        broadcast(result);
    }

    private static void fail(String action, String message, String reason, String status, String details) {
        Intent intent = new Intent(action + "_FAILED");
        // Only message is guarded against null; reason, status and details go in as given.
        intent.putExtra("message", message == null ? "" : message);
        intent.putExtra("reason", reason);
        intent.putExtra("status", status);
        intent.putExtra("additional_details", details);
        // The app's generic error toast (MyApplication) shows the message; a screen's own receiver may show another after it.
        broadcast(new Intent("notification_show_errortoast").putExtra("message", intent.getStringExtra("message")).putExtra("reason", reason));
        broadcast(intent);
    }

    private static void broadcast(Intent intent) {
        // LocalBroadcastManager delivers within this process only, and sendBroadcast queues
        // delivery to receivers on the main thread.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    private KProgressHUD showProgress() {
        // With no progress context there is no HUD, and finish then skips the dismiss.
        if (progressContext == null) return null;
        KProgressHUD hud = KProgressHUD.create(progressContext);
        hud.show();
        return hud;
    }

    /** Runs the result on the main thread, after the HUD is gone. */
    private static void finish(KProgressHUD hud, Runnable result) {
        mainThread.post(() -> {
            // The HUD is gone before the result runs, so it is never still showing when the
            // broadcast goes out.
            if (hud != null) hud.dismiss();
            result.run();
        });
    }

    private static String loginToken() {
        User user = Mediator.getInstance().getUser();
        String token = user == null ? null : user.getLoginToken();
        return token == null ? "" : token;
    }

    /**
     * synchronized, so two first calls on different threads still build one client. The connect
     * timeout is one minute; reads and writes get 30 seconds each.
     */
    private static synchronized OkHttpClient client() {
        if (http == null) {
            http = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return http;
    }

    private static <T> List<T> list(JsonObject answer, String key, Type type) {
        // A missing key or JSON null gives a new empty list, never null. A value of the wrong
        // shape makes Gson throw, which answer turns into a failure.
        if (!answer.has(key) || answer.get(key).isJsonNull()) return new ArrayList<>();
        return gson.fromJson(answer.get(key), type);
    }

    private static String stringOf(JsonObject answer, String key) {
        // answer may be null here, since reportMovedTarget can receive a missing cart object.
        // Missing or null keys read as "", and numbers read as their text, so 5 gives "5".
        if (answer == null || !answer.has(key) || answer.get(key).isJsonNull()) return "";
        return answer.get(key).getAsString();
    }

    private static int intOf(JsonObject answer, String key) {
        if (answer == null || !answer.has(key) || answer.get(key).isJsonNull()) return 0;
        // Missing or null keys read as 0, and so does a null answer. A non-numeric string makes
        // getAsInt throw.
        return answer.get(key).getAsInt();
    }
}
