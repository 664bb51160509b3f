package garteto;

/**
 * One line of the checkout points breakdown: a source of the order's points and how many it
 * gives. A source that gives no points is hidden; the total line is always shown.
 */
public class PointsRow {

    public final String title;
    public final int points;
    public final boolean total;
    public final boolean hidden;

    public PointsRow(String title, int points, boolean total) {
        this.title = title;
        this.points = points;
        this.total = total;
        this.hidden = !total && points == 0;
    }
}
