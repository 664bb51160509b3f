/*
 * A Handler that, on message code 1, asks GoogleApiAvailability whether Play services are usable.
 * If the result is an error the user can resolve, it posts an error notification. Results that are
 * not user-resolvable, success included, are ignored, and any other message code is logged as a
 * warning. The handler keeps the application context, so it does not hold on to the caller's
 * context.
 */
package garteto;

import android.os.Handler;
import com.google.android.gms.common.GoogleApiAvailability;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

@SuppressLint({"HandlerLeak"})
public final class AvailabilityHandler extends Handler {
    public final Context context;
    public final GoogleApiAvailability availability;

    public AvailabilityHandler(GoogleApiAvailability api, Context context) {
        // A Handler needs a looper, so a thread without one, such as a plain background thread,
        // falls back to the main looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = api;
        // The application context outlives any single screen, and the notification is posted from
        // it later.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                int availability = this.availability.isGooglePlayServicesAvailable(this.context);
                if (this.availability.isUserResolvableError(availability)) {
                    this.availability.showErrorNotification(this.context, availability);
                    return;
                }
                return;
            default:
                int what = message.what;
                // 50 is only the builder's starting capacity; the message can grow past it.
                StringBuilder sb = new StringBuilder(50);
                sb.append("Don't know how to handle this message: ");
                sb.append(what);
                Log.w("GoogleApiAvailability", sb.toString());
        }
    }
}
