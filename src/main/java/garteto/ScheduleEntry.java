package garteto;

/**
 * One entry a ScheduleDispatcher is told about, by name.
 */
public class ScheduleEntry {
    public final String name;

    public ScheduleEntry(String name) {
        this.name = name;
    }
}
