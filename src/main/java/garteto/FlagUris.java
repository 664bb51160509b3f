package garteto;

import android.net.Uri;

/**
 * Content URIs of the phenotype flag provider.
 */
public final class FlagUris {

    public static Uri forPackage(String packageName) {
        return Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName));
    }
}
