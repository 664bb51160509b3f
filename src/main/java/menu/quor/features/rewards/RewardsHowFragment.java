/*
 * Shows one of three fixed panels explaining the rewards program, chosen by an integer argument.
 * newInstance stores the number in the argument bundle, and onCreateView reads it back, inflates
 * the layout, styles the title, and loads an icon with Picasso. The value 1 shows earning points,
 * 2 shows contests, and any other value shows levels, whose text depends on a feature flag. The
 * hosting context must implement OnFragmentInteractionListener, or onAttach throws.
 */
package menu.quor.features.rewards;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import com.squareup.picasso.Picasso;

import garteto.FeatureFlags;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

public class RewardsHowFragment extends Fragment
{
  public int howNumber;

  /**
   * Storing the number in the arguments bundle, not a field, lets the framework restore it when it
   * recreates the fragment.
   */
  public static RewardsHowFragment newInstance(int how)
  {
    RewardsHowFragment fragment = new RewardsHowFragment();
    Bundle args = new Bundle();
    args.putInt("how_number", how);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The framework recreates fragments through this no-argument constructor, so it must stay public
   * and empty.
   */
  public RewardsHowFragment()
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    getArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_rewards_how, container, false);
    ViewUtils.applyStyle(view);

    Mediator.getInstance().getUser();
    Mediator.getInstance().getCampus();
    // getArguments is only non-null when the fragment was built through newInstance, so creating
    // it any other way makes this line throw.
    howNumber = getArguments().getInt("how_number");

    TextView titleView = (TextView) view.findViewById(R.id.titleTextView);
    TextView descriptionView = (TextView) view.findViewById(R.id.descriptionTextView);
    ImageView iconView = (ImageView) view.findViewById(R.id.iconImageView);

    // The title gets a fixed 24sp size, the primary color and the app typeface, whichever panel is
    // shown.
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    titleView.setTextColor(ViewUtils.getPrimaryColor());
    titleView.setTypeface(ViewUtils.getTypeface());

    if(howNumber == 1){
      Picasso il = Picasso.get();
      il.load(R.drawable.icon_star_2x).into(iconView);
      titleView.setText("ORDER & EARN POINTS");
      descriptionView.setText("With every dollar you spend, you'll earn Points. " +
              "Get special bonuses for reordering the usual & for ordering on back-to-back days.\n\n" +
              "Plus there are point multipliers & bonuses for trying " +
              "new locations & item specials. You'll earn bonus points for rating orders, opening messages & inviting friends!");
    }
      else if(howNumber == 2)
    {
      Picasso il = Picasso.get();
      il.load(R.drawable.icon_rewards_gift).into(iconView);
      titleView.setText("ENTER CONTESTS");
      descriptionView.setText("Use your points to enter tons of Contests. Every contest has a limited number of entries so act fast!\n\n"+
              "Prizes are constantly updated & drawn when a " +
      "contest is full. Unlock exclusive contests as you level up.");
    }
    else
    {
      Picasso il = Picasso.get();
      il.load(R.drawable.icon_rewards_odometer).into(iconView);
      titleView.setText("LEVEL UP & EARN FASTER");
      // When this flag is present, the level panel uses shorter text that mentions contests.
      // Otherwise it lists which point sources grow with each level.
      if (FeatureFlags.hasFeatureWithKey("FEA_REWARDS_DISABLELEVELSELECTCELL"))
      {
        descriptionView.setText("Each new Level unlocks additional contests and powers you with MORE points for completing challenges and tasks.");
      }
      else
      {
        descriptionView.setText("Complete challenges to upgrade your Level & earn bonus points.\n\n" +
                "Each new Level powers you with MORE points for: every dollar spent, reordering the usual, ordering on " +
                "consecutive days, rating orders & opening messages.");
      }
    }

    // The tint is applied to the ImageView, not the image, so it covers the drawable Picasso
    // places into it.
    ViewStyler.tintIcon(iconView);
    return view;
  }

  /**
   * Set in onAttach and cleared in onDetach, so it is only non-null while attached.
   */
  public OnFragmentInteractionListener listener;


  @Override
  public void onDetach()
  {
    super.onDetach();

    listener = null;
  }

  @Override
  public void onPause()
  {
    super.onPause();

  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);

    // Any host that does not implement the interface fails here with a RuntimeException.
    if (context instanceof OnFragmentInteractionListener)
    {
      listener = (OnFragmentInteractionListener) context;
    }
    else
    {
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  public interface OnFragmentInteractionListener
  {
  }
}
