/*
 * Shows the push-message history in a list, one notice per row. The list asks getCount for the
 * number of rows, then getView for each one. getView reuses a recycled row or inflates a new one,
 * and fills it from the notice at that position. setMessages replaces the whole backing list, and
 * getCount and getItem read that list on every call.
 */
package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.ArrayList;

/**
 * Rows of the push-message history: one notice each, with its title, its text and when it was
 * sent. A notice without a title shows only its text.
 */
public class PushMessageAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    public ArrayList<Notice> messages;

    public PushMessageAdapter(Context context, ArrayList<Notice> messages) {
        super();
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMessages(ArrayList<Notice> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so the list never calls getView and getItem for it.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Notice getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row's position, so it is not tied to a notice and changes when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Passing false for attachToRoot gives the row the parent's layout params without adding
        // it to the parent; the list adds it itself.
        if (view == null) view = inflater.inflate(R.layout.pushmessages_row_notice, parent, false);

        TextView titleText = (TextView) view.findViewById(R.id.pushMessagesRowTitleTextView);
        TextView messageText = (TextView) view.findViewById(R.id.pushMessagesRowMessageTextView);
        TextView dateText = (TextView) view.findViewById(R.id.pushMessagesRowDateTextView);

        Notice notice = getItem(position);
        String title = notice.title == null ? "" : notice.title;
        titleText.setText(title);
        // GONE frees the title's space, so a notice without a title shows only its message line.
        titleText.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        messageText.setText(notice.message == null ? "" : notice.message);
        dateText.setText(getDateText(notice));

        // Styling runs on every bind, so a recycled row gets the same look as a new one.
        ViewUtils.styleRootView(view);
        titleText.setTypeface(ViewUtils.getBoldTypeface());

        return view;
    }

    /**
     * The send time as the app shows date-times, or "" when the notice has none or it can't be
     * read.
     */
    public static String getDateText(Notice notice) {
        if (notice.sent_datetime == null || notice.sent_datetime.length() == 0) return "";
        try {
            return AppUtilities.formatDateTime(notice.sent_datetime);
        } catch (Exception e) {
            // An unreadable time gives an empty date, whereas PointsItem falls back to the raw
            // text.
            return "";
        }
    }
}
