package garteto;

import android.net.Uri;

/**
 * A trigger to register, by its uri.
 */
public class TriggerRequest {
    public final Uri uri;

    public TriggerRequest(Uri uri) {
        this.uri = uri;
    }
}
