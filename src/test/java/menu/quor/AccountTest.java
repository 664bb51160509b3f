package menu.quor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import garteto.ApiClient;
import garteto.User;
import menu.quor.features.home.HomeActivity;
import menu.quor.features.home.customwebview.CustomWebViewActivity;
import menu.quor.features.more.map.CampusMapActivity;
import menu.quor.features.more.paymentmethods.PaymentMethodsActivity;
import menu.quor.features.more.paymentmethodsadd.AddCreditCardWebActivity;
import menu.quor.features.more.paymentmethodsadd.AddMealplanDirectAuthActivity;
import menu.quor.features.more.support.SupportFAQActivity;
import menu.quor.features.more.support.SupportHomeActivity;
import menu.quor.features.order.menu.view.OrderMenuActivity;
import menu.quor.features.profile.ProfileActivity;
import utilities.ImageCropper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import singletons.Mediator;

/** Profile edits, payment methods, the campus map, support and the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    // ------------------------------------------------------------------ profile

    @Test
    public void profileChangesNameEmailAndPasswordOnTheServer() throws Exception {
        signIn();
        ProfileActivity profile = launch(ProfileActivity.class, new Intent()).get();

        tapRow(profile, "Full Name");
        ((EditText) profile.findViewById(R.id.firstNameEditText)).setText("Samantha");
        ((EditText) profile.findViewById(R.id.lastNameEditText)).setText("Stone");
        profile.findViewById(R.id.updateButton).performClick();
        waitForToast("Name Updated");
        assertEquals("Samantha", serverUser().get("first_name").getAsString());

        tapRow(profile, "Email Address");
        ((EditText) profile.findViewById(R.id.emailEditText)).setText("sam.stone@example.edu");
        profile.findViewById(R.id.updateButton).performClick();
        confirmDialog("Password1");
        waitForToast("Email Updated");
        assertEquals("sam.stone@example.edu", serverUser().get("email").getAsString());

        tapRow(profile, "Change Password");
        fillPassword(profile, "Password1", "Breakfast9", "Breakfast9");
        waitForToast("Password Updated");
        assertEquals("loginwithemailandpassword", signInAnswer("sam.stone@example.edu", "Breakfast9"));
    }

    @Test
    public void aPickedPhotoIsStillCroppedAfterTheScreenRotates() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<ImageCropper> cropper = launch(ImageCropper.class, new Intent());
        shadowOf(cropper.get()).receiveResult(shadowOf(cropper.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageCropper rotated = cropper.recreate().get();
        ((ViewGroup) ((ViewGroup) rotated.cropImageView.getParent()).getChildAt(1)).getChildAt(1).performClick();   // Crop
        assertEquals(Activity.RESULT_OK, shadowOf(rotated).getResultCode());
    }

    @Test
    public void profileInputMistakesShowTheirMessagesAndSendNothing() throws Exception {
        signIn();
        ProfileActivity profile = launch(ProfileActivity.class, new Intent()).get();

        tapRow(profile, "Full Name");
        EditText first = profile.findViewById(R.id.firstNameEditText);
        EditText last = profile.findViewById(R.id.lastNameEditText);
        first.setText("");
        assertToastAfterTap(profile, "First Name is empty");
        first.setText("S");
        assertToastAfterTap(profile, "Enter your entire first name");
        first.setText("Sam");
        last.setText("");
        assertToastAfterTap(profile, "Last Name is empty");
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        tapRow(profile, "Email Address");
        ((EditText) profile.findViewById(R.id.emailEditText)).setText("not-an-email");
        assertToastAfterTap(profile, "Email format is invalid.");
        ((EditText) profile.findViewById(R.id.emailEditText)).setText("other@example.edu");
        profile.findViewById(R.id.updateButton).performClick();
        confirmDialog("short");
        waitForToast("Password must be at least 8 characters");
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        tapRow(profile, "Change Password");
        fillPassword(profile, "Password1", "Breakfast9", "Breakfast8");
        waitForToast("New Password does not match Confirm New Password.");
        fillPassword(profile, "Password1", "breakfast9", "breakfast9");
        waitForToast("Password must contain an UPPERCASE letter. Please add one.");
        fillPassword(profile, "Password1", "Student99", "Student99");
        waitForToast("Password cannot contain your email address.");

        JsonObject user = serverUser();
        assertEquals("Sam", user.get("first_name").getAsString());
        assertEquals("student@example.edu", user.get("email").getAsString());
    }

    @Test
    public void inboxSubscriptionsAreSavedOnTheServer() throws Exception {
        signIn();
        HomeActivity home = launch(HomeActivity.class, new Intent()).get();
        assertTrue(home.navigationView.getMenu().findItem(R.id.nav_inbox_subscriptions).isVisible());
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_inbox_subscriptions, 0);
        ProfileActivity profile = launch(ProfileActivity.class, nextScreen(home)).get();
        ListView list = listOf(profile);
        waitUntil("the inbox categories", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String category = Mediator.getInstance().getPromotions().get(0).name;

        tapRow(profile, category);
        profile.findViewById(R.id.updateButton).performClick();
        waitForToast("Successfully Updated Inbox Subscriptions");
        assertTrue(profile.isFinishing());
        assertEquals(1, serverCall("getinboxcategories").getAsJsonArray("categories").get(0).getAsJsonObject().get("unsubscribed").getAsInt());
    }

    // ------------------------------------------------------------------ payment methods

    @Test
    public void paymentMethodsChangeTheDefaultAndRemoveACard() throws Exception {
        signIn();
        PaymentMethodsActivity screen = launch(PaymentMethodsActivity.class, new Intent()).get();
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.contains("NFU OneCard") && shown.contains("VISA ****4242"));

        ReceiptsInboxTest.await("changedefaultpaymentmethod", () -> tapRow(screen, "NFU OneCard"));   // answered before the removal's answer
        assertEquals(0, serverUser().get("payment_method_default").getAsInt());

        screen.findViewById(R.id.editRelativeLayout).performClick();
        View visaRow = rowWithText(listOf(screen), "VISA ****4242");
        visaRow.findViewById(R.id.removeButton).performClick();
        waitForToast("Card Removed");
        assertEquals(0, serverUser().get("has_creditcard_1").getAsInt());
        waitUntil("the list without the card", () -> !texts(screen).contains("VISA ****4242"));
    }

    @Test
    @Config(shadows = PageWebView.class)
    public void addingACardThroughTheHostedPageEndsWithTheCardInTheList() throws Exception {
        signIn();
        PaymentMethodsActivity methods = launch(PaymentMethodsActivity.class, new Intent()).get();
        tapRow(methods, "Add Credit Card");
        Intent next = nextScreen(methods);
        assertEquals(AddCreditCardWebActivity.class.getName(), next.getComponent().getClassName());

        AddCreditCardWebActivity page = launch(AddCreditCardWebActivity.class, next).get();
        WebView web = page.findViewById(R.id.webview);
        String form = shadowOf(web).getLastLoadedUrl();
        assertTrue(form, form.startsWith(server.baseUrl()));

        // The WebView can't show pages here: the card form is sent as the page would send it, and
        // the result page the server redirects to is handed to the app's page callbacks.
        String result = submitCardForm(form, "4111 1111 1111 1111");
        finishPage(web, result);
        waitForToast("Card Securely Added");
        assertTrue(page.isFinishing());
        waitUntil("the new card in the list", () -> texts(methods).contains("VISA ****1111"));
    }

    @Test
    public void addingACampusCardByUsernameAndPassword() throws Exception {
        signIn();
        AddMealplanDirectAuthActivity screen = launch(AddMealplanDirectAuthActivity.class, new Intent()).get();
        ((EditText) screen.findViewById(R.id.usernameEditText)).setText("jdoe");
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText("Campus123");
        screen.findViewById(R.id.addCardButton).performClick();
        waitForToast("NFU OneCard Added Successfully");
        assertTrue(screen.isFinishing());
        assertEquals(1, serverUser().get("has_mealplancard").getAsInt());
    }

    @Test
    @Config(shadows = PageWebView.class)
    public void paymentMistakesShowTheirMessages() throws Exception {
        signIn();
        AddMealplanDirectAuthActivity campusCard = launch(AddMealplanDirectAuthActivity.class, new Intent()).get();
        EditText username = campusCard.findViewById(R.id.usernameEditText);
        EditText password = campusCard.findViewById(R.id.passwordEditText);
        username.setText("j");
        password.setText("Campus123");
        campusCard.findViewById(R.id.addCardButton).performClick();
        waitForToast("Please enter your username or email address.");
        username.setText("jdoe");
        password.setText("abc");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        campusCard.findViewById(R.id.addCardButton).performClick();
        waitForToast("Please enter your account password.");
        assertFalse(campusCard.isFinishing());

        // A card the processor refuses: the page's error text is shown and the page closes.
        new ApiClient(null).addCreditCardGetUrl();
        waitUntil("the card page's address", () -> Mediator.getInstance().getAddCreditCardUrl() != null);
        AddCreditCardWebActivity page = launch(AddCreditCardWebActivity.class, new Intent()).get();
        WebView web = page.findViewById(R.id.webview);
        finishPage(web, submitCardForm(shadowOf(web).getLastLoadedUrl(), "4111 1111 1111 1112"));
        waitForToast("The card number is not valid.");
        assertTrue(page.isFinishing());
    }

    // ------------------------------------------------------------------ campus map

    @Test
    public void theMapGivesDistancesListsACafeteriasLocationsAndOpensDirections() throws Exception {
        signIn();
        new ApiClient(null).getCampusLocations();
        waitUntil("the campus locations", () -> Mediator.getInstance().getCafeterias() != null && !Mediator.getInstance().getCafeterias().isEmpty());
        HomeActivity home = launch(HomeActivity.class, new Intent()).get();
        View mapCell = home.homeFragment.campusMapRelativeLayout;
        assertEquals(View.VISIBLE, mapCell.getVisibility());
        mapCell.performClick();
        Intent opened = nextScreen(home);
        assertEquals(CampusMapActivity.class.getName(), opened.getComponent().getClassName());
        CampusMapActivity map = launch(CampusMapActivity.class, opened).get();

        // The map itself is the map host's: the app puts a marker on each cafeteria and labels a
        // tapped marker with its distance from the user's position marker.
        MapHost host = new MapHost();
        map.onMapReady(host.map);
        shadowOf(map).clearNextStartedActivities();                // the location permission prompt
        assertEquals(List.of("Main Hall", "North Commons"), new ArrayList<>(host.markers.keySet()));
        map.currentMarker = marker(43.6629, -79.3957, new String[1]);
        host.tap("setOnMarkerClickListener", "North Commons");
        assertEquals("271m Away", host.labels.get("North Commons")[0]);
        String[] label = new String[1];
        map.onMarkerClick(marker(43.6831, -79.3957, label));
        assertEquals("2km Away", label[0]);

        // A marker's info window opens its cafeteria's locations, with directions to it.
        String[][] cafeterias = {{"Main Hall", "43.6631,-79.396", "Grill House", "Bean There Cafe"},
                {"North Commons", "43.665,-79.394", "Late Night Pizza", "Salad Lab", "Noodle Bar"}};
        for (String[] cafeteria : cafeterias) {
            host.tap("setOnMarkerClickListener", cafeteria[0]);
            host.tap("setOnInfoWindowClickListener", cafeteria[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<String> rows = List.of(cafeteria).subList(2, cafeteria.length);
            assertTrue(cafeteria[0] + ": " + texts(dialog), texts(dialog).contains(cafeteria[0]) && texts(dialog).containsAll(rows));
            tapPositive(dialog);
            Intent directions = nextScreen(map);
            assertEquals(Intent.ACTION_VIEW, directions.getAction());
            assertEquals("http://maps.google.com/maps?daddr=" + cafeteria[1] + " (" + cafeteria[0] + ")", directions.getDataString());
        }

        host.tap("setOnInfoWindowClickListener", "Main Hall");
        View grill = rowWithText(ShadowDialog.getLatestDialog(), "Grill House");
        grill.performClick();
        assertEquals(OrderMenuActivity.class.getName(), nextScreen(map).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ support, web view

    @Test
    public void supportListsTheFaqsOpensOneAndEmailsSupport() {
        signIn();
        SupportHomeActivity support = launch(SupportHomeActivity.class, new Intent()).get();
        waitUntil("the FAQ sections", () -> texts(support).contains("How do I place an order?"));
        assertTrue(texts(support).toString(), texts(support).contains("ORDERING"));

        tapRow(support, "Can I cancel an order?");
        Intent detail = nextScreen(support);
        assertEquals(SupportFAQActivity.class.getName(), detail.getComponent().getClassName());
        SupportFAQActivity faq = launch(SupportFAQActivity.class, detail).get();
        waitUntil("the answer", () -> texts(faq).contains("You can cancel from the order queue until the kitchen starts preparing it."));
        assertTrue(texts(faq).contains("ORDERING"));

        faq.findViewById(R.id.contactLinearLayout).performClick();
        Intent mail = nextScreen(faq).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("App Support - id: 1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("support@northfield.example.edu", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theWebViewOpensTheLegalPageItIsGivenWithItsTitle() {
        signIn();
        ProfileActivity profile = launch(ProfileActivity.class, new Intent()).get();
        tapRow(profile, "Legal");
        tapRow(profile, "Terms of Use");
        Intent next = nextScreen(profile);
        assertEquals(CustomWebViewActivity.class.getName(), next.getComponent().getClassName());

        CustomWebViewActivity page = launch(CustomWebViewActivity.class, next).get();
        assertTrue(texts(page).contains("TERMS OF USE"));
        WebView web = page.findViewById(R.id.customWebview);
        assertEquals(server.baseUrl() + "pages/terms", shadowOf(web).getLastLoadedUrl());

        HomeActivity home = launch(HomeActivity.class, new Intent()).get();     // drawer Balance
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(drawer.findItem(R.id.nav_balance).isVisible());
        drawer.performIdentifierAction(R.id.nav_balance, 0);
        CustomWebViewActivity balance = launch(CustomWebViewActivity.class, nextScreen(home)).get();
        assertTrue(texts(balance).contains("CHECK BALANCE"));
        assertEquals("https://balance.example/", shadowOf((WebView) balance.findViewById(R.id.customWebview)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    static final String EMAIL = "student@example.edu";
    static final String PASSWORD = "Password1";

    static User signIn() {
        return signIn(EMAIL);
    }

    /** Signs a seeded user in through the app's own call, after the app's first data load. */
    static User signIn(String email) {
        boolean[] loaded = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded[0] = true;
            }
        }, new IntentFilter("notification_mediator_user_null"));
        Mediator.getInstance();
        waitUntil("the first start's data", () -> loaded[0]);
        String answer = signInAnswer(email, PASSWORD);
        assertEquals("loginwithemailandpassword", answer);
        return Mediator.getInstance().getUser();
    }

    /** The broadcast a sign-in ends with, and its message when it failed. */
    static String signInAnswer(String email, String password) {
        String[] answer = new String[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = intent.getAction() + (intent.hasExtra("message") ? ": " + intent.getStringExtra("message") : "");
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver, new IntentFilter("loginwithemailandpassword"));
        broadcasts.registerReceiver(receiver, new IntentFilter("loginwithemailandpassword_FAILED"));
        new ApiClient(null).loginWithEmailAndPassword(email, password, 1);
        waitUntil("the sign-in", () -> answer[0] != null);
        broadcasts.unregisterReceiver(receiver);
        return answer[0];
    }

    /** The signed-in user as the server keeps it. */
    JsonObject serverUser() {
        return serverCall("getuser").getAsJsonObject("user");
    }

    JsonObject serverCall(String action) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "api_user/" + action).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("api_key", "stub-api-key");
            http.setRequestProperty("login_token", Mediator.getInstance().getUser().getLoginToken());
            try (OutputStream out = http.getOutputStream()) {
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts the hosted card form as a browser would and returns the page the server ends on. */
    static String submitCardForm(String formUrl, String number) throws IOException {
        String token = formUrl.substring(formUrl.indexOf("login_token=") + "login_token=".length());
        HttpURLConnection http = (HttpURLConnection) new URL(formUrl.substring(0, formUrl.indexOf('?'))).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setInstanceFollowRedirects(false);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "login_token=" + token + "&name=Sam+Student&number=" + number.replace(" ", "+") + "&expiry=12%2F39&cvv=123";
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, http.getResponseCode());
        return new URL(new URL(formUrl), http.getHeaderField("Location")).toString();
    }

    /**
     * Tells the page's client that the result page finished, then answers each script read the
     * client made with the value of the field it reads on that page, JSON-encoded as a WebView
     * returns it.
     */
    static void finishPage(WebView web, String url) throws IOException {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        web.loadUrl(url);
        PageWebView.reads.clear();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse("the page's client read nothing", PageWebView.reads.isEmpty());
        for (PageWebView.Read read : new ArrayList<>(PageWebView.reads)) {
            Matcher id = Pattern.compile("getElementById\\('([^']*)'\\)").matcher(read.script);
            assertTrue(read.script, id.find());
            Matcher field = Pattern.compile("id='" + id.group(1) + "'[^>]*value='([^']*)'").matcher(html);
            read.callback.onReceiveValue(field.find() ? "\"" + field.group(1) + "\"" : "null");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WebView of this host, keeping every script a page client evaluates for the test to answer. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        static final class Read {
            final String script;
            final ValueCallback<String> callback;

            Read(String script, ValueCallback<String> callback) {
                this.script = script;
                this.callback = callback;
            }
        }

        static final List<Read> reads = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            reads.add(new Read(script, callback));
        }
    }

    /** A marker of the map host at that position; the text last set on it goes to label[0]. */
    static Marker marker(double latitude, double longitude, String[] label) {
        try {
            return (Marker) Marker.class.getConstructors()[0].newInstance(markerHost(latitude, longitude, label));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The map host's side of a marker: equal only to itself, with the same hash each time it is asked. */
    private static Object markerHost(double latitude, double longitude, String[] label) {
        Class<?> host = Marker.class.getConstructors()[0].getParameterTypes()[0];
        return Proxy.newProxyInstance(host.getClassLoader(), new Class<?>[]{host}, (proxy, method, args) -> {
            if (method.getReturnType() == LatLng.class) return new LatLng(latitude, longitude);
            if (method.getName().equals("toString")) return "marker at " + latitude + "," + longitude;
            if (method.getReturnType() == void.class && args != null && args.length == 1 && method.getParameterTypes()[0] == String.class) {
                label[0] = (String) args[0];
            }
            if (method.getReturnType() == boolean.class) return args != null && proxy == args[0];
            if (method.getReturnType() == int.class) return System.identityHashCode(proxy);
            if (method.getReturnType() == float.class) return 0f;
            return null;
        });
    }

    /**
     * The map host: hands the app a map, keeps each marker the app adds by its title (with the text
     * last set on it in labels) and calls the app's listeners when a marker or its info window is tapped.
     */
    static final class MapHost {
        final Map<String, Object> markers = new LinkedHashMap<>();
        final Map<String, String[]> labels = new HashMap<>();
        private final Map<String, Object[]> listeners = new HashMap<>();
        final GoogleMap map = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addMarker")) {
                        MarkerOptions options = (MarkerOptions) args[0];
                        labels.put(options.getTitle(), new String[1]);
                        markers.put(options.getTitle(), markerHost(options.getPosition().latitude, options.getPosition().longitude, labels.get(options.getTitle())));
                        return markers.get(options.getTitle());
                    }
                    if (method.getName().startsWith("setOn")) listeners.put(method.getName(), new Object[]{args[0], method.getParameterTypes()[0].getDeclaredMethods()[0]});
                    return null;
                }));

        /** A tap on the titled marker ("setOnMarkerClickListener") or on its info window ("setOnInfoWindowClickListener"). */
        void tap(String listener, String title) throws ReflectiveOperationException {
            Object[] app = listeners.get(listener);
            ((Method) app[1]).invoke(app[0], markers.get(title));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static View rowWithText(Dialog dialog, String text) {
        return rowWithText(dialog.getWindow().getDecorView(), text);
    }

    private static View rowWithText(View view, String text) {
        if (view instanceof android.widget.TableRow) {
            List<String> rowTexts = new ArrayList<>();
            collect(view, rowTexts);
            if (rowTexts.contains(text)) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static ListView listOf(Activity activity) {
        return findList(activity.getWindow().getDecorView());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the list out and returns its row showing the text. */
    static View rowWithText(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> rowTexts = new ArrayList<>();
            collect(list.getChildAt(i), rowTexts);
            if (rowTexts.contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps the row of the screen's list that shows the text. */
    static void tapRow(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = listOf(activity);
        assertNotNull("a list on " + activity.getClass().getSimpleName(), list);
        View row = rowWithText(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fillPassword(Activity activity, String current, String fresh, String confirm) {
        ((EditText) activity.findViewById(R.id.currentPasswordTextView)).setText(current);
        ((EditText) activity.findViewById(R.id.newPasswordTextView)).setText(fresh);
        ((EditText) activity.findViewById(R.id.confirmNewPasswordTextView)).setText(confirm);
        ShadowToast.reset();
        activity.findViewById(R.id.updateButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Types into the dialog's field and taps its positive button. */
    static void confirmDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        EditText field = findEdit(dialog.getWindow().getDecorView());
        field.setText(text);
        tapPositive(dialog);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapPositive(Dialog dialog) {
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void assertToastAfterTap(Activity activity, String message) {
        ShadowToast.reset();
        activity.findViewById(R.id.updateButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(toastText(), toastText().contains(message));
    }

    static void waitForToast(String message) {
        waitUntil("the message \"" + message + "\"", () -> toastText().contains(message));
    }
}
