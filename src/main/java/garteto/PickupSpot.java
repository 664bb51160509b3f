/*
 * Serializable model of one pickup spot. Its constructor zeroes every number and empties both
 * strings, and the class adds a linear id lookup over a list and a lower-cased name getter.
 */
package garteto;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for Pickup Spot
 *
 */
public class PickupSpot implements Serializable {
    public long pickupspotid;
    public String name;
    public String description;
    public int campusid;
    public int locationid;
    public int is_available;
    public int manual_online;
    public int is_hidden;
    public int position;
    double longitude;
    double latitude;

    public PickupSpot() {
        pickupspotid = 0;
        name = "";
        description = "";
        campusid = 0;
        locationid = 0;
        is_available = 0;
        manual_online = 0;
        is_hidden = 0;
        position = 0;
        longitude = 0;
        latitude = 0;
    }

    /**
     * Common method for finding a PickupSpot in a list provided with the pickup Id
     */
    public static PickupSpot getPickupSpotForId(int pickupspotId, List<PickupSpot> pickupspots) {
        PickupSpot p = null;
        boolean found = false;

        // Stops at the first match. The found flag is needed because p still holds the last
        // element checked when nothing matches, and an empty list returns null.
        for (int i = 0; i < pickupspots.size() && !found; i++) {
            p = pickupspots.get(i);
            if (p.pickupspotid == pickupspotId)
                found = true;
        }

        if (found)
            return p;
        else
            return null;
    }

    public String getName() {
        // Lower-cases with the default locale on every call; the stored name keeps its case.
        return this.name.toLowerCase();
    }

    public int getPosition() {
        return position;
    }

}
