package garteto;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

public class AssetImageLoader extends ImageRequestHandler {
    // Length of "file:///android_asset/".
    public static final int ASSET_PATH_PREFIX_LENGTH = 22;
    public AssetManager assetManager;
    public final Object assetLock = new Object();
    public final Context context;

    public AssetImageLoader(Context context) {
        this.context = context;
    }

    public static String getAssetPath(ImageRequest request) {
        return request.uri.toString().substring(22);
    }

    @Override
    public boolean canHandleRequest(ImageRequest request) {
        Uri uri = request.uri;
        if ("file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0))) {
            return true;
        }
        return false;
    }

    @Override
    public ImageRequestHandler.Result load(ImageRequest request, int i) throws IOException {
        if (this.assetManager == null) {
            synchronized (this.assetLock) {
                if (this.assetManager == null) {
                    this.assetManager = this.context.getAssets();
                }
            }
        }
        return new ImageRequestHandler.Result(StreamSources.fromInputStream(this.assetManager.open(getAssetPath(request))), ImageLoader.Origin.DISK);
    }
}
