/*
 * Entry screen for incoming links. It reads the link from the launching intent and looks the
 * location up through AppStateBroadcaster. When a signed-in user's link names a known location
 * whose cafeteria also exists, it stores both in the Mediator singleton, starts a token login and
 * opens HomeActivity with the location id. Any other case, including an exception thrown on the
 * way, ends at HomeActivity for signed-in users and at StartSelectCampusActivity for everyone
 * else.
 */
package menu.quor.features.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blackboard.mobileorder.R;

import menu.quor.StartSelectCampusActivity;

import garteto.ApiClient;
import garteto.User;
import garteto.AppStateBroadcaster;
import garteto.Location2;

import singletons.Mediator;

public class DeepLinkActivity extends AppCompatActivity {
    /**
     * Extra key under which the found location id goes to HomeActivity as a decimal string.
     */
    public static String locationIdKey = "locationid";
    public static String defaultLocationId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);

        handleDeepLink();
    }

    public final void handleDeepLink() {
        boolean result = false;
        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();

        boolean authenticated = true;

        User user = Mediator.getInstance().getUser();

        if (user == null) {
            authenticated = false;
        }

        try {
            // Because of the short-circuit, a signed-out user never touches the link data. A null
            // link from a signed-in user throws here and lands in the fallback.
            if (authenticated && data.toString().contains("menu/locationid=")) {
                // For a link ending "menu/locationid=12", the split gives [".../menu/locationid",
                // "12"] and parseInt reads 12. A link ending in "=" gives one element, because
                // split drops trailing empty strings, so reading index 1 throws. "=12&x=3" gives
                // "12&x", which parseInt rejects. Both exceptions are caught and lead to the
                // fallback.
                String[] splited = data.toString().split("=");
                if (splited.length > 0) {
                    Location2 foundLocation = AppStateBroadcaster.findLocationById(Integer.parseInt(splited[1]));
                    if (foundLocation != null) {
                        // Reusing the flag means a location with id 0, or one whose cafeteria
                        // can't be found, takes the fallback instead of opening that location.
                        if (foundLocation.locationid == 0) {
                            authenticated = false;
                        }
                        if (AppStateBroadcaster.findCafeteriaById(foundLocation.cafeteriaid) == null) {
                            authenticated = false;
                        }
                        if (authenticated) {
                            Mediator.getInstance().setCurrentLocation(foundLocation);
                            Mediator.getInstance().setCurrentCafeteria(AppStateBroadcaster.findCafeteriaById(foundLocation.cafeteriaid));
                            ApiClient wsClient = new ApiClient(null);
                            wsClient.loginWithToken(true);
                            Intent newIntent = new Intent(this, HomeActivity.class);
                            // NEW_TASK with CLEAR_TASK makes HomeActivity the only activity in a
                            // fresh task, so Back can't return to this link screen or to earlier
                            // screens.
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            newIntent.putExtra(locationIdKey, "" + foundLocation.locationid);
                            startActivity(newIntent);
                            result = true;
                        }
                    }
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            // A missing or malformed link falls through to the default screen below.
        }

        // Reached on every failure path. The user is checked again here because the earlier flag
        // also reflects the link and the location.
        if (result == false) {
            if (Mediator.getInstance().getUser() != null) {
                Intent newIntent1 = new Intent(this, HomeActivity.class);
                newIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(newIntent1);
                finish();
            } else {
                Intent newIntent1 = new Intent(this, StartSelectCampusActivity.class);
                startActivity(newIntent1);
                finish();
            }
        }
    }
}
