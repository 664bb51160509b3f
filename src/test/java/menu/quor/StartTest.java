/*
 * Checks the app's start routing and the campus list under Robolectric, with the test base's
 * server answering requests. Each test launches an activity and polls with waitUntil until the
 * screen has loaded before it asserts. It reads the next screen from nextScreen rather than
 * starting it. The saved-user test shares state through the Mediator singleton: it waits for
 * Mediator's first load, stores a user, then clears the static instance so the next launch builds
 * a new one.
 */
package menu.quor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blackboard.mobileorder.R;

import garteto.User;
import menu.quor.features.register.details.RegisterDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import singletons.Mediator;

/** App start and campus selection. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void withoutSavedUserTheAppOpensTheCampusList() {
        Activity start = launch(AppStartActivity.class, new Intent()).get();
        // With no user stored, the intent the start activity fires names the campus list.
        assertEquals(StartSelectCampusActivity.class.getName(), nextScreen(start).getComponent().getClassName());
    }

    @Test
    public void savedUserWithUnverifiedPhoneGoesToPhoneVerification() {
        // A one-element array lets the anonymous receiver set a flag that the waitUntil lambda can
        // read, since captured locals must be effectively final.
        boolean[] loaded = new boolean[1];
        // Registered before the first Mediator.getInstance() call, so a broadcast sent while that
        // call loads is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded[0] = true;
            }
        }, new IntentFilter("notification_mediator_user_null"));
        Mediator.getInstance();
        waitUntil("the first start's data", () -> loaded[0]);
        User user = new User();
        user.first_name = "Sam";
        user.email_verified = 1;
        user.login_token = "token-of-an-earlier-session";
        Mediator.getInstance().setUser(user);
        // Nulling the static instance makes the next getInstance() create a new Mediator instead
        // of returning this one with the user already in memory.
        Mediator.instance = null;

        Intent next = nextScreen(launch(AppStartActivity.class, new Intent()).get());
        assertEquals(RegisterDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The user sets email_verified and a login token but nothing about the phone, so start
        // routes to the details screen with the "phone" fragment.
        assertEquals("phone", next.getStringExtra("frag"));
    }

    @Test
    public void campusListFiltersAndContinuesToWelcome() {
        Activity screen = launch(StartSelectCampusActivity.class, new Intent()).get();
        RecyclerView list = screen.findViewById(R.id.campusRecyclerView);
        // At least two rows are needed so that a filter can visibly shrink the list.
        waitUntil("campuses", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        int all = list.getAdapter().getItemCount();
        Button next = screen.findViewById(R.id.campusRegNextButton);
        assertFalse(next.isEnabled());

        SearchView search = screen.findViewById(R.id.campusSearchView);
        // Passing false changes the query without submitting it; the server's campuses must hold
        // exactly one match for "Lakeside".
        search.setQuery("Lakeside", false);
        waitUntil("filtered list", () -> list.getAdapter().getItemCount() == 1);
        search.setQuery("", false);
        waitUntil("whole list", () -> list.getAdapter().getItemCount() == all);

        // A RecyclerView creates its row views only on layout, so it is measured and laid out at
        // 1080 by 1920 before a row can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        waitUntil("Next enabled", next::isEnabled);
        next.performClick();

        Intent welcome = nextScreen(screen);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertNotNull(Mediator.getInstance().getCampus());
    }

    @Test
    public void continueWithoutCampusShowsTheError() {
        Activity screen = launch(StartSelectCampusActivity.class, new Intent()).get();
        RecyclerView list = screen.findViewById(R.id.campusRecyclerView);
        waitUntil("campuses", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        screen.findViewById(R.id.campusRegNextButton).performClick();
        waitUntil("the alert", () -> ShadowToast.getLatestToast() != null);
        assertTrue(toastText().contains(screen.getString(R.string.no_campus_selected_error)));
    }

    @Test
    public void unreachableServerShowsTheErrorAndRefresh() {
        server.stop();
        Activity screen = launch(StartSelectCampusActivity.class, new Intent()).get();
        View refresh = screen.findViewById(R.id.refreshButton);
        // The refresh button showing means the failed request has been handled; the empty-list
        // text and a toast come with it.
        waitUntil("the refresh button", refresh::isShown);
        assertTrue(screen.findViewById(R.id.noCampusesTextView).isShown());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
