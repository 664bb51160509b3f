package garteto;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Reads the device's manufacturer and model. The result is delivered on the main thread after the
 * current work there, so callers must not expect it before fetch returns.
 */
public class DeviceInfoFetcher {

    private static DeviceInfoFetcher instance;

    public interface Callback {
        /**
         * info is null exactly when error is not.
         */
        void onResult(Info info, Exception error);
    }

    public static class Info {
        public String manufacturer;
        public String model;
    }

    private final Handler handler;

    private DeviceInfoFetcher(Context context) {
        Looper looper = context != null ? context.getMainLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
    }

    /**
     * The context only supplies the main looper; later calls return the first instance.
     */
    public static synchronized DeviceInfoFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoFetcher(context);
        }
        return instance;
    }

    public void fetch(final Callback callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Info info = null;
                Exception error = null;
                try {
                    info = new Info();
                    info.manufacturer = Build.MANUFACTURER;
                    info.model = Build.MODEL;
                } catch (Exception e) {
                    info = null;
                    error = e;
                }
                callback.onResult(info, error);
            }
        });
    }
}
