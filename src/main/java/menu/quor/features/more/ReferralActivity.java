/*
 * Builds the invite-a-friend screen from the current user and campus held by the Mediator
 * singleton. The screen shows a header and instructions describing the referrer's reward, a count
 * of past referrals, the user's referral code and an INVITE button. The reward text is chosen from
 * referrer_credit (in cents), from referrer_points plus the invite-challenge points, and from
 * referrer_number_of_orders. Tapping INVITE builds a separate share message from the referral_*
 * fields and hands it to the system share chooser. Screen time is tracked between onResume and
 * onPause, and the back transition depends on the "shouldSlideBack" extra.
 */
package menu.quor.features.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;

import java.text.DecimalFormat;

import garteto.TrackingEvent;
import garteto.ScreenTimer;
import garteto.ViewUtils;
import garteto.ViewStyler;
import garteto.AppUtilities;
import garteto.AppBundle;
import garteto.AccessibilityUtils;
import garteto.Analytics;
import garteto.Campus;
import garteto.Challenge;
import garteto.User;

import singletons.Mediator;

public class ReferralActivity extends AppCompatActivity {

    public TextView titleText;
    public TextView instructionsText;
    public TextView codeHeadingText;
    public TextView codeText;
    public TextView conversionText;
    public Button shareButton;

    /**
     * Fetched once in onCreate and may be null; when it is null, the code text is empty, no
     * conversion line is shown and sharing does nothing.
     */
    public User referralInfo;
    /**
     * Read from the Mediator in onCreate and used for both the on-screen reward text and the share
     * message; its credit fields are in cents and are divided by 100.0 for display.
     */
    public Campus rewardConfig;
    public boolean shareInProgress = false;
    public TextView toolbarTitle;
    /**
     * Defaults to true; when the launching intent has extras, "shouldSlideBack" overrides it, and
     * a missing key there reads as false.
     */
    public boolean slideBack = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_referral);

        AppUtilities.applyThemeColors(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        Mediator mediator = Mediator.getInstance();
        referralInfo = mediator.getUser();
        rewardConfig = mediator.getCampus();

        toolbarTitle = findViewById(R.id.toolbarTextView);
        ViewUtils.styleToolbarTitle(toolbarTitle);
        toolbarTitle.setText("Invite a Friend".toUpperCase());

        ViewGroup root = findViewById(android.R.id.content);

        ViewUtils.styleViews(root);

        titleText = findViewById(R.id.titleTextView);
        instructionsText = findViewById(R.id.instructionsTextView);
        codeHeadingText = findViewById(R.id.codeHeadingTextView);
        codeText = findViewById(R.id.codeTextView);
        conversionText = findViewById(R.id.conversionTextView);

        String header = "";
        String instructions = "";
        String conversion = "";

        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumFractionDigits(0);

        long challengePoints = Challenge.getInviteFriendChallengePoints();
        // Total points the referrer can get from one referral, for example 50 challenge points
        // plus 100 referrer_points gives 150.
        long pointsEarned = challengePoints + rewardConfig.referrer_points;

        // Credit takes precedence over points: when referrer_credit is positive, the points branch
        // is never reached. referrer_number_of_orders selects the wording: 0 pays on registration,
        // 1 pays on the first order, and larger values pay per order up to that count. For
        // example, a credit of 500 with 3 orders gives "EARN UP TO $15.00".
        if (rewardConfig.referrer_credit > 0) {
            if (rewardConfig.referrer_number_of_orders == 0) {
                instructions = "Invite a friend & you'll get a credit of $" +
                        String.format("%.2f", rewardConfig.referrer_credit / 100.0)
                        + " when they register with your code.";
                header = "EARN $" + String.format("%.2f", rewardConfig.referrer_credit / 100.0);
            } else if (rewardConfig.referrer_number_of_orders == 1) {
                instructions = "Invite a friend & you'll get a kickback of $" +
                        String.format("%.2f", rewardConfig.referrer_credit / 100.0)
                        + " when they place their first order.";
                // With exactly one order the multiplier is 1, so the header amount equals the
                // single credit.
                header = "EARN $" + String.format("%.2f",
                        rewardConfig.referrer_number_of_orders * rewardConfig.referrer_credit / 100.0);
            } else {
                instructions = "Invite a friend & you'll get a kickback of $" +
                        String.format("%.2f", rewardConfig.referrer_credit / 100.0)
                        + " every time they order. Max "
                        + rewardConfig.referrer_number_of_orders + " orders.";
                header = "EARN UP TO $" + String.format("%.2f",
                        rewardConfig.referrer_number_of_orders * rewardConfig.referrer_credit / 100.0);
            }
        } else if (pointsEarned > 0 && Campus.isPointsEnabled()) {
            if (rewardConfig.referrer_number_of_orders == 0) {
                // When both sources contribute, they are listed separately (for example, 100
                // points plus an extra 50); otherwise only the combined total is shown.
                if (challengePoints > 0 &&
                        rewardConfig.referrer_points > 0) {
                    String point = "Points ";
                    instructions = "Invite a friend. You'll earn " + rewardConfig.referrer_points + " " + point
                            + "plus an extra " + challengePoints + " for completing a challenge.";
                } else {
                    String point = "Points";
                    instructions = "Invite a friend & you'll earn " + pointsEarned + " " +
                            point + "!";
                }

                header = "EARN " + pointsEarned + " POINTS";
            } else if (rewardConfig.referrer_number_of_orders == 1) {
                instructions = "Invite a friend & you'll get a kickback of " + pointsEarned +
                        " Points when they place their first order.";
                header = "EARN " + pointsEarned + " POINTS";
            } else {
                // The per-order text and the "UP TO" header use only referrer_points and leave out
                // the challenge points; for example, 20 points over 5 orders gives "EARN UP TO 100
                // POINTS".
                instructions = "Invite a friend & you'll get a kickback of " +
                        rewardConfig.referrer_points +
                        " Points every time they order. Max "
                        + rewardConfig.referrer_number_of_orders + " orders.";
                header = "EARN UP TO " + rewardConfig.referrer_number_of_orders * rewardConfig.referrer_points + " POINTS";
            }
        }

        // The conversion line appears only when the referral count is nonzero; otherwise it stays
        // empty.
        if (referralInfo != null && referralInfo.number_of_referrals != 0) {
            conversion = "You've referred " + referralInfo.number_of_referrals + " friends.\n"
                    + referralInfo.number_of_referrals_converted + " have placed an order.";
        }


        // Replaces any reward text chosen above with a plain heading and no instructions when
        // there is neither credit nor points. This also happens whenever points are disabled, even
        // if a credit reward was chosen.
        if ((rewardConfig.referrer_credit == 0
                && pointsEarned == 0) ||
                Campus.isPointsDisabled()) {
            header = "INVITE A FRIEND";
            instructions = "";
        }

        ImageView referImageView = findViewById(R.id.referImageView);
        ViewStyler.tintImage(referImageView);

        titleText.setText(header);
        titleText.setTypeface(ViewUtils.getTitleTypeface());

        instructionsText.setText(instructions);
        conversionText.setText(conversion);

        codeHeadingText.setText("Share Your Promo Code");

        // Falls back to an empty code when there is no user.
        codeText.setText(referralInfo != null ? referralInfo.referral_code : "");
        codeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        codeText.setTextColor(ViewUtils.getPrimaryColor());

        shareButton = findViewById(R.id.shareButton);
        shareButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps for one second
                if (shareInProgress) {
                    return;
                }
                shareInProgress = true;
                shareReferralMessage();
                // The share flag is cleared 1000 ms later regardless of what the chooser does, so
                // a quick second tap opens nothing.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareInProgress = false;
                    }
                }, 1000l);
            }
        });

        String shareText = "INVITE";
        shareButton.setText(shareText);
        Analytics.logEvent("viewed_inviteafriend", this);

        ViewUtils.styleButton(shareButton);

        applyToolbarStyle();

        // Read last, after all views are set up; without extras, slideBack keeps its default of
        // true.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            slideBack = data.getBoolean("shouldSlideBack");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A slide animation is used when slideBack is true; otherwise the same fade pair as other
        // screens is used.
        if (this.slideBack) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.holdwithalpha, R.anim.holdwithalpha_out);
        }
    }

    /**
     * Starts the timer that onPause completes, so each visible stretch is measured once per resume
     * and pause pair.
     */
    @Override
    public void onResume() {
        super.onResume();

        // track
        ScreenTimer.start(TrackingEvent.INVITE_FRIEND_SCREEN);
    }

    @Override
    public void onPause() {
        super.onPause();

        ScreenTimer.complete(TrackingEvent.INVITE_FRIEND_SCREEN);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Moves focus to the toolbar title only when accessibility is on.
     */
    public void applyToolbarStyle() {
        if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) { return; }

        AccessibilityUtils.focusToolbarTitle(toolbarTitle, this);
    }

    /**
     * Does nothing without a user. The link is bundle.app_url when it is non-empty; otherwise it
     * is a store listing URL built from the package name. The link is prefixed with a space so it
     * separates from the message it is appended to.
     */
    private void shareReferralMessage() {
        if (referralInfo == null) return;
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumFractionDigits(0);
        String extendedDynamicLink = "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

        AppBundle bundle = Mediator.getInstance().getBundle();

        String linkStr = bundle.app_url != null && bundle.app_url.length() > 0 ? bundle.app_url : extendedDynamicLink;
        linkStr = " " + linkStr;

        String websiteName = AppUtilities.getApplicationName(getApplicationContext());
        String shareMessage = "";
        // Branches are tested in order: credit before points, then an order count of 1, 0, and
        // above 1. For example, a referral_credit of 300 with 2 orders gives "... to earn $3.00
        // off your first 2 orders!". A negative order count, or no positive credit or points,
        // falls through to the "special bonus" text.
        if (rewardConfig.referral_credit > 0 && rewardConfig.referral_number_of_orders == 1) {
            shareMessage = "Download " + websiteName + " and use promo " + referralInfo.referral_code + " to earn $"
                    + String.format("%.2f", rewardConfig.referral_credit / 100.0)
                    + " when you place your first order!";
        } else if (rewardConfig.referral_credit > 0 && rewardConfig.referral_number_of_orders == 0) {
            shareMessage = "Download " + websiteName + " and use promo " + referralInfo.referral_code + " to earn $"
                    + String.format("%.2f", rewardConfig.referral_credit / 100.0)
                    + " off your first order!";
        } else if (rewardConfig.referral_credit > 0 && rewardConfig.referral_number_of_orders > 1) {
            shareMessage = "Download " + websiteName + " and use promo " + referralInfo.referral_code + "  to earn $"
                    + String.format("%.2f", rewardConfig.referral_credit / 100.0)
                    + " off your first " + rewardConfig.referral_number_of_orders + " orders!";
        } else if (rewardConfig.referral_points > 0 && rewardConfig.referral_number_of_orders == 1) {
            shareMessage = "Download " + websiteName + " and use promo " + referralInfo.referral_code + " to earn "
                    + rewardConfig.referral_points + " Points when you place your first order!";
        } else if (rewardConfig.referral_points > 0 && rewardConfig.referral_number_of_orders == 0) {
            shareMessage = "Download " + websiteName + " and use promo " + referralInfo.referral_code + " to earn "
                    + rewardConfig.referral_points + " Bonus Points off your first order!";
        } else if (rewardConfig.referral_points > 0 && rewardConfig.referral_number_of_orders > 1) {
            shareMessage = "Download " + websiteName + " and use promo " + referralInfo.referral_code + "  to earn "
                    + rewardConfig.referral_points + " Points off your first " + rewardConfig.referral_number_of_orders + " orders!";
        } else {
            shareMessage = "Download " + websiteName + " and use promo " + referralInfo.referral_code + " for a special bonus!";
        }
        shareMessage += linkStr;

        // Sends plain text with the app name as subject; wrapping the intent in createChooser lets
        // the user pick the target app each time.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);


        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);


        intent.putExtra(Intent.EXTRA_SUBJECT, websiteName);

        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Invite a Friend"));
    }
}
