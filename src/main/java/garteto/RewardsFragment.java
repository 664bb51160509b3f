/*
 * onAttach takes the listener from the host context and onDetach clears it; every row click goes
 * through the listener and does nothing while it is null. onCreateView finds the views, wires the
 * clicks and calls refresh. refresh reads the user and punch cards from Mediator and shows or
 * hides each row according to FeatureFlags and Campus. While the fragment is resumed, two local
 * broadcast receivers call refresh again. They are registered in onResume and removed in onPause,
 * so updates sent while paused are picked up by the refresh in onResume instead.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blackboard.mobileorder.R;

import java.util.List;

import singletons.Mediator;

/**
 * The REWARDS tab of Home: the user's points and level, a row for each loyalty screen the campus
 * enables, and one row per punch card. The host context must implement RewardsFragmentListener,
 * which opens the screens. The rows are rebuilt when the loyalty data or the user is updated.
 */
public class RewardsFragment extends Fragment {

    /**
     * Null before onAttach and after onDetach, which is why each click checks it.
     */
    public RewardsFragmentListener listener;

    /**
     * Null until onCreateView runs; refresh uses it to tell whether the view fields below have
     * been set.
     */
    public View rootView;
    public TextView pointsTextView;
    public ImageView pointsStarImageView;
    public TextView pointsLabelTextView;
    public TextView levelTextView;
    public TextView levelStatusRow;
    public TextView pointsHistoryRow;
    public TextView challengesRow;
    public TextView rewardsStoreRow;
    public TextView contestsRow;
    public TextView punchCardsTitleTextView;
    public LinearLayout punchCardsLayout;

    /**
     * getLoyaltyData (requested by Home when this tab is selected) refreshes the punch cards and
     * the other loyalty lists.
     */
    public final BroadcastReceiver loyaltyDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtilities.logDebug("received callback from getloyaltydata in rewards fragment");
            // Rebuilds the whole tab, not only the punch cards, so the points and rows are redrawn
            // too.
            refresh();
        }
    };

    /**
     * A changed user brings new points and a new level.
     */
    public final BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.rewards_fragment_home, container, false);

        pointsTextView = (TextView) rootView.findViewById(R.id.rewardsPointsTextView);
        pointsStarImageView = (ImageView) rootView.findViewById(R.id.rewardsPointsStarImageView);
        pointsLabelTextView = (TextView) rootView.findViewById(R.id.rewardsPointsLabelTextView);
        levelTextView = (TextView) rootView.findViewById(R.id.rewardsLevelTextView);
        levelStatusRow = (TextView) rootView.findViewById(R.id.rewardsLevelStatusRow);
        pointsHistoryRow = (TextView) rootView.findViewById(R.id.rewardsPointsHistoryRow);
        challengesRow = (TextView) rootView.findViewById(R.id.rewardsChallengesRow);
        rewardsStoreRow = (TextView) rootView.findViewById(R.id.rewardsStoreRow);
        contestsRow = (TextView) rootView.findViewById(R.id.rewardsContestsRow);
        punchCardsTitleTextView = (TextView) rootView.findViewById(R.id.rewardsPunchCardsTitleTextView);
        punchCardsLayout = (LinearLayout) rootView.findViewById(R.id.rewardsPunchCardsLinearLayout);

        // Each row only asks the host to open its screen; whether the row can be seen, and so
        // tapped, is decided in refresh.
        levelStatusRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.openRewardsLevelStatus();
            }
        });
        pointsHistoryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.openRewardsPointsHistory();
            }
        });
        challengesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.openRewardsChallenges();
            }
        });
        rewardsStoreRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.openRewardsStore();
            }
        });
        contestsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.openContestsStore();
            }
        });

        // Called only after rootView and every view field are set, because refresh dereferences
        // them all once rootView is non-null.
        refresh();

        ViewUtils.applyTheme(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unregistering first keeps each receiver registered at most once.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(loyaltyDataReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(userUpdatedReceiver);
        // The receivers are final fields, so these are the same instances that the unregister
        // calls above and in onPause remove.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(loyaltyDataReceiver, new IntentFilter("getloyaltydata"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(userUpdatedReceiver, new IntentFilter("notification_mediator_user_updated"));

        // Picks up changes made while the fragment was paused, when the receivers were not
        // registered.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();

        // No refresh runs from broadcasts while the fragment is paused; onResume registers the
        // receivers again.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(loyaltyDataReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(userUpdatedReceiver);
    }

    /**
     * Shows the points and level of Mediator's user and the rows the campus enables. Does nothing
     * before the views exist.
     */
    public void refresh() {
        if (rootView == null) return;

        // With no user, both the points and the level show 0.
        User user = Mediator.getInstance().getUser();
        int points = user != null ? user.points : 0;
        int level = user != null ? user.challenges_level : 0;

        // Concatenating with "" passes a String; setText with a bare int would look the number up
        // as a string resource id.
        pointsTextView.setText("" + points);
        pointsTextView.setTextColor(ViewUtils.getPrimaryColor());
        ViewUtils.setImageTint(pointsStarImageView, ViewUtils.getPrimaryColor());
        levelTextView.setText("LEVEL " + level);

        FeatureFlags.hideIfPointsDisabled(pointsTextView);
        FeatureFlags.hideIfPointsDisabled(pointsStarImageView);
        FeatureFlags.hideIfPointsDisabled(pointsLabelTextView);

        // The level row is shown unless that feature key is present; each of the other rows shows
        // only when Campus enables its feature.
        showIf(levelStatusRow, !FeatureFlags.hasFeatureWithKey("FEA_REWARDS_DISABLELEVELSELECTCELL"));
        showIf(pointsHistoryRow, Campus.isPointsEnabled());
        showIf(challengesRow, Campus.isChallengesEnabled());
        showIf(rewardsStoreRow, Campus.isDirectRewardsEnabled());
        showIf(contestsRow, Campus.isContestsEnabled());

        // Punch cards are rebuilt on every refresh, so each broadcast redraws that list from
        // Mediator.
        refreshPunchCards();
    }

    /**
     * One row per punch card, with the punches earned so far. Tapping a row makes it Mediator's
     * current punch card, which the details screen shows.
     */
    public final void refreshPunchCards() {
        // Cleared first so that repeated refreshes replace the rows instead of adding another set
        // each time.
        punchCardsLayout.removeAllViews();

        List<PunchCard> punchCards = Mediator.getInstance().getPunchCards();
        // The title and the list are hidden together when punch cards are off for the campus or
        // Mediator holds none, including a null list.
        if (!Campus.isPunchCardsEnabled() || punchCards == null || punchCards.size() == 0) {
            punchCardsTitleTextView.setVisibility(View.GONE);
            punchCardsLayout.setVisibility(View.GONE);
            return;
        }

        punchCardsTitleTextView.setVisibility(View.VISIBLE);
        punchCardsLayout.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(requireContext());
        for (final PunchCard punchCard : punchCards) {
            // Inflated with attachToRoot false so the row takes the parent's layout params but is
            // added only by addView below.
            View row = inflater.inflate(R.layout.rewards_points_item, punchCardsLayout, false);
            TextView titleView = (TextView) row.findViewById(R.id.titleTextView);
            TextView descriptionView = (TextView) row.findViewById(R.id.descriptionTextView);
            TextView countView = (TextView) row.findViewById(R.id.pointsTextView);

            titleView.setText(punchCard.name);
            descriptionView.setText(punchCard.subtitle);
            // Shows the punches on the current card out of the card size: 13 punches on a card of
            // 5 shows 3/5.
            countView.setText(punchCard.getNumberOfEarnedPunches() + "/" + punchCard.number_of_punches);
            countView.setTextColor(ViewUtils.getPrimaryColor());

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before opening because openPunchCardDetails shows Mediator's current
                    // punch card; punchCard is final, so each row keeps its own card.
                    Mediator.getInstance().currentPunchCard = punchCard;
                    if (listener != null) listener.openPunchCardDetails();
                }
            });
            punchCardsLayout.addView(row);
        }
    }

    private static void showIf(View view, boolean shown) {
        // GONE also frees the view's space in the layout, unlike INVISIBLE.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RewardsFragmentListener. Any other host fails when the fragment
        // attaches.
        if (context instanceof RewardsFragmentListener) listener = (RewardsFragmentListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement RewardsFragmentListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host here means clicks after detach do nothing and the fragment no longer
        // refers to the old context.
        listener = null;
    }

    /**
     * Implemented by the host (HomeActivity) to open each loyalty screen.
     */
    public interface RewardsFragmentListener {
        void openRewardsLevelStatus();

        void openRewardsPointsHistory();

        void openRewardsChallenges();

        void openRewardsStore();

        void openContestsStore();

        /** Opens the details of Mediator's current punch card. */
        void openPunchCardDetails();
    }
}
