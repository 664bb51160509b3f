/*
 * Exercises the rewards tab and level status, points history, the rewards and contests stores,
 * challenges, punch cards, promo and referral codes and the invite screen, using the sign-in,
 * broadcast and list helpers of ReceiptsInboxTest. The seeded student starts with 600 points, and
 * several tests trace that balance through a call: spending 500 on a reward leaves 100, and a
 * promo's 100 points raises it to 700. Store rows are picked by the text they show through
 * clickRowWith, and confirmations are read from the latest dialog Robolectric recorded. Screens
 * ignore a repeated tap within a second, so letASecondPass advances the main looper's clock
 * between taps on the same screen.
 */
package menu.quor;

import static menu.quor.ReceiptsInboxTest.await;
import static menu.quor.ReceiptsInboxTest.clickRow;
import static menu.quor.ReceiptsInboxTest.refreshUser;
import static menu.quor.ReceiptsInboxTest.row;
import static menu.quor.ReceiptsInboxTest.rows;
import static menu.quor.ReceiptsInboxTest.seen;
import static menu.quor.ReceiptsInboxTest.signIn;
import static menu.quor.ReceiptsInboxTest.signInNewStudent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.blackboard.mobileorder.R;

import java.time.Duration;
import java.util.List;

import garteto.ApiClient;
import garteto.RewardsFragment;
import menu.quor.features.home.HomeActivity;
import menu.quor.features.more.PromoActivity;
import menu.quor.features.more.ReferralActivity;
import menu.quor.features.more.paymentmethods.PaymentMethodsActivity;
import menu.quor.features.rewards.ContestsStoreActivity;
import menu.quor.features.rewards.RewardsChallengesActivity;
import menu.quor.features.rewards.RewardsHowActivity;
import menu.quor.features.rewards.RewardsLevelStatusActivity;
import menu.quor.features.rewards.RewardsPointsHistoryActivity;
import menu.quor.features.rewards.RewardsPunchCardDetailsActivity;
import menu.quor.features.rewards.RewardsStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import singletons.Mediator;

/** Rewards, promo codes and invite a friend. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest extends AppTestBase {

    /**
     * Toast texts the screens show on refusal, compared exactly.
     */
    private static final String NOT_ENOUGH_FOR_REWARD = "Sorry, you do not have enough points for this reward.";
    private static final String NOT_ENOUGH_FOR_CONTEST = "Sorry, you do not have enough points to enter this contest.";

    @Test
    public void rewardsTabShowsPointsAndLevelAndOpensLevelStatus() {
        signIn();
        HomeActivity home = launch(HomeActivity.class, new Intent()).get();
        RewardsFragment rewards = openRewardsTab(home);
        // The seeded balance of 600 points is at level 1.
        assertEquals("600", rewards.pointsTextView.getText().toString());
        assertEquals("LEVEL 1", rewards.levelTextView.getText().toString());

        rewards.levelStatusRow.performClick();
        Intent next = nextScreen(home);
        assertEquals(RewardsLevelStatusActivity.class.getName(), next.getComponent().getClassName());
        RewardsLevelStatusActivity status = launch(RewardsLevelStatusActivity.class, next).get();
        assertTrue(texts(status).contains("CURRENT (1)"));
        assertTrue(texts(status).contains("NEXT (2)"));
        // ORDER: 10 points a dollar now, 20% more at the next level
        assertTrue(row(status.listView, 1).toString(), row(status.listView, 1).containsAll(List.of("ORDER", "10", "12")));

        assertTrue(status.infoLinearLayout.isShown());
        status.infoLinearLayout.performClick();
        Intent how = nextScreen(status);
        assertEquals(RewardsHowActivity.class.getName(), how.getComponent().getClassName());
        assertTrue(texts(launch(RewardsHowActivity.class, how).get()).contains("HOW IT WORKS"));
    }

    @Test
    public void pointsHistoryListsTheTransactions() {
        signIn();
        // Applying a promo first makes sure the history holds at least the promo transaction.
        applyPromo("FRESHMAN");
        RewardsPointsHistoryActivity history = launch(RewardsPointsHistoryActivity.class, new Intent()).get();
        // The adapter stays null until the history has loaded.
        waitUntil("the transactions", () -> history.pointsList.getAdapter() != null && history.pointsList.getAdapter().getCount() > 0);
        // Joining with "|" lets one contains check search every row's texts at once.
        assertTrue(rows(history.pointsList).toString(), String.join("|", rows(history.pointsList)).contains("Promo code FRESHMAN"));
    }

    @Test
    public void redeemingAnAffordableRewardSpendsThePointsAndAnUnaffordableOneIsRefused() {
        signIn();
        RewardsStoreActivity store = launch(RewardsStoreActivity.class, new Intent()).get();
        ListView available = store.pagerAdapter.fragments.get(0).listView;
        // The available tab holds three rewards.
        waitUntil("the rewards", () -> available.getAdapter().getCount() == 3);

        clickRowWith(available, "$5 Dining Credit");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm).contains("Redeem 500 points for this reward?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 600 minus the 500 the reward costs leaves 100; refreshUser then confirms the server
        // holds the same balance.
        waitUntil("the new balance", () -> "100".equals(store.pointsTextView.getText().toString()));
        refreshUser();
        assertEquals(100, Mediator.getInstance().getUser().points);

        // Without the reset, getLatestDialog below would return the earlier confirmation and the
        // instanceof check would fail.
        ShadowDialog.reset();   // the confirmation above
        letASecondPass();
        clickRowWith(available, "Free Drip Coffee");
        // The toast is read at once with no wait: with 100 points left, the reward is refused on
        // the device before any dialog or call.
        assertEquals(NOT_ENOUGH_FOR_REWARD, toastText());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void whenTheServerRefusesARewardTheStoreShowsWhyAndReloads() {
        signIn();
        RewardsStoreActivity store = launch(RewardsStoreActivity.class, new Intent()).get();
        ListView available = store.pagerAdapter.fragments.get(0).listView;
        waitUntil("the rewards", () -> available.getAdapter().getCount() == 3);
        // Raising the local balance lets the device's own check pass, so the server is the one to
        // refuse.
        Mediator.getInstance().getUser().points = 5000;   // a stale balance: the server has 600

        boolean[] reloaded = seen("getrewards");
        clickRowWith(available, "Campus Hoodie");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refusal", () -> NOT_ENOUGH_FOR_REWARD.equals(toastText()));
        // After a refusal the store reloads its rewards; refreshUser then brings the local balance
        // back to the server's 600.
        waitUntil("the reload", () -> reloaded[0]);
        refreshUser();
        assertEquals(600, Mediator.getInstance().getUser().points);
    }

    @Test
    public void enteringAContestSpendsItsPoints() {
        signIn();
        ContestsStoreActivity contests = launch(ContestsStoreActivity.class, new Intent()).get();
        ListView open = contests.pagerAdapter.fragments.get(0).listView;
        waitUntil("the contests", () -> open.isShown() && open.getAdapter().getCount() > 0);
        // The first row, the Parking Pass Raffle, has 2 of its 3 entries taken: its bar is that share of the base bar.
        View raffle = open.getChildAt(0);
        // The entries bar's width is set only after layout, so the test waits until it is
        // non-zero.
        waitUntil("the entries bar", () -> raffle.findViewById(R.id.entriesBarLinearLayout).getWidth() > 0);
        // A tolerance of 1 allows for integer rounding; e.g. a 900-pixel base bar gives an entries
        // bar of 600.
        assertEquals(raffle.findViewById(R.id.baseBarLinearLayout).getWidth() * 2 / 3, raffle.findViewById(R.id.entriesBarLinearLayout).getWidth(), 1);

        clickRowWith(open, "Finals Week Snack Box");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm).contains("Enter this contest for 100 points?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 100 points spent, 20 back for completing the "Enter a Contest" challenge
        waitUntil("the new balance", () -> "520".equals(contests.pointsTextView.getText().toString()));
        assertEquals(1, Mediator.getInstance().getContests().get(0).user_entry_count);
    }

    @Test
    public void aContestNeedsEnoughPoints() {
        // A new student has too few points for the 100-point contest.
        signInNewStudent();
        ContestsStoreActivity contests = launch(ContestsStoreActivity.class, new Intent()).get();
        ListView open = contests.pagerAdapter.fragments.get(0).listView;
        waitUntil("the contests", () -> open.isShown() && open.getAdapter().getCount() > 0);
        clickRowWith(open, "Finals Week Snack Box");
        // Read with no wait: the check happens on the device, and no confirmation dialog is shown.
        assertEquals(NOT_ENOUGH_FOR_CONTEST, toastText());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void challengesListAndAddPaymentMethodOpensPaymentMethods() {
        signInNewStudent();
        RewardsChallengesActivity challenges = launch(RewardsChallengesActivity.class, new Intent()).get();
        ListView open = challenges.pagerAdapter.fragments.get(0).listView;
        waitUntil("the challenges", () -> open.getAdapter() != null && open.getAdapter().getCount() > 0);
        // The challenge's progress shows as done/needed after its name.
        assertTrue(rows(open).toString(), rows(open).contains("Refer a Friend (0/1)"));

        clickRowWith(open, "Add a Payment Method");
        Intent next = nextScreen(challenges);
        assertEquals(PaymentMethodsActivity.class.getName(), next.getComponent().getClassName());
        // Payment methods open with fromCheckout set.
        assertTrue(next.getBooleanExtra("fromCheckout", false));
    }

    @Test
    public void punchCardDetailsShowItsPunches() {
        signIn();
        HomeActivity home = launch(HomeActivity.class, new Intent()).get();
        RewardsFragment rewards = openRewardsTab(home);
        // The seeded student has one punch card.
        waitUntil("the punch cards", () -> rewards.punchCardsLayout.getChildCount() == 1);
        assertTrue(texts(home).toString(), texts(home).contains("4/5"));

        rewards.punchCardsLayout.getChildAt(0).performClick();
        Intent next = nextScreen(home);
        assertEquals(RewardsPunchCardDetailsActivity.class.getName(), next.getComponent().getClassName());
        RewardsPunchCardDetailsActivity card = launch(RewardsPunchCardDetailsActivity.class, next).get();
        assertTrue(texts(card).contains("COFFEE CARD"));
        int punches = 0;
        int earned = 0;
        // The three badge rows together hold the card's punches; a punch counts as earned when its
        // image was made from star_active.
        for (LinearLayout row : new LinearLayout[] {card.badgeLayout1, card.badgeLayout2, card.badgeLayout3}) {
            for (int i = 0; i < row.getChildCount(); i++) {
                punches++;
                if (shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.star_active) earned++;
            }
        }
        assertEquals(5, punches);
        assertEquals(4, earned);
    }

    @Test
    public void aValidPromoCodeAppliesWithTheServersMessage() {
        signIn();
        PromoActivity promo = launch(PromoActivity.class, new Intent()).get();
        ((EditText) promo.findViewById(R.id.promoEditText)).setText("freshman");
        promo.findViewById(R.id.promoButton).performClick();

        // A successful code finishes the screen.
        waitUntil("the screen to close", promo::isFinishing);
        assertEquals("Promo applied! You received $5.00 in credit and 100 points.", toastText());
        // 600 plus the promo's 100 points is 700.
        assertEquals(700, Mediator.getInstance().getUser().points);
    }

    @Test
    public void promoCodesAreCheckedAndApplyOnlyOnce() {
        signIn();
        applyPromo("FRESHMAN");
        PromoActivity promo = launch(PromoActivity.class, new Intent()).get();
        EditText code = promo.findViewById(R.id.promoEditText);
        // The field is still empty on this first tap.
        promo.findViewById(R.id.promoButton).performClick();
        assertEquals("Enter a promo code or referral code.", toastText());

        code.setText("ABC");
        letASecondPass();
        promo.findViewById(R.id.promoButton).performClick();
        // Three characters is below the four-character minimum.
        assertEquals("Promo code must be at least 4 characters", toastText());

        code.setText("FRESHMAN");
        letASecondPass();
        promo.findViewById(R.id.promoButton).performClick();
        // The server refuses a second promo code; the screen stays open and the balance stays at
        // 700.
        waitUntil("the refusal", () -> "You have already applied a promo code.".equals(toastText()));
        assertFalse(promo.isFinishing());
        refreshUser();
        assertEquals(700, Mediator.getInstance().getUser().points);

        // A referral code is counted apart from promo codes, so it still applies after FRESHMAN:
        // 700 plus 50 is 750.
        code.setText("alexa2");   // another user's referral code: the campus's referral credit and points, once
        letASecondPass();
        promo.findViewById(R.id.promoButton).performClick();
        waitUntil("the screen to close", promo::isFinishing);
        assertEquals("Referral code applied! You received $3.00 in credit and 50 points.", toastText());
        assertEquals(750, Mediator.getInstance().getUser().points);
        PromoActivity again = launch(PromoActivity.class, new Intent()).get();
        ((EditText) again.findViewById(R.id.promoEditText)).setText("ALEXA2");
        again.findViewById(R.id.promoButton).performClick();
        // A second referral code is refused through a fresh screen.
        waitUntil("the second refusal", () -> "You have already applied a referral code.".equals(toastText()));
    }

    @Test
    public void inviteAFriendSharesTheReferralCode() {
        signIn();
        Activity referral = launch(ReferralActivity.class, new Intent()).get();
        // SAMS42 is the signed-in student's referral code.
        assertTrue(texts(referral).contains("SAMS42"));
        referral.findViewById(R.id.shareButton).performClick();

        Intent chooser = nextScreen(referral);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent whose text carries the code.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("SAMS42"));
    }

    // ------------------------------------------------------------------ helpers

    /** Selects Home's REWARDS tab and waits for the loyalty data it asks for. */
    private static RewardsFragment openRewardsTab(HomeActivity home) {
        // Registered before the tab is selected so the loyalty load's broadcast is not missed.
        boolean[] loaded = seen("getloyaltydata");
        home.rewardsTab.select();
        waitUntil("the loyalty data", () -> loaded[0]);
        return home.rewardsFragment;
    }

    /** Screens ignore repeated taps for a second. */
    private static void letASecondPass() {
        // Advances the main looper's clock by one second, running the tasks that come due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void applyPromo(String code) {
        // Applies the code through the API and fails the test if the "_FAILED" broadcast comes
        // back.
        await("applypromoregistration", () -> new ApiClient(null).applyPromoRegistration(code));
    }

    /** Taps the first row of the list that shows the text. */
    private static void clickRowWith(ListView list, String text) {
        // Rows are built from the adapter and matched by substring, and the first match is tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i).stream().anyMatch(shown -> shown.contains(text))) {
                clickRow(list, i);
                return;
            }
        }
        // The error lists every row's texts so a mismatch can be seen.
        throw new AssertionError("no row shows " + text + " in " + rows(list));
    }
}
