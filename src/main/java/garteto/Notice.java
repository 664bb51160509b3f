package garteto;

/**
 * A push message of the history screen (Mediator.getNotices), as the server sends it; the history
 * list shows its title, message and send time.
 */
public class Notice {

    public long noticeid;
    public String title;
    public String message;
    /** When the push was sent, "yyyy-MM-dd HH:mm:ss" UTC. */
    public String sent_datetime;
    /** The order the push was about, or 0. */
    public long orderid;

    public Notice() {
        this.noticeid = 0;
        this.title = "";
        this.message = "";
        this.sent_datetime = "";
        this.orderid = 0;
    }
}
