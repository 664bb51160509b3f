/*
 * Drives the ordering app end to end under Robolectric: the tests sign a seeded user in through
 * the app's own API client, open Home, and walk through the location list, menu, item options,
 * checkout, payment, order status, check-in, order queue and reorder. They assert on shown texts,
 * toasts, started intents and the shared Mediator's data. Screens are not navigated for real:
 * opened takes the next started intent of a given screen class from the screen that started it,
 * and launch then starts that screen by hand, so each step needs the previous screen's intent
 * first. Taps, dialog presses and waits run the main looper, while waitUntil and waitAdvancing
 * poll conditions that the server's answers satisfy.
 */
package menu.quor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blackboard.mobileorder.R;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.function.BooleanSupplier;

import garteto.ApiClient;
import garteto.CartItem;
import garteto.CartItemOptionValue;
import garteto.Location2;
import garteto.MenuItem2;
import menu.quor.features.home.DeepLinkActivity;
import menu.quor.features.home.HomeActivity;
import menu.quor.features.order.checkout.CheckoutActivity;
import menu.quor.features.order.details.ItemOptionsFragment;
import menu.quor.features.order.details.OrderDetailsActivity;
import menu.quor.features.order.menu.view.OrderMenuActivity;
import menu.quor.features.order.pendingorders.PendingOrderActivity;
import menu.quor.features.order.process.OrderProcessActivity;
import menu.quor.features.order.scanqrcode.ScannedBarcodeActivity;
import menu.quor.features.more.paymentmethods.PaymentMethodsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import singletons.Mediator;

/** Home's locations and the deep link, menus, cart, checkout, payment, order status, queue, reorder. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTestBase {

    /**
     * A fresh install: the previous test's calls and background loads end first (their answers
     * would land in this test's data), then what it stored on the device (user, token, carts) goes.
     */
    @Before
    public void freshInstall() throws Exception {
        waitForQuiet("the previous test's work");
        // getFilesDir is the app's private files directory, and listFiles returns null when it
        // cannot be listed, hence the check. Only top-level entries are deleted, and File.delete
        // leaves a non-empty directory in place.
        java.io.File[] stored = RuntimeEnvironment.getApplication().getFilesDir().listFiles();
        if (stored != null) for (java.io.File file : stored) file.delete();
        // Dropping the static instance means no user, campus, location or cart from the previous
        // test stays in memory; signInToHome calls Mediator.getInstance again before signing in.
        Mediator.instance = null;
    }

    /** Runs the main thread until no call to the server is open and no background load runs. */
    private static void waitForQuiet(String what) {
        // AsyncTask's shared pool is a ThreadPoolExecutor, so its active count and queue show
        // whether a background load is running or waiting to run.
        java.util.concurrent.ThreadPoolExecutor loaders = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // A one-element array lets the lambda keep a counter across polls.
        int[] quiet = new int[1];
        waitUntil(what, () -> {
            // The API client's static OkHttpClient, read by reflection. Null means no client has
            // been built yet, which counts as idle.
            okhttp3.OkHttpClient http = (okhttp3.OkHttpClient) getQuietly("http");
            // Running plus queued calls on OkHttp's dispatcher must be zero, and so must the
            // pool's active and queued tasks.
            boolean idle = (http == null || http.dispatcher().runningCallsCount() + http.dispatcher().queuedCallsCount() == 0)
                    && loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty();
            // Idle must hold on six polls in a row, because one answer often starts the next call
            // or load. Example: idle, idle, busy resets the count to 0, and six more idle polls
            // are then needed before ++quiet[0] reaches 6 and passes > 5.
            return (idle ? ++quiet[0] : (quiet[0] = 0)) > 5;
        });
    }

    /**
     * Reads a static field of ApiClient by name. Any reflection failure, such as no field of that
     * name, becomes a test failure instead of a checked exception.
     */
    private static Object getQuietly(String field) {
        try {
            java.lang.reflect.Field client = ApiClient.class.getDeclaredField(field);
            client.setAccessible(true);
            // get(null) works only because the field is static.
            return client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ home's locations, deep link

    @Test
    public void homeListsTheCampusLocationsAndPullingReloadsThem() {
        HomeActivity home = signInToHome();
        // visibleTexts lays the screen out and collects texts in view order, so a row's status
        // line comes right after its name.
        List<String> shown = visibleTexts(home);
        assertTrue(shown.toString(), shown.containsAll(List.of("Main Hall", "Bean There Cafe", "North Commons", "Late Night Pizza", "Noodle Bar")));
        assertEquals("Open until 11:59 PM", shown.get(shown.indexOf("Bean There Cafe") + 1));      // each row's status line
        assertEquals("Closed Today", shown.get(shown.indexOf("Late Night Pizza") + 1));

        // The counter is registered before the pull so the reload's broadcast is not missed; it
        // starts at 0.
        int[] reloads = countBroadcasts("getcampuslocations");
        SwipeRefreshLayout swipe = home.homeFragment.swipeRefreshLayout;
        pullToRefresh(swipe);
        // The broadcast must arrive exactly once, and the spinner must have been turned off by the
        // time it does.
        waitUntil("the reloaded list", () -> reloads[0] == 1 && !swipe.isRefreshing());
    }

    @Test
    public void tappingAnOpenLocationOpensItsMenu() {
        HomeActivity home = signInToHome();
        // Tapping the row sets the Mediator's current location, which the assertions below read
        // directly.
        tapLocation(home, "Bean There Cafe");
        opened(home, OrderMenuActivity.class);
        assertEquals("Bean There Cafe", Mediator.getInstance().getCurrentLocation().name);
        // The menu is already attached to the location by the time the menu screen is started.
        assertTrue(Mediator.getInstance().getCurrentLocation().menu != null);
    }

    @Test
    public void aLocationAskingForATenderOpensItsMenuForTheChosenOne() {
        HomeActivity home = signInToHome();
        // Noodle Bar shows a tender dialog before its menu; openMenuPayingWith picks Meal Swipes
        // in it.
        OrderMenuActivity menu = openMenuPayingWith(home, "Meal Swipes");
        assertEquals("Noodle Bar", Mediator.getInstance().getCurrentLocation().name);
        assertTrue(visibleTexts(menu).contains("Ramen"));
        // Picking a tender also changes the user's default payment method, to the same value 0 the
        // campus card sets in payingPlacesTheOrderAndFollowsItToSuccess.
        waitUntil("the new default payment", () -> Mediator.getInstance().getUser().payment_method_default == 0);

        addPlainItems(menu, "Ramen");                    // one swipe, the rest on the card
        CheckoutActivity checkout = openCheckout(menu);
        // The label comes from the server's calculated cart, so the wait lasts until that answer
        // is shown.
        waitUntil("the swipe", () -> checkout.payButton.getText().toString().equals("Pay 1 Meal Swipes + $3.99"));
        tap(checkout.tenderMethodLayout);                // the checkout's own choice reaches the server's cart
        pickTender(checkout.tenderSelectFragment, "Dining Dollars");
        // cash_eq_swipes at 0 shows the server recalculated the cart with no swipes, and the label
        // turns into a plain dollar amount.
        waitUntil("the cart in Dining Dollars", () -> checkout.cart.cash_eq_swipes == 0 && checkout.payButton.getText().toString().equals("Pay $12.42"));
        assertTrue(checkout.tenderMethodText.getText().toString().startsWith("Dining Dollars"));
    }

    @Test
    public void aLocationClosedTodaySaysSo() {
        HomeActivity home = signInToHome();
        // A closed location shows a toast instead of starting the menu screen.
        tapLocation(home, "Late Night Pizza");
        waitUntil("the closed message", () -> toastShown("Closed Today."));
    }

    @Test
    public void deepLinkOpensTheLocationsMenu() {
        signInToHome();
        // A link that names no menu location still opens Home, but with no locationid extra.
        DeepLinkActivity other = launch(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://order.example.edu/hours"))).get();
        assertNull(opened(other, HomeActivity.class).getStringExtra("locationid"));
        // The location id is read from the link's path segment.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://order.example.edu/menu/locationid=2"));
        DeepLinkActivity deepLink = launch(DeepLinkActivity.class, link).get();
        Intent home = opened(deepLink, HomeActivity.class);
        assertEquals("2", home.getStringExtra("locationid"));
        // Home, started with the intent carrying that extra, opens the menu for location 2 itself;
        // the assertion below ties location 2 to Bean There Cafe in this data.
        HomeActivity again = launch(HomeActivity.class, home).get();
        OrderMenuActivity menu = launch(OrderMenuActivity.class, opened(again, OrderMenuActivity.class)).get();
        assertEquals("Bean There Cafe", Mediator.getInstance().getCurrentLocation().name);
        // The menu list only fills after the location's menu has loaded.
        waitUntil("the menu", () -> ((ListView) menu.findViewById(R.id.mainMenuListView)).getAdapter().getCount() > 0);
        addPlainItems(menu, "Blueberry Muffin");
        // The item from the deep-linked menu shows up in checkout, so the cart belongs to that
        // location.
        assertTrue(visibleTexts(openCheckout(menu)).contains("Blueberry Muffin"));
    }

    // ------------------------------------------------------------------ menu and cart

    @Test
    public void menuShowsSectionsSearchesAndReloadsForATimeSlot() {
        // server.at takes a fixed Clock set to 12:00 UTC on the current UTC date.
        server.at(Clock.fixed(LocalDate.now(ZoneOffset.UTC).atTime(12, 0).toInstant(ZoneOffset.UTC), ZoneOffset.UTC));  // noon: today still has slots
        OrderMenuActivity menu = openMenu(signInToHome(), "Bean There Cafe");
        List<String> shown = visibleTexts(menu);
        assertTrue(shown.toString(), shown.containsAll(List.of("COFFEE", "BAKERY", "Drip Coffee", "Latte", "Blueberry Muffin")));

        // The search button reveals the filter field that the next line types into.
        tap(menu.findViewById(R.id.searchButtonRelativeLayout));
        ((EditText) menu.findViewById(R.id.searchFilterEditText)).setText("latte");
        // setText alone does not change the list at once, so waitAdvancing moves the looper's
        // clock until the filtered rows replace the full menu.
        waitAdvancing("the filtered menu", () -> !visibleTexts(menu).contains("Blueberry Muffin"));
        assertTrue(visibleTexts(menu).contains("Latte"));
        ((EditText) menu.findViewById(R.id.searchFilterEditText)).setText("");
        waitAdvancing("the whole menu", () -> visibleTexts(menu).contains("Blueberry Muffin"));

        // The time selector opens a dialog of slots; it is the latest dialog shown.
        tap(menu.findViewById(R.id.timeSelectRelativeLayout));
        Dialog slots = ShadowDialog.getLatestDialog();
        // The counter is registered before the tap so the reload that the slot triggers is
        // counted.
        int[] reloads = countBroadcasts("notification_mediator_menu_updated");
        // Order Ahead picks a later slot, which sets the cart's target time and reloads the menu
        // for it.
        tap(slots.findViewById(R.id.btnOrderAhead));
        waitUntil("the menu for the slot", () -> reloads[0] > 0);
        assertFalse(Mediator.getInstance().getCurrentLocation().cart.getTargetTime().isEmpty());
        // With a target time set, the ASAP label no longer shows.
        assertFalse(visibleTexts(menu).contains("ASAP"));

        // Pumpkin Loaf is listed but unavailable, so tapping it shows a toast instead of the
        // details screen.
        tapMenuItem(menu, "Pumpkin Loaf");
        waitUntil("the unavailable message", () -> toastShown("Pumpkin Loaf is currently unavailable."));
    }

    @Test
    public void checkoutWithAnEmptyCartSaysSo() {
        OrderMenuActivity menu = openMenu(signInToHome(), "Bean There Cafe");
        // With nothing added, the checkout button shows a toast and starts no CheckoutActivity.
        tap(menu.findViewById(R.id.checkoutButtonLinearLayout));
        waitUntil("the alert", () -> toastShown("Empty Cart"));
    }

    @Test
    public void customisedItemGoesIntoTheCartAtItsPriceAndCanBeChanged() {
        OrderMenuActivity menu = openMenu(signInToHome(), "Bean There Cafe");
        OrderDetailsActivity details = openItem(menu, "Latte");
        tap(details.nextButton);                         // overview -> Milk
        // Option 0 is Milk; choose finds the page by its optionIndex rather than by pager
        // position.
        choose(details, 0, "Oat Milk");
        // A row that showed Oat Milk's price, reused for Whole Milk as a scrolled list does, announces no price.
        ItemOptionsFragment milk = optionsPage(details, 0);
        // getView with a null convertView inflates a fresh row for Oat Milk.
        View oatRow = milk.optionsAdapter.getView(rowOf(milk, "Oat Milk"), null, milk.optionsList);
        // Passing that row back as convertView for Whole Milk makes the adapter rebind a used row,
        // as it does when the list scrolls.
        View reused = milk.optionsAdapter.getView(rowOf(milk, "Whole Milk"), oatRow, milk.optionsList);
        // The content description must be rebuilt for each row, so Oat Milk's $0.75 may not remain
        // on it.
        assertFalse(reused.getContentDescription().toString(), reused.getContentDescription().toString().contains("$0.75"));
        tap(details.nextButton);                         // -> Extra Shot
        choose(details, 1, "Espresso Shot");
        // The label is the item's running price with both choices; checkout's cart below reports
        // the same 590 cents.
        assertEquals("$5.90", details.priceText.getText().toString());
        tap(details.nextButton);                         // add
        waitUntil("the added toast", () -> toastShown("Latte Added To Cart"));
        // getValuesString joins the chosen values with ", " in option order.
        assertEquals("Oat Milk, Espresso Shot", Mediator.getInstance().getCurrentLocation().cart.items.get(0).getValuesString());

        ActivityController<CheckoutActivity> checkout = openCheckoutScreen(menu);
        // The cart's amounts are in cents, so $5.90 is 590.
        assertEquals(590, checkout.get().cart.subtotal);
        ListView rows = checkout.get().cartListView;
        // Laying out first gives the list a child view for row 0 to click.
        layOut(checkout.get());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Tapping a cart row opens the details screen again with modifyingItem set, so its last
        // step updates the item instead of adding one.
        Intent modify = opened(checkout.get(), OrderDetailsActivity.class);
        assertTrue(modify.getBooleanExtra("modifyingItem", false));
        // Checkout is paused while the change screen runs, as it would be behind it, and is
        // resumed before the recalculated subtotal is awaited.
        checkout.pause();
        OrderDetailsActivity change = launch(OrderDetailsActivity.class, modify).get();
        tap(change.nextButton);                          // -> Milk
        choose(change, 0, "Whole Milk");
        tap(change.nextButton);                          // -> Extra Shot
        tap(change.nextButton);                          // update
        waitUntil("the updated toast", () -> toastShown("Latte Updated"));
        checkout.resume();
        // 515 is 75 cents below 590, the Oat Milk price the row showed, after Whole Milk replaces
        // it.
        waitUntil("the recalculated cart", () -> checkout.get().cart.subtotal == 515);
        assertEquals("Whole Milk, Espresso Shot", Mediator.getInstance().getCurrentLocation().cart.items.get(0).getValuesString());
    }

    @Test
    public void optionRulesShowTheirMessages() {
        OrderMenuActivity menu = openMenu(signInToHome(), "Bean There Cafe");
        OrderDetailsActivity details = openItem(menu, "Bagel");
        // The details screen may open on an overview page or straight on the first option, so the
        // overview is stepped past only when shown.
        if (details.viewPager.getCurrentItem() == 0) tap(details.nextButton);
        tap(details.nextButton);               // no bagel chosen
        waitUntil("the minimum message", () -> toastShown("Please make a selection."));
        choose(details, 0, "Sesame");
        tap(details.nextButton);
        choose(details, 1, "Butter");
        choose(details, 1, "Jam");
        choose(details, 1, "Cream Cheese");
        // The second option allows at most 2 values, so the third choice is refused with a toast.
        waitUntil("the maximum message", () -> toastShown("Cannot select more than 2."));
        choose(details, 1, "Honey Butter");
        // An unavailable value shows its own message when chosen.
        waitUntil("the unavailable message", () -> toastShown("Honey Butter is currently unavailable."));
    }

    // ------------------------------------------------------------------ checkout and payment

    @Test
    public void checkoutShowsTheServersCartTakesAPromoAndANote() {
        OrderMenuActivity menu = openMenu(signInToHome(), "Bean There Cafe");
        addPlainItems(menu, "Blueberry Muffin", "Butter Croissant");
        CheckoutActivity checkout = openCheckout(menu);
        // The total shown is a figure from the server's calculated cart, not one computed on the
        // phone.
        assertTrue(visibleTexts(checkout).toString(), visibleTexts(checkout).contains("$6.24"));

        tap(checkout.findViewById(R.id.applyPromoLayoutButton));
        AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) promo.findViewById(R.id.edittext)).setText("WELCOME10");
        // The positive button sends the code to the server; the toast and the cart's promo credit
        // confirm the answer.
        press(promo, DialogInterface.BUTTON_POSITIVE);
        waitUntil("the promo", () -> toastShown("Promo Applied"));
        waitUntil("the discounted cart", () -> checkout.cart.promo_credit_total > 0);

        addComment(checkout, "No napkins please");
        // Saving the comment writes it onto the cart object checkout holds.
        assertEquals("No napkins please", checkout.cart.special_comment);
    }

    @Test
    public void choosingDeliveryAndADropOffSpotReachTheServersCart() {
        HomeActivity home = signInToHome();                  // Grill House, the one with delivery, through its past order
        ListView list = pastOrders(home);
        // Tapping the first past order rebuilds it as a reorder and starts checkout for its
        // location.
        list.performItemClick(list.getChildAt(0), 0, 0);
        CheckoutActivity checkout = launch(CheckoutActivity.class, opened(home, CheckoutActivity.class)).get();
        // pickup_time_max above 0 is the sign that the calculated cart has come back, the same
        // check openCheckoutScreen uses.
        waitUntil("the pickup cart", () -> checkout.cart != null && checkout.cart.pickup_time_max > 0);
        // A pickup order has no service fee in the server's cart.
        assertEquals(0, checkout.cart.servicefee);

        tap(checkout.pickupDeliveryLayout);
        // pickItem compares entry texts without regard to case.
        pickItem((AlertDialog) ShadowDialog.getLatestDialog(), "DELIVERY");
        waitUntil("the delivery fee", () -> checkout.cart.servicefee == 299);   // retrieval_type 1 priced by the server
        // The selector's label changes along with the cart.
        assertEquals("DELIVERY", checkout.pickupDeliveryText.getText().toString());

        tap(checkout.deliveryDropoffLayout);
        pickItem((AlertDialog) ShadowDialog.getLatestDialog(), "Side Window");
        // The chosen spot's id must come back in the server's cart, not just in the dialog.
        waitUntil("the spot in the server's cart", () -> checkout.cart.pickupspotid == 12);
    }

    @Test
    public void payingPlacesTheOrderAndFollowsItToSuccess() {
        OrderMenuActivity menu = openMenu(signInToHome(), "Bean There Cafe");
        addPlainItems(menu, "Blueberry Muffin", "Butter Croissant");
        ActivityController<CheckoutActivity> checkout = openCheckoutScreen(menu);
        tap(checkout.get().paymentMethodLayout);         // the campus card, with no tender chosen here yet
        // Checkout is paused while the payment methods screen is in front, as on a phone.
        checkout.pause();
        PaymentMethodsActivity methods = launch(PaymentMethodsActivity.class, opened(checkout.get(), PaymentMethodsActivity.class)).get();
        // Counting starts before the default changes, so only recalculations caused by the change
        // count.
        int[] carts = countBroadcasts("calculatecart");
        // AccountTest.tapRow taps the row with the given text on the payment methods screen.
        AccountTest.tapRow(methods, "NFU OneCard");
        waitUntil("the campus card as the default", () -> Mediator.getInstance().getUser().payment_method_default == 0);
        methods.finish();
        checkout.resume();
        // At least one recalculation after the resume, with a label in dollars, means the cart
        // reflects the tender now shown.
        waitUntil("the cart for the tender shown", () -> carts[0] > 0 && checkout.get().payButton.getText().toString().startsWith("Pay $"));
        assertTrue(checkout.get().tenderMethodText.getText().toString().startsWith("Dining Dollars"));
        // pay confirms the dialog and starts the process screen before the order's answer arrives.
        OrderProcessActivity process = pay(checkout.get());
        // The order's status arrives through delayed polls, so the clock must advance for it to
        // come due.
        waitAdvancing("the order to be placed", () -> process.orderProcessed);
        assertTrue(visibleTexts(process).contains("ORDER RECEIVED"));
        assertEquals(1, Mediator.getInstance().getUser().last_order.campus_tenderid);   // Dining Dollars
        // Done starts Home, which is launched from the intent it produced.
        tap(process.doneButton);
        HomeActivity home = launch(HomeActivity.class, opened(process, HomeActivity.class)).get();
        // A placed order empties the location's cart.
        assertTrue(Mediator.getInstance().getCurrentLocation().cart.items.isEmpty());
        // Home's status header shows the new order's state once its data loads.
        waitUntil("the order status header", () -> visibleTexts(home).contains("Received"));
    }

    @Test
    public void payRulesStopTheOrderWithTheirMessages() {
        OrderMenuActivity menu = openMenu(signInToHome(), "Bean There Cafe");
        addPlainItems(menu, "Blueberry Muffin");
        CheckoutActivity checkout = openCheckout(menu);

        tap(checkout.findViewById(R.id.applyPromoLayoutButton));
        AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) promo.findViewById(R.id.edittext)).setText("AB");
        press(promo, DialogInterface.BUTTON_POSITIVE);
        waitUntil("the promo rule", () -> toastShown("Promo must be at least 4 characters"));

        // A single muffin is below the location's minimum subtotal, so Pay shows a toast instead
        // of the confirm dialog.
        tap(checkout.findViewById(R.id.payButton));
        waitUntil("the minimum rule", () -> toastShown("the minimum subtotal amount is $3.00"));
    }

    @Test
    public void payAsksForTheRequiredCommentAndForAPaymentMethod() {
        // Noodle Bar requires a comment before paying, which the dialog below asks for.
        OrderMenuActivity menu = openMenuPayingWith(signInToHome(), "Dining Dollars");
        addPlainItems(menu, "Dumplings");
        CheckoutActivity checkout = openCheckout(menu);
        // Pay opens the comment dialog first, showing the location's question.
        tap(checkout.findViewById(R.id.payButton));
        AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(comment).contains("Spice level?"));
        ((EditText) comment.findViewById(R.id.edittext)).setText("Mild");
        press(comment, DialogInterface.BUTTON_POSITIVE);

        new ApiClient(null).removePaymentMethod(0);      // as the payment methods screen does
        // Each removal goes through the server, and the wait lasts until the reloaded user shows
        // the card gone.
        waitUntil("the campus card removed", () -> Mediator.getInstance().getUser().has_mealplancard == 0);
        new ApiClient(null).removePaymentMethod(1);
        // With both the campus card and the credit card removed, the user has no payment method
        // left.
        waitUntil("no payment method left", () -> Mediator.getInstance().getUser().has_creditcard_1 == 0);
        tap(checkout.findViewById(R.id.payButton));
        // Pay now stops with a toast and starts the payment methods screen, checked next.
        waitUntil("the payment rule", () -> toastShown("Please add a payment method before making a purchase."));
        opened(checkout, PaymentMethodsActivity.class);
    }

    @Test
    public void aFailedOrderShowsTheServersMessage() {
        OrderMenuActivity menu = openMenuPayingWith(signInToHome(), "Dining Dollars");
        // Three Ramen cost more than the tender's balance, so the server refuses the order.
        addPlainItems(menu, "Ramen", "Ramen", "Ramen");
        CheckoutActivity checkout = openCheckout(menu);
        addComment(checkout, "Mild");
        OrderProcessActivity process = pay(checkout);
        waitAdvancing("the failure", () -> process.orderFailed);
        List<String> shown = visibleTexts(process);
        // The process screen shows the server's own message under its failure title.
        assertTrue(shown.toString(), shown.containsAll(List.of("ORDER FAILED", "Your Dining Dollars balance ($25.00) is too low for this order.")));
        // After a failure the cart keeps its items.
        assertFalse(Mediator.getInstance().getCurrentLocation().cart.items.isEmpty());
    }

    // ------------------------------------------------------------------ check-in, order queue, reorder

    @Test
    public void checkInFromHomeTellsTheLocation() {
        // placeOrderAt leaves a pending order that needs checking in.
        HomeActivity home = placeOrderAt(signInToHome(), "Bean There Cafe", "Butter Croissant");
        View checkIn = home.homeFragment.statusOrderCheckinRelativeLayout;
        // The status cell offers check-in for an order that needs it.
        waitUntil("the check-in cell", () -> visibleTexts(home).contains("Check In To Start Order"));
        tap(checkIn);
        // Tapping the cell at this location checks in through the server and thanks the user.
        waitUntil("the thanks", () -> toastShown("Thanks for checking in. Your order will be ready shortly."));
        // The user's last order is reloaded with requires_checkin at 0.
        waitUntil("the checked-in order", () -> Mediator.getInstance().getUser().last_order.requires_checkin == 0);
    }

    @Test
    public void scannedBarcodeChecksTheOrderIn() {
        OrderProcessActivity process = orderDumplings(openMenuPayingWith(signInToHome(), "Dining Dollars"));   // Noodle Bar checks in by camera
        tap(process.doneButton);
        HomeActivity home = launch(HomeActivity.class, opened(process, HomeActivity.class)).get();
        waitUntil("the check-in cell", () -> visibleTexts(home).contains("Check In To Start Order"));
        tap(home.homeFragment.statusOrderCheckinRelativeLayout);
        // At Noodle Bar the check-in cell starts the scanner instead of calling the server.
        Intent scanner = opened(home, ScannedBarcodeActivity.class);
        // The camera permission is granted before the scanner starts, so it does not ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ScannedBarcodeActivity scan = launch(ScannedBarcodeActivity.class, scanner).get();
        // A Barcode is built by hand with only its raw value set, standing for what the camera
        // would read.
        Barcode code = new Barcode();
        code.rawValue = "NOODLE-7";
        SparseArray<Barcode> found = new SparseArray<>();
        found.put(0, code);
        // The detections go straight to the scanner's processor; null frame metadata and true for
        // an operational detector are all Detections needs.
        scan.barcodeProcessor.receiveDetections(new Detector.Detections<>(found, null, true));
        waitUntil("the checked-in order", () -> Mediator.getInstance().getUser().last_order.requires_checkin == 0);
        // After a successful check-in the scanner finishes itself.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void allowingTheCameraKeepsTheQueuedOrderToCheckIn() {
        // The controller is kept so the menu screen can be destroyed later.
        ActivityController<OrderMenuActivity> noodleBar = openMenuScreenPayingWith(signInToHome(), "Dining Dollars");   // checks in by camera
        OrderProcessActivity process = orderDumplings(noodleBar.get());
        tap(process.doneButton);
        noodleBar.pause().stop().destroy();   // Done clears the task
        // A second order at Bean There Cafe puts two orders in the queue.
        HomeActivity home = placeOrderAt(launch(HomeActivity.class, opened(process, HomeActivity.class)).get(), "Bean There Cafe", "Butter Croissant");
        tap(home.homeFragment.statusOrderQueueRelativeLayout);
        PendingOrderActivity queue = launch(PendingOrderActivity.class, opened(home, PendingOrderActivity.class)).get();
        ListView list = queue.findViewById(R.id.list);
        waitUntil("the queue", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The queue's order is not fixed, so the Noodle Bar row is found by its text.
        int noodles = allTexts(list.getChildAt(0)).contains("Noodle Bar") ? 0 : 1;
        // That row's check-in button starts the scanner for its order.
        tap(list.getChildAt(noodles).findViewById(R.id.orderPendingCheckInButton));
        ScannedBarcodeActivity scan = launch(ScannedBarcodeActivity.class, opened(queue, ScannedBarcodeActivity.class)).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The grant is delivered to the scanner's permission callback directly, after granting it
        // on the application.
        scan.onRequestPermissionsResult(201, new String[]{android.Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // After the grant the scanner starts itself again, and that restarted screen is launched.
        ScannedBarcodeActivity reopened = launch(ScannedBarcodeActivity.class, opened(scan, ScannedBarcodeActivity.class)).get();
        // The restarted scanner must hold the very order object of the queue's row, so the queued
        // order passed through the restart.
        assertSame(((garteto.PendingOrderItem) list.getAdapter().getItem(noodles)).order, reopened.order);
    }

    @Test
    public void orderQueueListsPendingOrdersAndCancelsOne() {
        HomeActivity home = placeOrderAt(signInToHome(), "Bean There Cafe", "Butter Croissant");
        // The Home cell counts pending orders, here one.
        waitUntil("the queue cell", () -> visibleTexts(home).contains("Order Queue (1)"));
        tap(home.homeFragment.statusOrderQueueRelativeLayout);
        PendingOrderActivity queue = launch(PendingOrderActivity.class, opened(home, PendingOrderActivity.class)).get();
        ListView list = queue.findViewById(R.id.list);
        waitUntil("the queue", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(visibleTexts(queue).contains("Bean There Cafe"));
        // The row's cancel button asks the server to cancel the order.
        tap(list.getChildAt(0).findViewById(R.id.orderPendingCancelButton));
        waitUntil("the cancel", () -> toastShown("Successfully cancelled."));
        // The list refreshes to empty after the cancel succeeds.
        waitUntil("the empty queue", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void reorderRebuildsThePastOrderAndOpensCheckout() {
        HomeActivity home = signInToHome();
        ListView list = pastOrders(home);
        assertTrue("the amount the card paid", allTexts(list.getChildAt(0)).contains("$12.41"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = opened(home, CheckoutActivity.class);
        // Checkout is told it comes from a reorder through the from_reorder extra.
        assertTrue(next.getBooleanExtra("from_reorder", false));
        List<CartItem> items = Mediator.getInstance().getCurrentLocation().cart.items;
        // Both items of the past order are rebuilt in the current location's cart, with their
        // options.
        assertEquals(2, items.size());
        assertEquals("Classic Burger", items.get(0).menu_item.name);
        assertEquals("Cheddar, Lettuce, Tomato", items.get(0).getValuesString());
        CheckoutActivity checkout = launch(CheckoutActivity.class, next).get();
        // The recalculated grand total, in cents, matches the first order.
        waitUntil("the cart as first ordered", () -> checkout.cart != null && checkout.cart.grand_total == 1467);
    }

    @Test
    public void reorderOfAnItemRetiredFromTheMenuSaysItIsNoLongerAvailable() {
        // This user's past order holds an item no longer on the menu.
        HomeActivity home = signInToHome("associate@example.edu");
        ListView list = pastOrders(home);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil("the message", () -> toastShown("Chili Cheese Fries is no longer available. Please build a new order."));
        // Nothing is put in the cart when one of the items cannot be rebuilt.
        assertTrue(Mediator.getInstance().getCurrentLocation().cart.items.isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Starts the app's data as its launch does (the stored data loads in the background first),
     * signs the seeded student in through the app's own call, then opens Home on its location list.
     */
    private HomeActivity signInToHome() {
        // The default user for most tests.
        return signInToHome("student@example.edu");
    }

    private HomeActivity signInToHome(String email) {
        // getInstance builds a new Mediator after freshInstall dropped the old one.
        Mediator.getInstance();
        java.util.concurrent.ThreadPoolExecutor loaders = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = new int[1];
        // Six idle polls in a row, as in waitForQuiet, but only the background pool is checked.
        waitUntil("the stored data", () -> (loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty() ? ++quiet[0] : (quiet[0] = 0)) > 5);

        // The same call the app's sign-in uses, with the shared test password.
        new ApiClient(null).loginWithEmailAndPassword(email, "Password1", 1);
        // Both the user and the campus must be set before Home can list locations.
        waitUntil("the signed-in user", () -> Mediator.getInstance().getUser() != null && Mediator.getInstance().getCampus() != null);
        // Home is launched with an empty intent, so no deep-link extra applies.
        HomeActivity home = launch(HomeActivity.class, new Intent()).get();
        ListView list = home.findViewById(R.id.list);
        // More than two rows must be present before any location is tapped.
        waitUntil("the location list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return home;
    }

    /** Noodle Bar asks which tender to pay with before its menu opens. */
    private OrderMenuActivity openMenuPayingWith(HomeActivity home, String tender) {
        // Returns the screen itself for tests that do not need its controller.
        return openMenuScreenPayingWith(home, tender).get();
    }

    private ActivityController<OrderMenuActivity> openMenuScreenPayingWith(HomeActivity home, String tender) {
        tapLocation(home, "Noodle Bar");
        // Home shows the tender choice as a dialog fragment in mTenderDialog; isResumed means it
        // is on screen.
        waitUntil("the tender choice", () -> home.mTenderDialog != null && home.mTenderDialog.isResumed());
        pickTender(home.mTenderDialog, tender);
        ActivityController<OrderMenuActivity> menu = launch(OrderMenuActivity.class, opened(home, OrderMenuActivity.class));
        // The menu list only fills once the chosen tender's menu has loaded.
        waitUntil("the menu", () -> ((ListView) menu.get().findViewById(R.id.mainMenuListView)).getAdapter().getCount() > 0);
        return menu;
    }

    /** Dumplings at Noodle Bar, with the comment it asks for, paid and placed. */
    private OrderProcessActivity orderDumplings(OrderMenuActivity menu) {
        // Dumplings have no options, so one Add puts them in the cart.
        addPlainItems(menu, "Dumplings");
        CheckoutActivity checkout = openCheckout(menu);
        // Noodle Bar asks for a comment before paying; adding it first keeps pay from meeting that
        // dialog.
        addComment(checkout, "Mild");
        OrderProcessActivity process = pay(checkout);
        waitAdvancing("the order to be placed", () -> process.orderProcessed);
        return process;
    }

    /** Taps the tender dialog's row of the named tender. */
    private static void pickTender(garteto.TenderSelectionDialog dialog, String tender) {
        // The dialog's binding and list exist only after the fragment has resumed.
        waitUntil("the tender list", dialog::isResumed);
        androidx.recyclerview.widget.RecyclerView list = dialog.binding.tenderList;
        // The RecyclerView has no size in a test until measured, and creates no row views without
        // a layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by their starting text, since a row may add more after the tender's
            // name; the last match wins.
            if (allTexts(list.getChildAt(i)).stream().anyMatch(t -> t.startsWith(tender))) row = list.getChildAt(i);
        }
        // Fails with the tender's name when no row offers it.
        assertTrue(tender + " is offered", row != null);
        tap(row);
    }

    private OrderMenuActivity openMenu(HomeActivity home, String location) {
        tapLocation(home, location);
        // The location tap only starts the menu screen, so it is launched from that intent.
        OrderMenuActivity menu = launch(OrderMenuActivity.class, opened(home, OrderMenuActivity.class)).get();
        // The menu list fills once the location's menu has loaded.
        waitUntil("the menu", () -> ((ListView) menu.findViewById(R.id.mainMenuListView)).getAdapter().getCount() > 0);
        return menu;
    }

    private OrderDetailsActivity openItem(OrderMenuActivity menu, String item) {
        tapMenuItem(menu, item);
        OrderDetailsActivity details = launch(OrderDetailsActivity.class, opened(menu, OrderDetailsActivity.class)).get();
        // One second of looper time lets the details screen's pages and their fragments settle
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return details;
    }

    private static void tapMenuItem(OrderMenuActivity menu, String item) {
        ListView list = menu.findViewById(R.id.mainMenuListView);
        // Laying out first gives every row a child view for the click.
        layOut(menu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof MenuItem2 && ((MenuItem2) row).name.equals(item)) {
                // Child views are counted from the first visible row, so the adapter position is
                // shifted by it; the position also serves as the id.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                // 1100 ms clears the one-second guard that follows a tap, as in tap.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                return;
            }
        }
        throw new AssertionError(item + " is not on the menu");
    }

    /** Adds items without options from the menu, one tap and one Add each. */
    private void addPlainItems(OrderMenuActivity menu, String... items) {
        for (String item : items) {
            OrderDetailsActivity details = openItem(menu, item);
            // Without options the next button adds the item at once.
            tap(details.nextButton);
            // The details screen finishes itself after adding, which ends each round.
            waitUntil(item + " added", details::isFinishing);
        }
    }

    /** Taps the named value on the option page (0 = first option). */
    private static void choose(OrderDetailsActivity details, int option, String value) {
        ItemOptionsFragment options = optionsPage(details, option);
        int row = rowOf(options, value);
        // A null view is passed, which works as long as the list's handler only uses the position.
        options.optionsList.performItemClick(null, row, row);
    }

    private static ItemOptionsFragment optionsPage(OrderDetailsActivity details, int option) {
        // Pages are found among the fragment manager's fragments by optionIndex, not by pager
        // position.
        for (Fragment page : details.getSupportFragmentManager().getFragments()) {
            if (page instanceof ItemOptionsFragment && ((ItemOptionsFragment) page).optionIndex == option) return (ItemOptionsFragment) page;
        }
        throw new AssertionError("no page for option " + option);
    }

    private static int rowOf(ItemOptionsFragment options, String value) {
        for (int i = 0; i < options.optionsAdapter.getCount(); i++) {
            Object row = options.optionsAdapter.getItem(i);
            // The adapter can hold rows other than option values, so those are skipped.
            if (row instanceof CartItemOptionValue && ((CartItemOptionValue) row).menu_item_option_value.name.equals(value)) return i;
        }
        throw new AssertionError(value + " is not offered");
    }

    private CheckoutActivity openCheckout(OrderMenuActivity menu) {
        return openCheckoutScreen(menu).get();
    }

    private ActivityController<CheckoutActivity> openCheckoutScreen(OrderMenuActivity menu) {
        // The checkout button starts CheckoutActivity only when the cart has items.
        tap(menu.findViewById(R.id.checkoutButtonLinearLayout));
        ActivityController<CheckoutActivity> checkout = launch(CheckoutActivity.class, opened(menu, CheckoutActivity.class));
        // pickup_time_max above 0 is the sign that the server's calculated cart has come back.
        waitUntil("the calculated cart", () -> checkout.get().cart != null && checkout.get().cart.pickup_time_max > 0);
        return checkout;
    }

    /**
     * Pay, then the confirm dialog's Pay. The process screen is opened as soon as checkout starts
     * it, before the order's answer can arrive, as on a phone.
     */
    private OrderProcessActivity pay(CheckoutActivity checkout) {
        tap(checkout.findViewById(R.id.payButton));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title check makes the test fail clearly if a comment or rule dialog opens instead.
        assertEquals("CONFIRM", ((TextView) confirm.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The button is clicked without idling, so the looper's queued work runs only in the loop
        // below.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = null;
        // Tasks run one by one until the process screen's intent appears, so the test stops before
        // the order's answer is handled.
        while (next == null && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // getNextStartedActivity removes the intent it returns, so each one is seen only once.
            next = shadowOf(checkout).getNextStartedActivity();
        }
        // The first screen started after confirming must be the process screen.
        assertEquals(OrderProcessActivity.class.getName(), next.getComponent().getClassName());
        return launch(OrderProcessActivity.class, next).get();
    }

    /**
     * Orders the item at the location through menu, checkout and payment, then returns to Home
     * the way the process screen's Done does.
     */
    private HomeActivity placeOrderAt(HomeActivity home, String location, String item) {
        // Opens the location's menu and adds the item through the same helpers the tests use.
        OrderMenuActivity menu = openMenu(home, location);
        addPlainItems(menu, item);
        OrderProcessActivity process = pay(openCheckout(menu));
        // The order's status arrives through delayed polls, hence the advancing wait.
        waitAdvancing("the order to be placed", () -> process.orderProcessed);
        tap(process.doneButton);
        // Done starts Home, and that Home is what the caller continues on.
        return launch(HomeActivity.class, opened(process, HomeActivity.class)).get();
    }

    /** The pull gesture: the spinner shows and the layout's listener runs. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) {
        try {
            // mListener is the layout's private refresh listener, reached by reflection.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // setRefreshing(true) only shows the spinner and does not call the listener, so
            // onRefresh is called by hand next.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap; the screens ignore further taps for a second, so that second passes too. */
    private static void tap(View view) {
        // A view's context can wrap the Activity, for example in a themed wrapper, so wrappers are
        // unwrapped until the Activity or a plain context is found.
        android.content.Context context = view.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // A row out of the laid-out list is not attached, and a detached view never runs its delayed work.
        layOut(context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : view.getRootView());
        view.performClick();
        // 1100 ms lets the one-second guard pass, so the next tap is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The checkout's comment dialog, filled in and saved. */
    private static void addComment(CheckoutActivity checkout, String text) {
        // The comment button opens a dialog with an edit field; it is the latest dialog shown.
        tap(checkout.findViewById(R.id.addCommentLayoutButton));
        AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.edittext)).setText(text);
        // Pressing the positive button saves the text onto the checkout's cart.
        press(comment, DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the dialog's list entry with the given text. */
    private static void pickItem(AlertDialog dialog, String text) {
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Entries are compared by their String value, ignoring case, so "DELIVERY" matches
            // "Delivery".
            if (String.valueOf(items.getAdapter().getItem(i)).equalsIgnoreCase(text)) {
                items.performItemClick(null, i, i);
                // Idling runs the dialog's click handling before the caller checks its result.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    /** A dialog button; its listener runs from the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click runs the listener's work queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether any toast shown so far (plain or the app's styled banner) says the text. */
    private static boolean toastShown(String text) {
        // getShownToasts lists every toast shown since the test started, so an earlier message
        // also matches.
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View view = toast.getView();
            // A plain toast's view is a TextView; with no view only the latest toast's text can be
            // read; a styled banner is read from all its texts, joined by new lines.
            String shown = view instanceof TextView ? ((TextView) view).getText().toString()
                    : view == null ? String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) : String.join("\n", allTexts(view));
            // A partial match counts, so a message only needs to contain the text.
            if (shown.contains(text)) return true;
        }
        return false;
    }

    private static List<String> allTexts(View view) {
        List<String> found = new java.util.ArrayList<>();
        // Texts are gathered depth first in child order, which is the order visibleTexts and the
        // tests rely on.
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) found.addAll(allTexts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** Like waitUntil, but lets the app's delayed work (debounces, status polls) come due. */
    private static void waitAdvancing(String what, BooleanSupplier condition) {
        // The limit is 20 seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Each poll moves the main looper's clock 500 ms forward and runs the delayed tasks
            // that come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // The short sleep gives background threads time to deliver their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen of the given class that the activity started (other intents, such as permission prompts, are skipped). */
    private static Intent opened(Activity from, Class<? extends Activity> screen) {
        // A one-element array carries the found intent out of the lambda.
        Intent[] found = new Intent[1];
        waitUntil(screen.getSimpleName() + " from " + from.getClass().getSimpleName(), () -> {
            // Each intent is removed as it is read, so any of other classes is dropped and a later
            // call cannot see it.
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                // An intent with no component, such as an implicit one, is skipped.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static int[] countBroadcasts(String action) {
        // The caller keeps the array and reads the live count after acting.
        int[] count = new int[1];
        // The receiver is registered on the app's local broadcast manager, so only local
        // broadcasts with this action are counted.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        count[0]++;
                    }
                }, new android.content.IntentFilter(action));
        return count;
    }

    private static List<String> visibleTexts(Activity screen) {
        // Laying out first makes list rows exist, so their texts are found.
        layOut(screen);
        return texts(screen);
    }

    private static void layOut(Activity screen) {
        layOut(screen.getWindow().getDecorView());
    }

    /**
     * Home's REORDER list once its calls are answered: the tab may ask for the past orders twice,
     * and an order tapped before the last answer is not the one the app then links to the menu.
     */
    private static ListView pastOrders(HomeActivity home) {
        // Selecting the tab starts the past orders' load.
        home.reorderTab.select();
        ListView list = home.reorderFragment.listView;
        // The first rows only show that one answer has arrived.
        waitUntil("the past orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        waitForQuiet("the past orders' last answer");
        // Laid out so every past order has a row view the caller can click.
        layOut(home);
        return list;
    }

    /** A screen tall enough that every row is on it, as if the user had scrolled to it. */
    private static void layOut(View root) {
        // 12000 pixels is tall enough that each list creates a child for every row, so getChildAt
        // can reach any of them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        // layout follows measure so views get their positions and lists create their rows.
        root.layout(0, 0, 1080, 12000);
    }

    /** Taps the Home list row of the named location. */
    private static void tapLocation(HomeActivity home, String name) {
        ListView list = home.findViewById(R.id.list);
        // Laid out so the location's row has a child view to click.
        layOut(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Location2 && ((Location2) item).name.equals(name)) {
                // Child views are counted from the first visible row; the position also serves as
                // the id.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        // Fails with the name when no listed location matches.
        throw new AssertionError(name + " is not listed");
    }
}
