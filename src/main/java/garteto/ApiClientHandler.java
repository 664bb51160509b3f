/*
 * Runs on the given looper's thread and turns message ids into connection calls on the wrapped
 * client: 1 resumes the connection and 2 retries it. Any other id is only logged as a warning.
 */
package garteto;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class ApiClientHandler extends Handler {
    public final GoogleApiClientImpl client;

    public ApiClientHandler(GoogleApiClientImpl client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public final void handleMessage(Message message) {
        // Each handled case returns, so the warning runs only for ids other than 1 and 2.
        switch(message.what) {
        case 1:
            GoogleApiClientImpl.resumeConnection(this.client);
            return;
        case 2:
            GoogleApiClientImpl.retryConnection(this.client);
            return;
        default:
            int what = message.what;
            Log.w("GoogleApiClientImpl", (new StringBuilder(31)).append("Unknown message id: ").append(what).toString());
        }
    }
}
