/*
 * Shows a waiting screen while a submitted order is confirmed, then switches it to a success or a
 * failure state. onCreate builds the views and progress arc, records the user's last order id, and
 * then calls checkLegacyApi. That call picks one of two confirmation flows and registers local
 * broadcast receivers for it. In the legacy flow, a direct success broadcast or a refreshed user
 * with a newer last order leads to success. In the staged flow, status checks are polled with a
 * capped exponential delay until a success or failed stage arrives or a retry limit runs out.
 * showOrderPlaced and showFailure set orderProcessed or orderFailed, and those flags drive back
 * navigation, the done button and cart clearing.
 */
package menu.quor.features.order.process;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blackboard.mobileorder.R;
import com.hookedonplay.decoviewlib.DecoView;
import com.wang.avi.AVLoadingIndicatorView;

import menu.quor.features.home.HomeActivity;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import garteto.TrackingEvent;
import garteto.ScreenTimer;
import garteto.ViewUtils;
import garteto.ApiClient;
import garteto.Location2;
import garteto.MenuItem2;
import garteto.Cart;
import garteto.AppUtilities;
import garteto.MenuItemOption;
import garteto.MenuItemOptionValue;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import garteto.AccessibilityUtils;
import garteto.Analytics;
import garteto.FeatureFlags;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.User;

import singletons.Mediator;

public class OrderProcessActivity extends AppCompatActivity {

    //region UI references and state
    public TextView orderNumberView;
    public TextView pointsView;
    public TextView receivedView;
    public ImageView checkmarkView;
    public TextView notifiedView;
    public Button doneButton;
    /**
     * Set for one second after each tap on the done button so that repeated taps within that
     * window do not trigger exitToHome twice.
     */
    public boolean buttonBusy = false;
    public AVLoadingIndicatorView loadingView;
    /**
     * Holds the progress ring. setupProgressArc adds a background series and a fill series to it,
     * and showOrderPlaced and showFailure clear it and add a full ring instead.
     */
    public DecoView decoView;

    /**
     * Primary-colored fill series that starts at 0. Queued events move it to 50 and then to 100
     * while the order is pending.
     */
    public SeriesItem filledArcSeries = null;
    /**
     * Index returned by addSeries for the fill series. The DecoEvents target it, and showFailure
     * looks the series up again through it.
     */
    public int filledArcIndex = 0;
    public SeriesItem fillAnimationSeries = null;
    /**
     * Index of the grey background ring. showFailure uses it to zero that series and make it
     * transparent.
     */
    public int backgroundArcIndex = 0;

    /**
     * Set only in showOrderPlaced. It selects the home path in exitToHome, enables back
     * navigation, and makes onPause clear the cart.
     */
    public boolean orderProcessed = false;
    /**
     * Set only in showFailure. Besides selecting the back-to-checkout path, it stops
     * animateProgressLoop from queueing any more fill.
     */
    public boolean orderFailed = false;
    /**
     * Set in onPause. onResume checks it to decide whether to ask the server again after the
     * screen returns.
     */
    public boolean wasPaused = false;
    //endregion

    //region Async order tracking state
    public boolean legacyApiEnabled = false;
    /**
     * User's last order id captured in onCreate before any request is made. Legacy success
     * requires the refreshed last_order_placed.orderid to be strictly greater, e.g. recorded 41
     * and refreshed 42 succeeds, while refreshed 41 fails.
     */
    public long previousOrderId = 0;
    /**
     * Ensures userUpdatedReceiver only judges a user refresh that this screen requested, from
     * postSuccessCheck or onResume. It is cleared on the first evaluation, so later user-updated
     * broadcasts are ignored.
     */
    public boolean awaitingUserUpdate = false;
    /**
     * Order id sent with each status check. It comes from the INPROGRESS extra or from the
     * order_status_orderid extra of a status broadcast, and is 0 when that extra is absent.
     */
    public int inProgressOrderId;

    /**
     * Stage names are assigned by initStageNames only when the staged flow is registered. In the
     * legacy flow they remain null.
     */
    public String verifiedStage;
    public String firstSplitPaymentStage;
    public String secondSplitPaymentStage;
    public String singlePaymentStage;
    public String refundingStage;
    public String finalizingStage;
    public String failedStatus;
    public String successStatus;
    /**
     * Stage reported by the latest status broadcast. statusCheckSuccessReceiver compares it
     * case-insensitively against successStatus and failedStatus.
     */
    public String orderStatusStage;
    public String orderStatusMessage;

    /**
     * Incremented at the start of each retryStatusCheck. It is both the exponent of the retry
     * delay and the count checked against maxRetries.
     */
    public int retryCount;
    /**
     * Counts failed status-check requests. Each failure also passes through retryStatusCheck, so
     * it uses up one of the normal retries as well.
     */
    public int statusCheckFailures = 0;
    // region: Animation / retry constants
    public final int legacyPollBase = 2; // exponential base for retryCount
    public final int maxRetryDelaySeconds = 15; // cap for the retry delay
    /**
     * retryStatusCheck fails the order on its eleventh call. The ten scheduled checks wait 2, 4, 8
     * and then seven times 15 seconds, which is about 119 seconds in total.
     */
    public final int maxRetries = 10; // retries for normal status check
    /**
     * Once three status-check requests have failed, the next retryStatusCheck shows the failure
     * instead of scheduling another check.
     */
    public final int maxStatusFailures = 3; // maximum status check failures

    public final int titleTextSize = 32;
    public final int subtitleTextSize = 20;
    /**
     * Evaluates to 20 + 14 = 34. It serves as the arc line width before being multiplied by the
     * density scale from AppUtilities; a scale of 2 gives 68.
     */
    public float baseTextSize = subtitleTextSize + 14;
    //endregion

    public final String cardErrorCode = "CODE_CARD";
    /**
     * Message from the legacy failure broadcast. showFailure displays it first, and
     * updateStatusText then replaces it with the final text.
     */
    public String processMessage = null;
    public String processReason = null;
    public String processStatus = null;

    /**
     * Read by updateStatusText. When it equals cardErrorCode, the payment-card sentence is shown;
     * any other non-empty text is shown as it is.
     */
    public String errorMessage = null;
    public String errorReason = null;
    //endregion

    //region Receivers
    public final BroadcastReceiver processOrderFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mProcessOrderFailed in process order");
            processMessage = intent.getStringExtra("message");
            processReason = intent.getStringExtra("reason");
            processStatus = intent.getStringExtra("status");
            errorMessage = processMessage;
            errorReason = processReason;

            // Only a status of "error", in any case, fails at once. Any other status, including a
            // missing one, is confirmed later through a user refresh.
            if (processStatus != null && processStatus.equalsIgnoreCase("error")) {
                showFailure();
            } else {

                // Schedules a user refresh five seconds later, and userUpdatedReceiver then
                // decides between success and failure.
                postSuccessCheck();
                notifiedView.setText("Please Wait...we are confirming receipt of your order.");
            }
        }
    };

    /**
     * Acts only in the legacy flow, and only once per refresh that this screen requested.
     */
    public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mUpdateUserSuccess in checkout");

            if (!legacyApiEnabled) {
                return;
            }

            if (!awaitingUserUpdate) {
                return;
            }

            // Cleared before the user is evaluated, so a second broadcast from the same refresh
            // cannot decide the result again.
            awaitingUserUpdate = false;

            User user = Mediator.getInstance().getUser();

            // A missing user, a missing last order, or an order id that is not newer than
            // previousOrderId all lead to the failure path.
            if (user != null && user.last_order_placed != null && user.last_order_placed.orderid > previousOrderId) {
                AppUtilities.logDebug("succcess - previousOrderId=" + previousOrderId + " | last_order_placed=" + user.last_order_placed.orderid);
                showOrderPlaced();
            } else {

                if (user != null && user.last_order_placed != null) {
                    AppUtilities.logDebug("failure - previousOrderId=" + previousOrderId + " | last_order_placed=" + user.last_order_placed.orderid);
                } else {
                    AppUtilities.logDebug("failure - previousOrderId=" + previousOrderId);
                }

                handleLegacyFailure();
            }
        }
    };

    /**
     * Registered in both flows. Any failed user request ends the screen in failure until
     * showOrderPlaced unregisters this receiver.
     */
    public final BroadcastReceiver userFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mUpdateUserFailure in checkout");
            showFailure();
        }
    };

    /**
     * Legacy flow only: the server confirmed the order directly, so no user refresh is needed.
     */
    public final BroadcastReceiver processOrderSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from mProcessOrderSuccess in checkout");
            showOrderPlaced();
        }
    };

    /**
     * The first staged response only stores the stage, message and order id and then starts
     * polling. Its stage is not evaluated here.
     */
    public final BroadcastReceiver stagedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("mOrderProcessedStaged");
            readStatusFromIntent(intent);
            retryStatusCheck();
        }
    };

    public final BroadcastReceiver stagedFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("mOrderProcessedStagedFailure");
            String message = intent.getStringExtra("message");
            String reason = intent.getStringExtra("reason");
            // A missing or empty message is replaced with a default so that updateStatusText has
            // text to show instead of the generic fallback.
            if (message == null || message.length() == 0) {
                message = "There was an error processing your order.";
            }

            errorMessage = message;
            errorReason = reason;
            showFailure();
        }
    };

    public final BroadcastReceiver statusCheckSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("mOrderStatusCheckSuccess");
            readStatusFromIntent(intent);

            // success shows the placed state and failed shows the failure with the server message.
            // Any other stage, such as payment_single, shows the server message and polls again.
            if (orderStatusStage.equalsIgnoreCase(successStatus)) {
                showOrderPlaced();
            } else if (orderStatusStage.equalsIgnoreCase(failedStatus)) {

                errorMessage = orderStatusMessage;
                errorReason = orderStatusStage;
                showFailure();
            } else {
                notifiedView.setText(orderStatusMessage);
                retryStatusCheck();
            }
        }
    };

    public final BroadcastReceiver statusCheckFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("mOrderStatusCheckFailure");
            // The counter is incremented before retryStatusCheck so that the third failure is
            // already counted when the limit is checked.
            statusCheckFailures++;
            retryStatusCheck();
        }
    };
    //endregion

    //region Legacy flow
    private void handleLegacyFailure() {
        showLegacyFailure();
    }

    public final void showLegacyFailure() {

        for (int i = 0; i < 1; i++) {
            AppUtilities.logDebug("order failed retry legacy");
        }
        showFailure();
    }
    //endregion

    //region Staged flow
    public final void readStatusFromIntent(Intent intent) {
        // Missing extras leave the stage and message null and set the order id to 0.
        orderStatusStage = intent.getStringExtra("order_status_stage");
        orderStatusMessage = intent.getStringExtra("order_status_message");
        inProgressOrderId = intent.getIntExtra("order_status_orderid", 0);
    }

    /**
     * Called from registerReceivers only in the staged flow. It also resets retryCount to 0, so it
     * has to run before resumeInProgressOrder starts polling.
     */
    public final void initStageNames() {
        verifiedStage = "verified";
        singlePaymentStage = "payment_single";
        firstSplitPaymentStage = "payment_split_1";
        secondSplitPaymentStage = "payment_split_2";
        refundingStage = "payment_refunding";
        finalizingStage = "finalizing";

        failedStatus = "failed";
        successStatus = "success";

        retryCount = 0;
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, and before the theme and
        // view-tree styling are applied.
        setContentView(R.layout.activity_order_process);

        AppUtilities.applyThemeColors(this);
        ViewUtils.applyToViewTree((android.view.ViewGroup) findViewById(android.R.id.content));

        loadingView = findViewById(R.id.pacmanLoadingView);
        loadingView.setIndicatorColor(ViewUtils.getPrimaryColor());

        orderNumberView = findViewById(R.id.orderNumberTextView);
        pointsView = findViewById(R.id.pointsTextView);
        receivedView = findViewById(R.id.receivedTextView);
        notifiedView = findViewById(R.id.notifiedTextView);
        doneButton = findViewById(R.id.doneButton);
        checkmarkView = findViewById(R.id.checkmarkImageView);
        decoView = findViewById(R.id.dynamicArcView);

        receivedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        orderNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleTextSize);
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Repeated taps are ignored for 1000 ms. exitToHome does nothing while neither
                // result flag is set, and the button stays invisible until a result is shown.
                if (buttonBusy) {
                    return;
                }
                buttonBusy = true;
                OrderProcessActivity.this.exitToHome();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buttonBusy = false;
                    }
                }, 1000);
            }
        });

        // Start in the pending state. The result views stay hidden until showOrderPlaced or
        // showFailure reveals them.
        pointsView.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        checkmarkView.setVisibility(View.GONE);

        receivedView.setTextColor(ViewUtils.getNeutralColor());
        orderNumberView.setText("Please do not exit the app.");

        // Expects Mediator to hold a current location; the title wording depends on whether that
        // location is a virtual queue.
        if (Mediator.getInstance().getCurrentLocation().isVirtualQueue()) {
            receivedView.setText("Processing Reservation");
        } else {
            receivedView.setText("Processing Order");
        }

        notifiedView.setText("Please Wait...");

        ViewUtils.applyButtonStyle(doneButton);
        ViewUtils.tintImage(checkmarkView, ViewUtils.getPrimaryColor());

        receivedView.setTypeface(ViewUtils.getAppTypeface());
        pointsView.setTextColor(ViewUtils.getPrimaryColor());

        orderNumberView.setTypeface(ViewUtils.getAppTypeface());

        // The arc series and their indexes must exist before any broadcast can reach showFailure,
        // which reads those indexes.
        setupProgressArc();

        // Captured before any request is sent, so a later user refresh can show whether a new
        // order was recorded.
        previousOrderId = 0;
        if (Mediator.getInstance().getUser() != null) {
            previousOrderId = Mediator.getInstance().getUser().last_orderid;
        }

        // Registers the receivers and, in the staged flow, sets the stage names and retryCount
        // before an in-progress order is resumed below.
        checkLegacyApi();

        try {

            Intent startingIntent = getIntent();

            if (startingIntent != null) {
                Bundle startingIntentExtras = startingIntent.getExtras();
                if (startingIntentExtras != null) {
                    // A positive INPROGRESS id resumes polling for that order. A missing id or 0
                    // does nothing, and any exception here is only logged.
                    int orderId = startingIntentExtras.getInt("INPROGRESS", 0);
                    resumeInProgressOrder(orderId);
                }
            }
        } catch (Exception e) {
            AppUtilities.logDebug("crashed getting in-progress order id. " + e.getMessage());
        }

        animateTextIfOnline();
    }

    /**
     * Animates the title only when AccessibilityUtils reports the device as online.
     */
    public void animateTextIfOnline() {
        Context context = getApplicationContext();

        if (!AccessibilityUtils.isOnline(context)) {
            return;
        }

        AccessibilityUtils.animateText(receivedView, this);
    }

    /**
     * Seeds the stage as verified and starts polling for an order that was already submitted.
     * retryStatusCheck raises retryCount to 1, so the first check runs after 2 seconds.
     */
    public final void resumeInProgressOrder(int orderId) {
        if (orderId <= 0) {
            return;
        }

        orderStatusStage = verifiedStage;
        orderStatusMessage = "Please wait...";
        inProgressOrderId = orderId;

        retryStatusCheck();
    }

    //region Exit navigation
    @Override
    public void onBackPressed() {
        // While neither flag is set, back presses are swallowed so the screen cannot be left
        // during processing.
        if (orderProcessed) {
            exitToHome();
        } else if (orderFailed) {

            exitToHome();
        }
    }

    /**
     * On success, clears and saves the cart, sets debugMode to false, and starts Home as a new
     * task with the back stack cleared. On failure, sets debugMode to true and returns to the
     * previous screen. With neither flag set, it does nothing.
     */
    public final void exitToHome() {

        if (orderProcessed) {
            Location2 location = Mediator.getInstance().getCurrentLocation();
            if (location != null && location.cart != null) {
                location.cart.clearCart();
                Mediator.getInstance().saveLocations();
            }
            Mediator.getInstance().debugMode = false;
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (orderFailed) {

            Mediator.getInstance().debugMode = true;
            // Calls the superclass directly; this class's onBackPressed would call exitToHome
            // again.
            super.onBackPressed();
        }
    }
    //endregion

    public final void postSuccessCheck() {
        // Runs on the main looper after five seconds. awaitingUserUpdate is set before the request
        // so that the resulting user-updated broadcast is evaluated.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                awaitingUserUpdate = true;

                ApiClient apiClient = new ApiClient(null);
                apiClient.getUser();

                loadingView.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * The delay is computed when the check is scheduled, so it uses the retryCount that
     * retryStatusCheck has already incremented.
     */
    public final void postStatusRetry() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                ApiClient apiClient = new ApiClient(null);
                apiClient.processOrderStatusCheck(inProgressOrderId);
            }
        }, computeRetryDelaySeconds() * 1000);
    }

    public final int computeRetryDelaySeconds() {

        // The result is 2 raised to retryCount, rounded up and capped: retryCount 3 gives 8
        // seconds, and retryCount 4 gives 16, which is cut to 15.
        int secondsSleep = (int) Math.ceil(Math.pow(legacyPollBase, retryCount));
        if (secondsSleep > maxRetryDelaySeconds) {
            secondsSleep = maxRetryDelaySeconds;
        }

        return secondsSleep;
    }

    public final void retryStatusCheck() {

        // Incremented before the limit check, so the eleventh call exceeds maxRetries and fails
        // the order.
        retryCount++;

        if (retryCount > maxRetries) {
            errorMessage = cardErrorCode;
            errorReason = "FAILURE";
            showFailure();
        } else {
            // Both limits end in the same card-error failure. Otherwise exactly one delayed status
            // check is scheduled.
            if (statusCheckFailures < maxStatusFailures) {
                postStatusRetry();
            } else {
                errorMessage = cardErrorCode;
                errorReason = "FAILURE";
                showFailure();
            }
        }
    }

    //region Failure rendering
    public final void showFailure() {
        // The flag is set first so that animateProgressLoop stops queueing fill, and so that back
        // and the done button return to checkout.
        orderFailed = true;

        // The result views start transparent and fade in through the animations below.
        orderNumberView.setAlpha(0);
        pointsView.setAlpha(0);
        doneButton.setAlpha(0);
        checkmarkView.setAlpha(0);

        receivedView.setText("ORDER FAILED");
        receivedView.setTextColor(ViewUtils.getErrorColor());
        loadingView.setIndicatorColor(ViewUtils.getErrorColor());
        ViewUtils.tintImage(checkmarkView, ViewUtils.getErrorColor());

        if (processMessage != null && !processMessage.equalsIgnoreCase("")) {
            notifiedView.setText(processMessage);
        } else {
            notifiedView.setText("Sorry, there was an error\nprocessing your order.");
        }

        doneButton.setText("BACK TO CHECKOUT");
        ViewUtils.tintButton(doneButton, ViewUtils.getErrorColor());
        doneButton.setVisibility(View.VISIBLE);

        checkmarkView.setVisibility(View.VISIBLE);

        // Chooses the final failure text from errorMessage, replacing the text set just above.
        updateStatusText();

        // Any series still found at the stored indexes is zeroed and made transparent, and then a
        // full error-colored ring is added.
        decoView.deleteAll();

        SeriesItem seriesItem1 = decoView.getSeriesItem(filledArcIndex);
        SeriesItem seriesItem2 = decoView.getSeriesItem(backgroundArcIndex);

        if (seriesItem1 != null) {
            seriesItem1.setCurrentValue(0);
            seriesItem1.setColor(ContextCompat.getColor(this, R.color.appTransparent));
        }

        if (seriesItem2 != null) {
            seriesItem2.setCurrentValue(0);
            seriesItem2.setColor(ContextCompat.getColor(this, R.color.appTransparent));
        }

        // Range 0 to 100 starting at 100 draws a full ring at once. Its width is a fixed 30
        // instead of the density-scaled thickness.
        SeriesItem errorSeries = new SeriesItem.Builder(ViewUtils.getErrorColor())
                .setRange(0, 100, 100)
                .setLineWidth(30f)
                .setSpinDuration(1000)
                .setInterpolated(false)
                .setLooping(false)
                .build();

        decoView.addSeries(errorSeries);

        // The spinner fades out over 500 ms and is then removed from layout.
        loadingView.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loadingView.setVisibility(View.GONE);
                    }
                });

        checkmarkView.setImageResource(R.drawable.failx);
        // The button fade is chained to the icon fade: 1000 ms for the icon, a 1500 ms delay, then
        // 1000 ms, so the button is fully shown about 3.5 seconds after failure.
        checkmarkView.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                doneButton.animate().alpha(1f).setDuration(1000).setStartDelay(1500).setListener(null);
            }
        });

        AccessibilityUtils.announceText(doneButton, "Done. There was an error processing your order. It has not been placed. This will take you back to the checkout screen. Please contact support if you require assistance placing your order.");
    }
    //endregion

    public final void updateStatusText() {
        // With neither flag set, statusText stays null and notifiedView keeps its current text.
        // The success branch expects a current location.
        Location2 location = Mediator.getInstance().getCurrentLocation();
        String statusText = null;

        if (orderProcessed) {
            if (location.isVirtualQueue()) {
                receivedView.setText("RESERVATION CONFIRMED");
            } else {
                receivedView.setText("ORDER RECEIVED");
            }

            // Priority order: check-in text, then empty text for orders marked complete right
            // away, then the location's confirmation text, then a default that depends on the
            // queue type.
            if (location.userCheckinRequiredBeforeProcessingOrder()) {
                statusText = Location2.getCheckInRequiredText(location);
            } else if (location.markOrdersCompleteRightAway()) {
                statusText = "";
            } else {
                String checkoutConfirmation = location.checkout_confirmed_text;

                if (checkoutConfirmation != null && checkoutConfirmation.length() > 0) {
                    statusText = location.checkout_confirmed_text;
                } else {
                    if (location.isVirtualQueue()) {
                        statusText = "Please arrive at your scheduled time.";
                    } else {
                        statusText = "You will be notified when\nyour order is ready!";
                    }
                }
            }
        } else if (orderFailed) {
            // An empty or missing errorMessage falls back to the generic retry text, so the failed
            // branch always sets some text.
            if (errorMessage != null && errorMessage.length() > 0) {
                if (errorMessage.equalsIgnoreCase(cardErrorCode)) {
                    statusText = "We couldn't process your transaction because of a payment card error.";
                } else {
                    statusText = errorMessage;
                }
            } else {
                statusText = "We couldn't process your transaction. Please try again.\n\nIf the problem persists, contact support.";
            }
        }

        if (statusText != null) {
            notifiedView.setText(statusText);
        }
    }

    /**
     * Builds a grey full background ring and a primary fill ring that starts empty, both with
     * thickness baseTextSize times density, over a 360-degree sweep rotated by 270.
     */
    public final void setupProgressArc() {
        Context context = this;
        float density = AppUtilities.getDensityScale(this);

        float arcThickness = baseTextSize * density; // scale for device density

        decoView.configureAngles(360, 270);
        int colorBackground = Color.parseColor("#FFE2E2E2");
        SeriesItem series = new SeriesItem.Builder(colorBackground)
                .setRange(0, 100, 100)
                .setLineWidth(arcThickness)
                .setSpinDuration(1000)
                .setInterpolated(false)
                .setLooping(false)
                .build();

        // addSeries returns the index that later DecoEvents and showFailure use to reach this
        // series.
        backgroundArcIndex = decoView.addSeries(series);

        filledArcSeries = new SeriesItem.Builder(ViewUtils.getPrimaryColor())
                .setRange(0, 100, 0)
                .setLineWidth(arcThickness)
                .setSpinDuration(1000)
                .setInterpolated(false)
                .setLooping(false)
                .build();

        filledArcIndex = decoView.addSeries(filledArcSeries);

        // The first half-fill event queues the slower fill to 100
        decoView.addEvent(new DecoEvent.Builder(50)
                .setIndex(filledArcIndex)
                .setDuration(5000)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent arcEvent) {
                        restartProgressAnimation();
                    }

                    @Override
                    public void onEventEnd(DecoEvent arcEvent) {
                    }
                })
                .build());
    }

    private void restartProgressAnimation() {
        animateProgressLoop();
    }

    /**
     * Adds an event that moves the fill to 100 over ten seconds. Nothing is added once the order
     * has failed.
     */
    public final void animateProgressLoop() {
        if (orderFailed) {
            return;
        }

        decoView.addEvent(new DecoEvent.Builder(100)
                .setIndex(filledArcIndex)
                .setDuration(10000)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent event) {
                    }

                    @Override
                    public void onEventEnd(DecoEvent event) {
                    }
                })
                .build());
    }

    public final void checkLegacyApi() {
        // Legacy mode turns on if either the app-wide or the location-level feature key is
        // present. Receivers are registered only after that, because the chosen set depends on the
        // flag.
        Location2 location = Mediator.getInstance().getCurrentLocation();

        if (FeatureFlags.hasFeatureWithKey("FEA_PROCESSORDER_LEGACY_APICALL") ||
             location.hasFeatureWithKey("FEA_LOC_PROCESSORDER_LEGACY_APICALL")) {
            legacyApiEnabled = true;
        }

        registerReceivers();
    }

    //region Success rendering
    public final void showOrderPlaced() {
        // Uses the same thickness formula as setupProgressArc, so the success ring matches the
        // pending ring.
        float density = AppUtilities.getDensityScale(this);
        float arcThickness = baseTextSize * density;

        applyParentLayout();

        // Logs one order event and then one ordered_item event per cart line. This must happen
        // before the cart is replaced at the end of this method.
        Analytics.logOrderPlacedEvent(this);

        for (int i = 0; i < Mediator.getInstance().getCurrentLocation().cart.items.size(); i++) {

            MenuItem2 menuItem = Mediator.getInstance().getCurrentLocation().cart.items.get(i).menu_item;
            Analytics.logEvent("ordered_item", 0, menuItem, this);
            for (MenuItemOption ro : menuItem.options) {

                for (MenuItemOptionValue roi : ro.values) {
                }
            }
        }

        // Unregistered so that a later user refresh or user failure cannot turn the screen to
        // failure after success.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userFailureReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userUpdatedReceiver);

        orderProcessed = true;

        // Views that are not already fully visible are reset to transparent so they fade in; any
        // already at full opacity are left as they are.
        if (orderNumberView.getAlpha() != 1) {
            orderNumberView.setAlpha(0);
        }
        if (pointsView.getAlpha() != 1) {
            pointsView.setAlpha(0);
        }
        if (doneButton.getAlpha() != 1) {
            doneButton.setAlpha(0);
        }
        if (checkmarkView.getAlpha() != 1) {
            checkmarkView.setAlpha(0);
        }

        User user = Mediator.getInstance().getUser();

        if (user != null && user.last_order_placed != null) {
            orderNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            orderNumberView.setText("#" + user.last_order_placed.getOrderNumberString());
            AccessibilityUtils.announceText(orderNumberView, "Your order number is " + user.last_order_placed.getOrderNumberString());

            // Points are base plus bonus, e.g. 10 + 5 shows "You earned 15 Points". A total of 0
            // or less leaves the text blank.
            int points = user.last_order_placed.points_base + user.last_order_placed.points_bonus;

            if (points > 0) {
                pointsView.setText("You earned " + points + " Points");
            } else {
                pointsView.setText("");
            }
        } else {
            orderNumberView.setText("");
            pointsView.setText("");
        }

        orderNumberView.setVisibility(View.VISIBLE);
        pointsView.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        checkmarkView.setVisibility(View.VISIBLE);

        // Called after the view is made visible so that this check gets the final say on the
        // points line.
        FeatureFlags.hideIfPointsDisabled(pointsView);

        receivedView.setTextColor(ViewUtils.getPrimaryColor());

        updateStatusText();

        loadingView.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loadingView.setVisibility(View.GONE);
                    }
                });

        orderNumberView.animate().alpha(1f).setDuration(750).setListener(null);
        pointsView.animate().alpha(1f).setDuration(750).setListener(null);
        checkmarkView.animate().alpha(1f).setDuration(750).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                doneButton.animate().alpha(1f).setDuration(750).setStartDelay(750).setListener(null);
            }
        });

        // The pending arcs are replaced with a full primary ring in the same thickness.
        decoView.deleteAll();

        fillAnimationSeries = new SeriesItem.Builder(ViewUtils.getPrimaryColor())
                .setRange(0, 100, 100)
                .setLineWidth(arcThickness)
                .setSpinDuration(1000)
                .setInterpolated(false)
                .setLooping(false)
                .build();

        decoView.addSeries(fillAnimationSeries);

        // clear cart, the order has been placed
        Mediator.getInstance().getCurrentLocation().cart = new Cart();

        AccessibilityUtils.announceText(doneButton, "Done. Your order has been received. This will take you back to the Home screen.");
    }

    //endregion

    //region Receivers lifecycle
    public final void registerReceivers() {
        // Registers one flow's receivers plus the two user receivers in either mode.
        // unregisterReceivers picks the set with the same flag, so legacyApiEnabled must not
        // change in between.
        if (legacyApiEnabled) {
            LocalBroadcastManager.getInstance(this).registerReceiver(processOrderSuccessReceiver, new IntentFilter("processorder"));
            LocalBroadcastManager.getInstance(this).registerReceiver(processOrderFailedReceiver, new IntentFilter("processorder_FAILED"));
        } else {
            LocalBroadcastManager.getInstance(this).registerReceiver(stagedReceiver, new IntentFilter("processorderstaged"));
            LocalBroadcastManager.getInstance(this).registerReceiver(stagedFailureReceiver, new IntentFilter("processorderstaged_FAILED"));
            LocalBroadcastManager.getInstance(this).registerReceiver(statusCheckSuccessReceiver, new IntentFilter("processorderstatuscheck"));
            LocalBroadcastManager.getInstance(this).registerReceiver(statusCheckFailureReceiver, new IntentFilter("processorderstatuscheck_FAILED"));
            initStageNames();
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(userFailureReceiver, new IntentFilter("getuser_FAILED"));
    }

    /**
     * Mirrors registerReceivers. The user receivers may already have been removed by
     * showOrderPlaced, and LocalBroadcastManager ignores a receiver that is not registered.
     */
    public final void unregisterReceivers() {
        if (legacyApiEnabled) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(processOrderSuccessReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(processOrderFailedReceiver);
        } else {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stagedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stagedFailureReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusCheckSuccessReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusCheckFailureReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userFailureReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userUpdatedReceiver);
    }
    //endregion

    //region Lifecycle overrides
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are removed here rather than in onPause, so results that arrive while the
        // screen is paused are still handled.
        unregisterReceivers();
    }

    @Override
    public void onPause() {
        AppUtilities.logDebug("Process Order Activity - On pause");

        wasPaused = true;

        // After success, a cart that still has items is cleared and saved in case the screen is
        // left without the done button.
        if (orderProcessed == true) {
            Location2 location = Mediator.getInstance().getCurrentLocation();

            if (location != null && location.cart != null && location.cart.items.size() > 0) {
                location.cart.clearCart();
                Mediator.getInstance().saveLocations();
            }
        }

        super.onPause();
        ScreenTimer.complete(TrackingEvent.ORDER_PROCESS);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtilities.logDebug("Process Order Activity - On resume");

        ScreenTimer.start(TrackingEvent.ORDER_PROCESS);

        // Legacy mode resets the pause flag and requests the user again, with awaitingUserUpdate
        // set so the result is judged. Staged mode posts one more check only when a limit has been
        // reached, e.g. retryCount at 10 or three failures.
        if (wasPaused) {
            if (legacyApiEnabled) {
                wasPaused = false;
                awaitingUserUpdate = true;

                ApiClient apiClient = new ApiClient(null);
                apiClient.getUser();
            } else {
                if (retryCount >= maxRetries || statusCheckFailures >= maxStatusFailures) {
                    postStatusRetry();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    //endregion

    public final void applyParentLayout() {
        try {
            // Performs haptic feedback on the root layout. Any exception is swallowed so that
            // success rendering continues.
            AppUtilities.performHapticFeedback(this, (android.widget.RelativeLayout) findViewById(R.id.mainParentRelativeLayout));
        } catch (Exception e) {
        }
    }
}
