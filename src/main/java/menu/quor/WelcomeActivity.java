/*
 * Shows the welcome screen where a user picks a sign-in path: campus ID, email registration,
 * returning-email login or Google sign-in. Feature flags decide which of these rows appear, and
 * the current campus held by the Mediator singleton supplies their labels. onCreate binds and
 * colors the views, builds the Google client and starts an affiliations request. onResume
 * registers local broadcast receivers that react to server replies by opening registration
 * details, phone or email verification, or the home screen. Most tap handlers share one
 * isClickLocked flag that blocks further taps until a reset posted 1000 ms later runs.
 */
package menu.quor;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.squareup.picasso.Picasso;

import menu.quor.features.home.HomeActivity;
import menu.quor.features.home.customwebview.CustomWebViewActivity;
import menu.quor.features.register.details.RegisterDetailsActivity;
import menu.quor.features.register.home.RegisterCampusSSOActivity;
import menu.quor.features.register.home.RegisterHomeActivity;
import menu.quor.features.register.home.RegisterLDAPActivity;
import menu.quor.features.register.home.RegisterLoginActivity;

import garteto.ApiClient;
import garteto.ApiEndpoints;
import garteto.AccessibilityUtils;
import garteto.AppUtilities;
import garteto.Campus;
import garteto.FeatureFlags;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to the newest instance at the top of onCreate and never cleared by this class, so
     * getInstance can still return an activity that has already finished.
     */
    public static WelcomeActivity welcomeInstance;
    /**
     * Built in onCreate with auto-management tied to this activity; signOutGoogle and
     * startGoogleSignIn both use it, so they depend on onCreate having run first.
     */
    public GoogleApiClient googleApiClient;
    public SignInButton mSignInButton;
    /**
     * Shared tap debounce: each handler that checks it sets it, opens its screen, then posts a
     * reset on the tapped view 1000 ms later, so a second tap within that second is dropped.
     * migrationRelativeLayoutClicked does not use it, and onClick checks it only after signing
     * out.
     */
    public boolean isClickLocked = false;

    public RelativeLayout backgroundLayout;
    public ImageView logoImage;
    public Button termsButton;
    public Button privacyButton;

    public LinearLayout regOptionsLayout;
    public RelativeLayout regEmailLayout;
    public RelativeLayout returningEmailLayout;
    public TextView regEmailTitle;
    public TextView returningEmailTitle;
    public RelativeLayout campusIdLayout;
    public LinearLayout campusIdDivider;
    public TextView campusIdTitle;
    public RelativeLayout googleLayout;
    public RelativeLayout migrationLayout;
    public ImageView campusIdIcon;
    public ImageView regEmailIcon;
    public ImageView returningEmailIcon;
    public ImageView googleIcon;

    /**
     * Returns whatever instance onCreate stored last, or null before the first onCreate.
     */
    public static WelcomeActivity getInstance() {
        return welcomeInstance;
    }

    /**
     * Signs out through the shared client and ignores the returned status; onClick calls it before
     * each sign-in so an earlier Google session is dropped first.
     */
    public final void signOutGoogle() {
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {

            @Override
            public void onResult(Status status) {

            }
        });
    }

    public final void startGoogleSignIn() {
        final Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // The request code 9001 must match the check in onActivityResult, or the result never
        // reaches handleSignInResult.
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Handles the "registerwithgoogle" broadcast by opening registration details, which finishes
     * this activity. Unlike the other receivers it is removed only at the start of onResume and in
     * onDestroy, so it stays registered while the activity is paused.
     */
    public final BroadcastReceiver registerWithGoogleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from reg ggle");
            runRegisterDetails(WelcomeActivity.this);
        }
    };

    /**
     * Routes a returning user by verification state. Both phone and email verified opens home. An
     * unverified phone opens phone verification even when email is also unverified. Only an
     * unverified email opens email verification. Example: phone verified and email not leads to
     * the email screen. With no user in the Mediator nothing happens.
     */
    public final BroadcastReceiver returningUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for returning user welcome view");
            User u = Mediator.getInstance().getUser();
            if (u == null)
                return;
            boolean isMobileVerified = u.isPhoneVerified();
            boolean isEmailVerified = u.isEmailVerified();

            if (isMobileVerified && isEmailVerified) {
                openHomeScreen();
            } else if (!isMobileVerified) {
                runPhoneVerification(WelcomeActivity.this);
            }else {
                runEmailVerification(WelcomeActivity.this);
            }
        }
    };

    /**
     * This receiver and the success receiver below only log, so the affiliations request made in
     * onCreate changes nothing on this screen, whichever way it ends.
     */
    public final BroadcastReceiver affiliationsFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mGetAffiliationsWithCampusFailureReceiver");
        }
    };

    public final BroadcastReceiver affiliationsSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mGetAffiliationsWithCampusSuccessReceiver");
        }
    };


    /**
     * Handles the "notification_bundle_updated" broadcast by rerunning the Mediator app version
     * check against the stored instance.
     */
    public final BroadcastReceiver bundleUpdatedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Mediator.getInstance().checkAppVersion(WelcomeActivity.getInstance());
        }
    };

    /**
     * Opens registration details on its "emailverify" frag with a slide transition and finishes,
     * so back does not return here.
     */
    public final void openEmailVerification() {
        Intent myIntent = new Intent(this, RegisterDetailsActivity.class);
        myIntent.putExtra("frag", "emailverify");
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Same as openEmailVerification but passes "phone" as the frag extra.
     */
    public final void openPhoneVerification() {
        Intent myIntent = new Intent(this, RegisterDetailsActivity.class);
        myIntent.putExtra("frag", "phone");
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }


    /**
     * Opens registration details with no frag extra, built from the base context rather than the
     * activity, and finishes this screen.
     */
    public final void openRegisterDetails() {
        Intent myIntent = new Intent(getBaseContext(), RegisterDetailsActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * These static helpers let the anonymous receivers call the instance methods; the receivers
     * pass WelcomeActivity.this, not the static instance.
     */
    public static void runPhoneVerification(WelcomeActivity welcome) {
        welcome.openPhoneVerification();
    }

    public static void runEmailVerification(WelcomeActivity welcome) {
        welcome.openEmailVerification();
    }


    public static void runRegisterDetails(WelcomeActivity welcome) {
        welcome.openRegisterDetails();
    }

    /**
     * On success it reads the account fields and sends name, ID token, account id, email, an empty
     * server token and the campus id to ApiClient.registerWithGoogle. On failure it only logs, so
     * the user sees no message.
     */
    public final void handleSignInResult(GoogleSignInResult result) {
        AppUtilities.logDebug("handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            final String email = acct.getEmail();
            final String givenName = acct.getGivenName();
            final String userId = acct.getId();
            final String userIdToken = acct.getIdToken();
            final String serverAuthToken = "";
            final String photoUrl = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
            // Falls back to campus id 0 when the Mediator holds no campus.
            final int campusId = Mediator.getInstance().getCampus() != null ? Mediator.getInstance().getCampus().campusid : 0;

            ApiClient apiClient = new ApiClient(WelcomeActivity.this);
            apiClient.registerWithGoogle(givenName, userIdToken, userId, email, serverAuthToken, campusId);
        } else {
            AppUtilities.logDebug("Sign in Failed. " + result.isSuccess());
        }
    }


    /**
     * Does nothing without a campus. The background becomes black when the campus welcome
     * background hex is null or empty, and ViewUtils' default background color otherwise. The logo
     * is loaded with Picasso only for a non-empty URL, showing a placeholder until it arrives;
     * exceptions thrown while starting the load are logged and swallowed.
     */
    public void applyBrandLogo(){
        final Campus campus = Mediator.getInstance().getCampus();
        if (campus == null)
            return;

        if(backgroundLayout != null){
            int backgroundColor = Color.BLACK;
            if(campus.brand_hexcolor_welcome_background == null || campus.brand_hexcolor_welcome_background.equalsIgnoreCase(""))
                backgroundColor = Color.BLACK;
            else
                backgroundColor = ViewUtils.getDefaultBackgroundColor();
            backgroundLayout.setBackgroundColor(backgroundColor);
        }

        String logo_url = campus.getLogoImageUrl();
        if(logo_url != null){
            try{
                if(logo_url.length() > 0) {
                    Picasso.get()
                            .load(logo_url)
                            .placeholder(R.drawable.empty_title_placeholder)
                            .into(logoImage);
                }
            }catch(Exception ex){
                AppUtilities.logDebug(ex.getMessage());
            }

        }
    }

    /**
     * Acts only in accessibility mode: the brand secondary color goes to the background and the
     * primary color to the logo tint and both link buttons. It runs from showLoginGreeting at the
     * end of onCreate, so it overrides the earlier colors; the row icons and titles, though, were
     * tinted from the link color before this point and keep that earlier color.
     */
    public void applyBrandColors(){
        if(AccessibilityUtils.isAccessibilityEnabled()){
            int navigationBarTextColor = AccessibilityUtils.getBrandTheme().getPrimaryColor();
            int navigationBarColor = AccessibilityUtils.getBrandTheme().getSecondaryColor();

            // applying background color
            backgroundLayout.setBackgroundColor(navigationBarColor);

            ViewUtils.tintImageView(logoImage, navigationBarTextColor);

            // applying navigation bar text color
            termsButton.setTextColor(navigationBarTextColor);
            privacyButton.setTextColor(navigationBarTextColor);
        }
    }

    /**
     * Applies only when the package name is one of the two listed; for any other package it
     * returns at once. With the kill-switch flag set, all four sign-in rows are hidden and the
     * migration row is shown.
     */
    public void applyMigrationKillSwitch(){
        if(!getPackageName().equals("com.example.dininghall") && !getPackageName().equals("com.example.campusdining")) return;

        if (FeatureFlags.hasFeatureWithKey("FEA_BBMIGRATION_KILLSWITCH")){
            regEmailLayout.setVisibility(View.GONE);
            returningEmailLayout.setVisibility(View.GONE);
            campusIdLayout.setVisibility(View.GONE);
            googleLayout.setVisibility(View.GONE);
            migrationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the target store package from this app's own package name. It tries the store app's
     * details URI first and falls back to the web store page on ActivityNotFoundException; the
     * fallback call itself has no handler.
     */
    public final void openMobileOrderStore(){
        String packageName = "com.example.ordering";
        if(getPackageName().equals("com.example.campusdining")){
            packageName = "com.example.campusorders";
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Has the View-argument signature that layout click attributes need. It skips isClickLocked,
     * so quick repeated taps can each open the store.
     */
    public void migrationRelativeLayoutClicked(View view){
        openMobileOrderStore();
    }

    public void campusSSOClicked(View view) {
        if (isClickLocked)
            return;

        isClickLocked = true;

        // A null campus opens nothing. Type 0 opens campus SSO and type 1 opens LDAP. Any
        // other value opens nothing but still locks taps for 1000 ms.
        final Campus campus = Mediator.getInstance().getCampus();
        if (campus != null && campus.mealplan_sso_type == 0) {
            Intent myIntent = new Intent(this, RegisterCampusSSOActivity.class);
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (campus != null && campus.mealplan_sso_type == 1) {
            Intent myIntent = new Intent(this, RegisterLDAPActivity.class);
            // Only the LDAP path passes the "from_reg" extra.
            myIntent.putExtra("from_reg", "1");
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // The reset is posted to the tapped view, so the lock clears after 1000 ms even when
        // nothing was opened.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                isClickLocked = false;
            }
        }, 1000);
    }

    /**
     * Opens email registration without finishing this activity, so back returns to the welcome
     * screen.
     */
    public void emailClicked(View view) {
        if (isClickLocked)
            return;

        isClickLocked = true;

        Intent myIntent = new Intent(this, RegisterHomeActivity.class);

        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                isClickLocked = false;
            }
        }, 1000);
    }

    /**
     * Uses the campus privacy_url when it is non-empty, otherwise the default from ApiEndpoints.
     * The web view opens with back/forward controls off and the loading HUD on.
     */
    public void privacyClicked(View view) {
        if (isClickLocked)
            return;

        isClickLocked = true;
        String privacyUrl = ApiEndpoints.getPrivacyPolicyUrl();
        final Campus campus = Mediator.getInstance().getCampus();
        if (campus != null && campus.privacy_url != null && campus.privacy_url.length() > 0)
            privacyUrl = campus.privacy_url;

        Intent myIntent = new Intent(this, CustomWebViewActivity.class);
        myIntent.putExtra("showBackForward", false);
        myIntent.putExtra("url", privacyUrl);
        myIntent.putExtra("title", "Privacy Policy");
        myIntent.putExtra("showHud", true);

        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                isClickLocked = false;
            }
        }, 1000);
    }

    /**
     * Opens the returning-user login screen and keeps this activity on the back stack.
     */
    public void returningEmailClicked(View view) {
        if (isClickLocked)
            return;

        isClickLocked = true;

        Intent myIntent = new Intent(this, RegisterLoginActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                isClickLocked = false;
            }
        }, 1000);
    }

    /**
     * Mirrors privacyClicked, but uses the campus terms_url or the ApiEndpoints terms default.
     */
    public void termsClicked(View view) {
        if (isClickLocked)
            return;

        isClickLocked = true;
        String termsUrl = ApiEndpoints.getTermsUrl();
        final Campus campus = Mediator.getInstance().getCampus();
        if (campus != null && campus.terms_url != null && campus.terms_url.length() > 0)
            termsUrl = campus.terms_url;

        Intent myIntent = new Intent(this, CustomWebViewActivity.class);
        myIntent.putExtra("showBackForward", false);
        myIntent.putExtra("url", termsUrl);
        myIntent.putExtra("title", "Terms of Use");
        myIntent.putExtra("showHud", true);

        startActivity(myIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                isClickLocked = false;
            }
        }, 1000);
    }

    /**
     * Only request code 9001, the one startGoogleSignIn uses, is decoded into a sign-in result;
     * every other result goes only to the superclass.
     */
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        if (request == 9001) {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(signInResult);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Reacts only to the Google button. The sign-out runs before the lock check, so even a tap
     * dropped by the lock still signs out; sign-out exceptions are logged.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.googleButton) {
            try {
                signOutGoogle();
            }catch (Exception ex){
                AppUtilities.logException(ex);
            }

            if (isClickLocked)
                return;

            isClickLocked = true;

            startGoogleSignIn();

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickLocked = false;
                }
            }, 1000);
        }
    }

    /**
     * Called by the auto-managed Google client when it cannot connect; the failure is only logged.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppUtilities.logDebug("onConnectionFailed:" + connectionResult);
    }


    /**
     * welcomeInstance is set before anything else so that the checkAppVersion call below, which
     * goes through getInstance, receives this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtilities.logDebug("Welcome Activity on create called");

        welcomeInstance = this;
        setContentView(R.layout.activity_welcome);

        ViewUtils.applyFonts((ViewGroup) this.findViewById(android.R.id.content));

        AppUtilities.applyThemeColors(this);

        this.backgroundLayout = (RelativeLayout)findViewById(R.id.relativeLayoutBackground);
        this.logoImage = (ImageView)findViewById(R.id.logoImage);
        this.termsButton = (Button)findViewById(R.id.termsButton);
        this.privacyButton = (Button)findViewById(R.id.privacyButton);

        // Link color: accent when the campus welcome background counts as light, white when it is
        // dark or there is no campus.
        if(Mediator.getInstance().getCampus() != null){
            if(AppUtilities.isLightColor(Mediator.getInstance().getCampus().brand_hexcolor_welcome_background)){
                this.termsButton.setTextColor(ViewUtils.getAccentColor());
                this.privacyButton.setTextColor(ViewUtils.getAccentColor());
            }else{
                this.termsButton.setTextColor(Color.WHITE);
                this.privacyButton.setTextColor(Color.WHITE);
            }
        }else{
            this.termsButton.setTextColor(Color.WHITE);
            this.privacyButton.setTextColor(Color.WHITE);
        }

        this.regOptionsLayout = (LinearLayout)findViewById(R.id.regOptionsLinearLayout);
        this.regEmailLayout = (RelativeLayout)findViewById(R.id.regEmailRelativeLayout);
        this.returningEmailLayout = (RelativeLayout)findViewById(R.id.returningEmailRelativeLayout);
        this.regEmailTitle = (TextView)findViewById(R.id.regEmailTitleTextView);
        this.returningEmailTitle = (TextView)findViewById(R.id.returningEmailTitleTextView);
        this.campusIdLayout = (RelativeLayout)findViewById(R.id.regCampusIDRelativeLayout);
        this.campusIdDivider = (LinearLayout)findViewById(R.id.regCampusIDLineDivider);
        this.campusIdTitle = (TextView)findViewById(R.id.regCampusIDTitleTextView);
        this.googleLayout = (RelativeLayout)findViewById(R.id.googleRelativeLayout);
        this.migrationLayout = (RelativeLayout)findViewById(R.id.migrationRelativeLayout);
        this.campusIdIcon = (ImageView)findViewById(R.id.regCampusIDIconImageView);
        this.regEmailIcon = (ImageView)findViewById(R.id.regEmailIconImageView);
        this.returningEmailIcon = (ImageView)findViewById(R.id.returningEmailIconImageView);
        this.googleIcon = (ImageView)findViewById(R.id.googleIconImageView);



        // The rows take the links' color, which reads on the welcome background.
        int rowColor = this.termsButton.getCurrentTextColor();
        ViewUtils.tintImageView(this.campusIdIcon, rowColor);
        ViewUtils.tintImageView(this.regEmailIcon, rowColor);
        ViewUtils.tintImageView(this.returningEmailIcon, rowColor);
        ViewUtils.tintImageView(this.googleIcon, rowColor);
        this.campusIdTitle.setTextColor(rowColor);
        this.regEmailTitle.setTextColor(rowColor);
        this.returningEmailTitle.setTextColor(rowColor);
        ((TextView)findViewById(R.id.googleTitleTextView)).setTextColor(rowColor);

        // Asks for an ID token for the client id from ApiEndpoints plus the email;
        // handleSignInResult later reads these as getIdToken and getEmail.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ApiEndpoints.getGoogleClientId())
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        mSignInButton = (SignInButton) findViewById(R.id.googleButton);
        mSignInButton.setSize(SignInButton.SIZE_WIDE);
        mSignInButton.setScopes(gso.getScopeArray());
        mSignInButton.setOnClickListener(this);


        applyBrandLogo();

        // The affiliations request runs only when a campus is set, and ApiClient gets a null
        // context here.
        if(Mediator.getInstance().getCampus() != null){
            ApiClient apiClient = new ApiClient(null);
            apiClient.getAffiliationsWithCampus(Mediator.getInstance().getCampus().campusid);
        }


        // While the Mediator reports it is loading, the app version check is run against this
        // screen.
        if (Mediator.getInstance().isLoading) {
            Mediator.getInstance().checkAppVersion(WelcomeActivity.getInstance());
        }

        // Records a first update time only when none has been set yet (still 0).
        if (Mediator.lastUpdateTime == 0) {
            Mediator.lastUpdateTime = AppUtilities.getCurrentTimeMillis();
        }

        // In both branches the sign-in button is fully transparent. With the flag on it stays
        // visible, so it is laid out and clickable though not seen; with the flag off it and its
        // row are removed from layout.
        if(FeatureFlags.hasFeatureWithKey("FEA_WELCOME_ENABLE_GOOGLESIGNIN")){
            mSignInButton.setAlpha(0.0f);
            mSignInButton.setVisibility(View.VISIBLE);
            googleLayout.setVisibility(View.VISIBLE);
        }else{
            mSignInButton.setAlpha(0.0f);
            mSignInButton.setVisibility(View.GONE);
            googleLayout.setVisibility(View.GONE);
        }

        // The campus-ID row title comes from the campus when it is non-empty, otherwise a built-in
        // default.
        if(FeatureFlags.hasFeatureWithKey("FEA_WELCOME_ENABLE_CAMPUSSIGNIN")){
            campusIdLayout.setVisibility(View.VISIBLE);
            Campus campus = Mediator.getInstance().getCampus();

            String login_sso_btn_title = "Log In With Campus ID";
            if(campus != null && campus.login_sso_btn_title != null && campus.login_sso_btn_title.length() > 0){
                login_sso_btn_title = campus.login_sso_btn_title;
            }
            campusIdTitle.setText(login_sso_btn_title);
        }else{
            campusIdLayout.setVisibility(View.GONE);
        }

        // Each of the two email rows takes its campus title when that title is non-empty, falling
        // back to its own default otherwise.
        if(FeatureFlags.hasFeatureWithKey("FEA_WELCOME_ENABLE_EMAILSIGNIN")){

            Campus campus = Mediator.getInstance().getCampus();

            String login_email_btn_title = "Register With Email";
            if(campus != null && campus.login_email_btn_title != null && campus.login_email_btn_title.length() > 0){
                login_email_btn_title = campus.login_email_btn_title;
            }

            String login_returning_btn_title = "I Already Have an Account";
            if(campus != null && campus.login_returning_btn_title != null && campus.login_returning_btn_title.length() > 0){
                login_returning_btn_title = campus.login_returning_btn_title;
            }

            regEmailTitle.setText(login_email_btn_title);
            returningEmailTitle.setText(login_returning_btn_title);

            regEmailLayout.setVisibility(View.VISIBLE);
            returningEmailLayout.setVisibility(View.VISIBLE);
        }else{
            regEmailLayout.setVisibility(View.GONE);
            returningEmailLayout.setVisibility(View.GONE);
        }

        // Hides the campus-ID divider only when that row is shown and both the email and Google
        // rows are gone. Example: campus on, email off, Google off removes the divider; with
        // Google on it stays.
        if(FeatureFlags.hasFeatureWithKey("FEA_WELCOME_ENABLE_CAMPUSSIGNIN") && regEmailLayout.getVisibility() == View.GONE && googleLayout.getVisibility() == View.GONE){
            campusIdDivider.setVisibility(View.GONE);
        }

        // The migration row starts hidden, so only the kill switch can make it visible.
        this.migrationLayout.setVisibility(View.GONE);
        applyMigrationKillSwitch();

        // Runs last so that accessibility colors override everything set above.
        showLoginGreeting();
    }

    @Override
    public void onResume(){
        super.onResume();

        AppUtilities.logDebug("on resume called welcome view");
        try{
            // The Google receiver is unregistered first because onPause leaves it registered;
            // without this step each resume would add it again.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registerWithGoogleReceiver);
            // The receivers are registered here and removed in onPause, so the other four only
            // fire while this screen is in front. Any registration exception is swallowed.
            LocalBroadcastManager.getInstance(this).registerReceiver(registerWithGoogleReceiver, new IntentFilter("registerwithgoogle"));
            LocalBroadcastManager.getInstance(this).registerReceiver(returningUserReceiver, new IntentFilter("notification_returning_user"));
            LocalBroadcastManager.getInstance(this).registerReceiver(affiliationsSuccessReceiver, new IntentFilter("getaffiliationswithcampus"));
            LocalBroadcastManager.getInstance(this).registerReceiver(affiliationsFailureReceiver, new IntentFilter("getaffiliationswithcampus_FAILED"));
            LocalBroadcastManager.getInstance(this).registerReceiver(bundleUpdatedReceiver, new IntentFilter("notification_bundle_updated"));
        }catch(Exception ex){}

        // Reads the stored setting flag through AppUtilities after the receivers are registered.
        AppUtilities.readSettingFlag(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // The Google registration receiver is left out here, so a "registerwithgoogle"
            // broadcast that arrives while another screen covers this one still opens registration
            // details.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(returningUserReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(affiliationsFailureReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(affiliationsSuccessReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bundleUpdatedReceiver);
        }catch(Exception ex){}
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            // All five receivers are unregistered, including those already removed in onPause; any
            // exception is swallowed.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registerWithGoogleReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(returningUserReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(affiliationsFailureReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(affiliationsSuccessReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bundleUpdatedReceiver);
        }catch(Exception ex){}

    }


    /**
     * Starts a token login with true, then opens home with new-task and clear-task flags so the
     * whole back stack is replaced, and finishes this activity.
     */
    public void openHomeScreen(){
        User u = Mediator.getInstance().getUser();
        ApiClient apicl = new ApiClient(null);
        apicl.loginWithToken(true);

        Intent myIntent = new Intent(this, HomeActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
        finish();
    }

    /**
     * Brand colors are always applied; the rest runs only when a screen reader is on. It then
     * configures the logo for accessibility and sets its content description to the campus name
     * followed by the prompt sentence. With no campus or no campus name, only the prompt sentence
     * is used.
     */
    public void showLoginGreeting(){
        // Set ADA background and button colors
        applyBrandColors();
        if(!AccessibilityUtils.isScreenReaderEnabled(getApplicationContext())) {
            return;
        }
        AccessibilityUtils.configureAccessibility(logoImage, this);
        String accessibilityTxt = "";
        if(Mediator.getInstance().getCampus() != null && Mediator.getInstance().getCampus().name != null){
            accessibilityTxt = Mediator.getInstance().getCampus().name;
        }
        String viewDisabled = ". Select your login method below.";
        AccessibilityUtils.setContentDescription(logoImage, accessibilityTxt + viewDisabled);
    }
}
