/*
 * Lists the rows of the level status screen. One overview row is followed by one row per rewards
 * action, each showing the user's current points and the points at the next level. On each bind,
 * getView reads the current User from Mediator and computes the next-level value as the base value
 * plus the level increase. The point figures are hidden when either value is zero. A row whose
 * base value is zero is hidden entirely. Each recycled row has its visibilities reset, so no state
 * carries over between rows.
 */
package menu.quor.features.rewards;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import garteto.AccessibilityUtils;
import garteto.AppUtilities;
import garteto.User;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;
import singletons.MyApplication;

public class RewardsLevelStatusAdapter extends BaseAdapter
{
  public final Context context;
  /**
   * Every element must be a RewardsLevelStatusActivity.LevelStatusItem, because getView casts each
   * item without checking.
   */
  public ArrayList<Object> items;
  public final LayoutInflater inflater;

  public RewardsLevelStatusAdapter(Context context, ArrayList<Object> items)
  {
    this.items = items;
    //noinspection ResourceType
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    if(view == null)
    {
      int layoutID = R.layout.fragment_rewards_level_status_item;
      view = inflater.inflate(layoutID, parent, false);
    }

    RewardsLevelStatusActivity.LevelStatusItem item = (RewardsLevelStatusActivity.LevelStatusItem)this.getItem(position);
    // The item's ordinal is compared against each constant's ordinal to choose the row's content.
    int type2 = item.ordinal();
    User me = Mediator.getInstance().getUser();

    TextView titleView = (TextView) view.findViewById(R.id.titleTextView);
    TextView descriptionView = (TextView) view.findViewById(R.id.descriptionTextView);
    ImageView iconView = (ImageView) view.findViewById(R.id.iconImageView);

    RelativeLayout levelStatusTopRelativeLayout = (RelativeLayout) view.findViewById(R.id.levelStatusTopRelativeLayout);

    LinearLayout topGapForFirstCell = (LinearLayout) view.findViewById(R.id.topGapForFirstCell);

    TextView currentPointsTextView = (TextView) view.findViewById(R.id.currentPointsTextView);
    TextView nextPointsTextView = (TextView) view.findViewById(R.id.nextPointsTextView);

    ImageView currentStarImageView = (ImageView) view.findViewById(R.id.currentStarImageView);
    ImageView nextStarImageView = (ImageView) view.findViewById(R.id.nextStarImageView);

    ImageView arrowImageView = (ImageView) view.findViewById(R.id.arrowImageView);

    LinearLayout layoutPointsArrow = (LinearLayout) view.findViewById(R.id.layoutPointsArrow);

    ViewUtils.setImageTint(arrowImageView, ContextCompat.getColor(MyApplication.getAppContext(), R.color.textForeground));

    // The top gap is hidden first and shown again only for the overview row, so a recycled
    // overview view does not leave the gap on other rows.
    topGapForFirstCell.setVisibility(View.GONE);

    String title = "";
    String description = "";
    int currentPoints = 0;
    int nextPoints = 0;
    // The icon stays 0 for any item not matched below. In that case the image view is left
    // untouched and keeps whatever a recycled row showed.
    int icon = 0;

    if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_overview.ordinal())
    {
      topGapForFirstCell.setVisibility(View.VISIBLE);
      title = "LEVELING UP";
      description = "Every time you Level Up, you will earn more points for each of the actions below. Use those extra points for rewards!";
      icon = R.drawable.icon_bullseye_2x;
    }
    else if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_order.ordinal())
    {
      currentPoints = me.points_base_per_order;
      // For example, a base of 10 points per dollar with a level increase of 5 shows 10 now and 15
      // at the next level.
      nextPoints = me.points_base_per_order + me.level_increase_points_base_per_order;
      title = "ORDER";
      description = "Points earned for every dollar you spend in the App.";
      icon = R.drawable.icon_receipt_2x;
    }
    else if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_reorder.ordinal())
    {
      currentPoints = me.points_reorder_bonus;
      nextPoints = me.points_reorder_bonus + me.level_increase_points_reorder_bonus;
      title = "REORDER";
      description = "Bonus points when you reorder from the 'Reorder Tab'.";
      icon = R.drawable.icon_reorder_2x;
    }
    else if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_consecutive.ordinal())
    {
      currentPoints = me.points_consecutivedays_bonus;
      nextPoints = me.points_consecutivedays_bonus + me.level_increase_points_consecutivedays_bonus;
      title = "CONSECUTIVE DAY ORDERS";
      description = "Bonus points when you order on back-to-back days.";
      icon = R.drawable.icon_calendar_2x;
    }
    else if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_rate.ordinal())
    {
      currentPoints = me.points_rateorder_bonus;
      nextPoints = me.points_rateorder_bonus + me.level_increase_points_rateorder_bonus;
      title = "RATE ORDER";
      description = "Points earned when you rate & review an order.";
      icon = R.drawable.icon_thumb_2x;
    }
    else if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_messages.ordinal())
    {
      currentPoints = me.points_open_message;
      nextPoints = me.points_open_message + me.level_increase_points_open_message;
      title = "OPEN MESSAGES";
      description = "Points earned every time you open an inbox message.";
      icon = R.drawable.icon_inbox_2x;
    }

    titleView.setText(title);
    descriptionView.setText(description);

    // Icons are tinted white because they sit on the primary-colored top area set just below.
    if(icon != 0){
      iconView.setImageResource(icon);
      ViewUtils.setImageTint(iconView, Color.WHITE);
    }


    ViewStyler.setBackgroundColor(levelStatusTopRelativeLayout, ViewUtils.getPrimaryColor());

    currentPointsTextView.setTextColor(ViewUtils.getSecondaryColor());
    ViewUtils.setImageTint(currentStarImageView, ViewUtils.getSecondaryColor());

    nextPointsTextView.setTextColor(ViewUtils.getPrimaryColor());
    ViewUtils.setImageTint(nextStarImageView, ViewUtils.getPrimaryColor());

    // The overview row always takes this branch, because both values stay 0. So does any action
    // whose base or next value is zero.
    if(currentPoints == 0 || nextPoints == 0)
    {
      currentPointsTextView.setText("");
      nextPointsTextView.setText("");

      arrowImageView.setVisibility(View.GONE);
      nextStarImageView.setVisibility(View.GONE);
      currentStarImageView.setVisibility(View.GONE);
      layoutPointsArrow.setVisibility(View.GONE);
    }
    else
    {
      currentPointsTextView.setText("" + currentPoints);
      nextPointsTextView.setText("" + nextPoints);

      arrowImageView.setVisibility(View.VISIBLE);
      nextStarImageView.setVisibility(View.VISIBLE);
      currentStarImageView.setVisibility(View.VISIBLE);
      layoutPointsArrow.setVisibility(View.VISIBLE);
    }

    // The spoken descriptions are set even when the texts were cleared above. In that case they
    // contain an empty value.
    AccessibilityUtils.setContentDescription(currentPointsTextView, "Currently you are earning " + AppUtilities.getTextViewText(currentPointsTextView) + " points." );
    AccessibilityUtils.setContentDescription(nextPointsTextView, "At the next level, you will earn "+ AppUtilities.getTextViewText(nextPointsTextView) + " points." );

    ViewUtils.applyStyle(view);

    // Each action row is hidden when its base value from the user is zero, regardless of the level
    // increase. The overview row always falls through to visible.
    if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_order.ordinal() && me.points_base_per_order == 0)
    {
      view.setVisibility(View.GONE);
    }
    else if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_reorder.ordinal() && me.points_reorder_bonus == 0)
    {
      view.setVisibility(View.GONE);
    }
    else if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_consecutive.ordinal() && me.points_consecutivedays_bonus == 0)
    {
      view.setVisibility(View.GONE);
    }
    else if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_rate.ordinal() && me.points_rateorder_bonus == 0)
    {
      view.setVisibility(View.GONE);
    }
    else if(type2 == RewardsLevelStatusActivity.LevelStatusItem.u_messages.ordinal() && me.points_open_message == 0)
    {
      view.setVisibility(View.GONE);
    }
    else
    {
      // This must be set explicitly because a recycled row may have been hidden by an earlier
      // bind.
      view.setVisibility(View.VISIBLE);
    }

    return view;
  }

  @Override
  public boolean isEnabled(int pos)
  {
    // Every row is enabled, including the overview.
    boolean answer = true;
    return answer;
  }

  @Override
  public long getItemId(int position)
  {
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
  public void setItems(ArrayList<Object> items)
  {
    this.items = items;
  }
}
