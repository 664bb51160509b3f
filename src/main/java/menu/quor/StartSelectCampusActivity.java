/*
 * Shows the first-run campus picker. onCreate styles the toolbar, sets the country flag button and
 * the Mediator country, adds a CampusSelectFragment on first creation, and announces a hint when
 * accessibility is on. The fragment reports back through CampusSelectListener: onProceed opens
 * WelcomeActivity, and showMessage writes upper-cased text into the toolbar. A static reference
 * points to the live activity between onCreate and onDestroy. While registered, a local broadcast
 * receiver marks Mediator as loading. Back presses are ignored.
 */
package menu.quor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import garteto.AccessibilityUtils;
import garteto.AppInfo;
import garteto.AppUtilities;
import garteto.BaseActivity2;
import garteto.Campus;
import garteto.CampusSelectFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * This class presents a fragment that allows the user to select a campus.
 */
public class StartSelectCampusActivity extends BaseActivity2
        implements CampusSelectFragment.CampusSelectListener {


    /**
     * Static, and reset to null each time onCreate runs.
     */
    public static Campus campusPresenter;
    public static Boolean campusFlag = false;
    public FrameLayout fragmentContainer;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this object, so an old
     * instance destroyed after a new one was created leaves the new reference alone.
     */
    public static StartSelectCampusActivity instance = null;
    public Button changeCountryButton;
    public TextView toolbarTextView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_select_campus);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewUtils.styleViewTree((ViewGroup) findViewById(android.R.id.content));
        instance = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");

        toolbar.setBackgroundColor(AppUtilities.getColor(R.color.appBackground));
        toolbarTextView = (TextView) findViewById(R.id.toolbarTextView);
        toolbarTextView.setTextColor(AppUtilities.getColor(R.color.textForeground));
        // This must follow the toolbarTextView lookup, because showMessage writes into that view.
        showMessage("SELECT CAMPUS");

        changeCountryButton = (Button) findViewById(R.id.changeCountryButton);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        campusPresenter = null;

        // This must follow the changeCountryButton lookup, because updateCountryFlag sets that
        // button's background.
        updateCountryFlag();

        // Registered unconditionally, so it is active on restore too. Pairs with the
        // unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBundleUpdatedReceiver, new IntentFilter("notification_bundle_updated"));

        if (fragmentContainer != null) {
            // Skip adding the fragment when restoring from saved state.
            if (savedInstanceState == null) {
                Fragment campusFragment = new CampusSelectFragment();

                // The extras of the launching intent are passed on to the fragment as its
                // arguments.
                campusFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, campusFragment).commit();
            }
        }

        setSplashBackground();
        AppUtilities.applyThemeColors(this);
        announceSelectHint();

    }

    @Override
    public void onBackPressed () {
        // disable this for the start workflow
    }

    public void announceSelectHint() {
        Context context = getApplicationContext();
        // With accessibility off, neither the focus request nor the announcement happens.
        if (!AccessibilityUtils.isAccessibilityEnabled(context)) {
            return;
        }
        AccessibilityUtils.requestAccessibilityFocus(toolbarTextView,this);
        String msg = "Double tap to select a campus from the list and press the continue button at the bottom of the screen";
        AccessibilityUtils.announce(toolbarTextView,msg);
    }
    public final BroadcastReceiver mBundleUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every bundle-updated broadcast sets Mediator.isLoading to true.
            Mediator.getInstance().isLoading = true;
        }
    };

    public final void updateCountryFlag() {
        String bundleName = AppInfo.getAppBundleName();
        // An empty bundle name shows an error toast and returns, leaving both the button and the
        // Mediator country unchanged.
        if (bundleName.equals("")) {
            AppUtilities.showErrorToast("App bundle was not found. Please close and restart the app.");
            return;
        }

        // The country stored in Mediator wins, and only c_none falls back to the bundle. For
        // example, with no stored country and a bundle mapping to c_us, the US flag shows and the
        // country becomes "usa".
        AppInfo.CountryType country = AppInfo.getCountryTypeFromString(Mediator.getInstance().country);
        if (country == AppInfo.CountryType.c_none) {
            country = AppInfo.getBackendInstanceBundleType(bundleName);
        }


        // Each type sets both the flag drawable and the Mediator country string. c_ar, c_tn and
        // c_mo reuse the US flag, and any unmatched type falls back to the Canada flag and
        // "canada".
        if (country == AppInfo.CountryType.c_ca) {
            changeCountryButton.setBackgroundResource(R.drawable.countryflagca);
            Mediator.getInstance().setCountry("canada");
        } else if (country == AppInfo.CountryType.c_us) {
            changeCountryButton.setBackgroundResource(R.drawable.countryflagus);
            Mediator.getInstance().setCountry("usa");
        } else if (country == AppInfo.CountryType.c_bb) {
            changeCountryButton.setBackgroundResource(R.drawable.countryflagbb);
            Mediator.getInstance().setCountry("blackboard");
        } else if (country == AppInfo.CountryType.c_ar) {
            changeCountryButton.setBackgroundResource(R.drawable.countryflagus);
            Mediator.getInstance().setCountry("aramark");
        } else if (country == AppInfo.CountryType.c_tn) {
            changeCountryButton.setBackgroundResource(R.drawable.countryflagus);
            Mediator.getInstance().setCountry("touchnet");
        } else if (country == AppInfo.CountryType.c_mo) {
            changeCountryButton.setBackgroundResource(R.drawable.countryflagus);
            Mediator.getInstance().setCountry("mobileorder");
        } else {
            changeCountryButton.setBackgroundResource(R.drawable.countryflagca);
            Mediator.getInstance().setCountry("canada");
        }
    }

    public void setSplashBackground() {
        Window rootView = getWindow();
        View v = rootView.getDecorView();
        v.setBackgroundColor(getResources().getColor(R.color.splashbackgroundcolor));
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtilities.applyDefaultWindowColors(this);
    }

    @Override
    public void onSaveInstanceState (Bundle bundle)
    {
        super.onSaveInstanceState (bundle);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBundleUpdatedReceiver);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onProceed() {
        // This activity is not finished here, so it stays below WelcomeActivity on the back stack.
        Intent intent = new Intent(StartSelectCampusActivity.this, WelcomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        // The text is upper-cased with the default locale, so "select campus" is shown as "SELECT
        // CAMPUS".
        toolbarTextView.setText(message.toUpperCase());
    }
}
