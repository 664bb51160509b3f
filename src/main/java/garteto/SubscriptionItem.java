package garteto;

/**
 * One row of the inbox subscriptions list. It keeps the category itself, not a copy, so a tap
 * that flips category.unsubscribed shows on the next redraw.
 */
public class SubscriptionItem {

    public InboxCategory category;

    public SubscriptionItem(InboxCategory category) {
        this.category = category;
    }

    public String getTitle() {
        return category.name;
    }

    /** Only 0 counts as subscribed. */
    public boolean isSubscribed() {
        return category.unsubscribed == 0;
    }
}
