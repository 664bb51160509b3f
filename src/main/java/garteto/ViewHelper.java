package garteto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import singletons.MyApplication;

/**
 * The display settings the user chooses for legibility. High contrast mode (switched on the
 * campus selection screen and kept across launches) replaces the campus colors with black on
 * white; while it is on, the app's custom theme and the "Success:"/"Error:" labels on toasts are
 * on as well.
 */
public class ViewHelper {

    private static final String PREFS_NAME = "PrefDisplaySettings";
    private static final String KEY_HIGH_CONTRAST = "PrefsKeyHighContrast";

    /**
     * Text and controls in high contrast mode.
     */
    static final int CONTRAST_FOREGROUND = Color.BLACK;
    /**
     * Backgrounds and system bars in high contrast mode.
     */
    static final int CONTRAST_BACKGROUND = Color.WHITE;

    private static ViewHelper instance;
    /**
     * The stored setting, read once. Null until first read.
     */
    private static Boolean highContrast;

    /**
     * The colors of high contrast mode.
     */
    public static class ContrastColors {
        private final int foregroundColor;

        ContrastColors(int foregroundColor) {
            this.foregroundColor = foregroundColor;
        }

        public int getForegroundColor() {
            return foregroundColor;
        }
    }

    public static synchronized ViewHelper getInstance() {
        if (instance == null) {
            instance = new ViewHelper();
        }
        return instance;
    }

    /**
     * The primary color of the custom (high contrast) theme.
     */
    public int getPrimaryColor() {
        return CONTRAST_FOREGROUND;
    }

    /**
     * Status and navigation bar color of the custom theme. It is light, so callers switch the bar
     * icons to dark.
     */
    public int getSystemBarColor() {
        return CONTRAST_BACKGROUND;
    }

    //###################################
    //## SETTINGS
    //###################################

    /**
     * Off when the setting was never stored or cannot be read.
     */
    public static synchronized boolean isHighContrastEnabled() {
        if (highContrast == null) {
            try {
                highContrast = preferences().getBoolean(KEY_HIGH_CONTRAST, false);
            } catch (Exception e) {
                return false;
            }
        }
        return highContrast;
    }

    public static boolean isHighContrastOn() {
        return isHighContrastEnabled();
    }

    /**
     * Takes effect at once for every later color lookup; views already styled keep their colors
     * until they are styled again.
     */
    public static synchronized void setHighContrastEnabled(boolean enabled) {
        highContrast = enabled;
        try {
            preferences().edit().putBoolean(KEY_HIGH_CONTRAST, enabled).apply();
        } catch (Exception e) {
            AppUtilities.logDebug("could not store high contrast setting: " + e.getMessage());
        }
    }

    public static ContrastColors getContrastColors() {
        return new ContrastColors(CONTRAST_FOREGROUND);
    }

    public static boolean isCustomThemeEnabled() {
        return isHighContrastEnabled();
    }

    /**
     * With high contrast on, success and error toasts share one color, so they are told apart by
     * a text label.
     */
    public static boolean isStatusLabelEnabled() {
        return isHighContrastEnabled();
    }

    /**
     * The heavier title typeface is used in high contrast mode and when the system font size is
     * set above normal.
     */
    public static boolean isCustomTypefaceEnabled(Context context) {
        if (isHighContrastEnabled()) return true;
        if (context == null) return false;
        return context.getResources().getConfiguration().fontScale > 1f;
    }

    /**
     * Sets the bold title typeface, only when it is enabled for this context.
     */
    public static void applyCustomTypeface(TextView textView, Context context) {
        if (textView == null || !isCustomTypefaceEnabled(context)) return;
        textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }

    //###################################
    //## VIEWS
    //###################################

    /**
     * Colors the search field's text and hint, and the search view's icons: black and dark gray
     * in high contrast mode, the app's text and hint colors otherwise (the icons then keep their
     * own color).
     */
    public static void styleSearchView(SearchView searchView, EditText searchText) {
        boolean contrast = isHighContrastEnabled();
        if (searchText != null) {
            searchText.setTextColor(contrast ? CONTRAST_FOREGROUND : ViewUtils.getTextColor());
            searchText.setHintTextColor(contrast ? Color.DKGRAY : ViewUtils.getHintColor());
        }
        tintIcons(searchView, contrast);
    }

    public static void setAccessibilityLabel(View view, String label) {
        setContentDescription(view, label);
    }

    public static void setAccessibilityDescription(View view, String description) {
        setContentDescription(view, description);
    }

    /**
     * What a screen reader says for the view instead of its text. A null view is ignored.
     */
    public static void setContentDescription(View view, String description) {
        if (view == null) return;
        view.setContentDescription(description);
    }

    private static void tintIcons(View view, boolean contrast) {
        if (view instanceof ImageView) {
            if (contrast) {
                ((ImageView) view).setColorFilter(CONTRAST_FOREGROUND);
            } else {
                ((ImageView) view).clearColorFilter();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tintIcons(group.getChildAt(i), contrast);
            }
        }
    }

    private static SharedPreferences preferences() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
