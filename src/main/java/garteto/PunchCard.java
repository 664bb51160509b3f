package garteto;

import android.widget.ImageView;

import com.blackboard.mobileorder.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A punch card: every number_of_punches punches earn one reward. user_number_of_punches is the
 * user's running total (rewards already redeemed taken off), cart_number_of_punches_earned what
 * the current cart would add. locationids lists the locations that punch the card.
 * cover_picture_url is an image path under ApiEndpoints.getBaseImageUrl().
 */
public class PunchCard implements Serializable {

    /** The most punches shown on one row of the card. */
    private static final int MAX_PUNCHES_PER_ROW = 6;

    public long punchid;
    public String name;
    public String subtitle;
    public String cover_picture_url;
    public int number_of_punches;
    public int user_number_of_punches;
    public int cart_number_of_punches_earned;
    public String earn_description;
    public String redeem_description;
    public String other_description;
    public List<Integer> locationids;

    public PunchCard() {
        this.punchid = 0;
        this.name = "";
        this.subtitle = "";
        this.cover_picture_url = "";
        this.number_of_punches = 0;
        this.user_number_of_punches = 0;
        this.cart_number_of_punches_earned = 0;
        this.earn_description = "";
        this.redeem_description = "";
        this.other_description = "";
        this.locationids = new ArrayList<Integer>();
    }

    /** The full cover image URL, or "" when the card has none. */
    public String getCoverImageUrl() {
        if (this.cover_picture_url == null || this.cover_picture_url.length() == 0) {
            return "";
        }
        return ApiEndpoints.getBaseImageUrl() + this.cover_picture_url;
    }

    /** Punches on the card now: the total beyond the completed cards, e.g. 13 of 5 gives 3. */
    public int getNumberOfEarnedPunches() {
        if (this.number_of_punches <= 0) {
            return 0;
        }
        return this.user_number_of_punches % this.number_of_punches;
    }

    /** Completed cards waiting to be redeemed, e.g. 13 punches on a card of 5 give 2. */
    public int getNumberOfAvailableRewards() {
        if (this.number_of_punches <= 0) {
            return 0;
        }
        return this.user_number_of_punches / this.number_of_punches;
    }

    /**
     * How many punches one row shows: all of them up to 6, otherwise the card is split into
     * even rows of at most 6 (10 gives 5 per row, 12 gives 6, 16 gives 6).
     */
    public int getDisplayPunchesPerRow() {
        if (this.number_of_punches <= 0) {
            return 1;
        }
        if (this.number_of_punches <= MAX_PUNCHES_PER_ROW) {
            return this.number_of_punches;
        }
        final int rows = (this.number_of_punches + MAX_PUNCHES_PER_ROW - 1) / MAX_PUNCHES_PER_ROW;
        return (this.number_of_punches + rows - 1) / rows;
    }

    /** "Punch" or "Punches", for the number the cart earns. */
    public String getTheNoun() {
        return this.cart_number_of_punches_earned == 1 ? "Punch" : "Punches";
    }

    /** Shows an earned (filled) punch in the view. */
    public void setEarningPunchImageView(final ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.star_active);
        }
    }

    /** Shows a punch still to earn (empty) in the view. */
    public void setEmptyPunchImageView(final ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.star_empty);
        }
    }
}
