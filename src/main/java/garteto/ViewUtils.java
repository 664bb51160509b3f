package garteto;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import singletons.Mediator;
import singletons.MyApplication;

/**
 * The app's colors, typefaces and view styling. Colors come from the current campus's brand
 * (hex strings on the campus, such as brand_hexcolor_primary) and fall back to the app's own
 * theme colors when there is no campus or a brand color is missing or unreadable. Every styling
 * method ignores a null view.
 */
public class ViewUtils {

    // Fallbacks for the campus brand colors. The first two are the app theme's colorPrimary and
    // colorAccent.
    private static final int DEFAULT_PRIMARY = 0xFF1E5AA8;
    private static final int DEFAULT_ACCENT = 0xFFE8771E;
    private static final int DEFAULT_NAVBAR_BACKGROUND = Color.WHITE;
    private static final int DEFAULT_NAVBAR_TEXT = 0xFF333333;
    private static final int DEFAULT_TABBAR_BACKGROUND = Color.WHITE;
    private static final int DEFAULT_TABBAR_ICON_UNSELECTED = 0xFF9E9E9E;
    private static final int DEFAULT_WELCOME_BACKGROUND = Color.BLACK;

    // Fixed colors, the same for every campus.
    private static final int TEXT = 0xFF333333;
    private static final int SECONDARY_TEXT = 0xFF757575;
    private static final int SECONDARY = 0xFF757575;
    private static final int HINT = 0xFF9E9E9E;
    private static final int INACTIVE = 0xFF9E9E9E;
    private static final int DISABLED = 0xFFBDBDBD;
    private static final int LABEL_BACKGROUND = 0xFFF2F2F2;
    private static final int UNDERLINE = 0xFFCCCCCC;
    private static final int ERROR = 0xFFD32F2F;
    private static final int WARNING = 0xFFE65100;

    private static final String FONT_FAMILY = "sans-serif";
    private static final String FONT_FAMILY_MEDIUM = "sans-serif-medium";

    //###################################
    //## CAMPUS BRAND COLORS
    //###################################

    private static Campus campus() {
        try {
            return Mediator.getInstance().getCampus();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses a brand hex string with or without "#"; null, empty or unreadable gives the fallback.
     */
    private static int brandColor(String hex, int fallback) {
        if (hex == null || hex.trim().length() == 0) return fallback;
        try {
            return Color.parseColor(ViewStyler.formatColor(hex));
        } catch (Exception e) {
            return fallback;
        }
    }

    private static int primary() {
        Campus campus = campus();
        return brandColor(campus != null ? campus.brand_hexcolor_primary : null, DEFAULT_PRIMARY);
    }

    private static int accent() {
        Campus campus = campus();
        return brandColor(campus != null ? campus.brand_hexcolor_primary : null, DEFAULT_ACCENT);
    }

    private static int navbarBackground() {
        Campus campus = campus();
        return brandColor(campus != null ? campus.brand_hexcolor_navbar_background : null, DEFAULT_NAVBAR_BACKGROUND);
    }

    private static int navbarText() {
        Campus campus = campus();
        return brandColor(campus != null ? campus.brand_hexcolor_navbar_text : null, DEFAULT_NAVBAR_TEXT);
    }

    private static int tabbarBackground() {
        Campus campus = campus();
        return brandColor(campus != null ? campus.brand_hexcolor_tabbar_background : null, DEFAULT_TABBAR_BACKGROUND);
    }

    private static int tabbarIcon() {
        Campus campus = campus();
        return brandColor(campus != null ? campus.brand_hexcolor_tabbar_icon : null, primary());
    }

    private static int tabbarIconUnselected() {
        Campus campus = campus();
        return brandColor(campus != null ? campus.brand_hexcolor_tabbar_icon_unselected : null, DEFAULT_TABBAR_ICON_UNSELECTED);
    }

    private static int welcomeBackground() {
        Campus campus = campus();
        return brandColor(campus != null ? campus.brand_hexcolor_welcome_background : null, DEFAULT_WELCOME_BACKGROUND);
    }

    //###################################
    //## COLORS
    //###################################

    /**
     * The campus primary brand color.
     */
    public static int getPrimaryColor() {
        return primary();
    }

    /**
     * Color of secondary actions, such as a dialog's negative button.
     */
    public static int getSecondaryColor() {
        return SECONDARY;
    }

    /**
     * The campus primary brand color, or the app's accent color without one. Used for focused
     * fields and small highlights.
     */
    public static int getAccentColor() {
        return accent();
    }

    public static int getThemeColor() {
        return primary();
    }

    public static int getHighlightColor() {
        return primary();
    }

    public static int getHighlightTextColor() {
        return primary();
    }

    public static int getLinkColor() {
        return primary();
    }

    public static int getPointsColor() {
        return primary();
    }

    public static int getIconTint() {
        return primary();
    }

    public static int iconTintColor() {
        return primary();
    }

    public static int badgeColor() {
        return primary();
    }

    public static int getOrderTypeColor() {
        return primary();
    }

    public static int getSelectedColor() {
        return primary();
    }

    public static int getSelectedTextColor() {
        return primary();
    }

    public static int getPositiveColor() {
        return primary();
    }

    public static int getPositiveButtonColor() {
        return primary();
    }

    public static int getFocusedTextColor() {
        return accent();
    }

    /**
     * The campus navigation bar (toolbar, drawer header) background.
     */
    public static int backgroundColor() {
        return navbarBackground();
    }

    public static int getHeaderBackgroundColor() {
        return navbarBackground();
    }

    /**
     * Text and icon color on the campus navigation bar.
     */
    public static int accentColor() {
        return navbarText();
    }

    public static int getHeaderTextColor() {
        return navbarText();
    }

    /**
     * The campus tab bar icon colors, selected and not selected.
     */
    public static int selectedColor() {
        return tabbarIcon();
    }

    public static int unselectedColor() {
        return tabbarIconUnselected();
    }

    /**
     * The campus welcome screen background.
     */
    public static int getDefaultBackgroundColor() {
        return welcomeBackground();
    }

    public static int getTextColor() {
        return TEXT;
    }

    public static int getPrimaryTextColor() {
        return TEXT;
    }

    public static int getActiveTextColor() {
        return TEXT;
    }

    public static int getPopupTextColor() {
        return TEXT;
    }

    public static int getNeutralColor() {
        return TEXT;
    }

    public static int titleColor() {
        return TEXT;
    }

    public static int getSecondaryTextColor() {
        return SECONDARY_TEXT;
    }

    public static int getInactiveTextColor() {
        return SECONDARY_TEXT;
    }

    public static int getUnfocusedTextColor() {
        return SECONDARY_TEXT;
    }

    public static int getUnselectedTextColor() {
        return SECONDARY_TEXT;
    }

    public static int getUnselectedColor() {
        return SECONDARY_TEXT;
    }

    public static int getLabelColor() {
        return SECONDARY_TEXT;
    }

    public static int cancelButtonColor() {
        return SECONDARY;
    }

    public static int getNegativeButtonColor() {
        return SECONDARY;
    }

    public static int getHintColor() {
        return HINT;
    }

    /**
     * Steps and icons not reached yet, such as the order status stages still to come.
     */
    public static int getInactiveColor() {
        return INACTIVE;
    }

    public static int getDisabledColor() {
        return DISABLED;
    }

    public static int getLabelBackgroundColor() {
        return LABEL_BACKGROUND;
    }

    public static int getUnderlineColor() {
        return UNDERLINE;
    }

    public static int getErrorColor() {
        return ERROR;
    }

    public static int getNegativeColor() {
        return ERROR;
    }

    public static int getRemoveColor() {
        return ERROR;
    }

    public static int getLowStockColor() {
        return WARNING;
    }

    //###################################
    //## TYPEFACES
    //###################################

    public static Typeface getTypeface() {
        return Typeface.create(FONT_FAMILY, Typeface.NORMAL);
    }

    public static Typeface typeface() {
        return getTypeface();
    }

    public static Typeface getAppTypeface() {
        return getTypeface();
    }

    public static Typeface getRegularTypeface() {
        return getTypeface();
    }

    public static Typeface getBoldTypeface() {
        return Typeface.create(FONT_FAMILY, Typeface.BOLD);
    }

    public static Typeface getTitleTypeface() {
        return Typeface.create(FONT_FAMILY_MEDIUM, Typeface.NORMAL);
    }

    public static Typeface getTabTypeface() {
        return Typeface.create(FONT_FAMILY_MEDIUM, Typeface.NORMAL);
    }

    public static Typeface getButtonTypeface() {
        return Typeface.create(FONT_FAMILY_MEDIUM, Typeface.NORMAL);
    }

    //###################################
    //## RESOURCES
    //###################################

    /**
     * The drawable named by a location's icon setting (for example "status_ready" or
     * "status_ready.png"), or the fallback when the name is empty or no such drawable exists.
     */
    public static int getDrawableResource(String name, int fallback) {
        if (name == null || name.trim().length() == 0) return fallback;
        try {
            String resourceName = name.trim().toLowerCase(Locale.US).replace('-', '_').replace(' ', '_');
            int dot = resourceName.lastIndexOf('.');
            if (dot > 0) resourceName = resourceName.substring(0, dot);
            Context context = MyApplication.getAppContext();
            int id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
            return id != 0 ? id : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    //###################################
    //## WHOLE SCREENS
    //###################################

    /**
     * Styles a view and everything under it: the app typeface on all text (keeping bold and
     * italic), and the campus colors on text fields, check boxes, switches, radio buttons,
     * progress indicators, pull-to-refresh spinners and tab bars.
     */
    public static void applyTheme(View view) {
        themeTree(view);
    }

    public static void applyStyle(View view) {
        themeTree(view);
    }

    public static void applyStyles(View view) {
        themeTree(view);
    }

    public static void applyDefaults(View view) {
        themeTree(view);
    }

    public static void applyScreenStyle(View view) {
        themeTree(view);
    }

    public static void styleView(View view) {
        themeTree(view);
    }

    public static void styleRootView(View view) {
        themeTree(view);
    }

    public static void styleFragmentView(View view) {
        themeTree(view);
    }

    public static void styleViewGroup(ViewGroup viewGroup) {
        themeTree(viewGroup);
    }

    public static void styleViewTree(ViewGroup viewGroup) {
        themeTree(viewGroup);
    }

    public static void styleViews(ViewGroup viewGroup) {
        themeTree(viewGroup);
    }

    public static void styleContent(ViewGroup viewGroup) {
        themeTree(viewGroup);
    }

    public static void styleContentView(ViewGroup viewGroup) {
        themeTree(viewGroup);
    }

    public static void applyToViewTree(ViewGroup viewGroup) {
        themeTree(viewGroup);
    }

    public static void applyThemeRecursive(ViewGroup viewGroup) {
        themeTree(viewGroup);
    }

    public static void applyRootStyle(ViewGroup viewGroup) {
        themeTree(viewGroup);
    }

    public static void applyColors(ViewGroup viewGroup) {
        themeTree(viewGroup);
    }

    /**
     * Also colors the status and navigation bars of the activity showing the views (see
     * AppUtilities.applyThemeColors).
     */
    public static void applyStatusBarTheme(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        Activity activity = AppUtilities.getActivity(viewGroup.getContext());
        if (activity != null) {
            AppUtilities.applyThemeColors(activity);
        }
        themeTree(viewGroup);
    }

    /**
     * Also asks for the window insets to be dispatched to the views again, so views that fit the
     * system windows lay out below the newly colored bars.
     */
    public static void applyContentInsets(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        themeTree(viewGroup);
        ViewCompat.requestApplyInsets(viewGroup);
    }

    /**
     * Sets the app typeface on every text under the view (keeping bold and italic), and nothing
     * else.
     */
    public static void applyFont(ViewGroup viewGroup) {
        fontTree(viewGroup, false);
    }

    public static void applyFonts(ViewGroup viewGroup) {
        fontTree(viewGroup, false);
    }

    public static void applyFontsToTree(ViewGroup viewGroup) {
        fontTree(viewGroup, false);
    }

    public static void applyCustomFonts(ViewGroup viewGroup) {
        fontTree(viewGroup, false);
    }

    public static void applyTypefaces(ViewGroup viewGroup) {
        fontTree(viewGroup, false);
    }

    public static void applyFontStyle(View view) {
        fontTree(view, false);
    }

    /**
     * Like applyFont, but all text is made bold while the heavier typeface is enabled (high
     * contrast or a larger system font, see ViewHelper.isCustomTypefaceEnabled).
     */
    public static void applyAccessibilityFonts(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        fontTree(viewGroup, ViewHelper.isCustomTypefaceEnabled(viewGroup.getContext()));
    }

    //###################################
    //## TEXT
    //###################################

    /**
     * The app typeface, and the text color for the surface the view is on: the navigation bar
     * text color inside a toolbar or the drawer, otherwise the regular text color.
     */
    public static void applyTextStyle(TextView textView) {
        styleTextForSurface(textView);
    }

    public static void styleText(TextView textView) {
        styleTextForSurface(textView);
    }

    public static void styleTextView(TextView textView) {
        styleTextForSurface(textView);
    }

    /**
     * Drawer header captions: the navigation bar text color, regular typeface.
     */
    public static void applyCaptionStyle(TextView textView) {
        if (textView == null) return;
        textView.setTypeface(getTypeface());
        textView.setTextColor(navbarText());
    }

    /**
     * Toolbar titles: the navigation bar text color and the title typeface.
     */
    public static void styleToolbarTitle(TextView textView) {
        styleTitleView(textView);
    }

    public static void styleToolbarText(TextView textView) {
        styleTitleView(textView);
    }

    public static void styleTitle(TextView textView) {
        styleTitleView(textView);
    }

    public static void styleTitleText(TextView textView) {
        styleTitleView(textView);
    }

    public static void applyTitleStyle(TextView textView) {
        styleTitleView(textView);
    }

    public static void styleHighlightText(TextView textView) {
        if (textView == null) return;
        textView.setTypeface(getBoldTypeface());
        textView.setTextColor(getHighlightColor());
    }

    public static void tintText(TextView textView, int color) {
        if (textView == null) return;
        textView.setTextColor(color);
    }

    //###################################
    //## BUTTONS
    //###################################

    /**
     * A filled button: the campus primary color behind white text.
     */
    public static void styleButton(Button button) {
        styleFilledButton(button, primary());
    }

    public static void styleActiveButton(Button button) {
        styleFilledButton(button, primary());
    }

    public static void stylePayButton(Button button) {
        styleFilledButton(button, primary());
    }

    public static void applyButtonStyle(Button button) {
        styleFilledButton(button, primary());
    }

    /**
     * A button that can be used but is not the main action, filled gray.
     */
    public static void styleInactiveButton(Button button) {
        styleFilledButton(button, INACTIVE);
    }

    /**
     * Only the look; callers disable the button themselves.
     */
    public static void styleDisabledButton(Button button) {
        styleFilledButton(button, DISABLED);
    }

    /**
     * A text-only button in the campus primary color; any background tint is removed.
     */
    public static void styleSecondaryButton(Button button) {
        if (button == null) return;
        ViewCompat.setBackgroundTintList(button, null);
        button.setTypeface(getButtonTypeface());
        button.setTextColor(primary());
    }

    public static void setButtonColor(Button button, int color) {
        if (button == null) return;
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
    }

    public static void tintButton(Button button, int color) {
        setButtonColor(button, color);
    }

    //###################################
    //## IMAGES
    //###################################

    /**
     * Recolors the image, keeping its shape. clearColorFilter on the view undoes it.
     */
    public static void tintImage(ImageView imageView, int color) {
        if (imageView == null) return;
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void tintImageView(ImageView imageView, int color) {
        tintImage(imageView, color);
    }

    public static void setImageTint(ImageView imageView, int color) {
        tintImage(imageView, color);
    }

    public static void tint(ImageView imageView, int color) {
        tintImage(imageView, color);
    }

    //###################################
    //## BARS, TABS AND MENUS
    //###################################

    /**
     * The campus navigation bar colors: background, title, and the navigation and overflow icons.
     */
    public static void applyToolbarStyle(Toolbar toolbar) {
        if (toolbar == null) return;
        int text = navbarText();
        toolbar.setBackgroundColor(navbarBackground());
        toolbar.setTitleTextColor(text);
        toolbar.setSubtitleTextColor(text);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            toolbar.setNavigationIcon(tinted(navigationIcon, text));
        }
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            toolbar.setOverflowIcon(tinted(overflowIcon, text));
        }
    }

    public static void applyToolbarTheme(Toolbar toolbar) {
        applyToolbarStyle(toolbar);
    }

    /**
     * The home screen's bottom tab bar: the campus tab bar background, and an indicator in the
     * selected icon color.
     */
    public static void applyTabStyle(TabLayout tabLayout) {
        if (tabLayout == null) return;
        tabLayout.setBackgroundColor(tabbarBackground());
        tabLayout.setSelectedTabIndicatorColor(tabbarIcon());
        tabLayout.setTabTextColors(tabbarIconUnselected(), tabbarIcon());
    }

    /**
     * Tabs on a light screen: gray labels, the selected one and the indicator in the campus
     * primary color.
     */
    public static void styleTabLayout(TabLayout tabLayout) {
        if (tabLayout == null) return;
        int color = primary();
        tabLayout.setSelectedTabIndicatorColor(color);
        tabLayout.setTabTextColors(SECONDARY_TEXT, color);
        tabLayout.setTabIconTint(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{color, SECONDARY_TEXT}));
    }

    /**
     * A 3 dp indicator in the campus primary color.
     */
    public static void setupTabIndicator(TabLayout tabLayout) {
        if (tabLayout == null) return;
        float density = tabLayout.getResources().getDisplayMetrics().density;
        tabLayout.setSelectedTabIndicatorColor(primary());
        tabLayout.setSelectedTabIndicatorHeight(Math.round(3 * density));
    }

    /**
     * The drawer's item labels in the text color and its icons in the campus primary color.
     */
    public static void applyNavigationStyle(NavigationView navigationView) {
        if (navigationView == null) return;
        navigationView.setItemTextColor(ColorStateList.valueOf(TEXT));
        navigationView.setItemIconTintList(ColorStateList.valueOf(primary()));
    }

    /**
     * A drawer or toolbar menu item: its icon in the campus primary color and its title in the
     * text color.
     */
    public static void applyMenuItemStyle(MenuItem item) {
        if (item == null) return;
        Drawable icon = item.getIcon();
        if (icon != null) {
            item.setIcon(tinted(icon, primary()));
        }
        CharSequence title = item.getTitle();
        if (title != null) {
            SpannableString styled = new SpannableString(title.toString());
            styled.setSpan(new ForegroundColorSpan(TEXT), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(styled);
        }
    }

    //###################################
    //## BACKGROUNDS
    //###################################

    /**
     * Gives a tappable row visible feedback: the label background color while pressed, its own
     * background otherwise.
     */
    public static void applyBackgroundSelector(View view) {
        if (view == null) return;
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(LABEL_BACKGROUND));
        Drawable current = view.getBackground();
        selector.addState(new int[]{}, current != null ? current : new ColorDrawable(Color.TRANSPARENT));
        view.setBackground(selector);
    }

    //###################################
    //## HELPERS
    //###################################

    private static void themeTree(View view) {
        if (view == null) return;
        if (view instanceof TextView) {
            applyTypeface((TextView) view, false);
        }
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accent()));
            editText.setHighlightColor(withAlpha(accent(), 0x66));
        } else if (view instanceof CompoundButton) {
            CompoundButtonCompat.setButtonTintList((CompoundButton) view, ColorStateList.valueOf(primary()));
        } else if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(primary()));
            progressBar.setProgressTintList(ColorStateList.valueOf(primary()));
        } else if (view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setColorSchemeColors(primary());
        } else if (view instanceof TabLayout) {
            styleTabLayout((TabLayout) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                themeTree(group.getChildAt(i));
            }
        }
    }

    private static void fontTree(View view, boolean bold) {
        if (view == null) return;
        if (view instanceof TextView) {
            applyTypeface((TextView) view, bold);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                fontTree(group.getChildAt(i), bold);
            }
        }
    }

    private static void applyTypeface(TextView textView, boolean bold) {
        Typeface current = textView.getTypeface();
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        if (bold) style |= Typeface.BOLD;
        textView.setTypeface(getTypeface(), style);
    }

    private static void styleTextForSurface(TextView textView) {
        if (textView == null) return;
        applyTypeface(textView, false);
        textView.setTextColor(isOnNavigationBar(textView) ? navbarText() : TEXT);
    }

    private static void styleTitleView(TextView textView) {
        if (textView == null) return;
        textView.setTypeface(getTitleTypeface());
        textView.setTextColor(navbarText());
    }

    private static void styleFilledButton(Button button, int color) {
        if (button == null) return;
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
        button.setTextColor(Color.WHITE);
        button.setTypeface(getButtonTypeface());
    }

    /**
     * True inside a toolbar or the navigation drawer, which carry the campus navigation bar
     * colors.
     */
    private static boolean isOnNavigationBar(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof Toolbar || parent instanceof android.widget.Toolbar || parent instanceof NavigationView) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    private static Drawable tinted(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
