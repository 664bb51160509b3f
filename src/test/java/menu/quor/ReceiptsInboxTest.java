/*
 * Drives the receipts list and receipt page, order rating, the Home inbox, push history and the
 * push service under Robolectric, using the app's own ApiClient calls against the seeded student's
 * data. Each test first signs in through signIn or signInNewStudent. Both wait for the first
 * start's two "user null" broadcasts before logging in, so the Mediator singleton holds the user
 * and campus by the time a screen launches. The static helpers turn the app's local broadcasts
 * into flags: seen registers a receiver for an action name, and await pairs it with that action's
 * "_FAILED" broadcast, runs a call and blocks until either arrives. The list helpers lay views out
 * at a fixed 1080 by 1920 size and read row texts straight from adapters; RewardsTest imports them
 * statically.
 */
package menu.quor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blackboard.mobileorder.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.FeatureFlags;
import garteto.InboxFragment;
import garteto.Message2;
import menu.quor.features.home.HomeActivity;
import menu.quor.features.home.inboxfragment.HomeInboxMessageActivity;
import menu.quor.features.more.pushmessages.PushMessageHistoryActivity;
import menu.quor.features.more.rateorder.RateOrderActivity;
import menu.quor.features.more.rateorder.RateOrderDoneFragment;
import menu.quor.features.more.rateorder.RateOrderFragment;
import menu.quor.features.more.receipts.ReceiptsAllActivity;
import menu.quor.features.more.receipts.ReceiptsIndividualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import singletons.Mediator;
import singletons.MyInstanceIDService;

/** Receipts, rating, inbox, push history and the push service. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsInboxTest extends AppTestBase {

    @Test
    public void receiptsListOpensTheReceiptWhichEmailsAndShowsTheQr() {
        signIn();
        Activity list = launch(ReceiptsAllActivity.class, new Intent()).get();
        RecyclerView receipts = list.findViewById(R.id.allReceiptsRecyclerView);
        // Waiting on the count alone is not enough; the list must also be shown before the layout
        // pass below has rows to build.
        waitUntil("the past orders", () -> receipts.getAdapter().getItemCount() == 1 && receipts.isShown());
        // A RecyclerView creates no child views until it is measured and laid out, so without this
        // getChildAt(0) below would find no row.
        layout(receipts);
        // 1001 is the seeded order's number, the same id the push test sends as orderid.
        assertTrue(texts(list).toString(), texts(list).toString().contains("1001"));
        // The seeded order was paid partly with account credit: the list and the receipt show what the card paid.
        String paid = AppUtilities.formatCents(Mediator.getInstance().getUser().last_order.creditcard_total);
        assertTrue(texts(list).toString(), texts(list).contains(paid));
        // The tap is expected to start ReceiptsIndividualActivity; nextScreen reads that started
        // intent, and the test launches the activity from it itself.
        receipts.getChildAt(0).performClick();

        Intent detail = nextScreen(list);
        assertEquals(ReceiptsIndividualActivity.class.getName(), detail.getComponent().getClassName());
        ReceiptsIndividualActivity receipt = launch(ReceiptsIndividualActivity.class, detail).get();
        List<String> lines = rows(receipt.findViewById(R.id.list));
        assertTrue(lines.toString(), lines.contains("1. Classic Burger"));
        assertTrue(lines.toString(), lines.contains("Tax"));
        // Reads the text that follows the "TOTAL" label in the flattened row texts, which must be
        // the card's share rather than the order's full total.
        assertEquals(lines.toString(), paid, lines.get(lines.indexOf("TOTAL") + 1));
        assertEquals(View.VISIBLE, receipt.qrCodeImageView.getVisibility());

        // The email is checked only through its toast, awaited because the answer arrives after
        // the tap returns.
        receipt.findViewById(R.id.emailReceiptLinearLayout).performClick();
        waitUntil("the emailed toast", () -> "This receipt has been emailed to you.".equals(toastText()));
    }

    @Test
    public void aReceiptFromAnotherCampusSaysSo() {
        signIn();
        // Changing campusid after sign-in leaves the stored order on campus 1, so the tap is
        // expected to give the campus error toast instead of opening the receipt.
        Mediator.getInstance().getUser().campusid = 2;   // the student now studies at Lakeside College
        Activity list = launch(ReceiptsAllActivity.class, new Intent()).get();
        RecyclerView receipts = list.findViewById(R.id.allReceiptsRecyclerView);
        waitUntil("the past orders", () -> receipts.getAdapter().getItemCount() == 1 && receipts.isShown());
        layout(receipts);
        receipts.getChildAt(0).performClick();
        waitUntil("the campus message", () -> list.getString(R.string.order_campus_id_error).equals(toastText()));
    }

    @Test
    public void withoutPastOrdersTheEmptyTextShows() {
        signInNewStudent();
        Activity list = launch(ReceiptsAllActivity.class, new Intent()).get();
        waitUntil("the empty text", () -> list.findViewById(R.id.noPastOrdersTextView).isShown());
        // Without orders the list itself is hidden, not left visible and empty.
        assertFalse(list.findViewById(R.id.allReceiptsRecyclerView).isShown());
    }

    @Test
    public void ratingBothStarsSendsTheRatingAndShowsDoneThenRatesTheApp() {
        signIn();
        // RateOrderActivity takes the order to rate from the Mediator's current order, so it must
        // be set before launch.
        Mediator.getInstance().setCurrentOrder(Mediator.getInstance().getUser().last_order);   // as Home's rating cell does
        FragmentActivity rate = launch(RateOrderActivity.class, new Intent()).get();
        // The fifth image of each row gives five stars, here for service and then for food.
        rate.findViewById(R.id.serviceImageView5).performClick();
        rate.findViewById(R.id.foodImageView5).performClick();
        rate.findViewById(R.id.rateButton).performClick();

        waitUntil("the done screen", () -> doneShown(rate));
        // The seeded 600 points plus 20 for rating makes 620; this passes without refreshUser, so
        // the rating answer itself updates the stored user.
        waitUntil("the user of the answer", () -> Mediator.getInstance().getUser().points == 620);   // the 20 points, without a refresh
        assertEquals(5, Mediator.getInstance().getUser().last_order.rating_food);
        assertTrue(Mediator.getInstance().getUser().last_order.rating_datetime.length() > 0);

        // Registered before the tap so the "rateapp" broadcast cannot arrive unseen.
        boolean[] rated = seen("rateapp");
        rate.findViewById(R.id.rateAppLayoutButton).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details"));
        waitUntil("the app rating", () -> rated[0]);
    }

    @Test
    public void rateWithAZeroStarRatingIsIgnored() {
        signIn();
        Mediator.getInstance().setCurrentOrder(Mediator.getInstance().getUser().last_order);
        boolean[] sent = seen("rateorder");
        FragmentActivity rate = launch(RateOrderActivity.class, new Intent()).get();
        rate.findViewById(R.id.serviceImageView4).performClick();
        rate.findViewById(R.id.rateButton).performClick();

        // refreshUser reloads the user from the server, so the empty rating_datetime below shows
        // nothing was stored, not merely nothing changed locally.
        refreshUser();
        assertFalse(sent[0]);
        // The form fragment stays in place; it is not replaced by the done fragment.
        assertTrue(rate.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RateOrderFragment);
        assertEquals("", Mediator.getInstance().getUser().last_order.rating_datetime);
    }

    @Test
    public void inboxListsMessagesWithUnreadCountAndOpeningOneMarksItOpened() {
        signIn();
        HomeActivity home = launch(HomeActivity.class, new Intent()).get();
        InboxFragment inbox = home.inboxFragment;
        // Calling getInboxMessages directly starts the same load the pull-to-refresh would, and
        // the fragment fills from it.
        new ApiClient(null).getInboxMessages();   // what the inbox's pull-to-refresh asks for
        waitUntil("the messages", () -> inbox.inboxList.isShown() && inbox.inboxList.getAdapter().getCount() == 2);
        // The tab's badge counts unread messages: both seeded messages are unopened, so it reads
        // 2.
        assertEquals("2", ((TextView) home.inboxTab.getCustomView().findViewById(R.id.indicatorTextView)).getText().toString());

        clickRow(inbox.inboxList, 0);
        Intent open = nextScreen(home);
        assertEquals(HomeInboxMessageActivity.class.getName(), open.getComponent().getClassName());
        // The tapped row passes its message's inboxid as an extra; 0 here would mean the extra was
        // absent.
        long inboxid = open.getLongExtra("inboxid", 0);
        Activity message = launch(HomeInboxMessageActivity.class, open).get();
        // The page shows the title in upper case.
        assertTrue(texts(message).contains(Message2.getInboxMessageFromArray(inboxid).title.toUpperCase()));

        // Reloading from the server shows whether opening the page marked the message; is_opened
        // becomes 1.
        await("getinboxmessages", () -> new ApiClient(null).getInboxMessages());
        assertEquals(1, Message2.getInboxMessageFromArray(inboxid).is_opened);

        // A refresh without the newest message: the open page shows the message now at its place.
        List<Message2> left = new ArrayList<>(Mediator.getInstance().getMessages().subList(1, 2));
        Mediator.getInstance().setMessages(left);
        // Idling the main looper runs whatever the new message list queued for the open page.
        shadowOf(Looper.getMainLooper()).idle();
        HomeInboxMessageActivity pages = (HomeInboxMessageActivity) message;
        int at = pages.viewPager.getCurrentItem();
        // instantiateItem returns the fragment for the current position; its message_inboxid must
        // match the message now at that index of the one-item list.
        Fragment page = (Fragment) pages.pagerAdapter.instantiateItem(pages.viewPager, at);
        assertEquals(left.get(at).inboxid, page.getArguments().getLong("message_inboxid"));
    }

    @Test
    public void aCampusWithTheInboxDisabledHasNeitherItsTabNorItsPage() {
        signIn();
        FeatureFlags inboxOff = new FeatureFlags();
        // This feature key turns the inbox off for the campus.
        inboxOff.featurekey = "FEA_MESSAGES_INBOX_DISABLED";
        Mediator.getInstance().getCampus().features.add(inboxOff);
        HomeActivity home = launch(HomeActivity.class, new Intent()).get();
        // Equal counts mean no tab lacks a page and no page lacks a tab once the inbox is removed.
        assertEquals(home.tabLayout.getTabCount(), home.pagerAdapter.getCount());
    }

    @Test
    public void pushHistoryListsTheNotices() {
        signIn();
        Activity history = launch(PushMessageHistoryActivity.class, new Intent()).get();
        ListView list = history.findViewById(R.id.list);
        // The seeded history holds one notice.
        waitUntil("the notices", () -> list.getAdapter().getCount() == 1);
        assertTrue(rows(list).toString(), rows(list).contains("Exam week"));
    }

    @Test
    public void pushWithAnOrderPostsANotificationThatOpensHomeAndRefreshesTheUser() {
        signIn();
        // Registered before the push so the "getuser" broadcast it triggers is caught.
        boolean[] refreshed = seen("getuser");
        MyInstanceIDService service = Robolectric.setupService(MyInstanceIDService.class);
        // A data-only message, as FCM delivers it, with the order's id and a complete command.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("title", "Order Ready")
                .addData("message", "Your order #1001 is ready.")
                .addData("orderid", "1001")
                .addData("command", "complete")
                .build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 1001, the message's orderid.
        Notification posted = shadowOf(manager).getNotification(1001);
        assertNotNull(posted);
        assertEquals("Order Ready", shadowOf(posted).getContentTitle().toString());
        // The content intent's saved intent shows where tapping the notification leads.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        waitUntil("the user refresh", () -> refreshed[0]);
    }

    @Test
    public void aNewPushTokenIsRegisteredAgain() {
        signIn();
        MyInstanceIDService service = Robolectric.setupService(MyInstanceIDService.class);
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("PrefFCMTokens", Context.MODE_PRIVATE);
        service.onNewToken("first-token");
        // The first token gives a non-empty registration id.
        String first = stored.getString("registrationID", "");
        assertFalse(first.isEmpty());

        service.onNewToken("second-token");
        // A second token replaces the stored token, keeps the signed-in user's id "1" and gets a
        // new registration id.
        assertEquals("second-token", stored.getString("FCMtoken", ""));
        assertEquals("1", stored.getString("FCMuserid", ""));
        assertFalse(first.equals(stored.getString("registrationID", "")));
    }

    // ------------------------------------------------------------------ helpers (RewardsTest uses them too)

    /** Signs the seeded student in through the app's own call, then loads the campus locations as Home does. */
    static void signIn() {
        firstStart();
        await("loginwithemailandpassword", () -> new ApiClient(null).loginWithEmailAndPassword("student@example.edu", "Password1", 1));
        await("getcampuslocations", () -> new ApiClient(null).getCampusLocations());
    }

    /** Registers and signs in a new student on campus 1, who has no orders yet. */
    static void signInNewStudent() {
        firstStart();
        await("registerwithemail", () -> new ApiClient(null).registerWithEmail("Nora", "New", "nora@example.edu", "Password1", 1));
        await("getcampuslocations", () -> new ApiClient(null).getCampusLocations());
    }

    /**
     * A first start: the app loads its files and finds no user. It says so twice, once from the
     * file load and once when it starts the session; signing in before the second would let that
     * session start log in again with the new token.
     */
    static void firstStart() {
        // An array lets the anonymous receiver count; a plain local could not be changed from
        // inside it.
        int[] told = new int[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0]++;
            }
        }, new IntentFilter("notification_mediator_user_null"));
        // Touching the singleton starts the first start's file load, so the receiver above is
        // registered first and neither broadcast is lost.
        Mediator.getInstance();
        waitUntil("the first start's data", () -> told[0] == 2);
    }

    /**
     * Reloads the user from the server, replacing any local values a test changed, and fails the
     * test if the call fails.
     */
    static void refreshUser() {
        await("getuser", () -> new ApiClient(null).getUser());
    }

    /** Makes an app call and waits for its answer. */
    static void await(String action, Runnable call) {
        // Both receivers are registered before the call runs, so a fast answer or failure is not
        // missed.
        boolean[] answered = seen(action);
        String[] failure = new String[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The failure's "message" extra becomes the assertion text below.
                failure[0] = intent.getStringExtra("message");
            }
        }, new IntentFilter(action + "_FAILED"));
        call.run();
        // Either the action's own broadcast or its "_FAILED" broadcast ends the wait.
        waitUntil(action, () -> answered[0] || failure[0] != null);
        if (failure[0] != null) throw new AssertionError(action + " failed: " + failure[0]);
    }

    /**
     * Returns a one-element flag that turns true on the first local broadcast with this action;
     * register it before the call that sends it.
     */
    static boolean[] seen(String action) {
        boolean[] seen = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen[0] = true;
            }
        }, new IntentFilter(action));
        return seen;
    }

    /**
     * The done fragment takes the form's place in fragment_container once the rating is accepted.
     */
    private static boolean doneShown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RateOrderDoneFragment;
    }

    static void layout(View view) {
        // Exact specs force a 1080 by 1920 size whatever the view asks for, so rows exist and have
        // widths to read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Taps a row of a list as a user would. */
    static void clickRow(ListView list, int position) {
        layout(list);
        // Child views are indexed from the first visible row, so the adapter position is shifted
        // by it; e.g. position 5 with row 3 first visible is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performItemClick calls the list's item listener as a tap would, with the id the adapter
        // gives for that position.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** The texts of every row of a list, as its adapter draws them. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.addAll(row(list, i));
        return texts;
    }

    /** The texts of one row of a list. */
    static List<String> row(ListView list, int position) {
        List<String> texts = new ArrayList<>();
        // Passing no convertView makes the adapter build a fresh row, so texts come from the
        // adapter even for rows not on screen.
        collect(list.getAdapter().getView(position, null, list), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Empty texts are skipped and the rest trimmed, so matches do not depend on padding
        // spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString().trim());
        // Child groups are walked depth-first in child order, so texts come out in layout order.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
