package garteto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import singletons.MyApplication;

/**
 * Screen reader support (what TalkBack reads, in which order, and where its focus goes) and the
 * app's own accessibility mode. Two different things are asked about:
 * <ul>
 * <li>the methods taking a Context ask the system whether an accessibility service, or a screen
 * reader in particular, is running;</li>
 * <li>isAccessibilityEnabled() without arguments asks whether the user switched the app to high
 * contrast (see ViewHelper), whose colors getTheme, getBrandTheme and getHelper give.</li>
 * </ul>
 * Every method ignores a null view.
 */
public class AccessibilityUtils {

    /**
     * Time given to a new screen to settle (and to the screen reader to read its title) before
     * accessibility focus is moved.
     */
    private static final long FOCUS_DELAY_MS = 500;

    private static AccessibilityUtils instance;
    private static Helper helper;
    private static Context appContext;

    /**
     * A pair of colors for a surface: text or foreground on a background.
     */
    public static class ColorSet {
        private final int primaryColor;
        private final int secondaryColor;

        ColorSet(int primaryColor, int secondaryColor) {
            this.primaryColor = primaryColor;
            this.secondaryColor = secondaryColor;
        }

        /**
         * The foreground: text, icons.
         */
        public int getPrimaryColor() {
            return primaryColor;
        }

        /**
         * The background behind the foreground.
         */
        public int getSecondaryColor() {
            return secondaryColor;
        }

        public int getTextColor() {
            return primaryColor;
        }

        public int getBackgroundColor() {
            return secondaryColor;
        }
    }

    /**
     * Colors for the app's accessibility mode, and the home screen's pages: only the page of the
     * selected tab is exposed to the screen reader, because the pager keeps all of them alive.
     */
    public static class Helper {
        private final List<Fragment> pages = new ArrayList<>();
        private WeakReference<TabLayout> styledTabs = new WeakReference<>(null);

        public boolean isAccessibilityEnabled() {
            return AccessibilityUtils.isAccessibilityEnabled();
        }

        /**
         * The foreground color of high contrast mode.
         */
        public int getColor() {
            return ViewHelper.CONTRAST_FOREGROUND;
        }

        /**
         * Forgets the registered pages; call before registering a new set.
         */
        public void reset() {
            pages.clear();
        }

        /**
         * Pages are registered in tab order, so the n-th page belongs to the n-th tab.
         */
        public void register(Fragment page) {
            if (page != null) pages.add(page);
        }

        /**
         * Colors the tabs (high contrast colors in accessibility mode, otherwise the campus tab
         * bar colors) and, once per tab layout, makes tab selection hide the other pages from the
         * screen reader.
         */
        public void styleTabs(TabLayout tabLayout) {
            if (tabLayout == null) return;
            if (isAccessibilityEnabled()) {
                tabLayout.setBackgroundColor(ViewHelper.CONTRAST_BACKGROUND);
                tabLayout.setSelectedTabIndicatorColor(ViewHelper.CONTRAST_FOREGROUND);
                tabLayout.setTabTextColors(Color.DKGRAY, ViewHelper.CONTRAST_FOREGROUND);
            } else {
                ViewUtils.applyTabStyle(tabLayout);
            }
            if (styledTabs.get() == tabLayout) return;
            styledTabs = new WeakReference<>(tabLayout);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    exposeOnly(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    exposeOnly(tab.getPosition());
                }
            });
        }

        private void exposeOnly(int position) {
            for (int i = 0; i < pages.size(); i++) {
                View view = pages.get(i).getView();
                if (view == null) continue;
                view.setImportantForAccessibility(i == position
                        ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                        : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    private AccessibilityUtils() {
    }

    public static synchronized AccessibilityUtils getInstance() {
        if (instance == null) {
            instance = new AccessibilityUtils();
        }
        return instance;
    }

    /**
     * Binds the helper to the application context, for the methods that take no context.
     */
    public void initialize() {
        init(MyApplication.getAppContext());
    }

    public static synchronized void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized Helper getHelper() {
        if (helper == null) {
            helper = new Helper();
        }
        return helper;
    }

    //###################################
    //## STATE
    //###################################

    /**
     * True when the user switched on the app's high contrast mode.
     */
    public static boolean isAccessibilityEnabled() {
        return ViewHelper.isHighContrastEnabled();
    }

    /**
     * True when any accessibility service is running.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = manager(context);
        return manager != null && manager.isEnabled();
    }

    public static boolean isEnabled(Context context) {
        return isAccessibilityEnabled(context);
    }

    public static boolean isAccessibilityActive(Context context) {
        return isAccessibilityEnabled(context);
    }

    /**
     * True when a screen reader (a service that explores by touch, such as TalkBack) is running.
     */
    public static boolean isScreenReaderEnabled(Context context) {
        AccessibilityManager manager = manager(context);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static boolean isScreenReaderEnabled() {
        return isScreenReaderEnabled(context());
    }

    public static boolean isScreenReaderOn(Context context) {
        return isScreenReaderEnabled(context);
    }

    public static boolean isTalkBackOn(Context context) {
        return isScreenReaderEnabled(context);
    }

    /**
     * True while a screen reader is online, that is running (see isScreenReaderEnabled).
     */
    public static boolean isOnline(Context context) {
        return isScreenReaderEnabled(context);
    }

    //###################################
    //## COLORS
    //###################################

    /**
     * Text color in high contrast mode.
     */
    public static ColorSet getTheme() {
        return new ColorSet(ViewHelper.CONTRAST_FOREGROUND, ViewHelper.CONTRAST_BACKGROUND);
    }

    /**
     * The campus brand surfaces (welcome screen, navigation bar) in high contrast mode:
     * primary is the text and logo color, secondary the background.
     */
    public static ColorSet getBrandTheme() {
        return new ColorSet(ViewHelper.CONTRAST_FOREGROUND, ViewHelper.CONTRAST_BACKGROUND);
    }

    /**
     * The highlighted (current) label among several, such as the current order status stage:
     * white text on the campus primary color, or on black in high contrast mode.
     */
    public static ColorSet getSelectionColors() {
        int background = isAccessibilityEnabled() ? ViewHelper.CONTRAST_FOREGROUND : ViewUtils.getPrimaryColor();
        return new ColorSet(Color.WHITE, background);
    }

    //###################################
    //## WHAT IS READ
    //###################################

    /**
     * What the screen reader says for the view instead of its text.
     */
    public static void setContentDescription(View view, String description) {
        if (view == null) return;
        view.setContentDescription(description);
    }

    public static void setDescription(View view, String description) {
        setContentDescription(view, description);
    }

    public static void setAccessibilityText(View view, String description) {
        setContentDescription(view, description);
    }

    public static void setAccessibilityDescription(View view, String description) {
        setContentDescription(view, description);
    }

    public static void setAccessibleLabel(View view, String description) {
        setContentDescription(view, description);
    }

    public static void setLabel(View view, String description) {
        setContentDescription(view, description);
    }

    public static void setTextDescription(View view, String description) {
        setContentDescription(view, description);
    }

    /**
     * The screen reader skips the view (its children are still read).
     */
    public static void excludeFromAccessibility(View view) {
        if (view == null) return;
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public static void hideFromScreenReader(View view) {
        excludeFromAccessibility(view);
    }

    /**
     * The screen reader stops on the view even if it is not otherwise focusable.
     */
    public static void enableFocus(View view) {
        if (view == null) return;
        view.setFocusable(true);
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    public static void configure(View view) {
        if (view == null) return;
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    public static void prepareView(View view) {
        configure(view);
    }

    /**
     * A section label, read as a heading so screen reader users can jump between sections.
     */
    public static void configureLabel(View label) {
        if (label == null) return;
        ViewCompat.setAccessibilityHeading(label, true);
    }

    /**
     * The group is read as one item, its children's texts together.
     */
    public static void setScreenReaderGroup(ViewGroup group) {
        if (group == null) return;
        ViewCompat.setScreenReaderFocusable(group, true);
    }

    public static void setupGroup(ViewGroup group) {
        setScreenReaderGroup(group);
    }

    /**
     * The label names the field, so the field is announced with the label's text.
     */
    public static void setLabelFor(TextView label, View field) {
        if (label == null || field == null) return;
        label.setLabelFor(ensureId(field));
    }

    public static void linkLabel(TextView label, View field) {
        setLabelFor(label, field);
    }

    /**
     * The screen reader reads second right after first.
     */
    public static void setAccessibilityTraversal(View first, View second) {
        if (first == null || second == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            second.setAccessibilityTraversalAfter(ensureId(first));
        }
    }

    /**
     * For a screen reader: decorative images (not clickable, no description) under the view are
     * skipped. Does nothing without a screen reader.
     */
    public static void configureView(Context context, View view) {
        if (view == null || !isScreenReaderEnabled(context)) return;
        hideDecorativeImages(view);
    }

    public static void applyAccessibility(Context context, View view) {
        configureView(context, view);
    }

    public static void setupAccessibility(Context context, View view) {
        configureView(context, view);
    }

    public static void setupAccessibility(Activity activity) {
        if (activity == null) return;
        configureView(activity, activity.findViewById(android.R.id.content));
    }

    //###################################
    //## FOCUS AND TITLES
    //###################################

    /**
     * With a screen reader running, moves its focus to the view after a short delay, so it is
     * read next.
     */
    public static void focusView(View view, Context context) {
        if (view == null || !isScreenReaderEnabled(context)) return;
        final View target = view;
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                target.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, FOCUS_DELAY_MS);
    }

    public static void focus(View view, Context context) {
        focusView(view, context);
    }

    public static void requestFocus(View view, Context context) {
        focusView(view, context);
    }

    public static void requestAccessibilityFocus(View view, Context context) {
        focusView(view, context);
    }

    public static void moveFocusTo(View view, Context context) {
        focusView(view, context);
    }

    public static void focusAccessibility(View view, Context context) {
        focusView(view, context);
    }

    public static void focusForAccessibility(View view, Context context) {
        focusView(view, context);
    }

    public static void focusToolbarTitle(View view, Context context) {
        focusView(view, context);
    }

    /**
     * An image the screen reader should start on (a logo): it is made readable and focused.
     */
    public static void configureImage(ImageView imageView, Context context) {
        if (imageView == null) return;
        imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        imageView.setFocusable(true);
        focusView(imageView, context);
    }

    public static void configureFocus(ImageView imageView, Context context) {
        configureImage(imageView, context);
    }

    public static void configureAccessibility(ImageView imageView, Context context) {
        configureImage(imageView, context);
    }

    /**
     * A screen title: read as a heading, and focused when a screen reader is running.
     */
    public static void setupTitle(TextView title, Context context) {
        if (title == null) return;
        ViewCompat.setAccessibilityHeading(title, true);
        focusView(title, context);
    }

    public static void setHeading(TextView title, Context context) {
        setupTitle(title, context);
    }

    public static void setHeadingRole(TextView title, Context context) {
        setupTitle(title, context);
    }

    public static void setAccessibilityTitle(TextView title, Context context) {
        setupTitle(title, context);
    }

    public static void applyTitleAccessibility(TextView title, Context context) {
        setupTitle(title, context);
    }

    public static void applyToTextView(TextView title, Context context) {
        setupTitle(title, context);
    }

    //###################################
    //## ANNOUNCEMENTS
    //###################################

    /**
     * Has a running screen reader speak the text, whatever has focus.
     */
    public static void announce(String text) {
        if (text == null || text.length() == 0) return;
        Context context = context();
        AccessibilityManager manager = manager(context);
        if (manager == null || !manager.isEnabled()) return;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        event.setClassName(AccessibilityUtils.class.getName());
        event.setPackageName(context.getPackageName());
        manager.sendAccessibilityEvent(event);
    }

    public static void announceMessage(String text) {
        announce(text);
    }

    /**
     * Speaks the text from the view's window.
     */
    public static void announce(View view, String text) {
        if (view == null || text == null) return;
        view.announceForAccessibility(text);
    }

    public static void announceText(View view, String text) {
        announce(view, text);
    }

    /**
     * For a status text that keeps changing: the screen reader reads each new text as it is set,
     * starting with the current one.
     */
    public static void animateText(TextView textView, Context context) {
        if (textView == null || !isScreenReaderEnabled(context)) return;
        ViewCompat.setAccessibilityLiveRegion(textView, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
        CharSequence text = textView.getText();
        if (text != null && text.length() > 0) {
            textView.announceForAccessibility(text);
        }
    }

    //###################################
    //## HELPERS
    //###################################

    private static Context context() {
        if (appContext != null) return appContext;
        try {
            return MyApplication.getAppContext();
        } catch (Exception e) {
            return null;
        }
    }

    private static AccessibilityManager manager(Context context) {
        if (context == null) return null;
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    private static int ensureId(View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        return view.getId();
    }

    private static void hideDecorativeImages(View view) {
        if (view instanceof ImageView) {
            if (!view.isClickable() && view.getContentDescription() == null) {
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideDecorativeImages(group.getChildAt(i));
            }
        }
    }
}
