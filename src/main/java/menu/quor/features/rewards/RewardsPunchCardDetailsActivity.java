/*
 * Shows the punch card held in Mediator.currentPunchCard. The screen covers the card's name,
 * subtitle, available reward count, cover image, earn, redeem and other descriptions, the
 * locations it applies to, and a grid of punch images. onCreate fills each section from the card
 * and hides any section whose text is empty. It then calls populateBadges to lay out up to three
 * rows of punches, and updateProgressLabel to describe progress for accessibility. populateBadges
 * is static and takes the card and the rows as arguments, so it uses no state of this activity. A
 * PUNCH_CARD screen timer, tagged with the card's punch id, runs between onResume and onPause.
 */
package menu.quor.features.rewards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blackboard.mobileorder.R;
import com.squareup.picasso.Picasso;

import garteto.TrackingEvent;
import garteto.ScreenTimer;
import garteto.Cafeteria;
import garteto.ViewUtils;
import garteto.Location2;
import garteto.AppUtilities;
import garteto.AccessibilityUtils;
import garteto.PunchCard;
import garteto.AppStateBroadcaster;

import singletons.Mediator;

public class RewardsPunchCardDetailsActivity extends AppCompatActivity {
	public TextView titleTextView;
	
	public PunchCard punchCard = null;
	
	public LinearLayout badgeLayout1;
	public LinearLayout badgeLayout2;
	public LinearLayout badgeLayout3;
	
	public LinearLayout badgeContainer;
	
	/**
	 * Builds one ImageView per punch, sized so that imagesperrow of them fit across the screen.
	 * Indexes below imagesperrow go to row 1, the next imagesperrow go to row 2, and all the rest
	 * go to row 3. context must be an Activity, because it is cast to read the display size.
	 */
	public static void populateBadges(PunchCard pc, Context context, LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3, boolean shouldAccessibilityLoop) {
		if (pc == null || linearLayout1 == null || linearLayout2 == null || linearLayout3 == null) {
			return;
		}

		linearLayout1.removeAllViews();
		linearLayout2.removeAllViews();
		linearLayout3.removeAllViews();
		
		// Rows start hidden and are shown only when a punch lands in them, so a short card leaves
		// no empty rows and a card with no punches shows none.
		linearLayout1.setVisibility(View.GONE);
		linearLayout2.setVisibility(View.GONE);
		linearLayout3.setVisibility(View.GONE);

		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenwidth = size.x;

		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int imagesperrow = pc.getDisplayPunchesPerRow();
		
		// sizes are scaled from a 720px-wide reference layout
		float dm = ((float) screenwidth) / 720.0f;
		// For a 1080px screen with 4 per row: dm is 1.5, the margin is (int)(14*1.5) = 21, and the
		// width is (1080 - 90*2 - 21*2*4)/4 = 732/4 = 183. Rows of 5 or more use the smaller base
		// margin of 9.
		int imagemargin = (int) ((imagesperrow < 5 ? 14 : 9) * dm);
		// getDisplayPunchesPerRow must be positive because the width is divided by it; 60
		// reference pixels are reserved on each side of the screen.
		int punchwidth = (screenwidth - (int) (60 * dm) * 2 - imagemargin * 2 * imagesperrow) / imagesperrow;

		int maxpunchwidth = 300;
		// The cap keeps punches at most 300px square on wide screens.
		if (punchwidth > maxpunchwidth) { punchwidth = maxpunchwidth; }
		
		layoutparams.width = punchwidth;
		layoutparams.height = punchwidth;
		// One LayoutParams object is shared by every image, so all punches have the same size and
		// margins.
		layoutparams.setMargins(imagemargin, 0, imagemargin, 0);
		

		for (int i = 0; i < pc.number_of_punches; i++) {
			ImageView punchimageview = new ImageView(context);
			punchimageview.setLayoutParams(layoutparams);
			
			// Punches fill from the start: with 3 earned of 10, indexes 0 to 2 get the earned
			// image and 3 to 9 get the empty one.
			if ((i + 1) <= pc.getNumberOfEarnedPunches()) {
				pc.setEarningPunchImageView(punchimageview);
			} else {
				pc.setEmptyPunchImageView(punchimageview);
			}

			if (i < imagesperrow) {
				linearLayout1.addView(punchimageview);
				linearLayout1.setVisibility(View.VISIBLE);
			}

			// With 10 punches at 4 per row, the rows hold 4, 4 and 2 punches.
			if (i >= imagesperrow && i < imagesperrow * 2) {
				linearLayout2.addView(punchimageview);
				linearLayout2.setVisibility(View.VISIBLE);
			}

			if (i >= imagesperrow * 2) {
				linearLayout3.addView(punchimageview);
				linearLayout3.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewards_punchcard_details);
		
		AppUtilities.applyThemeColors(this);
		
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		this.setTitle("");
		
		
		titleTextView = (TextView) findViewById(R.id.toolbarTextView);
		ViewUtils.styleToolbarTitle(titleTextView);
		
		this.getLayoutInflater();
	
		titleTextView.setText("Punch Card".toUpperCase());
		
		punchCard = Mediator.getInstance().currentPunchCard;
		// Without a card the screen keeps only the generic title, and the sections, badges and
		// theming below are skipped.
		if (punchCard == null) {
			return;
		}
		
		titleTextView.setText(punchCard.name.toUpperCase());
		
		TextView subtitleTextView = (TextView) findViewById(R.id.subtitleTextView);
		if (punchCard.subtitle.length() > 0) {
			subtitleTextView.setText(punchCard.subtitle);
		} else {
			subtitleTextView.setVisibility(View.GONE);
		}
		
		
		TextView hasRewardTextView = (TextView) findViewById(R.id.hasRewardTextView);
		if (punchCard.getNumberOfAvailableRewards() > 0) {
			// One reward reads "1 Reward Available!" and three read "3 Rewards Available!".
			String suffix = punchCard.getNumberOfAvailableRewards() == 1 ? " Reward" : " Rewards";
			hasRewardTextView.setText(punchCard.getNumberOfAvailableRewards() + suffix + " Available!");
			ViewUtils.styleHighlightText(hasRewardTextView);
			hasRewardTextView.setTextColor(ViewUtils.getHighlightColor());
		} else {
			hasRewardTextView.setVisibility(View.GONE);
		}
		
		
		int w = AppUtilities.getDisplayWidth(this);
		// The height is 540/960 of the width, a 16:9 box, so a 1080px width gives a height of
		// 607px.
		int h = (int) (w / 960.0f * 540.0f);

		ImageView punchCoverImageView = (ImageView) findViewById(R.id.punchCoverImageView);
		if (punchCard.getCoverImageUrl().length() > 0) {
			// Picasso resizes the image to exactly w by h and crops the centre to fill that box.
			Picasso.get().load(punchCard.getCoverImageUrl()).centerCrop().resize(w, h).into(punchCoverImageView);
		} else {
			punchCoverImageView.setVisibility(View.GONE);
		}
		
		LinearLayout earnLayout = (LinearLayout) findViewById(R.id.earn_description_LinearLayout);
		TextView earnTextView = (TextView) findViewById(R.id.earn_description_TextView);
		if (punchCard.earn_description.length() > 0) {
			earnTextView.setText(punchCard.earn_description);
		} else {
			earnLayout.setVisibility(View.GONE);
		}
		
		LinearLayout redeemLayout = (LinearLayout) findViewById(R.id.redeem_description_LinearLayout);
		TextView redeemTextView = (TextView) findViewById(R.id.redeem_description_TextView);
		if (punchCard.redeem_description.length() > 0) {
			redeemTextView.setText(punchCard.redeem_description);
		} else {
			redeemLayout.setVisibility(View.GONE);
		}
		
		LinearLayout otherLayout = (LinearLayout) findViewById(R.id.other_description_LinearLayout);
		TextView otherTextView = (TextView) findViewById(R.id.other_description_TextView);
		if (punchCard.other_description.length() > 0) {
			otherTextView.setText(punchCard.other_description);
		} else {
			otherLayout.setVisibility(View.GONE);
		}

		LinearLayout locationsLayout = (LinearLayout) findViewById(R.id.locations_description_LinearLayout);
		TextView locationsTextView = (TextView) findViewById(R.id.locations_description_TextView);
		TextView locationsTitleTextView = (TextView) findViewById(R.id.locations_title_TextView);
		// Each id that AppStateBroadcaster resolves becomes a "• Name (Cafeteria)" line, with the
		// cafeteria part left off when the cafeteria isn't found; ids with no location add
		// nothing.
		if (punchCard.locationids != null && punchCard.locationids.size() > 0) {
			
			StringBuilder sb = new StringBuilder();
			
			for (int i = 0; i < punchCard.locationids.size(); i++) {
				int locationid = punchCard.locationids.get(i);

				Location2 l = AppStateBroadcaster.findLocationById(locationid);
				if (l != null) {
					Cafeteria c = AppStateBroadcaster.findCafeteriaById(l.cafeteriaid);
					
					String caftitle = "";
					if (c != null) {
						caftitle = " (" + c.getName() + ")";
					}
					
					sb.append("\u2022 " + l.name + caftitle);
					
					if (i != (punchCard.locationids.size() - 1)) {
						sb.append("\n");
					}
				}
			}

			locationsTextView.setText(sb.toString());
			
			// The plural title follows the number of ids, not the number of locations that were
			// found.
			if (punchCard.locationids.size() > 1) {
				locationsTitleTextView.setText("APPLICABLE LOCATIONS");
			} else {
				locationsTitleTextView.setText("APPLICABLE LOCATION");
			}
			
		} else {
			locationsLayout.setVisibility(View.GONE);
		}
		
		badgeLayout1 = (LinearLayout) findViewById(R.id.badgeLinearLayout1);
		badgeLayout2 = (LinearLayout) findViewById(R.id.badgeLinearLayout2);
		badgeLayout3 = (LinearLayout) findViewById(R.id.badgeLinearLayout3);
		badgeContainer = (LinearLayout) findViewById(R.id.badgeLinearContainer);
		// The rows must be looked up before this call, because populateBadges returns without
		// drawing if any of them is null.
		populateBadges(punchCard, this, badgeLayout1, badgeLayout2, badgeLayout3, true);
		this.updateProgressLabel();

		ViewGroup vg = (ViewGroup) this.findViewById(android.R.id.content);
		ViewUtils.applyTheme(vg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		ScreenTimer.complete(TrackingEvent.PUNCH_CARD);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The punch id is cast to int, and 0 is sent when there is no card.
		ScreenTimer.start(TrackingEvent.PUNCH_CARD, 0, 0, punchCard != null ? (int)punchCard.punchid : 0);
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
	

    /**
     * This runs only with accessibility on. It calls setupGroup on the badge container and gives
     * the container one sentence, for example "You have earned 3 punches of 10 toward your next
     * reward".
     */
    public void updateProgressLabel() {
        if (!AccessibilityUtils.isEnabled(getApplicationContext())) {
            return;
        }
        
        AccessibilityUtils.setupTitle(titleTextView, this);
        
        AccessibilityUtils.setupGroup(badgeContainer);
        
        // The card is read again from Mediator; onCreate reaches this call only when the card is
        // non-null.
        PunchCard card = Mediator.getInstance().currentPunchCard;
        String str = "You have earned " + card.getNumberOfEarnedPunches() + " punches of " + card.number_of_punches + " toward your next reward";
        AccessibilityUtils.setDescription(badgeContainer, str);
    }
    
}
