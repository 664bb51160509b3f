package garteto;

import android.graphics.Typeface;

/**
 * Relays a font request result to a TypefaceListener, or the default typeface if the request
 * failed.
 */
public final class FontRequestCallback extends FontCallback {

    public final TypefaceListener callback;
    public final Typeface typeface;
    public boolean cancel;

    /**
     * @param callback callback to be invoked with the resulting typeface.
     * @param defaultTypeface Typeface to deliver if the font request fails.
     */
    public FontRequestCallback(TypefaceListener callback, Typeface defaultTypeface) {
        this.typeface = defaultTypeface;
        this.callback = callback;
    }

    @Override
    public void onFontRequestFailed(int reason) {
        // A failed request still reaches the listener, with the default typeface from the
        // constructor.
        notifyTypeface(typeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean shouldCache) {
        notifyTypeface(typeface);
    }

    public void cancel() {
        cancel = true;
    }

    /**
     * Delivers the typeface to the listener unless {@link #cancel()} has been called.
     */
    public final void notifyTypeface(Typeface typeface) {
        // After cancel() nothing more is delivered, whether success or failure; cancelling cannot
        // be undone.
        if (!cancel) {
            callback.onTypefaceResult(typeface);
        }
    }

    public interface TypefaceListener {
        void onTypefaceResult(Typeface typeface);
    }
}
