package garteto;

import android.content.Context;

public class DensityUtil {
    public static float cachedDensity;

    // Convert dp to pixels, caching the screen density on first use
    public static int dpToPx(float dp, Context context) {
        // Zero means the density has not been read yet. The first context's density is then reused
        // for all later calls.
        if (cachedDensity == 0)
            cachedDensity = context.getResources().getDisplayMetrics().density;
        // The cast truncates: 1.7dp at density 1.5 is 2.55, which gives 2.
        int px = (int) (dp * cachedDensity);
        return px;
    }
}
