/*
 * Shows the thank-you screen after a rating is submitted, and requires its host to implement
 * RateOrderDoneListener. In onCreateView it reads both ratings from the host and picks one of
 * three layouts: an invitation to rate the app, a short thanks, or an apology. It fills in the app
 * icon, name and bonus points from the Mediator's campus and user. The points block is hidden when
 * points are disabled or the bonus is zero. The done and rate-app taps, and the toolbar title on
 * each resume, are delegated to the host.
 */
package menu.quor.features.more.rateorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import garteto.AccessibilityUtils;
import garteto.Campus;
import garteto.Challenge;
import com.squareup.picasso.Picasso;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import garteto.User;
import garteto.ViewUtils;

import singletons.Mediator;

public class RateOrderDoneFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach. The click handlers, onResume and onCreateView call
     * it without null checks, so they rely on the fragment being attached.
     */
    public RateOrderDoneListener listener;
    public Button doneButton;
    public LinearLayout topLinearLayout;
    public TextView youEarnedTextView;
    public TextView pointsTextView;
    public TextView earnRatingTextView;
    public RelativeLayout rateAppLayout;
    public ImageView cellDisclosureImageView;
    public LinearLayout badExpLinearLayout;
    public TextView badExpTextView;
    public ImageView appIconImageView;
    public TextView appNameTextView;
    public TextView rateAppTextView;
    public ImageView secondAppIconImageView;
    public TextView secondAppNameTextView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (!(context instanceof RateOrderDoneListener)) {
            // Thrown during attach, so a host without the callbacks fails as soon as the fragment
            // is added.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        listener = (RateOrderDoneListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is set again after returning from another screen,
        // such as the Play Store.
        listener.showTitle( "THANK YOU" );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_order_done, container, false);

        ViewUtils.applyScreenStyle(view);

        doneButton = (Button) view.findViewById(R.id.doneButton);
        rateAppLayout = (RelativeLayout) view.findViewById(R.id.rateAppLayoutButton);
        pointsTextView = (TextView) view.findViewById(R.id.ratePointsTextView);
        topLinearLayout = (LinearLayout) view.findViewById(R.id.topLinearLayout);
        badExpLinearLayout = (LinearLayout) view.findViewById(R.id.badexpLinearLayout);
        badExpTextView = (TextView) view.findViewById(R.id.badexpTextView);

        earnRatingTextView = (TextView) view.findViewById(R.id.earnRatingTextView);
        youEarnedTextView = (TextView) view.findViewById(R.id.youEarnedTextView);
        rateAppTextView = (TextView) view.findViewById(R.id.rateAppTextView);
        appIconImageView = (ImageView) view.findViewById(R.id.appIconImageView);
        appNameTextView = (TextView) view.findViewById(R.id.appNameTextView);

        secondAppIconImageView = (ImageView) view.findViewById(R.id.appIconImageView2);
        secondAppNameTextView = (TextView) view.findViewById(R.id.appNameTextView2);

        Campus campus = Mediator.getInstance().getCampus();
        if ( campus != null ) {
            // A corner radius of 25 pixels with no margin; the one transformation instance is
            // shared by both icon loads. When there is no campus, the icons and names keep their
            // layout defaults.
            RoundedCornersTransformation imageSize = new RoundedCornersTransformation( 25, 0 );
            Picasso.get().load( campus.getIconImageUrl() ).transform( imageSize ).into( appIconImageView );
            Picasso.get().load( campus.getIconImageUrl() ).transform( imageSize ).into( secondAppIconImageView );

            appNameTextView.setText(campus.name);
            secondAppNameTextView.setText(campus.name);
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands back handling to the host; RateOrderActivity finishes when its platform
                // back stack is empty.
                listener.onBackPressed();
            }
        });

        // points to display
        pointsTextView.setText( Mediator.getInstance().getUser().points_rateorder_bonus + " Points" );

        // Example: rated_app 0, points enabled and 50 challenge points gives "Earn 50 Bonus
        // Points!". With 0 points it gives "Complete a Challenge & Earn Points!", and any other
        // case gives the thanks text. The rated_app check below can override this text, and only
        // the top rating branch shows it at all.
        long points = Challenge.getRateAppChallengePoints();
        if ( Mediator.getInstance().getUser().rated_app == 0 && points == 0 && Campus.isPointsEnabled() ) {
            earnRatingTextView.setText( "Complete a Challenge & Earn Points!" );
        } else if ( Mediator.getInstance().getUser().rated_app == 0 && points > 0 && Campus.isPointsEnabled() ) {
            earnRatingTextView.setText( "Earn " + points + " Bonus Points!" );
        } else {
            earnRatingTextView.setText( "We Appreciate Your Support" );
        }

        pointsTextView.setTextColor( ViewUtils.getPrimaryColor() );
        earnRatingTextView.setTextColor( ViewUtils.getPrimaryColor() );
        rateAppTextView.setTextColor( ViewUtils.getSecondaryColor() );
        appNameTextView.setTextColor( ViewUtils.getSecondaryColor() );

        // set font weights
        pointsTextView.setTypeface( ViewUtils.getBoldTypeface() );
        earnRatingTextView.setTypeface( ViewUtils.getRegularTypeface() );
        appNameTextView.setTypeface( ViewUtils.getRegularTypeface() );
        rateAppTextView.setTypeface( ViewUtils.getRegularTypeface() );

        // style buttons
        ViewUtils.styleButton( doneButton );

        cellDisclosureImageView = (ImageView) view.findViewById( R.id.cellDisclosureImageView );
        ViewUtils.tintImage( cellDisclosureImageView, ViewUtils.getAccentColor() );

        User user = Mediator.getInstance().getUser();

        // The ratings are read once, here. Service 5 with food of at least 4 shows the rate-app
        // row and "GREAT". Service 4 with food of at least 3 shows the feedback note and "OKAY".
        // Anything else, such as service 5 with food 3 or the default 0 and 0, shows the apology
        // and "DONE".
        if ( listener.getServiceRating() == 5 && listener.getFoodRating() >= 4 ) {
            earnRatingTextView.setVisibility( View.VISIBLE );
            rateAppLayout.setVisibility( View.VISIBLE );
            doneButton.setText( "GREAT" );
            badExpLinearLayout.setVisibility( View.GONE );
            badExpTextView.setVisibility( View.GONE );
            badExpTextView.setText( "" );
        } else if ( listener.getServiceRating() == 4 && listener.getFoodRating() >= 3 ) {
            earnRatingTextView.setVisibility( View.GONE );
            rateAppLayout.setVisibility( View.GONE );
            doneButton.setText( "OKAY" );
            badExpLinearLayout.setVisibility( View.VISIBLE );
            badExpTextView.setVisibility( View.VISIBLE );
            badExpTextView.setText(
                    "Your feedback is important to us and helps us improve.\n" +
                    "\n" +
                    "Thank you for your review.");
        } else {
            earnRatingTextView.setVisibility( View.GONE );
            rateAppLayout.setVisibility( View.GONE );
            doneButton.setText( "DONE" );
            badExpLinearLayout.setVisibility( View.VISIBLE );
            badExpTextView.setVisibility( View.VISIBLE );
            badExpTextView.setText(
                    "Sorry that your experience was not positive. Your feedback will be reviewed.\n" +
                    "\n" +
                    "Thank you for your patience.");
        }

        // update messaging if already earned bonus for rating app
        if ( user.rated_app == 1 ) {
            earnRatingTextView.setText( "We Appreciate Your Support" );
        }

        // hide points if they are not used
        if ( Campus.isPointsDisabled() || Mediator.getInstance().getUser().points_rateorder_bonus == 0 ) {
            // Hides the whole points block. Example: a bonus of 0 hides it even when campus points
            // are enabled.
            topLinearLayout.setVisibility( View.GONE );
            youEarnedTextView.setVisibility( View.GONE );
            pointsTextView.setVisibility( View.GONE );
        }

        rateAppLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host launches the store, records the rating if the launch succeeds, and
                // closes itself.
                listener.openPlayStore();
            }
        } );

        // Sets only a spoken description on the done button; focus is not moved.
        announceDoneButton();
        return view;
    }

    /**
     * Announces the Done button to the user.
     */
    public void announceDoneButton() {
        // a11y
        if ( ! AccessibilityUtils.isAccessibilityEnabled( getContext() ) ) {
            return;
        }

        String text = "Done. Go back to Home screen. Thank you for your feedback";
        AccessibilityUtils.setContentDescription( doneButton, text );
    }

    /**
     * The ratings here are the values the host collected from RateOrderFragment, read once when
     * the view is built.
     */
    public interface RateOrderDoneListener {

        public int getServiceRating();
        public int getFoodRating();
        public void openPlayStore();
        public void onBackPressed();
        public void showTitle(String title );
    }
}
