package garteto;

import android.graphics.Typeface;

/**
 * Receives the outcome of a font request: the font, or the reason it failed.
 */
public abstract class FontCallback {

    public abstract void onFontRequestFailed(int reason);

    public abstract void onFontRetrieved(Typeface typeface, boolean shouldCache);
}
