/*
 * Holds one GoogleApiClient and offers static helpers that start or restart its connection.
 */
package garteto;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Drives the connection of a GoogleApiClient for ApiClientHandler's messages.
 */
public class GoogleApiClientImpl {
    public final GoogleApiClient client;

    public GoogleApiClientImpl(GoogleApiClient client) {
        this.client = client;
    }

    public static void resumeConnection(GoogleApiClientImpl impl) {
        impl.client.connect();
    }

    /**
     * reconnect() drops any current connection and then connects again.
     */
    public static void retryConnection(GoogleApiClientImpl impl) {
        impl.client.reconnect();
    }
}
