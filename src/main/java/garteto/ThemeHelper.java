package garteto;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * Campus colors for the rewards, contests and login screens. It uses the same campus palette as
 * ViewUtils. Every styling method ignores a null view.
 */
public class ThemeHelper {

    public static int getPrimaryColor() {
        return ViewUtils.getPrimaryColor();
    }

    /**
     * Unfocused labels and a dialog's negative button.
     */
    public static int getSecondaryColor() {
        return ViewUtils.getSecondaryColor();
    }

    public static int getAccentColor() {
        return ViewUtils.getAccentColor();
    }

    /**
     * A dialog's confirming button.
     */
    public static int getButtonColor() {
        return ViewUtils.getPositiveButtonColor();
    }

    /**
     * A dialog's cancel button.
     */
    public static int getCancelColor() {
        return ViewUtils.cancelButtonColor();
    }

    public static int getTextColor() {
        return ViewUtils.getTextColor();
    }

    /**
     * Warnings such as a low stock notice.
     */
    public static int getWarningColor() {
        return ViewUtils.getLowStockColor();
    }

    /**
     * Styles the view and everything under it (see ViewUtils.applyTheme).
     */
    public static void applyTheme(View view) {
        ViewUtils.applyTheme(view);
    }

    public static void applyTextColor(TextView textView, int color) {
        ViewUtils.tintText(textView, color);
    }

    /**
     * The app typeface, keeping bold and italic.
     */
    public static void applyTextStyle(TextView textView) {
        ViewUtils.applyFontStyle(textView);
    }

    public static void setTint(ImageView imageView, int color) {
        ViewUtils.tintImage(imageView, color);
    }

    public static void tintImageView(ImageView imageView, int color) {
        ViewUtils.tintImage(imageView, color);
    }

    /**
     * A filled button in the campus primary color with white text.
     */
    public static void styleButton(Button button) {
        ViewUtils.styleButton(button);
    }

    /**
     * A borderless text button ("Forgot password?") in the campus primary color.
     */
    public static void styleTextButton(Button button) {
        if (button == null) return;
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(Color.TRANSPARENT));
        button.setTypeface(ViewUtils.getButtonTypeface());
        button.setTextColor(getPrimaryColor());
    }

    public static void styleToolbarTitle(TextView textView) {
        ViewUtils.styleToolbarTitle(textView);
    }

    /**
     * Gray tab labels; the selected label and the indicator in the campus primary color.
     */
    public static void styleTabLayout(TabLayout tabLayout) {
        ViewUtils.styleTabLayout(tabLayout);
    }

    /**
     * Like styleTabLayout, also setting the app typeface on the tab labels already added.
     */
    public static void styleTabs(TabLayout tabLayout) {
        if (tabLayout == null) return;
        ViewUtils.styleTabLayout(tabLayout);
        ViewUtils.applyFontStyle(tabLayout);
    }
}
