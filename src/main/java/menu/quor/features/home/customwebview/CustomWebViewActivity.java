/*
 * Full-screen web page host. It reads the URL, title and two display flags from the launching
 * intent's extras, shows the title in its own toolbar TextView, and adds a CustomWebViewFragment
 * built from those values. The fragment requires its host to implement CustomWebViewListener.
 * onResume and onPause start and complete a screen timer for this view.
 */
package menu.quor.features.home.customwebview;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;

import garteto.AppUtilities;
import garteto.ScreenTimer;
import garteto.TrackingEvent;
import garteto.ViewUtils;

/**
 * Implementing the listener is required, because the fragment's onAttach throws for any host that
 * lacks it.
 */
public class CustomWebViewActivity extends AppCompatActivity implements CustomWebViewFragment.CustomWebViewListener {

    public String url;
    public String pageTitle;
    public boolean showHud;
    public boolean showBackForward;
    public TextView toolbarTitleView;

    /**
     * A null title, such as from a missing "title" extra, is shown as empty text.
     */
    public void setToolbarTitle(String title){
        // The title is shown upper-cased, so "Menu" appears as "MENU".
        toolbarTitleView.setText(title == null ? "" : title.toUpperCase());
    }

    @Override
    public void onBackPressed() {
        // Looks at the platform fragment manager's back stack. When it is empty, the activity
        // closes and slides out to the right.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_webview);
        AppUtilities.applyThemeColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewUtils.applyToolbarStyle(toolbar);
        // The action bar's own title stays blank because toolbarTitleView shows the page title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");

        ViewUtils.styleContentView((ViewGroup) findViewById(android.R.id.content));

        this.setIntent(getIntent());
        Bundle extras = getIntent().getExtras();
        // Missing keys read as null strings and false booleans. So extras present without
        // "showBackForward" hide the buttons, while missing extras show them.
        if (extras != null) {
            url = extras.getString("url");
            pageTitle = extras.getString("title");
            showHud =  extras.getBoolean("showHud");
            showBackForward = extras.getBoolean("showBackForward");
        }
        else {
            url = "";
            pageTitle = "";
            showHud = false;
            showBackForward = true;
            AppUtilities.logDebug("extras for custom web view was null");
        }

        toolbarTitleView =  (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(toolbarTitleView);
        setToolbarTitle(pageTitle);

        // After recreation the framework restores the fragment it already had. Returning here
        // stops a second copy from being stacked in the container.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }

            // A null or empty url still adds the fragment, which then shows its bare layout with
            // no page.
            CustomWebViewFragment fragment = CustomWebViewFragment.newInstance(url, showHud, showBackForward);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with complete in onPause, so each visible stretch of this screen is timed once.
        ScreenTimer.start(TrackingEvent.CUSTOM_WEB_VIEW);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTimer.complete(TrackingEvent.CUSTOM_WEB_VIEW);
    }
}
