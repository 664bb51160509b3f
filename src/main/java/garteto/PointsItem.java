package garteto;

/**
 * One row of the points history: a points transaction of the user, as PointsAdapter shows it.
 */
public class PointsItem {

    public final PointsTransaction transaction;

    public PointsItem(PointsTransaction transaction) {
        this.transaction = transaction;
    }

    public String getTitle() {
        return transaction.description;
    }

    /**
     * The transaction's date as the app shows dates, or the raw text when it can't be read.
     */
    public String getDate() {
        String datetime = transaction.transaction_datetime;
        if (datetime == null || datetime.length() == 0) return "";
        try {
            return AppUtilities.formatDateTime(datetime);
        } catch (Exception e) {
            return datetime;
        }
    }

    /**
     * Points earned carry a plus sign; points spent keep their minus sign.
     */
    public String getPointsText() {
        return (transaction.points > 0 ? "+" : "") + transaction.points;
    }
}
