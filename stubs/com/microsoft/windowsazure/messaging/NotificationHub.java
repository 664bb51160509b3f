package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the Azure Notification Hubs client (com.microsoft.windowsazure.messaging), which no
 * registry serves. It cannot reach Azure: register() keeps the device's push token and tags in this
 * app's own preferences and hands back a registration with a locally made id. The same token and
 * tags get the same id again. Only the members the app calls.
 */
public class NotificationHub {

    private final String hubPath;
    private final Context context;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.hubPath = notificationHubPath;
        this.context = context;
    }

    /**
     * Stores the token with its tags for this hub. An empty token is refused, as the service
     * refuses it.
     */
    public Registration register(String pnsHandle, String... tags) throws Exception {
        if (TextUtils.isEmpty(pnsHandle)) {
            throw new IllegalArgumentException("pnsHandle");
        }
        String tagList = tags == null ? "" : TextUtils.join(",", tags);
        SharedPreferences prefs = context.getSharedPreferences("NotificationHub_" + hubPath, Context.MODE_PRIVATE);
        String key = pnsHandle + "|" + tagList;
        String registrationId = prefs.getString("registrationId", "");
        if (registrationId.length() == 0 || !key.equals(prefs.getString("registrationKey", ""))) {
            registrationId = UUID.randomUUID().toString();
        }
        prefs.edit()
                .putString("registrationId", registrationId)
                .putString("registrationKey", key)
                .putString("pnsHandle", pnsHandle)
                .putString("tags", tagList)
                .apply();
        return new Registration(registrationId);
    }
}
