/*
 * Hosts a WebView that shows the card-entry page for the configured card processor and watches
 * each finished page for that processor's success or failure URL. onCreate picks the URL fragments
 * from paymentConfig.creditcard_processor and prepares the WebView with JavaScript on, cache
 * cleared and cookies cleared. It then loads the URL from Mediator, as a link or, for one
 * processor, as inline HTML. When a finished page matches a fragment, readResponses pulls two
 * hidden field values by JavaScript into successResponse and errorResponse, and the two handle
 * methods show a toast and close the screen. A success also refreshes the user and, if
 * goBackTwiceOnSuccess is set, sends a delayed local broadcast.
 */
package menu.quor.features.more.paymentmethodsadd;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.blackboard.mobileorder.R;
import com.wang.avi.AVLoadingIndicatorView;

import menu.quor.features.more.support.SupportHomeActivity;

import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.AppUtilities;
import garteto.Campus;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.User;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;
import singletons.MyApplication;

/**
 * Webview activity for displaying add credit card page.
 */
public class AddCreditCardWebActivity extends AppCompatActivity {
    /**
     * Set in onCreate from Mediator; its creditcard_processor decides the URL fragments, the load
     * method and the success test in onPageFinished.
     */
    public Campus paymentConfig;

    public TextView toolbarText;
    public RelativeLayout faqLayout;
    public WebView webView;
    public TextView loadingText;
    public AVLoadingIndicatorView loadingIndicator;
    /**
     * True for one second after an FAQ tap, so repeated taps in that window open only one support
     * screen.
     */
    public boolean clickBlocked = false;

    /**
     * Fragments are matched case-insensitively against page URLs; onCreate replaces them for three
     * processors, and any other processor keeps these defaults.
     */
    public String successUrlPart = "paymentexpresssuccess";
    public String failedUrlPart = "paymentexpressfailed";

    /**
     * Raw values of the page's success and error_message fields with double quotes removed; they
     * stay empty until readResponses fills them.
     */
    public String successResponse = "";
    public String errorResponse = "";
    public String pendingNote = "";

    /**
     * Set in onCreate when the user has no meal plan card and neither credit card slot filled.
     */
    public boolean goBackTwiceOnSuccess = false;

    /**
     * Acts only when the value is exactly "1", ignoring case; null, empty, "0" or any other text
     * leaves the screen open. On "1" it shows a toast, asks ApiClient for fresh user data and
     * closes the screen.
     */
    public void handleSuccessResponse(){
        if(successResponse == null || successResponse.length() == 0 || successResponse.equalsIgnoreCase("0"))
            return;
        if(successResponse.equalsIgnoreCase("1")){
            AppUtilities.showSuccessToast("Card Securely Added");

            (new ApiClient(null)).getUser();

            onBackPressed();
            try {
                if(goBackTwiceOnSuccess){
                    // The broadcast goes out 300 ms after the back step above, posted through a
                    // Handler on the calling thread's looper; any exception while scheduling it is
                    // swallowed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent("notification_go_back_twice");
                            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
                        }
                    }, 300);
                }
            } catch (Exception e){
                //do nothing
            }
        }
    }
    /**
     * Any non-empty value other than "0" is shown verbatim as the error toast text, and then the
     * screen closes.
     */
    public void handleErrorResponse(){
        if(errorResponse == null || errorResponse.length() == 0 || errorResponse.equalsIgnoreCase("0"))
            return;

        AppUtilities.showErrorToast(errorResponse);
        onBackPressed();
    }

    /**
     * Opens the support screen with the hold-with-alpha transition instead of the default
     * animation.
     */
    public final void startSupportHome() {
        Intent myIntent = new Intent(AddCreditCardWebActivity.this, SupportHomeActivity.class);
        AddCreditCardWebActivity.this.startActivity(myIntent);
        overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
    }

    /**
     * Exceptions from the superclass call are swallowed, so the response handlers and the
     * missing-URL path can call this at any point; if one is thrown, the slide animation is
     * skipped.
     */
    @Override
    public void onBackPressed(){
        try{
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (Exception ec){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card_web);
        AppUtilities.applyThemeColors(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtilities.applyThemeColors(this);
        setTitle("");

        toolbarText = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(toolbarText);
        webView = findViewById(R.id.webview);
        toolbarText.setText("ADD CREDIT CARD".toUpperCase());

        ViewUtils.applyFont((ViewGroup)findViewById(android.R.id.content));

        faqLayout = findViewById(R.id.faqRelativeLayout);
        // Tints the FAQ button background with the primary color; SRC_ATOP keeps the drawable's
        // own shape and alpha.
        faqLayout.getBackground().setColorFilter(ViewUtils.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        faqLayout.setOnClickListener((view) -> {
            if(clickBlocked) return;
            clickBlocked = true;
            //open the support screen, ignoring repeated taps for a second
            startSupportHome();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickBlocked = false;
                }
            }, 1000);
        });

        // All processor comparisons ignore case, so a differently cased processor name selects the
        // same branch.
        paymentConfig = Mediator.getInstance().getCampus();
        // Captured by the WebViewClient below; for this processor both fragments are equal, so
        // onPageFinished tells success from failure by a "status=a" substring instead of by
        // fragment.
        boolean isFreeDomPay = paymentConfig.creditcard_processor.equalsIgnoreCase("FreedomPay");
        if(paymentConfig.creditcard_processor.equalsIgnoreCase("TouchNetPaymentGateway")) {
            successUrlPart = "touchnetpaymentgatewaysuccess";
            failedUrlPart = "touchnetpaymentgatewayfailed";
        }else if(paymentConfig.creditcard_processor.equalsIgnoreCase("Moneris")) {
            successUrlPart = "moneriscallbacksuccess";
            failedUrlPart = "moneriscallbackfailed";
        } else if (isFreeDomPay) {
            successUrlPart = "freedompaycallback";
            failedUrlPart = "freedompaycallback";
        }

        loadingIndicator = findViewById(R.id.loadingPacmanView);
        ViewStyler.styleLoadingIndicator(loadingIndicator);
        // The indicator stays up until a page finishes or fails, and onPageStarted shows it again
        // on each navigation.
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingText = findViewById(R.id.textLoading);
        loadingText.setText("");
        loadingText.setVisibility(View.GONE);

        // JavaScript must be on for readResponses to read field values; no cache plus cleared
        // cookies make each visit start without stored page data.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        clearCookies();
        webView.setWebViewClient(new WebViewClient(){
            // Runs two independent asynchronous scripts whose callbacks get the value
            // JSON-encoded, for example "\"1\"", which becomes 1 once quotes are stripped; either
            // handler may therefore close the screen first.
            public void readResponses(WebView view){
                view.evaluateJavascript("(function() { return (document.getElementById('success').value);})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        successResponse = s.replaceAll("\"","");
                        AppUtilities.logDebug("successResp = " + successResponse);
                        handleSuccessResponse();
                    }
                });
                view.evaluateJavascript("(function() { return (document.getElementById('error_message').value);})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        errorResponse = s.replaceAll("\"","");
                        AppUtilities.logDebug("errorMessageResp = " + errorResponse);
                        handleErrorResponse();
                    }
                });
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingIndicator.setVisibility(View.GONE);

                if(paymentConfig!=null && paymentConfig.creditcard_processor!=null) {
                    String searchURL = view.getUrl().toLowerCase();
                    if (searchURL.contains(successUrlPart.toLowerCase()) && !isFreeDomPay
                        || isFreeDomPay && searchURL.contains("status=a")
                    ) {
                        readResponses(webView);
                        AppUtilities.logDebug("at the successURL...");
                    }else if (searchURL.contains(failedUrlPart.toLowerCase())) {
                        //handle error
                        AppUtilities.logDebug("at the failedURL...");
                        readResponses(webView);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppUtilities.logDebug("page started");
                super.onPageStarted(view, url, favicon);
                loadingIndicator.setVisibility(View.VISIBLE);
                if (url.toLowerCase().contains(successUrlPart.toLowerCase())) {
                    AppUtilities.logDebug("started loading success url");
                }else if (url.toLowerCase().contains(failedUrlPart.toLowerCase())) {
                    AppUtilities.logDebug("started loading failed url");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadingIndicator.setVisibility(View.GONE);
                AppUtilities.logDebug("page error");
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Boolean to determine whether the link should be loaded or not
                AppUtilities.logDebug("page override dep - " + url);
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Passes every request through unchanged.
                return super.shouldInterceptRequest(view, request);
            }

            /**
             * Android 6.0 and later
             */
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Boolean to determine whether the link should be loaded or not
                AppUtilities.logDebug("shouldOverrideUrlLoading- " );
                return false;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The newer callback forwards to the legacy one, so both API paths share one error
                // handling.
                loadingIndicator.setVisibility(View.GONE);
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        });

        // Gives the WebView focus so the page's text fields can take keyboard input.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On touch down or up, focus is taken back if the WebView lost it; returning false
                // still lets the WebView process the touch.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        // With no URL, it shows an error toast and closes; the return also skips setting
        // goBackTwiceOnSuccess and the accessibility focus.
        String urlString = Mediator.getInstance().getAddCreditCardUrl();
        if(urlString == null || urlString.length() == 0){
            AppUtilities.showErrorToast("Add Card Link failed to load.");
            onBackPressed();
            return;
        }
        // Three processors load urlString as a link, while the fourth branch passes it to loadData
        // as HTML markup; any other processor value loads nothing.
        if(paymentConfig.creditcard_processor.equalsIgnoreCase("PaymentExpress")){
            webView.loadUrl(urlString);
        }else if(isFreeDomPay){
            webView.loadUrl(urlString);
        }else if(paymentConfig.creditcard_processor.equalsIgnoreCase("Moneris")){
            webView.loadUrl(urlString);
        }else if(paymentConfig.creditcard_processor.equalsIgnoreCase("TouchNetPaymentGateway")){
            webView.loadData(urlString, "text/html", "UTF-8");
        }
        // A null user leaves goBackTwiceOnSuccess false.
        User account = Mediator.getInstance().getUser();
        if(account != null && account.has_mealplancard == 0 && account.has_creditcard_1 == 0 && account.has_creditcard_2 == 0){
            //if the user has no cards then go back to payment menu, if this is false then do the normal thing
            goBackTwiceOnSuccess = true;
        }
        applyToolbarText();
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        AppUtilities.logDebug( "on resume called register add cc web");

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Only with accessibility services on, moves accessibility focus to the toolbar title.
     */
    public void applyToolbarText(){
        if(!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext()))
            return;

        AccessibilityUtils.focusForAccessibility(toolbarText, this);
    }

    /**
     * Removes every cookie in the app-wide CookieManager, not just this page's, then flush writes
     * the removal to storage; the null callback means no completion notice.
     */
    public void clearCookies(){
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
