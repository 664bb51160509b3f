package garteto;

import java.util.List;

import singletons.Mediator;

/**
 * An inbox message. body is HTML. The static lookups search Mediator.getMessages(), which is kept
 * newest first.
 */
public class Message2 {

    public long inboxid;
    public String title;
    public String body;
    public int is_opened;
    /** 1 lets the message's HTML run JavaScript. */
    public int javascript_enabled;
    /** When the message was sent, "yyyy-MM-dd HH:mm:ss" UTC. */
    public String sent_datetime;
    /** The key Mediator.sortMessagesByDate sorts on (descending); set by setSortDateTime. */
    public String sort_datetime_string;

    public Message2() {
        this.inboxid = 0;
        this.title = "";
        this.body = "";
        this.is_opened = 0;
        this.javascript_enabled = 0;
        this.sent_datetime = "";
        this.sort_datetime_string = "";
    }

    /**
     * Sets the sort key: the send time, which sorts as plain text because of its fixed format,
     * followed by the zero-padded inboxid so that messages sent in the same second keep a fixed
     * order. For example "2024-03-04 09:15:00#000000000042".
     */
    public void setSortDateTime() {
        final String sent = this.sent_datetime == null ? "" : this.sent_datetime;
        this.sort_datetime_string = sent + "#" + String.format("%012d", this.inboxid);
    }

    /** The message with this id, or null. */
    public static Message2 getInboxMessageFromArray(final long inboxid) {
        final List<Message2> messages = Mediator.getInstance().getMessages();
        if (messages == null) {
            return null;
        }
        for (final Message2 message : messages) {
            if (message != null && message.inboxid == inboxid) {
                return message;
            }
        }
        return null;
    }

    /** The index of the message (matched by inboxid), or -1. */
    public static int getPositionInArray(final Message2 message) {
        final List<Message2> messages = Mediator.getInstance().getMessages();
        if (message == null || messages == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            final Message2 m = messages.get(i);
            if (m != null && m.inboxid == message.inboxid) {
                return i;
            }
        }
        return -1;
    }

    /** True when the first (newest) message has this id. */
    public static boolean isFirstMessageInArray(final long inboxid) {
        final List<Message2> messages = Mediator.getInstance().getMessages();
        return messages != null && messages.size() > 0 && messages.get(0) != null
                && messages.get(0).inboxid == inboxid;
    }
}
