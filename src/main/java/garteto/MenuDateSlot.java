package garteto;

import java.io.Serializable;

/**
 * One day a location takes scheduled orders for. date_local is the value sent as a cart's
 * target_date, date_display the text shown for it (e.g. "TODAY" or "Tue, Mar 4") and date_utc the
 * day's start as a UTC datetime.
 */
public class MenuDateSlot implements Serializable {

    public String date_local;
    public String date_display;
    public String date_utc;

    public MenuDateSlot() {
        this.date_local = "";
        this.date_display = "";
        this.date_utc = "";
    }

    /**
     * The display text of the location's date slot whose date_local equals dateString
     * (case-insensitive). "" when there is no location, no such slot or no date.
     */
    public static String getDateSlotDisplayFromDateString(final Location2 location, final String dateString) {
        if (location == null || location.menu_date_slots == null || dateString == null || dateString.length() == 0) {
            return "";
        }
        for (final MenuDateSlot slot : location.menu_date_slots) {
            if (slot != null && slot.date_local != null && slot.date_local.equalsIgnoreCase(dateString)) {
                return slot.date_display == null ? "" : slot.date_display;
            }
        }
        return "";
    }
}
