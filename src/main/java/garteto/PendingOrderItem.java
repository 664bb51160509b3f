package garteto;

/**
 * One row of the order queue: a pending order of the user, with the texts its row shows.
 */
public class PendingOrderItem {

    public final Order order;

    public PendingOrderItem(Order order) {
        this.order = order;
    }

    /**
     * The order's location: the linked one, else the one with its location id; null when unknown.
     */
    public Location2 getLocation() {
        if (order.location != null) return order.location;
        return AppStateBroadcaster.findLocationById(order.locationid);
    }

    public String getLocationName() {
        Location2 location = getLocation();
        if (location == null || location.name == null) return "";
        return location.name;
    }

    /**
     * "ASAP" without a preferred time, otherwise e.g. "Pickup: Today at 2:05 PM" ("Delivery: ..."
     * for delivery orders).
     */
    public String getTimeText() {
        String prefix = order.isDelivery() ? "Delivery" : "Pickup";
        String preferred = order.preferred_datetime;
        if (order.asap == 1 || preferred == null || preferred.length() == 0) {
            return prefix + ": ASAP";
        }
        try {
            return prefix + ": " + AppUtilities.formatRelativeDate(preferred) + " at " + AppUtilities.formatTimeShort(preferred);
        } catch (Exception e) {
            return prefix + ": " + preferred;
        }
    }

    /**
     * The order's stage, from its datetimes: received, being prepared, then ready.
     */
    public String getStatusText() {
        if (order.requires_checkin == 1) {
            return "Please check in when you arrive.";
        }
        if (order.complete_datetime != null && order.complete_datetime.length() > 0) {
            return order.isDelivery() ? "Out for delivery" : "Ready for pickup";
        }
        if (order.printed_datetime != null && order.printed_datetime.length() > 0) {
            return "Being prepared";
        }
        return "Received";
    }

    /**
     * Only an order the kitchen has not started yet can be cancelled.
     */
    public boolean isCancellable() {
        return order.iscancelled == 0 && (order.printed_datetime == null || order.printed_datetime.length() == 0);
    }

    public boolean isCheckInRequired() {
        return order.requires_checkin == 1;
    }
}
