package garteto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A building or food court holding locations. Saved with Java serialization (Mediator's
 * "hangry_cafeterias" file), so everything it holds is Serializable.
 *
 * Cafeterias with the same groupid above 0 are shown as one: AppStateBroadcaster.regroupCafeterias
 * gives the first visible one the locations of the whole group in grouped_locations.
 */
public class Cafeteria implements Serializable {

    private static final double EARTH_RADIUS_METERS = 6371000.0;

    public int cafeteriaid;
    public String name;
    /** 0 = not grouped. */
    public int groupid;
    public int is_hidden;
    public int is_ordering_disabled;
    public String address1;
    public double latitude;
    public double longitude;
    /** Image path under ApiEndpoints.getBaseImageUrl(). */
    public String cover_picture_url;
    public int creditcard_payments_allowed;
    public int mealplan_payments_allowed;
    /** Sort key of the FEA_HOME_SORTBYPRIORITY home list; higher comes first. */
    public int display_priority;

    /** Client-only: the cafeteria's own locations, rebuilt by regroupCafeterias. */
    public List<Location2> locations;
    /** Client-only: the locations shown under this cafeteria, its group's included. */
    public List<Location2> grouped_locations;
    /** Client-only: the ApiEndpoints.OrderFormState ordinal set through setOpenPriority. */
    public int open_filter_priority;

    public Cafeteria() {
        this.cafeteriaid = 0;
        this.name = "";
        this.groupid = 0;
        this.is_hidden = 0;
        this.is_ordering_disabled = 0;
        this.address1 = "";
        this.latitude = 0;
        this.longitude = 0;
        this.cover_picture_url = "";
        this.creditcard_payments_allowed = 0;
        this.mealplan_payments_allowed = 0;
        this.display_priority = 0;
        this.locations = new ArrayList<Location2>();
        this.grouped_locations = new ArrayList<Location2>();
        this.open_filter_priority = 0;
    }

    public String getName() {
        return this.name == null ? "" : this.name;
    }

    /** The address line of the home list; "" when the cafeteria has none. */
    public String getHomeScreenAddress() {
        return this.address1 == null ? "" : this.address1.trim();
    }

    /** The full cover image URL, or "" when the cafeteria has none. */
    public String getCoverImageUrl() {
        if (this.cover_picture_url == null || this.cover_picture_url.length() == 0) {
            return "";
        }
        return ApiEndpoints.getBaseImageUrl() + this.cover_picture_url;
    }

    /**
     * As for Location2, the priority only rises: the highest state ordinal seen is kept.
     */
    public void setOpenPriority(final ApiEndpoints.OrderFormState state) {
        if (state.ordinal() > this.open_filter_priority) {
            this.open_filter_priority = state.ordinal();
        }
    }

    /** Orders by open_filter_priority, ascending; callers swap the arguments for descending. */
    public int compareToOpenPriority(final Cafeteria other) {
        return Integer.compare(this.open_filter_priority, other.open_filter_priority);
    }

    /** Orders by display_priority, ascending; callers swap the arguments for descending. */
    public int compareToDisplayPriority(final Cafeteria other) {
        return Integer.compare(this.display_priority, other.display_priority);
    }

    /**
     * Refreshes this instance in place from the server's copy. The client-only lists and the open
     * priority are kept; regroupCafeterias rebuilds the lists afterwards.
     */
    public void updateWithNewObject(final Cafeteria c) {
        this.cafeteriaid = c.cafeteriaid;
        this.name = c.name;
        this.groupid = c.groupid;
        this.is_hidden = c.is_hidden;
        this.is_ordering_disabled = c.is_ordering_disabled;
        this.address1 = c.address1;
        this.latitude = c.latitude;
        this.longitude = c.longitude;
        this.cover_picture_url = c.cover_picture_url;
        this.creditcard_payments_allowed = c.creditcard_payments_allowed;
        this.mealplan_payments_allowed = c.mealplan_payments_allowed;
        this.display_priority = c.display_priority;
    }

    /**
     * A new list with the cafeterias nearest to (latitude, longitude) first, by great-circle
     * distance. Cafeterias without coordinates (0, 0) go last, in their original order. A null
     * list gives null.
     */
    public static List<Cafeteria> sortCafeteriasByGPS(final List<Cafeteria> cafeterias, final double latitude, final double longitude) {
        if (cafeterias == null) {
            return null;
        }
        final List<Cafeteria> sorted = new ArrayList<Cafeteria>(cafeterias);
        Collections.sort(sorted, new Comparator<Cafeteria>() {
            @Override
            public int compare(final Cafeteria a, final Cafeteria b) {
                return Double.compare(distanceTo(a, latitude, longitude), distanceTo(b, latitude, longitude));
            }
        });
        return sorted;
    }

    /** Haversine distance in meters; a cafeteria without coordinates is infinitely far. */
    private static double distanceTo(final Cafeteria c, final double latitude, final double longitude) {
        if (c == null || (c.latitude == 0 && c.longitude == 0)) {
            return Double.MAX_VALUE;
        }
        final double dLat = Math.toRadians(c.latitude - latitude);
        final double dLon = Math.toRadians(c.longitude - longitude);
        final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(c.latitude))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
