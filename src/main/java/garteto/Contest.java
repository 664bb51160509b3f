package garteto;

/**
 * A prize draw users enter with points. A contest is full when all max_entries are taken; it is
 * then drawn (is_contest_awarded) and names its winner. picture_url is an image path under
 * ApiEndpoints.getBaseImageUrl().
 */
public class Contest implements Comparable<Contest> {

    public long contestid;
    public String title;
    public String description;
    public String picture_url;
    public int points_per_entry;
    public int max_entries;
    public int total_entries;
    public int user_entry_count;
    public int is_contest_full;
    public int is_contest_awarded;
    /** When the contest filled up, "yyyy-MM-dd HH:mm:ss" UTC; "" while open. */
    public String full_datetime;
    public int winner_userid;
    /** "" while there is no winner. */
    public String winner_user_name;
    public String winner_campus_name;

    public Contest() {
        this.contestid = 0;
        this.title = "";
        this.description = "";
        this.picture_url = "";
        this.points_per_entry = 0;
        this.max_entries = 0;
        this.total_entries = 0;
        this.user_entry_count = 0;
        this.is_contest_full = 0;
        this.is_contest_awarded = 0;
        this.full_datetime = "";
        this.winner_userid = 0;
        this.winner_user_name = "";
        this.winner_campus_name = "";
    }

    /** The full prize image URL, or "" when there is none. */
    public String getImageUrl() {
        if (this.picture_url == null || this.picture_url.length() == 0) {
            return "";
        }
        return ApiEndpoints.getBaseImageUrl() + this.picture_url;
    }

    /** The contest with the fewest entries left comes first. */
    public int compareRemaining(final Contest other) {
        return Integer.compare(this.max_entries - this.total_entries, other.max_entries - other.total_entries);
    }

    /** Earlier full_datetime first; the fixed datetime format sorts as plain text. */
    public int compareDate(final Contest other) {
        final String a = this.full_datetime == null ? "" : this.full_datetime;
        final String b = other.full_datetime == null ? "" : other.full_datetime;
        return a.compareTo(b);
    }

    /** The natural order: by contestid, i.e. oldest contest first. */
    @Override
    public int compareTo(final Contest other) {
        return Long.compare(this.contestid, other.contestid);
    }
}
