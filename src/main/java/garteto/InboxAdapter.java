package garteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.util.List;

/**
 * Rows of the INBOX tab: one inbox message each, with its title, its send date and a dot while it
 * is unread. Unread titles are bold.
 */
public class InboxAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    public List<Message2> messages;

    public InboxAdapter(Context context, List<Message2> messages) {
        super();
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only replaces the list; the rows refresh after notifyDataSetChanged is called.
     */
    public void updateMessages(List<Message2> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Message2 getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).inboxid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = inflater.inflate(R.layout.inbox_row_message, parent, false);

        TextView titleText = (TextView) view.findViewById(R.id.inboxRowTitleTextView);
        TextView dateText = (TextView) view.findViewById(R.id.inboxRowDateTextView);
        ImageView unreadImage = (ImageView) view.findViewById(R.id.inboxRowUnreadImageView);

        Message2 message = getItem(position);
        boolean unread = message.is_opened == 0;

        titleText.setText(message.title == null ? "" : message.title);
        dateText.setText(getDateText(message));
        // INVISIBLE keeps the dot's space, so read and unread titles stay aligned.
        unreadImage.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);

        ViewUtils.styleRootView(view);
        titleText.setTypeface(unread ? ViewUtils.getBoldTypeface() : ViewUtils.getRegularTypeface());

        return view;
    }

    /**
     * The send date as the app shows short dates ("Today", "Mar 4th"), or "" when the message has
     * none or it can't be read.
     */
    public static String getDateText(Message2 message) {
        if (message.sent_datetime == null || message.sent_datetime.length() == 0) return "";
        try {
            return AppUtilities.formatRelativeDate(message.sent_datetime);
        } catch (Exception e) {
            return "";
        }
    }
}
