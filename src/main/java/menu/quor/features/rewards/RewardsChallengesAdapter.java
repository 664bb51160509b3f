/*
 * Renders one list row per rewards challenge. getView casts each item to Challenge, inflates the
 * row layout or reuses the recycled one, and then fills in the progress title, icon, description
 * or completion date, points, star and disclosure arrow. Points and star are hidden when the value
 * is zero. The last row gets a full-width bottom line. The row's views are stored in instance
 * fields, and bindPointsText reads those fields. It is therefore only correct when called after
 * getView has assigned them for the same row, which getView does as its last step.
 */
package menu.quor.features.rewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import garteto.AccessibilityUtils;
import garteto.AppUtilities;
import garteto.Campus;
import garteto.Challenge;
import garteto.FeatureFlags;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

public class RewardsChallengesAdapter extends BaseAdapter
{
  public final Context context;
  public final LayoutInflater inflater;
  /**
   * Every element must be a Challenge, because getView casts each item without checking.
   */
  public ArrayList<Object> items;
  /**
   * A value of 1 makes the spoken points text say "earned". Any other value makes it say "will
   * earn".
   */
  public int level = 0;

  /**
   * These six view fields are reassigned on each getView call, so they always point to the row
   * bound most recently.
   */
  public TextView titleView;
  public ImageView iconView;
  public TextView descriptionView;
  public TextView pointsView;
  public ImageView starView;
  public ImageView disclosureView;

  /**
   * Constants are looked up by position with values()[type], so their order must match the integer
   * codes in Challenge.type. A code outside 0 to 13 throws ArrayIndexOutOfBoundsException.
   */
  public enum ChallengeType
  {
    c_none,
    c_numberOfOrders,
    c_numberOfReorders,
    c_numberOfOrdersRated,
    c_numberOfMessagesOpened,
    c_consecutiveDaysAppOpens,
    c_numberOfReferrals,
    c_orderFromDifferentRestaurantsCount,
    c_specificRestaurantOrder,
    c_specificCafeteriaOrder,
    c_specificItemOrder,
    c_specificValueOrder,
    c_numberOfContestEntries,
    c_numberOfFacilityEntries;

    /**
     * Builds a new array on each call, with the same constants in the same order as values().
     */
    public static ChallengeType[] allTypes()
    {
      return new ChallengeType[]{c_none, c_numberOfOrders, c_numberOfReorders, c_numberOfOrdersRated, c_numberOfMessagesOpened, c_consecutiveDaysAppOpens, c_numberOfReferrals, c_orderFromDifferentRestaurantsCount, c_specificRestaurantOrder, c_specificCafeteriaOrder, c_specificItemOrder, c_specificValueOrder,c_numberOfContestEntries, c_numberOfFacilityEntries};
    }
  }



  public RewardsChallengesAdapter(Context context, ArrayList<Object> items, int level)
  {
    this.items = items;
    //noinspection ResourceType
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context = context;
    this.level = level;
  }

  /**
   * Does nothing unless accessibility is enabled. For example, level 1 with points text "50" gives
   * ";You earned 50 points for completing this challenge". A title "Orders (2/5)" is read as
   * "Orders (2 of 5) completed.".
   */
  public void bindPointsText()
  {
    if (!AccessibilityUtils.isAccessibilityEnabled(context))
      return;

    String text = ";You ";
    if (level == 1)
    {
      text += "earned ";
    }
    else
    {
      text += "will earn ";
    }
    // This reads the text already set on pointsView, so that view must be filled before this
    // method runs.
    text += AppUtilities.getTextViewText(pointsView) + " points for completing this challenge";

    AccessibilityUtils.setContentDescription(pointsView, text);

    //set lable and description to be read
    AccessibilityUtils.setContentDescription(descriptionView,";" + AppUtilities.getTextViewText(descriptionView));
    AccessibilityUtils.setContentDescription(titleView, AppUtilities.getTextViewText(titleView).replace("/", " of ")+" completed.");
  }  

    /**
     * Starts from the bullseye icon, which is kept for none, different-restaurants, specific
     * restaurant, cafeteria, item and value types. The chosen drawable is then tinted.
     */
    public final void setChallengeIcon(Challenge mItem, ImageView iconView) {
        int res = R.drawable.icon_bullseye_2x;
        switch (ChallengeType.values()[mItem.type]) {
            case c_numberOfOrders:
                res = R.drawable.icon_receipt_2x;
                break;

            case c_numberOfReorders:
                res = R.drawable.icon_reorder_2x;
                break;

            case c_numberOfOrdersRated:
                res = R.drawable.icon_thumb_2x;
                break;

            case c_numberOfMessagesOpened:
                res = R.drawable.icon_inbox_2x;
                break;

            case c_consecutiveDaysAppOpens:
                res = R.drawable.icon_calendar_2x;
                break;

            case c_numberOfReferrals:
                res = R.drawable.icon_invite_2x;
                break;

            case c_orderFromDifferentRestaurantsCount:
                break;

            case c_none:
                break;

            case c_specificItemOrder:
                break;

            case c_specificRestaurantOrder:
                break;

            case c_specificCafeteriaOrder:
                break;

            case c_specificValueOrder:
                break;

            case c_numberOfContestEntries:
                res = R.drawable.icon_entry_2x;
                break;

            case c_numberOfFacilityEntries:
                res = R.drawable.icon_qrcode;
                break;
        }
        iconView.setImageResource(res);
        ViewStyler.tintIcon(iconView);
    }

    /**
     * Caps the displayed count at the target. For example, 7 occurrences with a target of 5 and
     * label "Order" gives "Order (5/5)".
     */
    public final String formatProgress(Challenge o) {
        String progress = "";
        int numerator = o.number_of_occurrences;
        if (numerator > o.target_occurrences) {
            numerator = o.target_occurrences;
        }
        progress += o.label + " (" + numerator + "/" + o.target_occurrences + ")";
        return progress;
    }

    /**
     * The arrow shows only for challenges that are not disabled, have is_completed equal to 0, and
     * are of type none, referrals or contest entries. Every other combination hides it.
     */
    public final void updateDisclosure(ImageView view, Challenge o) {
        RewardsChallengesAdapter.ChallengeType ct = RewardsChallengesAdapter.ChallengeType.values()[o.type];
        if (o.is_disabled == 1 || o.is_completed == 1) {
            view.setVisibility(View.GONE);
        } else if (o.is_completed == 0 && (ct == RewardsChallengesAdapter.ChallengeType.c_none || ct == RewardsChallengesAdapter.ChallengeType.c_numberOfReferrals || ct == RewardsChallengesAdapter.ChallengeType.c_numberOfContestEntries)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);

        Challenge mItem = (Challenge) getItem(position);

        View view = convertView;
        // When convertView is non-null the recycled row is reused, so every visibility below is
        // set explicitly to clear the previous row's state.
        if (view == null) {
            int layoutID = R.layout.fragment_rewards_challenges_item;
            view = inflater.inflate(layoutID, parent, false);
        }

        ViewUtils.applyStyle(view);

        titleView = (TextView) view.findViewById(R.id.titleTextView);
        iconView = (ImageView) view.findViewById(R.id.iconImageView);
        descriptionView = (TextView) view.findViewById(R.id.descriptionTextView);
        pointsView = (TextView) view.findViewById(R.id.pointsTextView);
        starView = (ImageView) view.findViewById(R.id.starImageView);
        disclosureView = (ImageView) view.findViewById(R.id.disclosureImageView);
        // The disclosure arrow uses the freshly found disclosureView, which is why the view
        // lookups must come first.
        updateDisclosure(disclosureView, mItem);

        titleView.setText(mItem.label);

    // Add completed on date to completed cells
        final boolean cellIsComplete =
                (mItem.is_completed != 0 ||
                 (mItem.completed_datetime != null &&
                 mItem.completed_datetime.length() != 0));
        String description = cellIsComplete ? mItem.completed_datetime : mItem.description;
        if (cellIsComplete) {
            // format completed_datetime
            String completed_date = description;
            String completed_time = "";
            try {
                completed_date = AppUtilities.formatDateWithOrdinal(description, true);

                String[] date_time = mItem.completed_datetime.split(" ");
                // The time is appended as " at ..." only when the datetime splits on a space into
                // exactly two parts.
                if (date_time.length == 2) {
                    completed_time = AppUtilities.formatTimeWithPeriod(date_time[1]);
                    completed_time = " at " + completed_time;
                }
            } catch (Exception e) {
                AppUtilities.logDebug(e.getMessage());
            }

            description = "Completed on " + completed_date + completed_time;
        }
        descriptionView.setText(description);

        setChallengeIcon(mItem, iconView);

        // Replaces the plain label set above with the label plus the capped progress count.
        titleView.setText(formatProgress(mItem));

        String pointsString = "";
        // An incomplete referral challenge shows the campus referrer points plus the invite-friend
        // points. For example, 100 + 50 shows "150". All other rows show the challenge's own
        // points.
        if (ChallengeType.values()[mItem.type] == ChallengeType.c_numberOfReferrals && mItem.is_completed == 0) {
            int referrerPointsFromCampus = Mediator.getInstance().getCampus().referrer_points;
            int challengePoints = Challenge.getInviteFriendChallengePoints();
            pointsString += (referrerPointsFromCampus + challengePoints);
        } else {
            pointsString += mItem.points;
        }

        pointsView.setText(pointsString);


        // Apply color to star icon.  Then further tested with number of points actually set on campus.
        ViewStyler.tintIcon(starView);
        pointsView.setTextColor(ViewUtils.getPrimaryColor());
        // These calls hide points and star when the feature flag disables them. The check below
        // then also hides them when points are enabled but the value is zero.
        FeatureFlags.hideIfPointsDisabled(pointsView);
        FeatureFlags.hideIfPointsDisabled(starView);
        if(Campus.isPointsEnabled())
        {
            // Checking the string covers referral rows, whose summed value can be "0" even when
            // mItem.points is not zero.
            if((mItem.points == 0)||pointsString.equalsIgnoreCase("0"))
            {
                pointsView.setVisibility(View.GONE);
                starView.setVisibility(View.GONE);
            }
        }


        // Final line extends full width for last cell but is indented for previous cells.
        LinearLayout bottomLine = (LinearLayout) view.findViewById(R.id.bottomLineLinearLayout);
        LinearLayout bottomLineFull = (LinearLayout) view.findViewById(R.id.bottomLineLinearLayoutFull);
        // The line visibility is only changed when the layout contains both lines. The last
        // position gets the full-width line, and every other position gets the indented one.
        if ((bottomLine != null && bottomLineFull != null) && position == getCount() - 1) {
            bottomLineFull.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
        } else if (bottomLine != null && bottomLineFull != null) {
            bottomLine.setVisibility(View.VISIBLE);
            bottomLineFull.setVisibility(View.GONE);
        }
        // Runs last because it reads the title, description and points text set above.
        bindPointsText();
        return view;
    }

    @Override
    public boolean isEnabled(int pos) {
        // getItemViewType always returns 0, so every row is enabled.
        int type = getItemViewType(pos);
        return (type == 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Only swaps the list reference. The list shows the new items only after the caller calls
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<Object> objects) {
        items = objects;
    }
}
