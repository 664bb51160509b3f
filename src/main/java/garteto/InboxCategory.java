package garteto;

/**
 * A kind of inbox message the user can subscribe to. The subscriptions screen flips unsubscribed
 * and ApiClient.changeInboxCategories sends the whole list back, so categoryid (which category)
 * and name (what the screen shows) travel with it.
 */
public class InboxCategory {

    public int categoryid;
    public String name;
    /** 0 = subscribed, 1 = unsubscribed. */
    public int unsubscribed;

    public InboxCategory() {
        this.categoryid = 0;
        this.name = "";
        this.unsubscribed = 0;
    }
}
