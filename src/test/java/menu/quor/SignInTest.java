/*
 * Robolectric tests drive the sign-in screens from the welcome page to Home against the server
 * that AppTestBase provides, then cover log out and a session ended on the server. Each test
 * stores a campus in Mediator, launches a screen, taps its views, and moves on by taking the
 * Intent that screen started and launching the next activity with it. Asynchronous work is awaited
 * by polling with waitUntil, so no test relies on fixed timing. Some helpers call the server
 * directly over HTTP to act as a browser, a mail reader or another device. PageWebView answers the
 * app's page-script reads from a page string the SSO test stores.
 */
package menu.quor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import garteto.ApiClient;
import garteto.Campus;
import garteto.User;
import menu.quor.features.home.HomeActivity;
import menu.quor.features.home.customwebview.CustomWebViewActivity;
import menu.quor.features.register.details.RegisterDetailsActivity;
import menu.quor.features.register.home.RegisterCampusSSOActivity;
import menu.quor.features.register.home.RegisterHomeActivity;
import menu.quor.features.register.home.RegisterLoginActivity;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import singletons.Mediator;
import singletons.MyApplication;

/** Welcome, Google sign-in, email login, registration steps, campus SSO, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTest.PageWebView.class)
public class SignInTest extends AppTestBase {

    /**
     * Shared by get, call and the SSO form post. Redirects are never followed, so the form post's
     * 3xx response keeps its Location header, and the test reads the success page's path from that
     * header.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();

    /**
     * Runs before each test, so every test starts only after the app's first data load has ended.
     */
    @Before
    public void startTheApp() {
        // The receiver is registered before Mediator.getInstance() runs, so a broadcast sent while
        // the singleton is being created is not missed.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // A one-element array, because the anonymous receiver and the wait's lambda can only
        // capture effectively final locals but must share a flag they can change.
        boolean[] loaded = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded[0] = true;
            }
        }, new IntentFilter("notification_mediator_user_null"));
        Mediator.getInstance();
        // A load still running could put its blank campus over the one a test chooses.
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Done when the broadcast has arrived and the AsyncTask pool has no running task and no
        // queued task.
        waitUntil("the first start's data", () -> loaded[0] && loads.getActiveCount() == 0 && loads.getQueue().isEmpty());
    }

    // ------------------------------------------------------------------ welcome

    @Test
    public void welcomeShowsTheCampusSignInRowsAndTermsOpensTheWebView() {
        // Campus 1 lists no Google sign-in, so only the three campus and email rows show.
        chooseCampus(1);
        Activity welcome = launch(WelcomeActivity.class, new Intent()).get();

        assertTrue(welcome.findViewById(R.id.regCampusIDRelativeLayout).isShown());
        assertTrue(welcome.findViewById(R.id.regEmailRelativeLayout).isShown());
        assertTrue(welcome.findViewById(R.id.returningEmailRelativeLayout).isShown());
        assertFalse(welcome.findViewById(R.id.googleRelativeLayout).isShown());
        assertTrue(texts(welcome).containsAll(List.of("Log In With Campus ID", "Register With Email", "I Already Have an Account")));
        // The rows read on the campus's dark welcome background, in the links' white.
        for (int row : new int[] {R.id.regCampusIDTitleTextView, R.id.regEmailTitleTextView, R.id.returningEmailTitleTextView}) {
            assertEquals(Color.WHITE, ((TextView) welcome.findViewById(row)).getCurrentTextColor());
        }

        // The terms link starts CustomWebViewActivity with the page URL (server base plus
        // "pages/terms") and title as extras. That Intent is launched to check that the web screen
        // uses the campus navbar colour too.
        welcome.findViewById(R.id.termsButton).performClick();
        Intent terms = nextScreen(welcome);
        assertEquals(CustomWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(server.baseUrl() + "pages/terms", terms.getStringExtra("url"));
        assertEquals("Terms of Use", terms.getStringExtra("title"));
        assertNavbar(launch(CustomWebViewActivity.class, terms).get());
    }

    // ------------------------------------------------------------------ Google

    @Test
    public void googleSignInRegistersANewUserAndSendsAReturningOneHome() throws Exception {
        // Campus 2 is the one whose welcome screen shows the Google row.
        chooseCampus(2);
        Activity welcome = launch(WelcomeActivity.class, new Intent()).get();
        assertTrue(welcome.findViewById(R.id.googleRelativeLayout).isShown());
        assertEquals("Sign in with Google", ((TextView) welcome.findViewById(R.id.googleTitleTextView)).getText().toString());
        assertNotNull(((ImageView) welcome.findViewById(R.id.googleIconImageView)).getDrawable());

        // An account the server has not seen before takes the registration path. opened skips the
        // picker's Intent, which the welcome screen also started.
        googleSignIn(welcome, googleAccount("g-777", "Gale Green", "gale@lakeside.example.edu"));
        Activity steps = launch(RegisterDetailsActivity.class, opened(welcome, RegisterDetailsActivity.class)).get();
        // The account's email is copied onto the new user before any step runs.
        assertEquals("gale@lakeside.example.edu", Mediator.getInstance().getUser().email);
        verifyPhoneAndEmail(steps, "gale@lakeside.example.edu");
        waitForTitle(steps, "PERMISSIONS");
        // On the permissions step the secondary button moves on, and Home is expected next.
        steps.findViewById(R.id.registerStepSecondaryButton).performClick();
        opened(steps, HomeActivity.class);

        // The seeded student signs in with the same Google account address: home, no registration.
        Activity again = launch(WelcomeActivity.class, new Intent()).get();
        googleSignIn(again, googleAccount("g-1", "Sam", "student@example.edu"));
        opened(again, HomeActivity.class);
    }

    // ------------------------------------------------------------------ email login

    @Test
    public void returningUserLogsInWithEmailAndReachesHome() {
        chooseCampus(1);
        Activity login = launch(RegisterLoginActivity.class, new Intent()).get();
        assertNavbar(login);
        enterCredentials(login, "student@example.edu", "Password1");
        login.findViewById(R.id.loginLoginButton).performClick();

        // nextScreen returns the Intent the login screen started, and a Home target shows the
        // login succeeded. The seeded user's first name then confirms Mediator holds that user.
        assertEquals(HomeActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("Sam", Mediator.getInstance().getUser().first_name);
    }

    @Test
    public void loginChecksItsFieldsInOrder() {
        chooseCampus(1);
        Activity login = launch(RegisterLoginActivity.class, new Intent()).get();
        // Each call changes one field from a good pair. The message shows which check runs first:
        // empty email, then empty password, then email format, then password length.
        assertLoginMessage(login, "", "Password1", "Email Address is empty");
        assertLoginMessage(login, "student@example.edu", "", "Password is empty");
        assertLoginMessage(login, "student.example.edu", "Password1", "Email format is invalid.");
        // "Pass123" has 7 characters, one under the minimum of 8.
        assertLoginMessage(login, "student@example.edu", "Pass123", "Password must be between 8 and 20 characters.");
        // 8 letters plus 12 digits is exactly 20, so the length check passes. The request reaches
        // the server, which rejects the wrong password.
        assertLoginMessage(login, "student@example.edu", "Password123456789012", "Email or password is incorrect.");
        // 21 characters, one over the maximum, is refused locally.
        assertLoginMessage(login, "student@example.edu", "Password1234567890123", "Password must be between 8 and 20 characters.");
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndElevenFailuresLockLogin() {
        chooseCampus(1);
        Activity login = launch(RegisterLoginActivity.class, new Intent()).get();
        EditText password = login.findViewById(R.id.loginPasswordText);
        // Eleven wrong passwords: the app is still unlocked after ten and locked after the
        // eleventh.
        for (int attempt = 1; attempt <= 11; attempt++) {
            enterCredentials(login, "student@example.edu", "WrongPass1");
            // The Send key on the password field submits the form the way the login button does.
            password.onEditorAction(EditorInfo.IME_ACTION_SEND);
            // The app clears the password after a failed login, so an empty field marks the end of
            // each attempt before the next one is typed.
            waitUntil("the failed login", () -> password.getText().length() == 0);
            if (attempt == 1) assertEquals("Email or password is incorrect.", toastText());
            if (attempt == 10) assertFalse(Mediator.getInstance().isLockedDown());
        }
        assertTrue(Mediator.getInstance().isLockedDown());

        // Even the right password is refused now, before anything is sent.
        enterCredentials(login, "student@example.edu", "Password1");
        password.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("The app is locked for your security. Please contact support.", toastText());
        // No screen was started, so the locked app refused the correct password locally.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheResetOrShowsTheServerMessage() {
        chooseCampus(1);
        Activity login = launch(RegisterLoginActivity.class, new Intent()).get();
        requestReset(login, "student@example.edu");
        waitUntil("the reset toast", () -> toastText().equals("If your email matches our records, you will receive a reset password link."));

        // Moves the main looper's clock forward one second past the screen's tap lock, so the
        // second forgot-password tap is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The server, not the app, rejects this address, and its message is shown as a toast.
        requestReset(login, "not-an-email");
        waitUntil("the server's message", () -> toastText().equals("Please enter a valid email address."));
    }

    // ------------------------------------------------------------------ registration

    @Test
    public void newUserRegistersWithEmailAndWalksTheStepsToHome() throws Exception {
        chooseCampus(1);
        Activity welcome = launch(WelcomeActivity.class, new Intent()).get();
        // The affiliation step lists the campus affiliations, so the test waits until Mediator has
        // them before it starts.
        waitUntil("the campus affiliations", () -> !Mediator.getInstance().getAffiliations().isEmpty());
        welcome.findViewById(R.id.regEmailRelativeLayout).performClick();

        // expect checks that the welcome row opened the registration form and then passes the
        // Intent on to launch.
        Activity form = launch(RegisterHomeActivity.class, expect(nextScreen(welcome), RegisterHomeActivity.class)).get();
        assertNavbar(form);
        ((EditText) form.findViewById(R.id.registerFirstNameEditText)).setText("Nora");
        ((EditText) form.findViewById(R.id.registerLastNameEditText)).setText("Newman");
        ((EditText) form.findViewById(R.id.registerEmailEditText)).setText("nora@northfield.example.edu");
        ((EditText) form.findViewById(R.id.registerPasswordEditText)).setText("Fresh2024x");
        form.findViewById(R.id.registerSubmitButton).performClick();

        Activity steps = launch(RegisterDetailsActivity.class, expect(nextScreen(form), RegisterDetailsActivity.class)).get();
        // Selects the first entry on each list step to move on.
        pickFirst(steps, "AFFILIATION");
        assertNavbar(steps);
        pickFirst(steps, "PROGRAM OF STUDY");
        verifyPhoneAndEmail(steps, "nora@northfield.example.edu");

        // The promo code step comes after phone and email verification. FRESHMAN is credited as
        // 100 points, which the toast and the user's points both show.
        waitForTitle(steps, "PROMO CODE");
        ((EditText) steps.findViewById(R.id.registerStepEditText)).setText("FRESHMAN");
        steps.findViewById(R.id.registerStepPrimaryButton).performClick();

        waitForTitle(steps, "PERMISSIONS");
        assertTrue(toastText().contains("100 points"));
        steps.findViewById(R.id.registerStepSecondaryButton).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(steps).getComponent().getClassName());

        User user = Mediator.getInstance().getUser();
        // The phone number is stored as ten bare digits, although the field shows it with dashes.
        assertEquals("4165550199", user.phone_number);
        assertTrue(user.isPhoneVerified() && user.isEmailVerified());
        assertEquals(100, user.points);
    }

    @Test
    public void registrationStepsRefuseBadInput() throws Exception {
        chooseCampus(1);
        // Registers through the app's own client and skips the form, so the test can start on the
        // phone step.
        new ApiClient(null).registerWithEmail("Vic", "Verify", "vic@northfield.example.edu", "Fresh2024x", 1);
        waitUntil("the new account", () -> Mediator.getInstance().getUser() != null);
        // The "frag" extra set to "phone" makes the details screen open on the phone step.
        Intent phoneStep = new Intent().putExtra("frag", "phone");
        Activity steps = launch(RegisterDetailsActivity.class, phoneStep).get();
        waitForTitle(steps, "PHONE NUMBER");

        // An empty field is refused before any request is sent.
        steps.findViewById(R.id.regPhoneButton).performClick();
        assertEquals("Phone number is required.", toastText());
        // Nine digits, one short of the required ten.
        type(steps.findViewById(R.id.regPhoneEditText), "416555019");
        tapAfterTheLock(steps.findViewById(R.id.regPhoneButton));
        assertEquals("Phone number must be 10 digits", toastText());
        // Appending one more digit makes ten, and the step moves on.
        type(steps.findViewById(R.id.regPhoneEditText), "9");
        tapAfterTheLock(steps.findViewById(R.id.regPhoneButton));

        waitForTitle(steps, "VERIFY PHONE");
        EditText code = steps.findViewById(R.id.registerStepEditText);
        // A wrong code is refused, and the app empties the field, which the wait uses as its
        // signal. "1234" is the code the server accepts.
        code.setText("9999");
        steps.findViewById(R.id.registerStepPrimaryButton).performClick();
        waitUntil("the refused code", () -> code.getText().length() == 0);
        assertEquals("The verification code is incorrect. Please try again.", toastText());
        code.setText("1234");
        tapAfterTheLock(steps.findViewById(R.id.registerStepPrimaryButton));

        // Continue before the mailed link is opened keeps the user on the email step.
        waitForTitle(steps, "VERIFY EMAIL");
        steps.findViewById(R.id.registerStepPrimaryButton).performClick();
        waitUntil("the not-verified message", () -> toastText().startsWith("Your email address is not verified yet."));
        // The mail from sign-up is recorded first, so the test can check that Resend produces a
        // different mail.
        String firstLink = server.lastMailTo("vic@northfield.example.edu");
        tapAfterTheLock(steps.findViewById(R.id.registerStepSecondaryButton));
        waitUntil("the resent mail", () -> toastText().equals("A new verification email was sent."));
        assertFalse(firstLink.equals(server.lastMailTo("vic@northfield.example.edu")));
        // Resending does not verify anything, so the email step stays on screen.
        assertEquals("VERIFY EMAIL", title(steps));
    }

    // ------------------------------------------------------------------ campus SSO

    @Test
    public void campusSsoSuccessPageRegistersTheCampusAccount() throws Exception {
        chooseCampus(1);
        Activity sso = launch(RegisterCampusSSOActivity.class, new Intent()).get();
        assertNavbar(sso);
        WebView web = sso.findViewById(R.id.webview);
        // The SSO screen loads the server's sign-in page, with the api key in the query string.
        String signIn = shadowOf(web).getLastLoadedUrl();
        assertTrue(signIn, signIn.startsWith(server.baseUrl() + "api_user/sso_login?api_key="));

        // The user signs in on the campus page; the page then redirects to the success page.
        assertTrue(get(signIn).body().contains("Campus username"));
        // Posts the campus form as the browser would. The campusid matches the chosen campus.
        HttpResponse<String> submitted = HTTP.send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "api_user/sso_login"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("campusid=1&username=jdoe&password=Campus123")).build(),
                HttpResponse.BodyHandlers.ofString());
        // The Location value starts with "/" and baseUrl ends with "/", so the leading slash is
        // dropped to avoid a double slash.
        String success = server.baseUrl() + submitted.headers().firstValue("Location").get().substring(1);
        // The success page's HTML goes into the shadow, where evaluateJavascript reads its input
        // values.
        PageWebView.page = get(success).body();
        // Makes the following loadUrl call fire the WebViewClient's page-load callbacks, so the
        // app reacts to the success page as it would on a device.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(success);

        Activity steps = launch(RegisterDetailsActivity.class, expect(nextScreen(sso), RegisterDetailsActivity.class)).get();
        User user = Mediator.getInstance().getUser();
        assertEquals("jdoe@northfield.example.edu", user.email);
        // The SSO account is registered with the campus meal plan card flag set.
        assertEquals(1, user.has_mealplancard);
        verifyPhoneAndEmail(steps, "jdoe@northfield.example.edu");
        waitForTitle(steps, "PROMO CODE");
        // Skips both the promo code and the permissions step with their secondary buttons.
        steps.findViewById(R.id.registerStepSecondaryButton).performClick();
        waitForTitle(steps, "PERMISSIONS");
        steps.findViewById(R.id.registerStepSecondaryButton).performClick();
        opened(steps, HomeActivity.class);
    }

    // ------------------------------------------------------------------ log out, invalid token

    @Test
    public void logOutFromTheDrawerClearsTheUserAndReturnsToCampusSelect() throws Exception {
        // signIn returns the login token, so the test can ask the server about it after log out.
        String token = signIn();
        Activity home = launch(HomeActivity.class, new Intent()).get();

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm).contains("ARE YOU SURE?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The app returns to campus selection and clears the user at once. The server's logout may
        // finish later, so the token check is polled.
        opened(home, StartSelectCampusActivity.class);
        assertNull(Mediator.getInstance().getUser());
        // Once the server has ended the session, a getuser call with the old token fails with the
        // INVALID_TOKEN reason.
        waitUntil("the server's logout", () -> call("getuser", token).get("reason").getAsString().equals("INVALID_TOKEN"));
    }

    @Test
    public void anInvalidTokenReturnsHomeToCampusSelect() throws Exception {
        String token = signIn();
        Activity home = launch(HomeActivity.class, new Intent()).get();
        // Ends the session on the server only, so the app's token is stale without the app
        // knowing.
        call("logout", token);   // the session ends elsewhere

        // The app's next call with the stale token gets the invalid-token answer, which sends Home
        // back to campus selection and clears the user.
        new ApiClient(null).getUser();
        opened(home, StartSelectCampusActivity.class);
        assertNull(Mediator.getInstance().getUser());
    }

    // ------------------------------------------------------------------ helpers

    /** The campus the user picked on the campus screen, as the server lists it. */
    private void chooseCampus(int campusid) {
        // The server lists campuses by the app's package name. The call needs no login, so the
        // token is empty.
        JsonObject body = new JsonObject();
        body.addProperty("app_bundle_name", RuntimeEnvironment.getApplication().getPackageName());
        for (JsonElement c : call("getcampuseswithbundlename", "", body).getAsJsonArray("campuses")) {
            if (c.getAsJsonObject().get("campusid").getAsInt() == campusid) {
                // Gson maps the matching campus into the app's Campus type, the same shape the app
                // gets when a user picks a campus. Without a match the test fails.
                Mediator.getInstance().setCampus(new Gson().fromJson(c, Campus.class));
                return;
            }
        }
        throw new AssertionError("no campus " + campusid);
    }

    /** Signs the seeded student in through the app's own call; returns the login token. */
    private String signIn() {
        // Campus 1 is chosen first because the login call passes campus id 1.
        chooseCampus(1);
        new ApiClient(null).loginWithEmailAndPassword("student@example.edu", "Password1", 1);
        waitUntil("the signed-in user", () -> Mediator.getInstance().getUser() != null);
        return Mediator.getInstance().getUser().getLoginToken();
    }

    /** Taps the Google row; the account picker (Google's own screen) answers with the result. */
    private static void googleSignIn(Activity welcome, Intent result) {
        // Google's button draws its own inner button, which takes the touch.
        ((ViewGroup) welcome.findViewById(R.id.googleButton)).getChildAt(0).performClick();
        // getNextStartedActivityForResult consumes the picker's Intent, and receiveResult delivers
        // RESULT_OK with the account as if the picker had returned.
        Intent picker = shadowOf(welcome).getNextStartedActivityForResult().intent;
        shadowOf(welcome).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /** What Google's sign-in screen hands back: the status and the account it signed in. */
    private static Intent googleAccount(String id, String name, String email) {
        try {
            // The account is built from JSON through the library's static factory. The expiry time
            // is in seconds, one hour ahead (milliseconds divided by 1000, plus 3600), so the
            // account is not already expired.
            GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"tokenId\":\"id-token-" + id
                    + "\",\"email\":\"" + email + "\",\"displayName\":\"" + name + "\",\"givenName\":\"" + name
                    + "\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"" + id + "\"}");
            // The account and a success Status go under the extra keys the sign-in result is read
            // from. Any exception from the factory fails the test.
            return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets both fields without pressing anything, so each caller chooses how to submit.
     */
    private static void enterCredentials(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.loginEmailText)).setText(email);
        ((EditText) login.findViewById(R.id.loginPasswordText)).setText(password);
    }

    /** Sends the form with the keyboard's Send key and waits for the message it gives. */
    private static void assertLoginMessage(Activity login, String email, String password, String message) {
        enterCredentials(login, email, password);
        // Clears earlier toasts, so the wait only ends on the message from this submission.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.loginPasswordText)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil("the message " + message, () -> !toastText().isEmpty());
        assertEquals(message, toastText());
    }

    /**
     * Opens the forgot-password dialog, checks its prompt, enters the address and confirms.
     */
    private static void requestReset(Activity login, String email) {
        login.findViewById(R.id.forgotPasswordButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).get(0).startsWith("Type the email address of the account you're having trouble logging into."));
        ((EditText) dialog.findViewById(R.id.edittext)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits until the activity opened that screen, past others it opened before (Google's, the system's). */
    private static Intent opened(Activity activity, Class<?> screen) {
        // A one-element holder, so the lambda can hand the matching Intent back to the method.
        Intent[] next = new Intent[1];
        waitUntil(screen.getSimpleName(), () -> {
            // Each getNextStartedActivity call removes one Intent from the queue. Intents with no
            // component, or for another class, are skipped and lost, and the loop repeats on every
            // poll until the wanted screen appears.
            while ((next[0] = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName())) return true;
            }
            return false;
        });
        return next[0];
    }

    /** The phone step, its texted code, then the link in the mail the server sent at sign-up: no "Resend Email". */
    private void verifyPhoneAndEmail(Activity steps, String email) throws Exception {
        // The number is typed one digit at a time, so the field formats it as a user would see it.
        waitForTitle(steps, "PHONE NUMBER");
        type(steps.findViewById(R.id.regPhoneEditText), "4165550199");
        steps.findViewById(R.id.regPhoneButton).performClick();

        waitForTitle(steps, "VERIFY PHONE");
        ((EditText) steps.findViewById(R.id.registerStepEditText)).setText("1234");
        steps.findViewById(R.id.registerStepPrimaryButton).performClick();

        waitForTitle(steps, "VERIFY EMAIL");
        // Opening the mailed link marks the email as verified on the server, so Continue then
        // passes the email step.
        openLink(server.lastMailTo(email));
        steps.findViewById(R.id.registerStepPrimaryButton).performClick();
    }

    /** The toolbar has the campus navbar background (seeded #1F5FAD) under its white title. */
    private static void assertNavbar(Activity screen) {
        // The toolbar's background must be a ColorDrawable, or the cast fails the test.
        assertEquals(Color.parseColor("#1F5FAD"), ((ColorDrawable) screen.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    /**
     * Fails if the Intent targets another screen, and otherwise returns it unchanged so the call
     * can be nested in launch.
     */
    private static Intent expect(Intent next, Class<?> screen) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String title(Activity steps) {
        return ((TextView) steps.findViewById(R.id.toolbarTextView)).getText().toString();
    }

    /**
     * Each registration step shows its name in the toolbar text view, so the title tells which
     * step is on screen.
     */
    private static void waitForTitle(Activity steps, String title) {
        waitUntil("the step " + title, () -> title.equals(title(steps)));
    }

    private static void pickFirst(Activity steps, String title) {
        waitForTitle(steps, title);
        ListView list = steps.findViewById(R.id.registerListView);
        // Clicks position 0 with no row view and id 0, which is enough for the list's item
        // listener.
        list.performItemClick(null, 0, 0);
    }

    /** Types digit by digit, as the keyboard does, so the field's dashes come in. */
    private static void type(EditText field, String text) {
        // Appending one character at a time fires the field's text watcher once per digit, as real
        // typing does.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    /** A tap a second after the last one: each screen ignores taps for a second. */
    private static void tapAfterTheLock(View view) {
        // Moving the main looper's clock forward one second also runs anything posted in that
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static HttpResponse<String> get(String url) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The user opens the link in the mail the server sent. */
    private static void openLink(String mail) throws Exception {
        Matcher link = Pattern.compile("https?://\\S+").matcher(mail);
        assertTrue(mail, link.find());
        // The link must answer 200 for the verification to count.
        assertEquals(200, get(link.group()).statusCode());
    }

    /**
     * Sends an empty JSON object as the body.
     */
    private JsonObject call(String action, String token) {
        return call(action, token, new JsonObject());
    }

    /** A call to the server from elsewhere than this app (another device, the campus page). */
    private JsonObject call(String action, String token, JsonObject body) {
        try {
            // Sends the stub api key and the given login token as headers and the body as JSON.
            // The answer must be a JSON object, and any exception fails the test.
            HttpResponse<String> answer = HTTP.send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "api_user/" + action))
                    .header("api_key", "stub-api-key").header("login_token", token)
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
            return JsonParser.parseString(answer.body()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The page's scripts: the host's WebView runs none, so this answers the app's
     * document.getElementById('x').value reads from the page the server served, as a WebView would.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static, so the test can set the page before the app's WebView asks for values. Every
         * PageWebView reads the same page.
         */
        static String page = "";

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Finds the element id inside a getElementById('…').value read. A script without such
            // a read gets "null", as a WebView returns for an undefined result.
            Matcher id = Pattern.compile("getElementById\\('([^']+)'\\)\\.value").matcher(script);
            String value = "null";
            if (id.find()) {
                // Looks for the value attribute in the same tag as the id, single-quoted and after
                // the id. For a script reading 'email' and a page holding id='email' value='a@b',
                // the result is "\"a@b\"", which is the string quoted as JSON, like a real
                // WebView's result.
                Matcher input = Pattern.compile("id='" + Pattern.quote(id.group(1)) + "'[^>]*value='([^']*)'").matcher(page);
                if (input.find()) value = "\"" + input.group(1) + "\"";
            }
            // Copied into a final local so the posted lambda can capture it.
            String result = value;
            // The callback is posted to the main looper rather than called at once, so the app
            // gets the value asynchronously, as it would from a real WebView.
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(result));
        }
    }
}
