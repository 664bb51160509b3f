/*
 * Drives the automated-checkout QR screen under Robolectric. Each test signs in, usually loads
 * campus locations into Mediator, and launches the screen. It then works the screen's bottom
 * sheets: it waits until a DialogFragment with a given simple class name is showing, lays out that
 * sheet's RecyclerView and clicks the row whose visible texts contain a label. A new code from the
 * server is detected by comparing the part of the QR text before its first '.', so re-signing
 * alone does not count. Rotation tests call ActivityController.recreate() while a sheet is showing
 * and pick in the rebuilt activity. The last test double-taps the campus title to open the
 * developer-options sheet.
 */
package menu.quor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blackboard.mobileorder.R;

import garteto.ApiClient;
import menu.quor.features.order.automatedcheckout.view.AutomatedCheckoutQRCodeActivity;

import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import singletons.Mediator;

/** The automated-checkout ("Just Walk Out") QR screen, and the campus screen's developer-options sheet. */
@RunWith(RobolectricTestRunner.class)
public class WalkOutTest extends AppTestBase {

    /**
     * The QR key pairs put the SpongyCastle provider first in the JVM, as on a phone; on this host
     * the JDK then reads its trust store through it and fails, so an HTTP client built by a later
     * test could not start. Each test leaves the providers as it found them.
     */
    @After
    public void removeTheKeyProvider() {
        // Security.removeProvider does nothing when no provider of that name is installed, so
        // tests that never built a key pair pass through unharmed.
        Security.removeProvider("SC");
    }

    @Test
    public void walkOutShowsTheLocationsThenTheTendersThenAQrCodeThatRefreshes() {
        AccountTest.signIn();
        // Locations are put in Mediator before launch; the no-locations test shows the screen
        // reports their absence otherwise.
        loadLocations();
        AutomatedCheckoutQRCodeActivity screen = launch(AutomatedCheckoutQRCodeActivity.class, new Intent()).get();

        // The locations sheet opens by itself on launch; each entry is the first visible text of a
        // row.
        assertEquals(List.of("Grill House", "Salad Lab"), sheetRows(screen, "LocationsBottomSheet"));
        tapSheetRow(screen, "LocationsBottomSheet", "Salad Lab");
        assertEquals(List.of("Dining Dollars", "Meal Swipes", "Flex Dollars"), sheetRows(screen, "CampusTenderBottomSheet"));
        tapSheetRow(screen, "CampusTenderBottomSheet", "Dining Dollars");

        ImageView qr = screen.findViewById(R.id.qrImage);
        waitUntil("the QR code", () -> qr.isShown() && qr.getDrawable() != null);
        String code = screen.getViewModel().getQrCodeText();
        // The message argument prints the actual code when the prefix check fails.
        assertTrue(code, code.startsWith("AC100000001"));
        assertTrue(texts(screen).contains("Salad Lab"));
        assertEquals("Dining Dollars", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
        // The Bitmap object is kept so that a later draw can be told apart by identity, not by
        // pixels.
        Bitmap first = bitmapOf(qr);

        // Every 30 s the code is signed again with the time; after 5 minutes a new one is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 s of main-looper time, a different Bitmap object must be in the view.
        assertNotSame(first, bitmapOf(qr));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The token before the first '.' changes only when the server issues a new code; for
        // example, "abc.123" and "abc.456" share the token "abc".
        waitUntil("a new code from the server", () -> !token(screen.getViewModel().getQrCodeText()).equals(token(code)));
        assertTrue(qr.isShown());

        // Flex Dollars, currently unavailable at Salad Lab, is the tender to pay with next; its card's
        // button offers it in a sheet.
        View then = screen.findViewById(R.id.secondaryCard);
        assertTrue(then.isShown());
        // The card's first two visible texts are its heading and the tender it offers.
        assertEquals(List.of("Then pay with", "Flex Dollars"), textsOf(then).subList(0, 2));
        then.findViewById(R.id.openButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap comes while the sheet is already up; the pick below must still find a
        // showing sheet and change the code.
        then.findViewById(R.id.openButton).performClick();      // a second tap while the sheet shows
        shadowOf(Looper.getMainLooper()).idle();
        String before = screen.getViewModel().getQrCodeText();
        tapSheetRow(screen, "SecondaryTenderBottomSheet", "Flex Dollars");
        waitUntil("a code for both tenders", () -> !token(screen.getViewModel().getQrCodeText()).equals(token(before)));
        assertTrue(then.isShown() && qr.isShown());

        // The scan tests send the shown (signed) code text, as a store's gate would read it.
        assertTrue(screen.findViewById(R.id.retryButton).isShown());
        screen.findViewById(R.id.retryButton).performClick();
        // Retry sends the shown code as a scan and reports the shopper in a toast.
        waitUntil("the shopper", () -> "Shopper ID: user-1".equals(toastText()));
        screen.findViewById(R.id.cancelButton).performClick();
        // Cancel ends with a dialog whose visible texts include both the user id and "shopper".
        waitUntil("the visitor", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).containsAll(List.of("user-1", "shopper")));
    }

    @Test
    public void eachSheetStillPicksAfterTheScreenRotates() {
        AccountTest.signIn();
        loadLocations();
        // The controller is kept so the same activity can be recreated, as a rotation would do.
        ActivityController<AutomatedCheckoutQRCodeActivity> rotating = launch(AutomatedCheckoutQRCodeActivity.class, new Intent());
        sheet(rotating.get(), "LocationsBottomSheet");
        // The sheet is first seen showing, then the activity is rebuilt, and the row is picked in
        // the rebuilt activity's sheet.
        tapSheetRow(rotating.recreate().get(), "LocationsBottomSheet", "Salad Lab");
        sheet(rotating.get(), "CampusTenderBottomSheet");
        tapSheetRow(rotating.recreate().get(), "CampusTenderBottomSheet", "Dining Dollars");
        AutomatedCheckoutQRCodeActivity screen = rotating.get();
        ImageView qr = screen.findViewById(R.id.qrImage);
        waitUntil("the QR code", () -> qr.isShown() && qr.getDrawable() != null);
    }

    @Test
    public void theNextTenderSheetStillPicksAfterTheScreenRotates() {
        AccountTest.signIn();
        loadLocations();
        ActivityController<AutomatedCheckoutQRCodeActivity> rotating = launch(AutomatedCheckoutQRCodeActivity.class, new Intent());
        tapSheetRow(rotating.get(), "LocationsBottomSheet", "Salad Lab");
        tapSheetRow(rotating.get(), "CampusTenderBottomSheet", "Dining Dollars");
        View then = rotating.get().findViewById(R.id.secondaryCard);
        waitUntil("the next tender", then::isShown);
        then.findViewById(R.id.openButton).performClick();
        sheet(rotating.get(), "SecondaryTenderBottomSheet");
        String before = rotating.get().getViewModel().getQrCodeText();
        // The pick happens only after recreate(), so the restored sheet must still reach the view
        // model and produce a code for both tenders.
        tapSheetRow(rotating.recreate().get(), "SecondaryTenderBottomSheet", "Flex Dollars");
        waitUntil("a code for both tenders", () -> !token(rotating.get().getViewModel().getQrCodeText()).equals(token(before)));
    }

    @Test
    public void anAssociateSwitchesToTheAssociateQrCode() {
        AccountTest.signIn("associate@example.edu");
        loadLocations();
        AutomatedCheckoutQRCodeActivity screen = launch(AutomatedCheckoutQRCodeActivity.class, new Intent()).get();
        tapSheetRow(screen, "LocationsBottomSheet", "Grill House");
        tapSheetRow(screen, "CampusTenderBottomSheet", "Dining Dollars");
        ImageView qr = screen.findViewById(R.id.qrImage);
        waitUntil("the QR code", () -> qr.isShown() && qr.getDrawable() != null);
        String customerCode = screen.getViewModel().getQrCodeText();
        Switch associate = screen.findViewById(R.id.automatedSwitch);
        assertFalse(associate.isChecked());

        // The switch is marked pressed before the click, as a finger's tap would leave it.
        associate.setPressed(true);
        associate.performClick();
        waitUntil("the associate code", () -> !token(screen.getViewModel().getQrCodeText()).equals(token(customerCode)));
        assertTrue(associate.isChecked());
        assertTrue(qr.isShown());
        assertTrue(screen.findViewById(R.id.dividerView).isShown());
        // In associate mode the divider shows and the status text is hidden, while the QR stays
        // visible.
        assertFalse(screen.findViewById(R.id.statusText).isShown());
    }

    @Test
    public void walkOutWithoutLocationsOrTendersSaysSo() {
        AccountTest.signIn();
        AutomatedCheckoutQRCodeActivity noLocations = launch(AutomatedCheckoutQRCodeActivity.class, new Intent()).get();
        // No locations were loaded, so the screen must say it has none.
        waitUntil("the no-location message", () -> texts(noLocations).contains(noLocations.getString(R.string.no_automated_location_error)));

        // Campus tenders pay only through a campus card: without one there is nothing to pay with.
        new ApiClient(null).removePaymentMethod(0);
        waitUntil("the campus card removed", () -> Mediator.getInstance().getUser().has_mealplancard == 0);
        loadLocations();
        AutomatedCheckoutQRCodeActivity screen = launch(AutomatedCheckoutQRCodeActivity.class, new Intent()).get();
        tapSheetRow(screen, "LocationsBottomSheet", "Grill House");
        waitUntil("the no-tenders message", () -> texts(screen).contains(screen.getString(R.string.no_tenders)));
    }

    @Test
    public void doubleTapOnTheCampusTitleOpensTheDeveloperOptions() {
        StartSelectCampusActivity start = launch(StartSelectCampusActivity.class, new Intent()).get();
        View title = start.findViewById(R.id.toolbarTextViewSelectCampus);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each held for 50 ms; every event uses the tap's own start time as
        // its down time.
        for (long at : new long[]{t, t + 100}) {
            title.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Idling runs the work the taps posted, so the sheet is added before the lookup by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment sheet = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("DEV_OPTIONS");
        assertNotNull("the developer-options sheet", sheet);
        List<String> shown = textsOf(sheet.getDialog().getWindow().getDecorView());
        // Each environment radio button's text must appear among the sheet's visible texts, so
        // every option is on screen, not just present.
        for (int id : new int[]{R.id.prod_environment_radio_button, R.id.qa_environment_radio_button, R.id.qalt_environment_radio_button,
                R.id.uat_environment_radio_button, R.id.dev_environment_radio_button, R.id.alpha_environment_radio_button}) {
            String environment = ((TextView) sheet.getDialog().findViewById(id)).getText().toString();
            assertTrue(environment + " in " + shown, shown.contains(environment));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The campus locations, as Home loads them. */
    private static void loadLocations() {
        new ApiClient(null).getCampusLocations();
        // The wait needs a non-null and non-empty list, so a load that returns no locations times
        // out here.
        waitUntil("the campus locations", () -> Mediator.getInstance().getLocations() != null && !Mediator.getInstance().getLocations().isEmpty());
    }

    private static String token(String qrText) {
        // The text must contain a '.'; without one indexOf returns -1 and substring throws.
        return qrText.substring(0, qrText.indexOf('.'));
    }

    private static Bitmap bitmapOf(ImageView image) {
        // Works only while the view holds a BitmapDrawable; any other drawable makes the cast
        // throw.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The bottom sheet of that class the screen shows, once it shows one. */
    private static DialogFragment sheet(FragmentActivity screen, String sheetClass) {
        // A one-element array carries the found sheet out of the lambda, which can only read
        // effectively final locals.
        DialogFragment[] found = new DialogFragment[1];
        waitUntil("the " + sheetClass, () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Only a showing dialog counts, so a sheet that is added but not yet up, or
                // already dismissed, keeps the wait going.
                if (f.getClass().getSimpleName().equals(sheetClass) && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    // The loop does not stop at a match, so when several showing sheets share the
                    // name, the last one in the fragment list wins.
                    found[0] = (DialogFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static RecyclerView rowsOf(Dialog dialog) {
        // The first RecyclerView found depth-first in the dialog's window is taken as the list of
        // rows.
        RecyclerView list = findRecycler(dialog.getWindow().getDecorView());
        assertNotNull(list);
        // Rows exist only after layout; only rows that fit in 1920 px are created and so seen by
        // the callers.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> sheetRows(FragmentActivity screen, String sheetClass) {
        RecyclerView list = rowsOf(sheet(screen, sheetClass).getDialog());
        List<String> rows = new ArrayList<>();
        // A row with no visible text makes get(0) throw IndexOutOfBoundsException.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(textsOf(list.getChildAt(i)).get(0));
        return rows;
    }

    private static void tapSheetRow(FragmentActivity screen, String sheetClass, String text) {
        RecyclerView list = rowsOf(sheet(screen, sheetClass).getDialog());
        for (int i = 0; i < list.getChildCount(); i++) {
            // List.contains compares whole strings, so the label must equal one of the row's texts
            // exactly.
            if (textsOf(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                // Idling right after the click lets the sheet's posted work finish before the
                // caller looks for the next sheet.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no laid-out row holds the label.
        throw new AssertionError("no row " + text + " in the " + sheetClass);
    }

    private static RecyclerView findRecycler(View view) {
        // The search is depth-first, so the view itself is checked before any child.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with everything inside it; empty texts are
        // skipped as well, so each entry holds text.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
