/*
 * Turns a list of Contest objects into rows of a contest store list. getView inflates or reuses a
 * row and fills its title, description, point cost, entry count, prize image, entries bar and
 * status text, then calls refreshLabels. The view fields are shared state that each getView call
 * overwrites, so refreshLabels works on whichever row was bound last and must run after that row's
 * setTag. Whether the tap-to-enter parts show depends on the user's entry count, on whether the
 * contest is full, and on tapMode, which is fixed at construction.
 */
package garteto;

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

import com.blackboard.mobileorder.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import singletons.Mediator;

public class ContestsAdapter extends BaseAdapter {
    /**
     * Elements are cast to Contest in getView, so only Contest objects may be stored.
     */
    public ArrayList<Object> items;
    public final LayoutInflater inflater;

    /**
     * Holds the views of the most recently bound row, not of any particular contest.
     */
    public TextView userEntriesTextView;
    public TextView descriptionTextView;
    public TextView titleTextView;
    public TextView pointsCostTextView;
    public TextView tapToEnterTextView;
    public TextView outOfTextView;
    public final Context context;

    public RelativeLayout userEntriesLayout;

    public RelativeLayout tapToEnterLayout;
    public LinearLayout entriesBarLayout;
    public LinearLayout baseBarLayout;

    public ImageView starImageView;
    public ImageView prizeImageView;

    /**
     * A value of 1 hides the tap-to-enter layout in every row; 0 or any other value shows it.
     */
    public int tapMode = 0;


    /**
     * Builds spoken descriptions from the texts getView has just written, and does so only when a
     * screen reader is on.
     */
    public void refreshLabels() {

        // if accessibility mode (eyes-free) is not on, return
        if(!AccessibilityUtils.isScreenReaderEnabled(context))
            return;

        // set the main content
        AccessibilityUtils.setDescription(pointsCostTextView, "; This contest costs " + AppUtilities.getTextViewText(pointsCostTextView) + " points to enter.");
        AccessibilityUtils.setDescription(titleTextView, "Title: " + AppUtilities.getTextViewText(titleTextView));
        AccessibilityUtils.setDescription(descriptionTextView, "; Description: " + AppUtilities.getTextViewText(descriptionTextView));

        // handle entries, if the entries view is bound
        if(userEntriesTextView == null)
            return;

        // Reads the count stored by getView's setTag; a count of 1 gives "entered this draw 1
        // time", and 3 gives "3 times".
        Integer entries = (Integer)userEntriesTextView.getTag();
        String userTime;

        if(entries == 1)
            userTime = "time";
        else
            userTime = "times";

        AccessibilityUtils.setDescription(userEntriesTextView, "; You have entered this draw " + entries + " " + userTime);

    }

    public ContestsAdapter(Context context, ArrayList<Object> list, int tm) {
        super();
        this.items = list;

        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.tapMode = tm;

    }

    /**
     * Only swaps the list; as with any BaseAdapter, rows redraw after notifyDataSetChanged is
     * called.
     */
    public void setItems(ArrayList<Object> list) {
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Every row uses view type 0, so isEnabled returns true for each position.
     */
    @Override
    public int getItemViewType(int position) {


        return 0;
    }

    @Override
    public boolean isEnabled(int position) {


        return (getItemViewType(position) == 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        Contest contest = (Contest)getItem(position);

        View v = null;

        // With a single view type, any recycled convertView has the same layout and can be
        // refilled directly.
        if(convertView == null) {

            v = inflater.inflate(R.layout.fragment_contests_store_item, parent, false);
        } else {

            v = convertView;
        }

        ThemeHelper.applyTheme(v);

        // Views are looked up again on every bind, since no holder is kept on the row.
        titleTextView = (TextView)v.findViewById(R.id.titleTextView);
        prizeImageView = (ImageView)v.findViewById(R.id.prizeImageView);
        descriptionTextView = (TextView)v.findViewById(R.id.descriptionTextView);
        userEntriesTextView = (TextView)v.findViewById(R.id.userEntriesTextView);
        userEntriesLayout = (RelativeLayout)v.findViewById(R.id.userEntriesRelativeLayout);
        tapToEnterTextView = (TextView)v.findViewById(R.id.tapToEnterTextView);
        tapToEnterLayout = (RelativeLayout)v.findViewById(R.id.tapToEnterRelativeLayout);
        baseBarLayout = (LinearLayout)v.findViewById(R.id.baseBarLinearLayout);
        entriesBarLayout = (LinearLayout)v.findViewById(R.id.entriesBarLinearLayout);
        pointsCostTextView = (TextView)v.findViewById(R.id.pointsCostTextView);
        outOfTextView = (TextView)v.findViewById(R.id.outofTextView);

        titleTextView.setText(contest.title);
        descriptionTextView.setText(contest.description);
        // Concatenating with "" passes a String; setText with a bare int would be treated as a
        // resource id.
        userEntriesTextView.setText("" + contest.user_entry_count);
        userEntriesTextView.setTag(contest.user_entry_count);

        // set out of text

        int entriesLeft = contest.max_entries - contest.total_entries;

        // For example, max 100 and total 75 gives "25 Entries Left"; full contests overwrite this
        // text below.
        String entriesLeftText = "Entries Left";
        outOfTextView.setText(entriesLeft + " " + entriesLeftText);

        pointsCostTextView.setText("" + contest.points_per_entry);

        starImageView = (ImageView) v.findViewById(R.id.starImageView);

        // Set theme colors
        userEntriesTextView.setTextColor(ThemeHelper.getPrimaryColor());
        pointsCostTextView.setTextColor(ThemeHelper.getPrimaryColor());
        ThemeHelper.tintImageView(starImageView,ThemeHelper.getPrimaryColor());

        // An empty image URL shows the placeholder drawable; otherwise Picasso loads the image,
        // and fit scales it to the view's size.
        if(!contest.getImageUrl().equalsIgnoreCase("")) {
            Picasso.get().load(contest.getImageUrl()).fit().into(prizeImageView);
        } else {
            prizeImageView.setImageResource(R.drawable.reward_placeholder);
        }

        // fraction of entries taken, used for the bar width

        float barpercent = (float)contest.total_entries / (float)contest.max_entries;

        // The bar width is the base bar's measured width times the fraction, set once the row has
        // been laid out (a new row is not measured yet). For example, a 400 px base with 75 of 100
        // entries taken gives 300 px. A max_entries of 0 throws nothing: 0/0 is NaN, which casts
        // to width 0.
        LinearLayout baseBar = baseBarLayout;
        LinearLayout entriesBar = entriesBarLayout;
        baseBar.post(() -> {
            ViewGroup.LayoutParams layoutParams = entriesBar.getLayoutParams();
            layoutParams.width = (int)((double)baseBar.getMeasuredWidth() * barpercent);
            entriesBar.setLayoutParams(layoutParams);
        });

        // Zero entries shows the tap prompt and hides the count; one or more entries does the
        // reverse.
        if(contest.user_entry_count == 0) {

            tapToEnterTextView.setVisibility(View.VISIBLE);

            userEntriesTextView.setVisibility(View.INVISIBLE);
            userEntriesLayout.setVisibility(View.INVISIBLE);
        } else {

            tapToEnterTextView.setVisibility(View.INVISIBLE);

            userEntriesTextView.setVisibility(View.VISIBLE);
            userEntriesLayout.setVisibility(View.VISIBLE);
        }

        // Modify label when contest is full

        if(contest.is_contest_full == 1) {


            // When the contest is awarded, an empty winner name falls back to the winner's campus;
            // a full contest not yet awarded shows a pending text.
            if(contest.is_contest_awarded == 1) {


                if(contest.winner_user_name.equals("")) {
                    outOfTextView.setText("Winner at " + contest.winner_campus_name);
                } else {
                    outOfTextView.setText("Winner: " + contest.winner_user_name);
                }

            } else {
                outOfTextView.setText("Winner Pending...");
            }

            // Hides the tap prompt for a full contest even when the user has no entries,
            // overriding the choice made above.
            tapToEnterTextView.setVisibility(View.INVISIBLE);
        }

        // Thresholds on the filled fraction: 0.75 takes the first branch, 0.9 the second, and 1.0
        // or more the third.
        if(barpercent < 0.8) {

            // The contest has plenty of entries left

            entriesBarLayout.setBackgroundColor(ThemeHelper.getPrimaryColor());

        } else if(barpercent < 1) {

            // The contest is almost full

            entriesBarLayout.setBackgroundColor(ThemeHelper.getPrimaryColor());


        } else {

            // The contest is full

            entriesBarLayout.setBackgroundColor(ThemeHelper.getPrimaryColor());
        }

        outOfTextView.setTextColor(Color.WHITE);

        // Highlight a contest the current user has won

        if(contest.winner_userid == Mediator.getInstance().getUser().userid) {

            // Runs after the full-contest text, so a win by the current user replaces it with "You
            // Won!".
            entriesBarLayout.setBackgroundColor(ThemeHelper.getPrimaryColor());
            outOfTextView.setTextColor(Color.WHITE);
            outOfTextView.setText("You Won!");
        }

        // Start up the tap to enter text view

        if(tapMode == 0) {
            tapToEnterLayout.setVisibility(View.VISIBLE);
        } else if(tapMode == 1) {
            tapToEnterLayout.setVisibility(View.GONE);
        } else {
            tapToEnterLayout.setVisibility(View.VISIBLE);
        }

        // Update accessibility labels

        refreshLabels();

        return v;
    }
}
