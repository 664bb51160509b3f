/*
 * Runs a campus single sign-on page in a WebView to link a meal plan card or register through the
 * campus. onCreate takes the campus from Mediator, builds the start URL and loads it unless the
 * user already has a card linked. When a page finishes, one of two paths runs. For providers other
 * than "G", a success page on the SAML server has its hidden form fields read by JavaScript, and
 * each answer feeds linkMealplanAccount. For provider "G", a token is pulled from the validator
 * URL. Results come back as local broadcasts, registered in onResume and removed in onPause, while
 * isPaused and pendingApiCall hold back a registration call until the activity is resumed.
 */
package menu.quor.features.register.home;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

import java.net.URI;

import menu.quor.features.home.HomeActivity;
import menu.quor.features.more.support.SupportHomeActivity;
import menu.quor.features.register.details.RegisterDetailsActivity;

import garteto.ViewUtils;
import garteto.ApiClient;
import garteto.ApiEndpoints;
import garteto.ViewStyler;
import garteto.AppUtilities;
import garteto.AccessibilityUtils;
import garteto.FeatureFlags;
import garteto.Campus;
import garteto.User;

import singletons.Mediator;

public class RegisterCampusSSOActivity extends AppCompatActivity {

    public TextView loginTitleView;
    public WebView webView;
    public AVLoadingIndicatorView loadingIndicator;
    public TextView  loadingTextView;
    /**
     * Campus snapshot taken from Mediator in onCreate; the page callbacks read its URLs and
     * provider, and both registration calls send its campusid.
     */
    public Campus mealplanInfo;

    /**
     * Set true in onPause and false in onResume; linkMealplanAccount checks it before sending a
     * registration call.
     */
    public boolean isPaused;
    /**
     * Set when a registration call was due while paused; resumePendingLink clears it and sends the
     * call on the next onResume.
     */
    public boolean pendingApiCall;

    /**
     * Registered in onResume for the "registerwithcampusssotoken" action, the name matching the
     * token-based registration call; it moves on to the details screen.
     */
    public final BroadcastReceiver ssoTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from reg campus sso");
            openRegisterDetails();
        }
    };

    /**
     * Registered for the "registerwithcampussso" action, the name matching the field-based
     * registration call, and handled the same way as the token receiver.
     */
    public final BroadcastReceiver ssoRegisterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from reg campus sso");
            openRegisterDetails();
        }
    };

    /**
     * Routes a returning user by verification state: both verified goes home, an unverified phone
     * goes to phone verification whatever the email state, and only an unverified email goes to
     * email verification.
     */
    public final BroadcastReceiver returningUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback for returning user welcome view");

            User userData = Mediator.getInstance().getUser();

            // With no user in Mediator the broadcast is ignored and the activity stays open.
            if(userData == null) {
                return;
            }

            boolean phoneVerified = userData.isPhoneVerified();
            boolean emailVerified = userData.isEmailVerified();

            if(phoneVerified && emailVerified) {
                returnToHome();
            } else if (!phoneVerified) {
                openPhoneVerification();

            } else {
                openEmailVerification();
            }
        }
    };

    /**
     * Handles the "addmealplantoken" action by showing the linked campus name from Mediator and
     * closing the screen.
     */
    public final BroadcastReceiver addMealplanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            AppUtilities.logDebug("received callback for mAddMealplanTokenReceiver");
            Campus mealplanInfo = Mediator.getInstance().getCampus();
            AppUtilities.showShortToast("Successfully linked " + mealplanInfo.mealplan_name);

            finish();
        }
    };

    public RelativeLayout faqLayout;
    /**
     * Debounce flag for the FAQ button; the click handler sets it and a delayed post clears it
     * after one second.
     */
    public boolean faqClickInProgress = false;


    /**
     * Applies the accessible title styling only when an accessibility service is active; onCreate
     * calls it after the sign-on URL has been loaded.
     */
    public void styleLoginTitle() {

        boolean isVoiceOverOn = AccessibilityUtils.isAccessibilityActive(getApplicationContext());

        if(!isVoiceOverOn) {
            return;
        }

        AccessibilityUtils.applyTitleAccessibility(loginTitleView, this);
    }

    /**
     * Shared one-shot guard for requestCbordToken and linkMealplanAccount; nothing in this class
     * sets it back to false, so each activity instance sends at most one token or link request.
     */
    public boolean tokenRequestSent = false;

    public String reservedValue = "";

    /**
     * Called from the WebView redirect handler with the token taken from the URL; only the first
     * call reaches the ApiClient.
     */
    public final void requestCbordToken(String token) {

        if(tokenRequestSent)
            return;
        tokenRequestSent = true;

        ApiClient apiClient = new ApiClient(this);
        apiClient.addMealPlanToken(token);
    }

    // Values from saml overlay.
    public String emailValue     = "";
    public String cardIdValue    = "";
    public String firstNameValue = "";
    public String lastNameValue  = "";
    public String extra1Value    = "";
    public String extra2Value    = "";
    /**
     * Holds the page's from_reg field; "1", in any case, selects a registration call and any other
     * value selects plain linking.
     */
    public String fromRegValue   = "";

    /**
     * Filled from the page's temp_token field and used instead of the seven fields when the legacy
     * API feature flag is off.
     */
    public String tempTokenValue = "";

    /**
     * Each of the eight JavaScript callbacks calls this method, so it can run up to eight times
     * per success page. Every call returns at once until the fields that the current mode needs
     * are all non-empty. Legacy mode needs all seven form fields, and the other mode needs only
     * temp_token.
     */
    public final void linkMealplanAccount() {

        boolean shouldReturn = false;

        if(FeatureFlags.hasFeatureWithKey("FEA_SSO_LEGACY_APICALL")) {

            if(emailValue == null || cardIdValue == null || firstNameValue == null || lastNameValue == null
                    || extra1Value == null || extra2Value == null ||  fromRegValue == null) {
                shouldReturn = true;
            } else if(emailValue.length() == 0 || cardIdValue.length() == 0 || firstNameValue.length() == 0 || lastNameValue.length() == 0
                    || extra1Value.length() == 0 || extra2Value.length() == 0 || fromRegValue.length() == 0) {
                shouldReturn = true;
            }

        } else {

            if(tempTokenValue == null || tempTokenValue.length() == 0) {
                shouldReturn = true;
            }
        }

        if(shouldReturn ==  true) {
            return;
        }

        // This guard comes after the field checks, so calls made while fields are still arriving
        // do not use up the single request.
        if(tokenRequestSent)
            return;

        tokenRequestSent = true;

        // Concatenating with "" gives each value as a String; for example "" + "jo" is "jo". The
        // copies are what get sent.
        String fEmail     = "" + emailValue;
        String fCampusId  = "" + cardIdValue;
        String fFirstName = "" + firstNameValue;
        String fLastName  = "" + lastNameValue;
        String fExtra1    = "" + extra1Value;
        String fExtra2    = "" + extra2Value;
        String fFromReg   = "" + fromRegValue;

        // Example: the page field holds 1 and the script answer "\"1\"" arrives, the callback
        // strips the quotes to "1", and fromReg becomes true.
        boolean fromReg = fFromReg.equalsIgnoreCase("1");

        // Three outcomes: token registration when the legacy flag is off, field registration when
        // it is on, and for a non-registration page a plain link that refreshes the user and
        // closes.
        if(!FeatureFlags.hasFeatureWithKey("FEA_SSO_LEGACY_APICALL") && fromReg) {

            if(isPaused) {

                // tokenRequestSent is already true here, so resumePendingLink sends this call
                // later without passing back through the guard.
                pendingApiCall = true;

            } else {

                ApiClient apiClient = new ApiClient(RegisterCampusSSOActivity.this);
                apiClient.registerWithCampusSsoToken(tempTokenValue, mealplanInfo.campusid);
            }

        } else if(fromReg) {

            if(isPaused) {

                pendingApiCall = true;

            } else {

                ApiClient apiClient = new ApiClient(RegisterCampusSSOActivity.this);
                apiClient.registerWithCampusSso(fEmail, fCampusId, fFirstName, fLastName, mealplanInfo.campusid, fExtra1, fExtra2);
            }
        } else {

            // Linking branch: the toast only appears when Mediator has a campus, and the screen
            // closes right after asking for the user refresh, without waiting for its result.
            if(Mediator.getInstance().getCampus() != null) {
                AppUtilities.showSuccessToast("Successfully Linked " + Mediator.getInstance().getCampus().mealplan_name);
            }

            // Update user.
            ApiClient apiClient = new ApiClient(null);
            apiClient.getUser();
            finish();
        }
    }

    /**
     * Sends the registration call that was held back while paused. pendingApiCall is only set in
     * the two fromReg branches, so no fromReg check is needed. The legacy flag is read again here,
     * at resume time.
     */
    public final void resumePendingLink() {

        if(pendingApiCall == false) {
            return;
        }

        pendingApiCall = false;

        if(!FeatureFlags.hasFeatureWithKey("FEA_SSO_LEGACY_APICALL")) {

            ApiClient apiClient = new ApiClient(RegisterCampusSSOActivity.this);
            apiClient.registerWithCampusSsoToken(tempTokenValue, mealplanInfo.campusid);

        } else {

            String fEmail = "" + emailValue;
            String fCampusId = "" + cardIdValue;
            String fFirstName = "" + firstNameValue;
            String fLastName = "" + lastNameValue;
            String fExtra1 = "" + extra1Value;
            String fExtra2 = "" + extra2Value;

            ApiClient apiClient = new ApiClient(RegisterCampusSSOActivity.this);
            apiClient.registerWithCampusSso(fEmail, fCampusId, fFirstName, fLastName, mealplanInfo.campusid, fExtra1, fExtra2);
        }
    }

    // Returns true when both urls point to the same host.
    private static boolean hasSameHost(String url, String referenceUrl) {
        if(url == null || referenceUrl == null) {
            return false;
        }
        try {
            String host = new URI(url).getHost();
            String referenceHost = new URI(referenceUrl).getHost();
            return host != null && host.equalsIgnoreCase(referenceHost);
        } catch(Exception e) {
            return false;
        }
    }

    // Removes all stored WebView cookies.
    public void clearWebCookies() {

        // The null callback means removal is not awaited; flush then writes the cookie store so
        // the sign-on page opens without an earlier session.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    // Gets the saml overlay server url.
    public final String getSamlServerUrl() {

        String apiUrl = ApiEndpoints.getBaseApiUrlWithSuffix();
        String samlUrl = apiUrl;

        if(apiUrl.equalsIgnoreCase(ApiEndpoints.getPrimaryApiUrl())) {
            samlUrl = "https://saml-one.example/api_user/";
        } else if(apiUrl.equalsIgnoreCase(ApiEndpoints.getSecondaryApiUrl())) {
            samlUrl = "https://saml-two.example/api_user/";
        } else if(apiUrl.equalsIgnoreCase(ApiEndpoints.getTertiaryApiUrl())) {
            samlUrl = "https://saml-three.example/api_user/";
        }

        AppUtilities.logDebug("saml server url = " + samlUrl);

        return samlUrl;
    }

    /**
     * Passes frag "emailverify" to the details activity and finishes, so going back does not
     * return to the sign-on page.
     */
    public final void openEmailVerification() {

        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        intent.putExtra("frag", "emailverify");
        startActivity(intent);
        finish();
    }

    public final void openPhoneVerification() {

        Intent intent = new Intent(this, RegisterDetailsActivity.class);
        intent.putExtra("frag", "phone");
        startActivity(intent);
        finish();
    }

    /**
     * Starts the details activity with no frag extra and closes this screen.
     */
    public final void openRegisterDetails() {

        Intent intent = new Intent(getBaseContext(), RegisterDetailsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the other navigation helpers it does not finish, so the user can come back to the
     * sign-on page.
     */
    public final void openSupportHome() {
        Intent intent = new Intent(this, SupportHomeActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    @Override
    public void onBackPressed() {
        // Exceptions from the back handling are swallowed; the slide animation only runs when
        // super returns normally.
        try {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch(Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_campussso);
        AppUtilities.applyThemeColors(this);

        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        ViewUtils.applyContentInsets(contentView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewUtils.applyToolbarStyle(toolbar);

        AppUtilities.applyThemeColors(RegisterCampusSSOActivity.this);

        this.setTitle("");

        loginTitleView = (TextView) findViewById(R.id.toolbarTextView);
        ViewUtils.applyTitleStyle(loginTitleView);

        webView = (WebView) findViewById(R.id.webview);

        mealplanInfo = Mediator.getInstance().getCampus();

        // Default toolbar title, replaced by the campus's own SSO button title when that is
        // non-empty; either is shown in upper case.
        String loginName = "LOG IN WITH CAMPUS ID";

        if(mealplanInfo != null &&  mealplanInfo.login_sso_btn_title != null && mealplanInfo.login_sso_btn_title.length() > 0) {
            loginName = mealplanInfo.login_sso_btn_title;
        }

        loginTitleView.setText(loginName.toUpperCase());

        faqLayout = (RelativeLayout) findViewById(R.id.faqRelativeLayout);
        faqLayout.getBackground().setColorFilter(ViewUtils.getAccentColor(),PorterDuff.Mode.SRC_ATOP);
        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two taps within 1000 ms open the support screen once; the second tap returns
                // here until the posted runnable clears the flag.
                if(faqClickInProgress == true) {
                    return;
                }
                faqClickInProgress = true;
                openSupportHome();
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        faqClickInProgress = false;
                    }
                }, 1000);
            }
        });

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingPacmanView);
        loadingIndicator.setVisibility(View.VISIBLE);

        loadingTextView = (TextView) findViewById(R.id.textLoading);
        loadingTextView.setVisibility(View.VISIBLE);
        if(mealplanInfo != null) {
            loadingTextView.setText("Connecting to " + mealplanInfo.mealplan_name + ".\nPlease Wait...");
        }

        ViewStyler.styleLoadingIndicator(loadingIndicator);

        // JavaScript must be on for the evaluateJavascript reads in injectFormValues.
        webView.getSettings().setJavaScriptEnabled(true);

        // No caching plus a cleared cache and cookies make every load fetch the sign-on pages
        // fresh from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        clearWebCookies();

        // Cache disabled, always the html wont be local.

        webView.setWebViewClient(
            new WebViewClient() {

                // Parses the query of the redirect URL and sends the value of the first parameter
                // whose name contains "token"; for "...?token=abc" it sends "abc". A parse failure
                // only logs.
                public void handleCbordRedirect(String url) {

                    try {

                        URI uri = new URI(url);

                        for (NameValuePair param:  URLEncodedUtils.parse(uri, "UTF-8")) {
                            if (param.getName().contains("token")){
                                String token = param.getValue();
                                AppUtilities.logDebug("token received from url");

                                requestCbordToken(token);

                                return;
                            }
                        }
                    } catch(Exception e) {

                        AppUtilities.logDebug("failed to get cbord token from url");
                    }

                }

                // Starts eight independent script reads of page elements by id. Each answer comes
                // back JSON-encoded with surrounding quotes, which replaceAll removes. Every
                // callback then calls linkMealplanAccount, so the callback that completes the
                // required set is the one that sends the request, whatever order they arrive in.
                public void injectFormValues(WebView view) {

                    view.evaluateJavascript(
                            "(function() { return (document.getElementById('email').value);})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    emailValue = s.replaceAll("\"", "");
                                    linkMealplanAccount();
                                }
                            });

                    view.evaluateJavascript(
                            "(function() { return (document.getElementById('cardid').value);})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    cardIdValue = s.replaceAll("\"", "");
                                    linkMealplanAccount();
                                }
                            });

                    view.evaluateJavascript(
                            "(function() { return (document.getElementById('first_name').value);})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    firstNameValue = s.replaceAll("\"", "");
                                    linkMealplanAccount();
                                }
                            });

                    view.evaluateJavascript(
                            "(function() { return (document.getElementById('last_name').value);})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    lastNameValue = s.replaceAll("\"", "");
                                    linkMealplanAccount();
                                }
                            });

                    view.evaluateJavascript(
                            "(function() { return (document.getElementById('extra1').value);})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    extra1Value = s.replaceAll("\"", "");
                                    linkMealplanAccount();
                                }
                            });

                    view.evaluateJavascript(
                            "(function() { return (document.getElementById('extra2').value);})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    extra2Value = s.replaceAll("\"", "");
                                    linkMealplanAccount();
                                }
                            });

                    view.evaluateJavascript(
                            "(function() { return (document.getElementById('from_reg').value);})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    fromRegValue = s.replaceAll("\"", "");
                                    AppUtilities.logDebug("from_reg = " + fromRegValue);
                                    linkMealplanAccount();
                                }
                            });

                    view.evaluateJavascript(
                            "(function() { return (document.getElementById('temp_token').value);})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    tempTokenValue = s.replaceAll("\"", "");
                                    AppUtilities.logDebug("temp_token received");
                                    linkMealplanAccount();
                                }
                            });
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // The spinner and loading text are hidden for every finished page, before any
                    // campus checks.
                    loadingIndicator.setVisibility(View.GONE);
                    loadingTextView.setVisibility(View.GONE);

                    if(mealplanInfo == null) {
                        return;
                    }

                    if(mealplanInfo.mealplan_success_url == null) {
                        return;
                    }

                    // The success page counts only for non-"G" providers, when the current URL
                    // contains the lowercased success URL and its host equals the SAML server
                    // host.
                    if(mealplanInfo.mealplan_success_url.length() > 0) {

                        String successUrl = mealplanInfo.mealplan_success_url.toLowerCase();
                        String mealplanProvider = mealplanInfo.mealplan_provider;

                        if((mealplanProvider == null || !mealplanProvider.equalsIgnoreCase("G")) && view.getUrl().contains(successUrl)
                                && hasSameHost(view.getUrl(), getSamlServerUrl())) {
                            AppUtilities.logDebug("at the success url...");
                            injectFormValues(webView);
                        }
                    }

                    String mealplanProvider = mealplanInfo.mealplan_provider;

                    // Provider "G" instead looks for the validator page on the signup URL's host
                    // carrying a token query parameter.
                    if(mealplanProvider != null && mealplanProvider.equalsIgnoreCase("G")) {

                        if(view.getUrl().contains("mobileapp_login_validator.php")
                                && hasSameHost(view.getUrl(), mealplanInfo.mealplan_signup_url)){
                            if(view.getUrl().contains("?token=")){
                                AppUtilities.logDebug("cbord success url...");
                                handleCbordRedirect(view.getUrl());
                            }
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AppUtilities.logDebug("page override dep - " + url);
                    return false;
                }

                @TargetApi(23)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                    loadingIndicator.setVisibility(View.GONE);
                    loadingTextView.setVisibility(View.GONE);

                    // Passes the error on to the older overload, which hides the spinner again.
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }

                @TargetApi(23)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Same as the older overload: nothing is intercepted.
                    AppUtilities.logDebug("shouldOverrideUrlLoading- ");
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    AppUtilities.logDebug("page started");

                    super.onPageStarted(view, url, favicon);
                    // The spinner shows for each new page and is hidden again in onPageFinished or
                    // on an error; the URL checks below only log.
                    loadingIndicator.setVisibility(View.VISIBLE);

                    if(url.toLowerCase().contains(mealplanInfo.mealplan_signup_url.toLowerCase())) {
                        AppUtilities.logDebug("loeading signup url");
                    } else if(mealplanInfo.mealplan_success_url != null && url.toLowerCase().contains(mealplanInfo.mealplan_success_url.toLowerCase())) {
                        AppUtilities.logDebug("loading success url");
                    }
                }

                // Deprecated as of API level 23
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Reached both from the WebView and from the newer overload above.
                    loadingIndicator.setVisibility(View.GONE);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // Passes every resource request through unchanged.
                    return super.shouldInterceptRequest(view, request);
                }
            }
        );

        // Touch down and up give the WebView focus so the page's input fields can take keyboard
        // input; returning false leaves the event to the WebView.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        String loadCampusUrl = mealplanInfo != null ? mealplanInfo.mealplan_signup_url : null;

        // An empty or missing signup URL goes to the error branch below.
        if(loadCampusUrl != null && loadCampusUrl.equalsIgnoreCase("")  == false) {

            // If cbord do no modify URL.
            if(mealplanInfo.mealplan_provider != null && mealplanInfo.mealplan_provider.equalsIgnoreCase("G")) {
                // Do nothing.
            } else {
                // Non-"G" providers load through the SAML server; for example with signup URL
                // "login.php" the result is the SAML URL + "login.php?api_key=K&campusid=7".
                loadCampusUrl = getSamlServerUrl() + loadCampusUrl + "?api_key=" + ApiEndpoints.getApiKey() + "&campusid=" + mealplanInfo.campusid;
            }

            if (Mediator.getInstance().getUser() != null) {

                if (mealplanInfo.mealplan_provider != null && mealplanInfo.mealplan_provider.equalsIgnoreCase("G")) {
                    ;
                } else {
                    // The login token is appended with "&" because only the SAML form of the URL
                    // already has a query string.
                    loadCampusUrl = loadCampusUrl + "&login_token=" + Mediator.getInstance().getUser().getLoginToken();
                }
            }

            // Verify a user doesn't already have a meal plan linked.
            boolean userHasMealplanLinked = Mediator.getInstance().getUser() != null && Mediator.getInstance().getUser().has_mealplancard == 1;
            // An already linked card returns here with nothing loaded and the loading indicator
            // still showing.
            if(userHasMealplanLinked) {
                return;
            }

            webView.loadUrl(loadCampusUrl);
            // Title styling runs only on the path that loads the page.
            styleLoginTitle();
        } else {
            // Without a signup URL the screen reports the campus as unsupported and backs out at
            // once.
            AppUtilities.showErrorToast("Campus card is not currently available for this campus.");
            this.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Removes three of the receivers again after onPause has already removed them; any
        // exception is ignored.
        super.onDestroy();

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(ssoRegisterReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(returningUserReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(addMealplanReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        // All four receivers are removed, so broadcasts sent while paused are not handled here,
        // and isPaused makes linkMealplanAccount hold back its registration call.
        super.onPause();

        isPaused = true;

        try {

            LocalBroadcastManager.getInstance(this).unregisterReceiver(ssoTokenReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(ssoRegisterReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(returningUserReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(addMealplanReceiver);

        } catch(Exception e) {
        }
    }

    @Override
    public void onResume() {
        // Registers the four broadcast actions and then sends any registration call held back
        // while paused.
        super.onResume();

        isPaused = false;

        AppUtilities.logDebug("on resume called register campus SSO");

        LocalBroadcastManager.getInstance(this).registerReceiver(ssoTokenReceiver, new IntentFilter("registerwithcampusssotoken"));
        LocalBroadcastManager.getInstance(this).registerReceiver(ssoRegisterReceiver, new IntentFilter("registerwithcampussso"));
        LocalBroadcastManager.getInstance(this).registerReceiver(returningUserReceiver, new IntentFilter("notification_returning_user"));
        LocalBroadcastManager.getInstance(this).registerReceiver(addMealplanReceiver, new IntentFilter("addmealplantoken"));

        resumePendingLink();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only calls super.
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks the ApiClient to log in with the stored token, then starts HomeActivity in a cleared
     * task so none of the registration screens stay behind.
     */
    public final void returnToHome() {

        User user = Mediator.getInstance().getUser();

        ApiClient apiClient = new ApiClient(null);
        apiClient.loginWithToken(true);

        Intent mainIntent = new Intent(this, HomeActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }
}
