package garteto;

import java.io.Serializable;

/**
 * One pickup time slot of a location's menu. end_time is "HH:mm:ss" in the location's time.
 */
public class MenuTimeSlot implements Serializable {

    public String end_time;
    /** 1 when orders can still be placed for this slot. */
    public int is_available;

    public MenuTimeSlot() {
        this.end_time = "";
        this.is_available = 0;
    }
}
