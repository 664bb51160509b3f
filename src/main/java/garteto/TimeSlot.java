package garteto;

import java.util.List;

/**
 * One hour of the time slot picker: the hour as the menu sends it ("09", "14"), the minutes of
 * that hour that have a slot, in slot order, and "AM" or "PM".
 */
public class TimeSlot {

    public String hour;
    public List<String> minutesList;
    public String meridiem;
    /** Copied from the hour's first MenuTimeSlot. */
    public int is_available;

    public TimeSlot(String hour, List<String> minutesList, String meridiem, int is_available) {
        this.hour = hour;
        this.minutesList = minutesList;
        this.meridiem = meridiem;
        this.is_available = is_available;
    }
}
