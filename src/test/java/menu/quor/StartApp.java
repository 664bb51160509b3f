package menu.quor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blackboard.mobileorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the stub server, opens the
 * launcher activity under Robolectric and prints each screen that opens, with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("Stub server: " + server.baseUrl());
        Activity launcher = launch(AppStartActivity.class, new Intent()).get();
        print(launcher);
        Intent next = nextScreen(launcher);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = launch(type, next).get();
        RecyclerView campuses = screen.findViewById(R.id.campusRecyclerView);
        View empty = screen.findViewById(R.id.noCampusesTextView);
        if (campuses != null) {
            waitUntil("the campus list", () -> campuses.getAdapter() != null && campuses.getAdapter().getItemCount() > 0
                    || empty != null && empty.isShown());
        }
        print(screen);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        for (String text : texts(screen)) System.out.println("   " + text);
    }
}
