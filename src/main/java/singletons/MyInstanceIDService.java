/*
 * Handles push messaging with Firebase Cloud Messaging and a notification hub. registerForPush
 * checks Google Play Services, asks Firebase for the token asynchronously and stores it in
 * Mediator.selectedCode. It then registers the device with the hub under a per-user tag on a new
 * thread. onNewToken goes through the same registration. SharedPreferences remember the last
 * token, registration id and user id, so repeat calls skip the network registration.
 * onMessageReceived turns the data payload into an optional toast and a system notification, then
 * posts an API refresh to the main thread, chosen by the command field.
 */
package singletons;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blackboard.mobileorder.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import menu.quor.features.home.HomeActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import garteto.ApiClient;
import garteto.ApiEndpoints;
import garteto.AppUtilities;
import garteto.CrashReporter;
import garteto.NotificationSupport;
import com.google.android.gms.tasks.Task;
import androidx.core.app.NotificationCompat;
import com.microsoft.windowsazure.messaging.NotificationHub;

public class MyInstanceIDService extends FirebaseMessagingService {

    public String channelName = "Mobile Order";
    public String channelDescription = "";
    public NotificationChannel notificationChannel;
    public NotificationManager notificationManager;
    public Context context;

    /**
     * Nothing is registered unless Play Services are available. In that case checkPlayServices has
     * already shown a dialog or a toast.
     */
    public static void registerForPush(final Activity activity) {

        Log.i("MyInstanceIDService", " Registering with Notification Hubs");

        if (checkPlayServices(activity)) {

            startRegistration(activity);

            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        }

    }

    public static void startRegistration(final Activity activity) {
        fetchToken(activity);

    }

    public static void fetchToken(final Activity activity) {

        // getToken completes later, and the result is handled in handleTokenTask.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> handleTokenTask(activity, task));

    }

    public static void handleTokenTask(final Activity activity, Task<String> task) {

        if (!task.isSuccessful()) {
            AppUtilities.logDebug("Failed to get Firebase messaging token");
        } else {

            if(task.getResult()!=null)
            {
                // The token goes into Mediator before the thread starts, because
                // registerDeviceWithHub reads it from there rather than taking it as a parameter.
                // The application context is passed instead of the activity.
                Mediator.getInstance().selectedCode = (String) task.getResult();
                final Context appContext = activity.getApplicationContext();
                // The completion listener runs on the main thread, so the hub registration is
                // moved to a separate thread.
                new Thread(() -> registerDeviceWithHub(appContext)).start();
            }
        }

    }

    public static void registerDeviceWithHub(Context context) {

        NotificationHub hub = new NotificationHub(ApiEndpoints.getStorageAccountName(),
                ApiEndpoints.getNotificationConnectionString(), context);


        String regid = null;
        String FCM_token = Mediator.getInstance().selectedCode;

        // Registration needs both a non-empty token and a current user. A token that arrives
        // before a user exists is kept in Mediator but not registered until a later call.
        if (FCM_token != null && FCM_token.length() != 0 && Mediator.getInstance().getUser()!= null) {

            SharedPreferences prefs = context.getSharedPreferences("PrefFCMTokens", 0);

            try {
                // For user id 42 the tag is "user_42", which ties this device's registration to
                // that user.
                String userTag = "user_" + Mediator.getInstance().getUser().userid;
                // The "" defaults make the first run always register, because a stored "" never
                // equals a non-empty token.
                String storedToken = prefs.getString("FCMtoken", "");
                String storedRegid = prefs.getString("registrationID", "");
                String storedUserid = prefs.getString("FCMuserid", "");

                //Register again when the token or the user differs from the stored ones
                if (!storedToken.equals(FCM_token) || !storedUserid.equals("" + Mediator.getInstance().getUser().userid)) {
                    try {
                        // If register throws, regid stays null, so nothing is stored below.
                        regid = hub.register(FCM_token, userTag).getRegistrationId();
                        Log.i("MyInstanceIDService", "RegId Registerd: " + regid);
                    } catch (Exception e) {
                        Log.e("MyInstanceIDService", String.valueOf(e.getMessage()), e);
                        // On failure the stored token is cleared, so the check above registers
                        // again on later calls.
                        prefs.edit().remove("FCMtoken").apply();
                        prefs.edit().apply();
                    }

                    // Preferences are written only after a successful registration. A failed
                    // attempt therefore leaves the stored values unchanged, and a later call with
                    // the same token and user tries again.
                    if (regid != null) {

                        Log.i("MyInstanceIDService", "Storing Reg Id: " + regid);

                        prefs.edit().putString("registrationID", regid).apply();
                        prefs.edit().putString("FCMtoken", FCM_token).apply();
                        prefs.edit().putString("FCMuserid", "" + Mediator.getInstance().getUser().userid).apply();
                        prefs.edit().apply();

                    }

                } else {
                    Log.i("MyInstanceIDService", "Token already exists");
                }
            } catch (Exception e) {
                // Any other exception in this block, such as getUser returning null between
                // checks, is passed to the crash reporter instead of escaping the thread.
                CrashReporter.getInstance().logException(e);
            }

        }


    }

    public static boolean checkPlayServices(Activity context) {

        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);

        // 0 means Google Play Services are available
        if (resultCode != 0) {

            // A user-resolvable problem shows the Play Services error dialog with request code
            // 9000. Any other problem shows a toast and is logged.
            if (apiAvailability.isUserResolvableError(resultCode)) {

                apiAvailability.getErrorDialog(context, resultCode, 9000).show();


            } else {
                final String errorMsg = "This device is not supported by Google Play Services.";
                AppUtilities.showErrorToast(errorMsg);
                Log.i("MyInstanceIDService", errorMsg);


            }
            // Both failure branches return false, so registerForPush skips token registration.
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for any text that is not a valid int. For example, "abc" or "12345678901", which
     * overflows int, both give 0.
     */
    public final int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Turning null into "" lets the equalsIgnoreCase checks below run without null tests.
     */
    public final String nullToEmpty(String message) {
        if (message == null) {
            return "";
        } else {
            return message;
        }
    }

    public void showPushNotification(final Map<String, String> data) {


        context = getApplicationContext();
        //Push Message Received
        try {


            // Keys missing from the payload become "", so every check below compares against "".
            final String message = nullToEmpty(data.get("message"));
            final String title = nullToEmpty(data.get("title"));
            final String inApp = nullToEmpty(data.get("in-app"));
            final String orderId = nullToEmpty(data.get("orderid"));
            final String command = nullToEmpty(data.get("command"));
            final String inboxId = nullToEmpty(data.get("inboxid"));
            final String error = nullToEmpty(data.get("error"));

            // An empty order id or inbox id becomes "0", and the grouping, id and refresh logic
            // below treat "0" as absent.
            String orderidValue = orderId;
            if (orderidValue.equalsIgnoreCase("")) {
                orderidValue = "0";
            }

            String inboxIdValue = inboxId;
            if (inboxIdValue.equalsIgnoreCase("")) {
                inboxIdValue = "0";
            }

            AppUtilities.logDebug("message = " + message);
            AppUtilities.logDebug("title = " + title);
            AppUtilities.logDebug("in-app = " + inApp);
            AppUtilities.logDebug("orderid = " + orderidValue);
            AppUtilities.logDebug("command = " + command);
            AppUtilities.logDebug("inboxid = " + inboxIdValue);
            AppUtilities.logDebug("error = " + error);

            final boolean isError = (error != null && error.length() > 0);

            // The toast is posted to the main looper because Firebase calls onMessageReceived on a
            // background thread. Its style follows whether the error field was non-empty.
            if (!inApp.equalsIgnoreCase("")) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        if (!isError) {
                            AppUtilities.showSuccessToast(inApp);
                        } else {
                            AppUtilities.showErrorToast(inApp);
                        }

                    }
                });
            }
            Intent intent = new Intent(context, HomeActivity.class);
            // CLEAR_TOP brings an existing HomeActivity to the top and closes the activities above
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel is created once per service instance on Android 8.0 and later. Its id
            // must match the "Mobile_Order" id given to the builder, or the notification has no
            // channel to post to.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannel == null) {

                NotificationSupport.init();

                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationChannel = new NotificationChannel("Mobile_Order", channelName, importance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, which is updated each time. FLAG_IMMUTABLE is required when targeting
            // Android 12 or later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE |
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "Mobile_Order")
                    .setSmallIcon(R.mipmap.icon_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.icon))
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSound(defaultSoundUri)
                    .setContentText(message);

            // Notifications for the same order share a group named after the order id. Challenge
            // pushes share the fixed group "99999000".
            if (!orderidValue.equalsIgnoreCase("0")) {
                mBuilder.setGroup(orderidValue);
            } else if (command.equalsIgnoreCase("challenge")) {
                mBuilder.setGroup("" + 99999000);
            }

            mBuilder.setContentIntent(pendingIntent);

            // The id decides which notifications replace each other. Order "1234" always posts as
            // id 1234, so each update replaces the earlier one for that order. Challenge pushes
            // reuse 99999000. Other pushes get a random id from 100,000,000 to 1,000,000,000,
            // since nextInt(900000001) gives 0 to 900,000,000, so they pile up instead.
            int nid = parseIntSafe(orderidValue);
            Random r = new Random();
            int randNid = r.nextInt(1000000000 - 100000000 + 1) + 100000000;
            // A push with an empty message shows no notification, but the refresh below still
            // runs.
            if (!message.equalsIgnoreCase("")) {
                if (!orderidValue.equalsIgnoreCase("0")) {
                    notificationManager.notify(nid, mBuilder.build());
                } else if (command.equalsIgnoreCase("challenge")) {
                    notificationManager.notify(99999000, mBuilder.build());
                } else {
                    notificationManager.notify(randNid, mBuilder.build());
                }
            }

            // The inner Runnable can only capture a final local, so the possibly reassigned value
            // is copied here.
            final String inboxIdForRefresh = inboxIdValue;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {

                    // The tests run in order, so the command wins over the inbox id. Command
                    // "complete" with inbox id "7" refreshes the user, while an empty command with
                    // inbox id "7" loads inbox messages. Anything else refreshes the user.
                    if (command.equalsIgnoreCase("challenge")) {
                        new ApiClient(null).getChallenges();
                    } else if (command.equalsIgnoreCase("complete") ||
                            command.equalsIgnoreCase("printed") ||
                            command.equalsIgnoreCase("kitchen") ||
                            command.equalsIgnoreCase("pickedup") ||
                            command.equalsIgnoreCase("refunded") ||
                            command.equalsIgnoreCase("referral")) {
                        new ApiClient(null).getUser();
                    } else if (command.equalsIgnoreCase("inbox") || !inboxIdForRefresh.equalsIgnoreCase("0")) {
                        new ApiClient(null).getInboxMessages();
                    } else {
                        new ApiClient(null).getUser();
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while building the notification is logged, and this push shows nothing
            // further.
            Log.e("PUSH", nullToEmpty(e.getMessage()), e);
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A payload without a "message" key is logged as "null".
        Log.i("MyInstanceIDService", "Push Message Received: " + remoteMessage.getData().get("message"));
        showPushNotification(remoteMessage.getData());
    }

    @Override
    public void onNewToken(String s) {
        // Called when the token is available.
        super.onNewToken(s);
        Log.i("MyInstanceIDService", "New Token Received");
        // The new token replaces the stored one, and registration then runs directly on the
        // service's callback thread rather than a new thread.
        Mediator.getInstance().selectedCode = s;
        registerDeviceWithHub(getApplicationContext());

    }
}
