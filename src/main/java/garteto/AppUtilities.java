/*
 * Static helpers shared across screens: system-bar colouring, parsing and formatting "yyyy-MM-dd
 * HH:mm:ss" UTC timestamps, money, phone and card-number text, password checks, files under the
 * app's files directory, banner toasts and small view animations. Most date helpers read the
 * current campus from the Mediator singleton and shift times to its offset, with a fixed offset
 * when no campus is set. Several of them also set Joda's process-wide default zone to UTC, which
 * changes what later zone-less Joda calls anywhere in the process return. The colouring methods
 * first apply campus or explicit colours and then always call applyNavigationBarFromSettings, so
 * an enabled custom theme has the final say.
 */
package garteto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blackboard.mobileorder.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import singletons.Mediator;
import singletons.MyApplication;

public class AppUtilities {

    public static void logDebug(String message){
    }

    /**
     * Sends the message on to the CrashReporter singleton as well as through logDebug, so every
     * toast shown by showToast is also recorded there.
     */
    public static void reportMessage(String message){
        logDebug(message);
        CrashReporter.getInstance().logMessage(message);
    }

    /**
     * The exception itself, not just its message, goes to the CrashReporter so its stack trace is
     * kept.
     */
    public static void logException(Exception ex){
        logDebug("exception: " + ex.getMessage());
        CrashReporter.getInstance().logException(ex);
    }

    /**
     * Any failure while deleting is only printed, so a partly cleared cache gives the caller no
     * signal.
     */
    public static void clearCache(Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Deletes depth-first: children first, then the now-empty directory. It stops and returns
     * false at the first child that cannot be deleted, so later siblings and the directory itself
     * are left in place. A null or nonexistent path returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if(fileOrDirectory!=null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                    if (!success) {
                        return false;
                    }
                }
                // A directory can only be removed once its children are gone, which is why this
                // comes after the loop.
                return fileOrDirectory.delete();
            }
            else if(fileOrDirectory.isFile()){
                return fileOrDirectory.delete();
            }
            else return false;
        }
        else{
            return false;
        }
    }

    public static void readSettingFlag(Context context){
        boolean isRefreshing = Mediator.getInstance().isRefreshing;
    }

    /**
     * Colours both system bars with a 90% shade of the given hex colour (no leading '#'). An empty
     * or null colour skips the tint and leaves the bars as they are, apart from the flag and the
     * theme override. Failures are logged under a fixed tag rather than thrown.
     */
    public static void applyStatusBarColor(Activity activity, String hexColor){
        try {
            Window window = activity.getWindow();
            View view = window.getDecorView();
            // Without this flag the window does not draw the bar backgrounds, and the
            // setStatusBarColor and setNavigationBarColor calls below have no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (hexColor != null && hexColor.length() > 0) {
                // The lightness test runs on the unshaded input colour, not on the 0.9 shade that
                // is actually painted.
                boolean isLight = AppUtilities.isLightColor(hexColor);

                String navbarstripcolor = ViewStyler.shadeColor(hexColor, .9);
                String statusbarcolor = ViewStyler.shadeColor(hexColor, .9);

                int color1 = Color.parseColor("#" + navbarstripcolor);
                int color2 = Color.parseColor("#" + statusbarcolor);

                // On a light background the icons must be dark. The light-navigation-bar flag only
                // exists from API 26 (O), so older devices get dark status-bar icons only. Passing
                // 0 on the dark branch clears both flags and restores light icons.
                if (isLight) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    }
                    else {
                        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                } else {
                    view.setSystemUiVisibility(0);
                }

                window.setStatusBarColor(color1);
                window.setNavigationBarColor(color2);
            }
            // Runs last so that an enabled custom theme overrides the colours set above.
            applyNavigationBarFromSettings(activity, view);
        } catch (Exception ex) {
            Log.e("SET STATUS BAR COLOR", ex.getMessage());
        }
    }

    /**
     * LocalDate.now() uses Joda's default zone, which the parse helpers below set to UTC, while
     * new LocalDate(dt) uses dt's own zone. The two dates are therefore compared in whatever zones
     * they carry.
     */
    public static boolean isToday(DateTime dt){
        LocalDate today = LocalDate.now();
        return (today.compareTo(new LocalDate(dt)) == 0);
    }

    /**
     * Today's date in the campus's named time-zone ID. Without a campus it falls back to Joda's
     * default zone.
     */
    public static LocalDate getTodayLocalDate(){
        Campus campus = Mediator.getInstance().getCampus();
        if (campus == null) return LocalDate.now();
        return DateTime.now(DateTimeZone.forID(campus.timezone)).toLocalDate();
    }

    /**
     * A null campus gets fixed light-grey bars with dark status icons. A campus without a navbar
     * colour leaves the bar colours untouched, and one with a colour gets the same 0.9-shade
     * treatment as applyStatusBarColor. Every exception is swallowed.
     */
    public static void applyWindowColors(Activity activity, Campus campus) {
        try {
            Window window = activity.getWindow();

            View view = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (campus == null) {

                activity.getWindow().setNavigationBarColor(Color.parseColor("#f2f2f2"));
                activity.getWindow().setStatusBarColor(Color.parseColor("#f2f2f2"));
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            } else if (campus.brand_hexcolor_navbar_background != null && campus.brand_hexcolor_navbar_background.length() > 0) {

                boolean isLight = AppUtilities.isLightColor(campus.brand_hexcolor_navbar_background);

                String navbarstripcolor = ViewStyler.shadeColor(campus.brand_hexcolor_navbar_background, .9);
                String statusbarcolor = ViewStyler.shadeColor(campus.brand_hexcolor_navbar_background, .9);

                int color1 = Color.parseColor("#" + navbarstripcolor);
                int color2 = Color.parseColor("#" + statusbarcolor);

                if (isLight) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    }
                    else {
                        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                } else {
                    view.setSystemUiVisibility(0);
                }

                window.setStatusBarColor(color1);
                window.setNavigationBarColor(color2);
            }
            applyNavigationBarFromSettings(activity, view);
        } catch (Exception ex) {
        }
    }

    /**
     * With the custom theme enabled, both bars take the theme's system-bar colour and the
     * dark-icon flags are always set, whatever that colour is. With it disabled, nothing changes.
     */
    public static void applyNavigationBarFromSettings(Activity activity, View view){
        if (ViewHelper.isCustomThemeEnabled()){
            ViewHelper.getInstance().getPrimaryColor();
            int color = ViewHelper.getInstance().getSystemBarColor();

            activity.getWindow().setNavigationBarColor(color);
            activity.getWindow().setStatusBarColor(color);
            int visibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(visibility);
        }
    }

    /**
     * A white background makes isLightColor return true, so this also gives dark system-bar icons.
     */
    public static void applyDefaultWindowColors(Activity activity){
        Campus sampledefault = new Campus();
        sampledefault.brand_hexcolor_navbar_background = "FFFFFF";
        applyWindowColors(activity,sampledefault);
    }

    /**
     * Reads the campus at call time; a null campus falls into the light-grey branch of
     * applyWindowColors.
     */
    public static void applyThemeColors(Activity activity){
        AppUtilities.applyWindowColors(activity,Mediator.getInstance().getCampus());
    }

    public static void setLargeTextSize(TextView textview){
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * True only when the view exists, has at least one character and is VISIBLE. INVISIBLE and
     * GONE both count as not visible.
     */
    public static boolean isTextViewVisibleWithText(TextView textview){
        if (textview == null) return false;
        if (textview.getText() == null) return false;
        if (textview.getText().length() <=0) return false;
        if (textview.getVisibility() != View.VISIBLE) return false;
        return true;
    }

    /**
     * Density relative to a 480 dpi baseline: 480 dpi gives 1.0 and 240 dpi gives 0.5. A null
     * activity returns 1.
     */
    public static float getDensityScale(Activity activity) {
        if(activity==null) return 1;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (metrics.densityDpi / 480f);

    }

    /**
     * Converts with the device's density factor; for example, 16 dp at a density of 2.0 gives 32
     * px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Walks down the ContextWrapper chain through getBaseContext until it finds an Activity. A
     * context that is neither an Activity nor a wrapper ends the walk with null.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label was not given as a resource, so the literal
        // nonLocalizedLabel is used instead.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Width in pixels of the default display, as reported by Display.getSize.
     */
    public static int getDisplayWidth(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        Log.e("Width", "" + width);
        return width;
    }

    /**
     * CENTER keeps the aspect ratio and fits the image inside the target box. For example, a
     * 200x100 bitmap into 100x100 scales by 0.5 and yields 100x50. The final true requests
     * bilinear filtering.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), new RectF(0, 0, newWidth, newHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Ends with '/', so getFilePath can append a bare file name; it relies on MyApplication's
     * static app context.
     */
    public static String getFilesDirPath(){
        return MyApplication.getAppContext().getFilesDir().getAbsolutePath()+"/";
    }

    public static String getFilePath(String filename){
        return getFilesDirPath() + filename;
    }

    public static File getFile(String filename) {
        return new File(getFilePath(filename));
    }

    /**
     * Builds its path the same way as getFile, so both refer to the same file in the app's files
     * directory.
     */
    public static boolean fileExists(String imagefilename){
        File fileObject = new File(getFilePath(imagefilename));
        return fileObject.exists();
    }

    /**
     * A missing file is a silent no-op, and both the result and any exception are only sent to
     * logDebug.
     */
    public static void deleteFile(String imageFilename){
        try {
            String filepath = AppUtilities.getFilePath(imageFilename);
            File fdelete = new File(filepath);
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    logDebug("file Deleted :" + filepath);
                } else {
                    logDebug("file not Deleted :" + filepath);
                }
            }
        }catch (Exception ex){
            logDebug("Could not delete file for " + imageFilename);
        }
    }

    /**
     * Rounds half up to cents before formatting, so 3.456 gives 346 cents and "$3.46".
     * String.format uses the default locale, which decides the decimal separator.
     */
    public static String formatCurrency(double currency) {
        return "$" + String.format("%.2f", roundTwoDecimals(currency));
    }

    public static String formatCents(int cents) {
        // Dividing by the double 100.00 keeps the cents; for example, 1999 gives 19.99 and
        // "$19.99".
        double dollars = cents / 100.00;
        return "$" + String.format("%.2f", dollars);
    }

    public static double roundTwoDecimals(double d)
    {
        // Scales to cents, rounds with Math.round and scales back; 2.675 may land on 2.67 or 2.68
        // depending on its binary representation.
        d = Math.round(d * 100.0) / 100.0;//here 100.0 is double value
        return d;
    }

    /**
     * Only an exactly 10-character string is split 3-3-4, so "5551234567" becomes "555-123-4567".
     * Any other length comes back unchanged, and null throws.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber.equalsIgnoreCase(""))
            return "";
        else if (phoneNumber.length() != 10)
            return phoneNumber;
        else
            return phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6);
    }

    /**
     * Parses a time-only string into a DateTime in Joda's default zone, then rebuilds that instant
     * in the device's java.util default zone. The two zones can differ, for example once a helper
     * below has set Joda's default to UTC. The displayed clock time is therefore shifted by their
     * difference; with equal zones "13:45:00" gives "1:45 PM".
     */
    public static String formatTimeOnly(String inputTime)
    {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm:ss");
        DateTime dtinput = formatter.parseDateTime(inputTime);
        TimeZone timeZone = TimeZone.getDefault();
        DateTime zonedDateTime = new DateTime(dtinput, DateTimeZone.forID(timeZone.getID()));
        LocalTime lt = zonedDateTime.toLocalTime();
        return lt.toString(DateTimeFormat.forPattern("h:mm a"));
    }

    /**
     * Zone-free: the string is parsed straight into a LocalTime, so "07:05:00" always gives "7:05
     * AM".
     */
    public static String formatLocalTime(String inputtime){
        DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm:ss");
        LocalTime currentTime = new LocalTime();
        LocalTime lt = LocalTime.parse(inputtime, formatter);
        return lt.toString(DateTimeFormat.forPattern("h:mm a"));
    }

    /**
     * Setting Joda's default to UTC before parsing makes the zone-less string be read as UTC. The
     * setting persists for the whole process. Text that does not match the pattern makes Joda
     * throw IllegalArgumentException.
     */
    public static DateTime parseDateTime(String inputDate) {
        DateTimeFormatter formatterInput = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime dt = new DateTime();
        return DateTime.parse(inputDate, formatterInput);
    }

    /**
     * Reads the timestamp as UTC and shifts it to the campus offset. The stored offset minutes are
     * divided by 60 as integers, so -300 becomes -5 hours. Without a campus the offset used is +5
     * hours.
     */
    public static String formatDateTime(String inputDate) {
        DateTimeFormatter formatterInput = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime dt = new DateTime();
        DateTime zonedDateTime = DateTime.parse(inputDate, formatterInput);

        if (Mediator.getInstance().getCampus() != null) {
            zonedDateTime = zonedDateTime.withZone(DateTimeZone.forOffsetHours(Mediator.getInstance().getCampus().timezone_offset_minutes / 60));
        } else {
            zonedDateTime = zonedDateTime.withZone(DateTimeZone.forOffsetHours(5));
        }

        return zonedDateTime.toString(DateTimeFormat.forPattern("MMM dd, yyyy h:mm a"));
    }

    /**
     * Same parse-and-shift as formatDateTime, but with a -5 hour offset when no campus is set.
     * Days 1, 21 and 31 get "st", 2 and 22 "nd", 3 and 23 "rd", and every other day "th", so 11,
     * 12 and 13 correctly end in "th". The suffix goes straight after the day number from the
     * "EEE. MMM. d" pattern.
     */
    public static String formatDateWithOrdinal(String inputDate, boolean includesYear) {
        DateTimeFormatter formatterInput = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime dt = new DateTime();
        DateTime zonedDateTime = DateTime.parse(inputDate, formatterInput);

        if (Mediator.getInstance().getCampus() != null){
            zonedDateTime = zonedDateTime.withZone(DateTimeZone.forOffsetHours(Mediator.getInstance().getCampus().timezone_offset_minutes / 60));
        }
        else{
            zonedDateTime = zonedDateTime.withZone(DateTimeZone.forOffsetHours(-5));
        }

        String suffix = "th";
        if (zonedDateTime.getDayOfMonth() == 1 || zonedDateTime.getDayOfMonth() == 21 || zonedDateTime.getDayOfMonth() == 31)
            suffix = "st";
        else if (zonedDateTime.getDayOfMonth() == 2 || zonedDateTime.getDayOfMonth() == 22)
            suffix = "nd";
        else if (zonedDateTime.getDayOfMonth() == 3 || zonedDateTime.getDayOfMonth() == 23)
            suffix = "rd";

        if (includesYear)
            return zonedDateTime.toString(DateTimeFormat.forPattern("EEE. MMM. d")) + suffix + ", " + zonedDateTime.toString(DateTimeFormat.forPattern("yyyy"));
        else
            return zonedDateTime.toString(DateTimeFormat.forPattern("EEE. MMM. d")) + suffix;
    }

    /**
     * Returns "Today" when the shifted timestamp falls on the current date in that same
     * fixed-offset zone. Otherwise it returns the short month, the day and the ordinal suffix. The
     * fallback offset is +5 hours.
     */
    public static String formatRelativeDate(String inputDate) {
        DateTimeFormatter formatterInput = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime dt = new DateTime();
        DateTime zonedDateTime = DateTime.parse(inputDate, formatterInput);

        if (Mediator.getInstance().getCampus() != null) {
            zonedDateTime = zonedDateTime.withZone(DateTimeZone.forOffsetHours(Mediator.getInstance().getCampus().timezone_offset_minutes / 60));
        } else {
            zonedDateTime = zonedDateTime.withZone(DateTimeZone.forOffsetHours(5));
        }

        // Both sides use zonedDateTime's zone, so this comparison does not depend on Joda's global
        // default.
        if (LocalDate.now(zonedDateTime.getZone()).compareTo(zonedDateTime.toLocalDate()) == 0)
            return "Today";
        else {
            String suffix = "th";
            if (zonedDateTime.getDayOfMonth() == 1 || zonedDateTime.getDayOfMonth() == 21 || zonedDateTime.getDayOfMonth() == 31)
                suffix = "st";
            else if (zonedDateTime.getDayOfMonth() == 2 || zonedDateTime.getDayOfMonth() == 22)
                suffix = "nd";
            else if (zonedDateTime.getDayOfMonth() == 3 || zonedDateTime.getDayOfMonth() == 23)
                suffix = "rd";
            return zonedDateTime.toString(DateTimeFormat.forPattern("MMM d")) + suffix;
        }
    }

    /**
     * Time-of-day only, in the campus offset or +5 hours without a campus. The input must still
     * carry a full date.
     */
    public static String formatTimeShort(String inputDate) {
        DateTimeFormatter formatterInput = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

        DateTimeZone.setDefault(DateTimeZone.UTC);

        DateTime zonedDateTime = DateTime.parse(inputDate, formatterInput);

        if (Mediator.getInstance().getCampus() != null ){
            zonedDateTime = zonedDateTime.withZone(DateTimeZone.forOffsetHours(Mediator.getInstance().getCampus().timezone_offset_minutes / 60));
        } else {
            zonedDateTime = zonedDateTime.withZone(DateTimeZone.forOffsetHours(5));
        }

        return zonedDateTime.toString(DateTimeFormat.forPattern("h:mm a"));
    }

    /**
     * Identical to formatTimeShort except that the offset used without a campus is -5 hours.
     */
    public static String formatTimeWithDefaultZone(String inputDate) {
        DateTimeFormatter formatterInput = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

        DateTimeZone.setDefault(DateTimeZone.UTC);

        DateTime dt = new DateTime();
        DateTime zonedDateTime = DateTime.parse(inputDate, formatterInput);
        if (Mediator.getInstance().getCampus() != null ){

            zonedDateTime = zonedDateTime.withZone(DateTimeZone.forOffsetHours(Mediator.getInstance().getCampus().timezone_offset_minutes / 60));

        }
        else{
            zonedDateTime = zonedDateTime.withZone(DateTimeZone.forOffsetHours(-5));
        }

        return zonedDateTime.toString(DateTimeFormat.forPattern("h:mm a"));
    }

    /**
     * Works on the string directly: "14:05:00" splits into "14" and "05", giving "2:05 PM". Text
     * without a ':' throws on timearray[1], which the catch turns into an empty string, as it does
     * for null or empty input.
     */
    public static String formatTimeWithPeriod(String inputTime)
    {
        String retValue = "";
        try {
            if (inputTime != null && inputTime.length() != 0) {
                if (inputTime.length() > 0) {
                    String[] timearray = inputTime.split(":");
                    if (timearray.length > 0) {
                        String hours = timearray[0];
                        String minutes = timearray[1];
                        String ampm = getAmPm(hours);
                        int hours12Hour = to12HourHour(hours);
                        retValue = hours12Hour + ":" + minutes + " " + ampm;
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
        return retValue;
    }

    /**
     * Maps 13-23 down by 12 and 0 to 12, so "00" gives 12 and "12" stays 12. Text that is not a
     * number yields 0.
     */
    public static int to12HourHour(String hour)
    {
        int retvalue = 0;
        try {
            int nthour = Integer.parseInt(hour);
            if (nthour > 12) nthour -= 12;
            if (nthour == 0) nthour = 12;
            retvalue = nthour;
        } catch (Exception ex)
        {
            Log.d("Utilities",ex.getMessage());
            retvalue = 0;
        }
        return retvalue;
    }

    /**
     * 12 and above count as PM; unparsable text falls back to "AM".
     */
    public static String getAmPm(String hour)
    {
        String retValue = "AM";
        try
        {
            int nthour = Integer.parseInt(hour);
            if (nthour >= 12) retValue = "PM";
        }
        catch (Exception ex)
        {
            Log.d("Utilities",ex.getMessage());
        }
        return retValue;
    }

    /**
     * Checks run in a fixed order and the first failing check's exception message is returned, so
     * the user sees one problem at a time. An empty string means the password passed every check.
     * A null name or email throws a NullPointerException inside the try, and its message is
     * returned.
     */
    public static String validatePassword(String password, String firstname, String lastname, String emailaddress)
    {
        try{
            AppUtilities.validatePasswordLowercase(password);
            AppUtilities.validatePasswordUppercase(password);
            AppUtilities.validatePasswordDigit(password);
            AppUtilities.validatePasswordNotContainEmail(password, emailaddress);
            AppUtilities.validatePasswordNotContainName(password, firstname);
            AppUtilities.validatePasswordNotContainName(password, lastname);
            return "";
        }
        catch (Exception ex)
        {
            return ex.getMessage();
        }
    }

    public static void validatePasswordLowercase(String password) throws Exception {
        String pattern = ".*[a-z]+.*";
        if (!password.matches(pattern)) {
            throw new Exception("Password must contain a lowercase letter. Please add one.");
        }
    }

    public static void validatePasswordUppercase(String password) throws Exception {
        String pattern = ".*[A-Z]+.*";
        if (!password.matches(pattern)) {
            throw new Exception("Password must contain an UPPERCASE letter. Please add one.");
        }
    }

    public static void  validatePasswordDigit(String password) throws Exception {
        String pattern = ".*[0-9]+.*";
        if (!password.matches(pattern)) {
            throw new Exception("Password must contain a number. Please add one.");
        }
    }

    public static void validatePasswordNotContainEmail(String password, String email) throws Exception {
        int atIndex = email.indexOf("@");
        String sub = "";
        if (atIndex > 0)
            sub = email.substring(0, atIndex);
        if (password.toLowerCase().contains(sub.toLowerCase()) && sub.length() > 4) {
            throw new Exception("Password cannot contain your email address.");
        }
    }

    /**
     * Case-insensitive, and names of 3 characters or fewer are ignored, so short names never block
     * a password.
     */
    public static void validatePasswordNotContainName(String password, String name) throws Exception {
        if (password.toLowerCase().contains(name.toLowerCase()) && name.length() > 3) {
            throw new Exception("Password cannot contain your name.");
        }
    }

    /**
     * Weighted brightness from the RGB bytes of a 6-digit hex string without '#'. "FFFFFF" gives
     * 1.0, which is light. "336699" gives (51*.3 + 102*.59 + 153*.11)/255 = 0.362, which is dark.
     * Malformed or short input hits the catch and counts as dark.
     */
    public static boolean isLightColor(String hexColor) {
        boolean retvalue = false;
        try {
            String color = "#"+hexColor;
            double rVal = Integer.valueOf(color.substring(1, 3), 16);
            double gVal = Integer.valueOf(color.substring(3, 5), 16);
            double bVal = Integer.valueOf(color.substring(5, 7), 16);

            double colorValue = rVal * .3 + gVal * .59 + bVal * .11;

            colorValue = colorValue / 255;

            if (colorValue > .5) retvalue = true;

        } catch (Exception ex) {
        }
        return retvalue;
    }

    /**
     * Parses the timestamp as UTC, which also leaves Joda's default at UTC. The comparison in
     * isToday is therefore against today's UTC date, not the campus's date.
     */
    public static boolean isDateStringToday(String inputDate) {
        DateTimeFormatter formatterInput = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

        DateTimeZone.setDefault(DateTimeZone.UTC);

        DateTime dt = new DateTime();
        DateTime zonedDateTime = DateTime.parse(inputDate, formatterInput);
        return isToday(zonedDateTime);
    }

    /**
     * Produces the same pattern, in UTC, that parseDateTime and the format helpers read, so values
     * from here can be passed straight back into them.
     */
    public static String getNowTimestamp() {
        String currentDateTime = new DateTime(DateTimeZone.UTC).toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
        return currentDateTime;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return (email.matches(emailPattern));
    }

    /**
     * The single leading '4' is checked before the two-digit prefixes. Input that is empty or
     * shorter than 2 characters gives the generic "Credit Card" label, while a longer number with
     * no known prefix gives an empty string. Null throws.
     */
    public static String getCardType(String cardNumber)
    {
        if (cardNumber.equalsIgnoreCase("") || cardNumber.length() < 2)  return "Credit Card";
        String firstone = cardNumber.substring(0,1);
        String firsttwo = cardNumber.substring(0,2);

        if (firstone != null && (firstone.equalsIgnoreCase("4"))) return "VISA";
        if (firsttwo != null && (firsttwo.equalsIgnoreCase("50") || firsttwo.equalsIgnoreCase("51") || firsttwo.equalsIgnoreCase("52") || firsttwo.equalsIgnoreCase("53") || firsttwo.equalsIgnoreCase("54") || firsttwo.equalsIgnoreCase("55") || firsttwo.equalsIgnoreCase("22") || firsttwo.equalsIgnoreCase("23") || firsttwo.equalsIgnoreCase("24") || firsttwo.equalsIgnoreCase("25") || firsttwo.equalsIgnoreCase("26") || firsttwo.equalsIgnoreCase("67"))) return "MC";
        if (firsttwo != null && (firsttwo.equalsIgnoreCase("34") || firsttwo.equalsIgnoreCase("37"))) return "AMEX";
        if (firsttwo != null && (firsttwo.equalsIgnoreCase("60") || firsttwo.equalsIgnoreCase("64") || firsttwo.equalsIgnoreCase("65"))) return "DS";
        return "";
    }

    /**
     * Uses the same prefix rules as getCardType, but unknown numbers fall back to the generic card
     * icon instead of an empty value.
     */
    public static int getCardIconResource(String cardNumber)
    {
        if (cardNumber.equalsIgnoreCase("") || cardNumber.length() < 2)  return R.drawable.icon_creditcard_2x;
        String firstone = cardNumber.substring(0,1);
        String firsttwo = cardNumber.substring(0,2);

        if (firstone != null && (firstone.equalsIgnoreCase("4"))) return R.drawable.icon_visa_2x;
        if (firsttwo != null && (firsttwo.equalsIgnoreCase("50") || firsttwo.equalsIgnoreCase("51") || firsttwo.equalsIgnoreCase("52") || firsttwo.equalsIgnoreCase("53") || firsttwo.equalsIgnoreCase("54") || firsttwo.equalsIgnoreCase("55") || firsttwo.equalsIgnoreCase("22") || firsttwo.equalsIgnoreCase("23") || firsttwo.equalsIgnoreCase("24") || firsttwo.equalsIgnoreCase("25") || firsttwo.equalsIgnoreCase("26") || firsttwo.equalsIgnoreCase("67"))) return R.drawable.icon_mc_2x;
        if (firsttwo != null && (firsttwo.equalsIgnoreCase("34") || firsttwo.equalsIgnoreCase("37"))) return R.drawable.icon_amex_2x;
        if (firsttwo != null && (firsttwo.equalsIgnoreCase("60") || firsttwo.equalsIgnoreCase("64") || firsttwo.equalsIgnoreCase("65"))) return R.drawable.icon_discover_2x;
        return R.drawable.icon_creditcard_2x;
    }

    public static void showSuccessToast(String message) {
        showToast(message, 1, true);
    }

    public static void showErrorToast(String message) {
        showToast(message,  1, false);
    }

    public static void showShortToast(String message) {
        showToast(message, 0, true);
    }

    /** An alert the user must notice, shown as the error banner. */
    public static void showAlert(String message) {
        showErrorToast(message);
    }

    /** Names the chosen campus as the screen's title. */
    public static void applyCampusName(Activity activity, String campusName) {
        activity.setTitle(campusName);
    }

    /**
     * Whitespace-only strings count as blank, the same as null and "".
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * A date slot's date_utc is its day's start ("yyyy-MM-dd HH:mm:ss", UTC); the day stays
     * selectable until it has ended. Blank or unparsable dates are not selectable.
     */
    public static boolean isSelectableDate(String dateUtc) {
        // Because parseDateTime reads the value as UTC and plusDays(1) adds 24 hours, a slot at
        // midnight UTC stays selectable until the next midnight UTC, whatever the device zone. Any
        // parse failure is caught and treated as not selectable.
        if (isBlank(dateUtc)) return false;
        try {
            return parseDateTime(dateUtc).plusDays(1).isAfterNow();
        } catch (Exception e) {
            return false;
        }
    }

    public static String getTodayLabel(){
        return "Today";
    }

    /**
     * Also sends every message to reportMessage. The extended-duration setting raises the builder
     * duration from 0 to 1 and the number of show calls from 2 to 3.
     */
    public static void showToast(String message, int durationReal, boolean success) {
        reportMessage(message);
        // the passed duration is not used; only the extended-duration setting decides it
        int duration = 0;
        int numTimes = 2;

        if (Mediator.getInstance().isExtendedNotificationDuration()) {
            duration = 1;
            numTimes = 3;
        }

        if (ViewHelper.isStatusLabelEnabled()) {
            // The "Success: " or "Error: " prefix is added before the message is built into the
            // toast, so the prefixed text is what appears on screen.
            message = (success ? "Success: " : "Error: ") + message;
        }
        // Holds a colour resource id at this point and is replaced by a resolved colour int below.
        // The custom theme's primary colour takes priority over both banner colours.
        int backcolor = !success ? R.color.bannerErrorForeground : R.color.bannerSuccessForeground;

        ViewHelper.getInstance();
        if (ViewHelper.isCustomThemeEnabled()) {
            backcolor = ViewHelper.getInstance().getPrimaryColor();
        } else {
            backcolor = getColor(backcolor);
        }

        try {
            Toaster.Builder toaster = new Toaster.Builder(MyApplication.getAppContext())
                    .setMessage(message)
                    .setTextColor(Color.WHITE)
                    .setBackgroundColor(backcolor)
                    .setDuration(duration)
                    .setCornerRadius(5)
                    .setAnimated()
                    .setGravity(Gravity.TOP);
            // Calls show on the same builder numTimes times in a row.
            for (int a = 0; a < numTimes; a++) {
                toaster.show();
            }
        } catch (Exception ex) {
            reportMessage("display success toast exception " + ex.getMessage());
        }
    }

    public static int getColor(int resourceid){
        return ContextCompat.getColor(MyApplication.getAppContext(),resourceid);
    }

    /**
     * Compares a "yyyy-MM-dd" date with today in the campus zone from getTodayLocalDate. Null or
     * empty input returns true, while text in the wrong format makes Joda throw.
     */
    public static boolean isTodayDate(String inputdate){
        if (inputdate != null && inputdate.length() != 0) {
            LocalDate ldvalue = LocalDate.parse(inputdate, DateTimeFormat.forPattern("yyyy-MM-dd"));
            LocalDate today = getTodayLocalDate();
            if (today.compareTo(ldvalue) == 0) return true;
            else return false;
        }
        return true;
    }


    /**
     * Never returns null: a missing view or missing text both give "".
     */
    public static String getButtonText(Button buttonview){
        if (buttonview == null) return "";
        if (buttonview.getText() == null) return "";
        return String.valueOf(buttonview.getText());
    }

    public static String getTextViewText(TextView textview){
        if (textview == null) return "";
        if (textview.getText() == null) return "";
        return String.valueOf(textview.getText());
    }

    /**
     * The view becomes VISIBLE before the animation starts, so it can receive touches while still
     * transparent.
     */
    public static void  fadeIn(final View view, int duration, boolean startfromzero){
        if(view == null) return;
        if(startfromzero){
            view.setAlpha(0f);
        }
        view.setVisibility(View.VISIBLE);
        // view.animate() returns the view's single shared animator, so setting this empty listener
        // replaces the GONE-setting listener that fadeOut may have installed.
        view.animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
    }

    /**
     * ArgbEvaluator blends each channel, alpha included, between the two colour ints over the
     * duration in milliseconds.
     */
    public static void animateTextColor(final TextView textview, int duration, int colorfrom, int colorto)
    {
        if (textview == null) return;
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorfrom, colorto);
        colorAnimation.setDuration(duration); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                textview.setTextColor((int) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();
    }

    /**
     * A throwaway ProgressBar supplies the platform's default indeterminate drawable. mutate()
     * gives it its own state, so the accent tint does not spread to other users of that drawable.
     * Any failure leaves the dialog's drawable unchanged.
     */
    public static void tintProgressDialog(Activity activity, ProgressDialog progressDialog)
    {
        if(activity!=null)
        {
            if(progressDialog!=null)
            {
                try {
                    ProgressBar progressBar = new ProgressBar(activity);
                    Drawable wrappedDrawable = progressBar.getIndeterminateDrawable().mutate();
                    wrappedDrawable.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_IN);
                    progressDialog.setIndeterminateDrawable(wrappedDrawable);
                }
                catch (Exception ex)
                {

                }
            }
        }
    }

    /**
     * The view ends GONE rather than just transparent, so it stops taking up layout space once the
     * fade completes.
     */
    public static void fadeOut(final View view, int duration, boolean startfromvisible){
        if(view == null) return;
        if(startfromvisible){
            view.setAlpha(1);
        }
        view.animate()
                .alpha(0)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Uses the device's java.util default zone, not Joda's default, so it is not affected by the
     * UTC default set elsewhere. It returns null only if formatting throws.
     */
    public static String getTodayIsoDate(){
        String todaysdate = null;
        try {
            SimpleDateFormat df;
            df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = df.format(new java.util.Date());
            todaysdate = currentDate;
        }
        catch (Exception ex)
        {

        }
        return todaysdate;
    }

    /**
     * The current instant is shown at the campus offset, or -5 hours without one. With an offset
     * of -300 minutes, 14:00 UTC becomes hour 9 and gives "Good Morning". Hours 0-2 give "Late
     * Night", 3-11 morning, 12-16 afternoon and 17-23 evening.
     */
    public static String getGreeting() {

        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime utc = new DateTime();
        if (Mediator.getInstance().getCampus() != null) {
            utc = utc.withZone(DateTimeZone.forOffsetHours(Mediator.getInstance().getCampus().timezone_offset_minutes / 60));
        } else {
            utc = utc.withZone(DateTimeZone.forOffsetHours(-5));
        }

        int hour = utc.getHourOfDay();

        if (hour < 3)
            return "Late Night";
        else if (hour < 12)
            return "Good Morning";
        else if (hour < 17)
            return "Good Afternoon";
        else
            return "Good Evening";
    }

    /**
     * Any unparsable input, including overflow past the long range, gives 0, as do null and "".
     * For example, "12x" gives 0 and "-7" gives -7.
     */
    public static long parseLongSafe(String inputValue) {
        long numValue = 0;
        try {
            if (inputValue == null || inputValue.length() == 0) return 0;
            String primaryNumberOfChildren = inputValue;
            numValue = Long.parseLong(primaryNumberOfChildren, 10);
        } catch (Exception pex) {
            numValue = 0;

        }
        return numValue;
    }

    /**
     * All dots are stripped before parsing, so "1.234" gives 1234 and "12.50" gives 1250. Null
     * throws, because replaceAll runs outside the try.
     */
    public static int parseIntIgnoringDots(String inputValue) {
        int numValue = 0;
        String primaryNumberOfChildren = inputValue;
        primaryNumberOfChildren = primaryNumberOfChildren.replaceAll("\\.","");
        try {
            numValue = Integer.parseInt(primaryNumberOfChildren);
        } catch (Exception pex) {
            numValue = 0;

        }
        return numValue;
    }

    public static void performHapticFeedback(Activity activity, RelativeLayout relview){
        if (relview == null) return;
        try {
            // LONG_PRESS feedback respects the user's system haptic setting and any error is
            // ignored.
            relview.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } catch (Exception ex) {

        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, normally the main thread. After 100 ms it sends a synthetic ACTION_DOWN then
     * ACTION_UP at the view's (0,0) corner, so the EditText reacts as if the user had tapped it.
     */
    public static void tapViewDelayed(final EditText button) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (button == null) return;
                    button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, 0, 0, 0));
                    button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, 0, 0, 0));
                } catch (Exception ex) { }
            }
        }, 100);
    }


}
