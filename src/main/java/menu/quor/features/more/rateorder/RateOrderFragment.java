/*
 * Lets the user rate the current order on two five-star scales (ordering or reservation
 * experience, and meal satisfaction), attach an optional canned feedback reason to either scale,
 * and send the result through ApiClient. onCreateView reads the order from the Mediator singleton,
 * fills the header and builds both feedback option lists, whose wording depends on whether the
 * order is a virtual queue reservation. The host activity must implement OnRatingChangeListener.
 * serviceStarClicked and foodStarClicked update the rating fields and star images, prompt for
 * feedback on low scores and notify the host. Once both scales have a value, they fade in the rate
 * button, whose click handler turns the chosen feedback indices into strings and calls
 * submitRating.
 */
package menu.quor.features.more.rateorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

import garteto.AccessibilityUtils;
import garteto.AppStateBroadcaster;
import garteto.ApiClient;
import garteto.Analytics;
import garteto.AppUtilities;
import garteto.Campus;
import garteto.Cafeteria;
import garteto.CircleTransformation;
import com.squareup.picasso.Picasso;
import garteto.Location2;
import garteto.Order;
import garteto.User;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

public class RateOrderFragment extends Fragment {
    public ImageView serviceStarImage1, serviceStarImage2, serviceStarImage3, serviceStarImage4, serviceStarImage5,
            foodStarImage1, foodStarImage2, foodStarImage3, foodStarImage4, foodStarImage5;

    public View rootView;
    public TextView pointsText, itemsText, locationText, cafeteriaText, experienceLabel, satisfactionLabel, pointsEarnLabel;
    public ImageView locationImage;
    public RelativeLayout roundedLayout;
    public Button rateButton;
    public Button serviceFeedbackButton, foodFeedbackButton;

    /**
     * Guards the rate button against repeat taps. It is set true when a submission starts and
     * cleared by a delayed runnable one second later.
     */
    public boolean submitting = false;

    /**
     * Feedback text sent with the rating. The submit handler fills it from the option lists, but
     * only when a feedback index has been chosen.
     */
    public String serviceFeedback = "";
    public String foodFeedback = "";

    /**
     * Star counts from 1 to 5, with 0 meaning that scale has not been rated yet. While either is 0
     * the rate button does not fade in and its click returns at once.
     */
    public int serviceRating= 0;
    public int foodRating= 0;

    /**
     * Indices into foodFeedbackOptions and serviceFeedbackOptions, with -1 meaning no reason has
     * been picked. A rating of 4 or 5 resets the matching index to -1, and -1 lets the next rating
     * below 4 open the feedback dialog automatically.
     */
    public int selectedFoodFeedbackIndex = -1;
    public int selectedServiceFeedbackIndex = -1;

    /**
     * Built in onCreateView, so the feedback dialogs and the submit handler need the view to have
     * been created. The stored indices point into these lists.
     */
    public ArrayList<String> serviceFeedbackOptions, foodFeedbackOptions;

    /**
     * The host activity, set in onAttach and cleared in onDetach. The star click handlers call it
     * without a null check, so they must only run while the fragment is attached.
     */
    public OnRatingChangeListener listener;

    /**
     * Callbacks the host activity must implement. The rating-changed methods receive the new star
     * count, from 1 to 5, after each star tap handled here.
     */
    public interface OnRatingChangeListener {
        void onServiceRatingChanged(int stars);
        void serviceStarClicked(View view);

        void onFoodRatingChanged(int stars);
        void foodStarClicked(View view);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws a RuntimeException when the host context does not implement
        // OnRatingChangeListener, so a wrong host fails at attach time rather than at the first
        // star tap.
        if (context instanceof OnRatingChangeListener) {
            listener = (OnRatingChangeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, since the fragment manager adds the
        // returned view itself. The shared style is applied to the whole tree before the child
        // views are looked up.
        ViewUtils.applyStyle(rootView = inflater.inflate(R.layout.fragment_rate_order, container, false));

        pointsText = (TextView)rootView.findViewById(R.id.pointsTextView);
        locationImage = (ImageView)rootView.findViewById(R.id.locationImageView);
        locationText = (TextView)rootView.findViewById(R.id.locationTextView);
        cafeteriaText = (TextView)rootView.findViewById(R.id.cafeteriaTextView);
        itemsText = (TextView)rootView.findViewById(R.id.itemsTextView);

        serviceStarImage1 = (ImageView)rootView.findViewById(R.id.serviceImageView1);
        serviceStarImage2 = (ImageView)rootView.findViewById(R.id.serviceImageView2);
        serviceStarImage3 = (ImageView)rootView.findViewById(R.id.serviceImageView3);
        serviceStarImage4 = (ImageView)rootView.findViewById(R.id.serviceImageView4);
        serviceStarImage5 = (ImageView)rootView.findViewById(R.id.serviceImageView5);

        foodStarImage1 = (ImageView)rootView.findViewById(R.id.foodImageView1);
        foodStarImage2 = (ImageView)rootView.findViewById(R.id.foodImageView2);
        foodStarImage3 = (ImageView)rootView.findViewById(R.id.foodImageView3);
        foodStarImage4 = (ImageView)rootView.findViewById(R.id.foodImageView4);
        foodStarImage5 = (ImageView)rootView.findViewById(R.id.foodImageView5);

        experienceLabel = (TextView)rootView.findViewById(R.id.orderexpTextView);
        satisfactionLabel = (TextView)rootView.findViewById(R.id.mealSatTextView);
        pointsEarnLabel = (TextView)rootView.findViewById(R.id.pointsEarnTextView);

        roundedLayout = (RelativeLayout) rootView.findViewById(R.id.rate_layout_halfrounded);
        ViewStyler.styleLayout(roundedLayout);

        // The order comes from the Mediator singleton. The following lines read its fields without
        // a null check, so a current order must be set before this view is created.
        Order order = Mediator.getInstance().getCurrentOrder();
        Location2 location = AppStateBroadcaster.findLocationById(order.locationid);
        Cafeteria cafeteria = AppStateBroadcaster.findCafeteriaById(order.cafeteriaid);

        String experienceLabelString = "";
        String satisfactionLabelString = "";
        // Virtual queue reservations use reservation wording for the two labels, and all other
        // orders use ordering and meal wording.
        if (order.isVirtualQueue()) {
            experienceLabelString = "Reservation Experience:";
            satisfactionLabelString = "Satisfaction:";
        } else {
            experienceLabelString = "Ordering Experience:";
            satisfactionLabelString = "Meal Satisfaction:";
        }

        experienceLabel.setText(experienceLabelString);
        satisfactionLabel.setText(satisfactionLabelString);

        // The icon is loaded only when a location was found and its URL is non-empty, passed
        // through CircleTransformation. Otherwise the image view is set to GONE so it takes no
        // space.
        if (location != null && !location.getIconImageUrl().equalsIgnoreCase("")) {
            Picasso.get()
                    .load(location.getIconImageUrl())
                    .transform(new CircleTransformation(1, true))
                    .into(locationImage);
        } else {
            locationImage.setVisibility(View.GONE);
        }

        // Both names are set only when both lookups succeed. If either lookup fails, the two text
        // views keep whatever the layout defines.
        if (location != null && cafeteria != null) {
            locationText.setText(location.name);
            cafeteriaText.setText(cafeteria.getName());
        }
        itemsText.setText(order.getItemsString());
        itemsText.setTypeface(ViewUtils.getTypeface());

        User user = Mediator.getInstance().getUser();
        // Shows the bonus as text; for example, a bonus of 25 becomes "25 Points". A missing user,
        // or a bonus of 0 or less, leaves the text empty.
        if (user != null && user.points_rateorder_bonus > 0){
            pointsText.setText(user.points_rateorder_bonus + " Points");
        }else {
            pointsText.setText("");
        }

        rateButton = (Button) rootView.findViewById(R.id.rateButton);
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        rateButton.setVisibility(View.VISIBLE);
        // The button is visible but fully transparent from the start, and showRateButton later
        // fades it to full opacity. A transparent button still receives clicks, so the click
        // handler re-checks that both ratings are set.
        rateButton.setAlpha(0.0f);
        String rateButtonString = "";
        if (order.isVirtualQueue()) {
            rateButtonString = "RATE RESERVATION";
        } else {
            rateButtonString = "RATE ORDER";
        }
        rateButton.setText(rateButtonString);
        ViewUtils.styleButton(rateButton);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps while either scale is unrated, which is possible because the button
                // is only transparent, not hidden.
                if (serviceRating==0 || foodRating==0)
                    return;

                // Drops taps that arrive within a second of the previous submission.
                if (submitting)
                    return;

                submitting = true;

                // Feedback strings are resolved from the current lists only at submit time. With
                // an index of -1, the field is left as it stands.
                if (selectedServiceFeedbackIndex > -1)
                    serviceFeedback = serviceFeedbackOptions.get(selectedServiceFeedbackIndex);

                if (selectedFoodFeedbackIndex > -1)
                    foodFeedback = foodFeedbackOptions.get(selectedFoodFeedbackIndex);

                submitRating();

                // allow another submission after one second
                final View v = view;
                // The flag is cleared through a runnable posted to the clicked view, not at once.
                // This means a second tap inside the 1000 ms window hits the submitting check and
                // returns.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        submitting = false;
                    }
                };
                v.postDelayed(runnable, 1000);
            }
        });

        serviceFeedbackOptions = new ArrayList<String>();
        foodFeedbackOptions = new ArrayList<String>();

        // A virtual queue reservation gets six service and four food reasons, and any other order
        // gets five and seven. Each list ends with an "Other" entry, and the stored indices are
        // only meaningful for the list built here.
        if (order.isVirtualQueue()) {
            serviceFeedbackOptions.add("I had to wait when I arrived.");
            serviceFeedbackOptions.add("Didn't receive notifications.");
            serviceFeedbackOptions.add("Took too long to book reservation.");
            serviceFeedbackOptions.add("I couldn't use my campus card.");
            serviceFeedbackOptions.add("Reservation process was confusing.");
            serviceFeedbackOptions.add("Other.");

            foodFeedbackOptions.add("Quality was poor.");
            foodFeedbackOptions.add("Limited options.");
            foodFeedbackOptions.add("The atmosphere was unenjoyable.");
            foodFeedbackOptions.add("Other.");

        } else {
            serviceFeedbackOptions.add("Order wasn't ready on time");
            serviceFeedbackOptions.add("Didn't receive notifications");
            serviceFeedbackOptions.add("Took too long to order order");
            serviceFeedbackOptions.add("Couldn't use my meal plan");
            serviceFeedbackOptions.add("Other");

            foodFeedbackOptions.add("Meal wasn't hot");
            foodFeedbackOptions.add("Meal wasn't cold");
            foodFeedbackOptions.add("Ingredients weren't fresh");
            foodFeedbackOptions.add("Didn't like the taste");
            foodFeedbackOptions.add("It was missing ingredients");
            foodFeedbackOptions.add("Portion was too small");
            foodFeedbackOptions.add("Other");
        }


        serviceFeedbackButton = (Button) rootView.findViewById(R.id.serviceFeedbackButton);
        serviceFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceFeedbackDialog();
            }
        });

        foodFeedbackButton = (Button) rootView.findViewById(R.id.foodFeedbackButton);
        foodFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFoodFeedbackDialog();
            }
        });

        // Both feedback buttons start invisible and blank, and a rating of 1 to 3 on a scale makes
        // its button visible. INVISIBLE, rather than GONE, keeps their space in the layout so
        // nothing shifts when they appear.
        serviceFeedbackButton.setVisibility(View.INVISIBLE);
        foodFeedbackButton.setVisibility(View.INVISIBLE);
        serviceFeedbackButton.setText("");
        foodFeedbackButton.setText("");

        setContentDescriptions();

        // The points area is hidden when points are disabled for the campus or the user's bonus is
        // exactly 0. With no user object, only the campus setting decides.
        if (Campus.isPointsDisabled() ||
            (user != null && user.points_rateorder_bonus == 0))
        {
            roundedLayout.setVisibility(View.GONE);
            pointsEarnLabel.setVisibility(View.GONE);
            pointsText.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Gives every star, the labels and the rate button a spoken description, so screen reader
     * users hear which scale and star count each control stands for.
     */
    public void setContentDescriptions() {
        // Skips all setup when accessibility is off, leaving the views without added descriptions.
        if (!AccessibilityUtils.isEnabled(getContext())) {
            return;
        }

        AccessibilityUtils.setDescription(serviceStarImage1, "Rate ordering experience 1 out of 5 stars");
        AccessibilityUtils.setDescription(serviceStarImage2, "Rate ordering experience 2 out of 5 stars");
        AccessibilityUtils.setDescription(serviceStarImage3, "Rate ordering experience 3 out of 5 stars");
        AccessibilityUtils.setDescription(serviceStarImage4, "Rate ordering experience 4 out of 5 stars");
        AccessibilityUtils.setDescription(serviceStarImage5, "Rate ordering experience 5 out of 5 stars");

        AccessibilityUtils.setDescription(foodStarImage1, "Rate meal satisfaction 1 out of 5 stars");
        AccessibilityUtils.setDescription(foodStarImage2, "Rate meal satisfaction 2 out of 5 stars");
        AccessibilityUtils.setDescription(foodStarImage3, "Rate meal satisfaction 3 out of 5 stars");
        AccessibilityUtils.setDescription(foodStarImage4, "Rate meal satisfaction 4 out of 5 stars");
        AccessibilityUtils.setDescription(foodStarImage5, "Rate meal satisfaction 5 out of 5 stars");

        AccessibilityUtils.configureLabel(experienceLabel);
        AccessibilityUtils.configureLabel(satisfactionLabel);
        AccessibilityUtils.configureLabel(pointsEarnLabel);
        AccessibilityUtils.configureLabel(pointsText);

        AccessibilityUtils.setDescription(rateButton, "Submit your rating");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Logs one analytics event per scale with the star count in its name; for example, ratings of
     * 4 and 2 give "ratedorder_service_4" and "ratedorder_food_2". It then sends both ratings and
     * both feedback strings for the current order through a new ApiClient.
     */
    public final void submitRating(){
        Analytics.logEvent("ratedorder_service_"+serviceRating, 0, null, getActivity());
        Analytics.logEvent("ratedorder_food_"+foodRating, 0, null, getActivity());

        Order order = Mediator.getInstance().getCurrentOrder();

        // The analytics events above are logged even when there is no current order; only the API
        // call is skipped.
        if(order==null)
            return;

        ApiClient apiClient = new ApiClient(getActivity());
        apiClient.rateOrder(order.orderid, serviceRating, foodRating, this.serviceFeedback, this.foodFeedback);
    }

    /**
     * Shows the food feedback reasons in a dialog whose title carries the current food rating.
     */
    public void showFoodFeedbackDialog()
    {
        // AlertDialog.Builder takes an array, so the list is copied into a CharSequence array of
        // the same size.
        CharSequence[] cs = new CharSequence[foodFeedbackOptions.size()];
        cs = foodFeedbackOptions.toArray(cs);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String starsWord = " STAR";

        // Builds the title: a rating of 1 gives "FEEDBACK (1 STAR)", and a rating of 3 gives
        // "FEEDBACK (3 STARS)".
        if (foodRating != 1) {
            starsWord += "S";
        }
        builder.setTitle("FEEDBACK (" + foodRating + starsWord + ")");

        // Not cancelable, so the back key and outside touches do not close the dialog; it closes
        // when an item is picked.
        builder.setCancelable(false)
            .setSingleChoiceItems(cs,selectedFoodFeedbackIndex,null);

        builder
            .setItems
                (
                    cs, new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               // Stores the index so the submit handler can resolve
                                               // the text later. The chosen reason is shown on the
                                               // feedback button, which the user can tap to reopen
                                               // the dialog.
                                               selectedFoodFeedbackIndex = which;
                                               String selectedString = foodFeedbackOptions.get(which);
                                               foodFeedbackButton.setText(selectedString);
                                               dialog.dismiss();
                                           }
                                       }

                );

        builder.create().show();
    }

    /**
     * Same flow as showFoodFeedbackDialog, applied to the service rating, its option list, its
     * index and its button.
     */
    public void showServiceFeedbackDialog() {

        CharSequence[] cs = new CharSequence[serviceFeedbackOptions.size()];
        cs = serviceFeedbackOptions.toArray(cs);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String starsWord = " STAR";

        if (serviceRating != 1) {
            starsWord += "S";
        }
        builder.setTitle("FEEDBACK (" + serviceRating + starsWord + ")");
        builder.setCancelable(false)
            .setSingleChoiceItems(cs,selectedServiceFeedbackIndex,null);

        builder
            .setItems
                (
                    cs, new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               selectedServiceFeedbackIndex = which;
                                               String selectedString = serviceFeedbackOptions.get(which);
                                               serviceFeedbackButton.setText(selectedString);
                                               dialog.dismiss();
                                           }
                                       }

                );

        builder.create().show();
    }

    /**
     * Does nothing until both scales are rated. After that, each call starts a 500 ms fade to full
     * opacity, which leaves an already opaque button looking the same.
     */
    public final void showRateButton(){
        if(serviceRating > 0 && foodRating > 0 ){
            rateButton.setVisibility(View.VISIBLE);
            rateButton.animate()
                    .alpha(1.0f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    });
        }
    }

    /**
     * Redraws one row of five stars: starSet 0 picks the service row, and any other value picks
     * the food row. The first rating stars are filled and the rest are empty, coloured red for 1
     * or 2, yellow for 3 or 4 and green for 5. For example, rating 3 gives three yellow stars and
     * two empty ones.
     */
    public final void updateStarImages(int starSet, int rating){

        ImageView starImage1, starImage2, starImage3, starImage4, starImage5;
        if(starSet == 0){
            // The views are looked up again from rootView on each call, so this method needs
            // onCreateView to have run.
            starImage1 = (ImageView)rootView.findViewById(R.id.serviceImageView1);
            starImage2 = (ImageView)rootView.findViewById(R.id.serviceImageView2);
            starImage3 = (ImageView)rootView.findViewById(R.id.serviceImageView3);
            starImage4 = (ImageView)rootView.findViewById(R.id.serviceImageView4);
            starImage5 = (ImageView)rootView.findViewById(R.id.serviceImageView5);
        }else{
            starImage1 = (ImageView)rootView.findViewById(R.id.foodImageView1);
            starImage2 = (ImageView)rootView.findViewById(R.id.foodImageView2);
            starImage3 = (ImageView)rootView.findViewById(R.id.foodImageView3);
            starImage4 = (ImageView)rootView.findViewById(R.id.foodImageView4);
            starImage5 = (ImageView)rootView.findViewById(R.id.foodImageView5);
        }

        // A rating outside 0 to 5 matches no branch and leaves the row as it was.
        if(rating == 0){
            starImage1.setImageResource(R.drawable.star_empty);
            starImage2.setImageResource(R.drawable.star_empty);
            starImage3.setImageResource(R.drawable.star_empty);
            starImage4.setImageResource(R.drawable.star_empty);
            starImage5.setImageResource(R.drawable.star_empty);
        }else if(rating == 1){
            starImage1.setImageResource(R.drawable.star_red);
            starImage2.setImageResource(R.drawable.star_empty);
            starImage3.setImageResource(R.drawable.star_empty);
            starImage4.setImageResource(R.drawable.star_empty);
            starImage5.setImageResource(R.drawable.star_empty);
        }else if(rating == 2){
            starImage1.setImageResource(R.drawable.star_red);
            starImage2.setImageResource(R.drawable.star_red);
            starImage3.setImageResource(R.drawable.star_empty);
            starImage4.setImageResource(R.drawable.star_empty);
            starImage5.setImageResource(R.drawable.star_empty);
        }else if(rating == 3){
            starImage1.setImageResource(R.drawable.star_yellow);
            starImage2.setImageResource(R.drawable.star_yellow);
            starImage3.setImageResource(R.drawable.star_yellow);
            starImage4.setImageResource(R.drawable.star_empty);
            starImage5.setImageResource(R.drawable.star_empty);
        }else if(rating == 4){
            starImage1.setImageResource(R.drawable.star_yellow);
            starImage2.setImageResource(R.drawable.star_yellow);
            starImage3.setImageResource(R.drawable.star_yellow);
            starImage4.setImageResource(R.drawable.star_yellow);
            starImage5.setImageResource(R.drawable.star_empty);
        }else if(rating == 5){
            starImage1.setImageResource(R.drawable.star_green);
            starImage2.setImageResource(R.drawable.star_green);
            starImage3.setImageResource(R.drawable.star_green);
            starImage4.setImageResource(R.drawable.star_green);
            starImage5.setImageResource(R.drawable.star_green);
        }
    }

    /**
     * Handles a tap on one of the five food stars, where the tapped view's tag holds its star
     * number as text.
     */
    public void foodStarClicked(View v) {
        // parseInt throws NumberFormatException for a non-numeric tag, and a null tag fails on
        // toString before that, so every star view needs a numeric tag.
        int tag = Integer.parseInt(v.getTag().toString());
        foodRating = tag;
        updateStarImages(1, tag);

        // The dialog opens automatically only while no reason is picked. Once one is chosen, later
        // low ratings keep it, and the user reopens the dialog through the feedback button.
        if (tag < 4 && selectedFoodFeedbackIndex == -1) {
            showFoodFeedbackDialog();
        }

        //clearing out food feedback button, if food rating is 4 or higher
        if (tag > 3) {
            // Resetting the index means the submit handler resolves no new reason for this scale,
            // and the next rating below 4 prompts again.
            selectedFoodFeedbackIndex = -1;
            foodFeedbackButton.setText("");

            foodFeedbackButton.setVisibility(View.INVISIBLE);
        } else {
            foodFeedbackButton.setVisibility(View.VISIBLE);
        }

        // The host is told after the local state and images are updated, so it sees the final food
        // rating.
        listener.onFoodRatingChanged(this.foodRating);

        showRateButton();

        // Announces the choice using the label's current text, which is reservation or meal
        // wording depending on the order type.
        AccessibilityUtils.announce("You selected " + tag + " stars for " + AppUtilities.getTextViewText(satisfactionLabel));
    }
    /**
     * Service counterpart of foodStarClicked, with the same tag parsing, automatic dialog below 4,
     * button handling and host callback. It uses star row 0 and the experience label instead.
     */
    public void serviceStarClicked(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        serviceRating = tag;
        updateStarImages(0, tag);

        if (tag < 4 && selectedServiceFeedbackIndex == -1) {
            showServiceFeedbackDialog();
        }

        //clearing out service feedback button, if service rating is 4 or higher
        if (tag > 3) {
            selectedServiceFeedbackIndex = -1;
            serviceFeedbackButton.setText("");

            serviceFeedbackButton.setVisibility(View.INVISIBLE);
        } else {
            serviceFeedbackButton.setVisibility(View.VISIBLE);
        }

        // showRateButton runs after the host callback and fades the rate button in only if the
        // food rating is also non-zero.
        listener.onServiceRatingChanged(this.serviceRating);
        showRateButton();

        AccessibilityUtils.announce("You selected " + tag + " stars for " + AppUtilities.getTextViewText(experienceLabel));
    }

   
}
