package menu.quor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import singletons.ForegroundTracker;
import singletons.Mediator;
import stubserver.StubServer;

/**
 * Runs each test against a fresh stub server on a free localhost port, with the app's singletons
 * reset, and helps drive the app's screens as a user would.
 */
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        System.setProperty("mobileorder.api.url", server.baseUrl());
        // Robolectric starts no content provider by itself; the image loader needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * The app's singletons outlive a test in the same class loader; they are dropped here, after
     * the test, so that the next test's application registers its receivers on fresh ones.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        // An image still loading runs the app's transformation on Picasso's thread, which reads the
        // app's singletons: the reset waits for those loads, or they would build new ones early.
        Set<String> idle = Set.of("Picasso-Idle", "Picasso-Dispatcher", "Picasso-Stats", "Picasso-refQueue");
        waitUntil("the image loads", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("Picasso-") && !idle.contains(thread.getName())));
        Mediator.instance = null;
        Field broadcaster = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcaster.setAccessible(true);
        broadcaster.set(null, null);
        ForegroundTracker.instance = null;
    }

    /**
     * Runs the main thread until the condition holds; the server answers on other threads. A
     * condition that throws does not hold yet (an answer not in); its last error comes with a timeout.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        RuntimeException last = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what, last);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <A extends Activity> ActivityController<A> launch(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The next screen the activity started, once it has started one. */
    protected static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("a screen started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts the activity shows now, in view order. */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow());
    }

    protected static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow());
    }

    private static List<String> texts(Window window) {
        List<String> texts = new ArrayList<>();
        collect(window.getDecorView(), texts);
        return texts;
    }

    /** The text of the latest toast, plain or the app's styled banner. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return "";
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        List<String> texts = new ArrayList<>();
        collectAll(toast.getView(), texts);
        return String.join("\n", texts);
    }

    private static void collectAll(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectAll(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
