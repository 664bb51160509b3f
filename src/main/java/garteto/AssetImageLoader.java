/*
 * Picasso request handler that serves images bundled in the app's assets. canHandleRequest accepts
 * only file URIs whose first path segment is android_asset. load cuts the URI prefix off to get
 * the asset path, opens that path through the AssetManager and wraps the stream as an Okio source,
 * which it reports as loaded from disk.
 */
package garteto;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import okio.Okio;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

public class AssetImageLoader extends RequestHandler {
    // Length of "file:///android_asset/".
    public static final int ASSET_PATH_PREFIX_LENGTH = 22;
    /**
     * Null until the first load, which fills it from the context while holding assetLock.
     */
    public AssetManager assetManager;
    public final Object assetLock = new Object();
    public final Context context;

    public AssetImageLoader(Context context) {
        this.context = context;
    }

    public static String getAssetPath(Request request) {
        return request.uri.toString().substring(22);
    }

    @Override
    public boolean canHandleRequest(Request request) {
        Uri uri = request.uri;
        // The emptiness check keeps get(0) from failing on a file URI that has no path segments.
        if ("file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        return false;
    }

    @Override
    public RequestHandler.Result load(Request request, int i) throws IOException {
        // The first call fetches the AssetManager, and the second null check inside the lock stops
        // two threads from both assigning it; later loads reuse the stored manager.
        if (this.assetManager == null) {
            synchronized (this.assetLock) {
                if (this.assetManager == null) {
                    this.assetManager = this.context.getAssets();
                }
            }
        }
        return new RequestHandler.Result(Okio.source(this.assetManager.open(getAssetPath(request))), Picasso.LoadedFrom.DISK);
    }
}
