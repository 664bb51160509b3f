package garteto;

/**
 * One entry of the points history (Mediator.getPointsTransactions). The present code reads none
 * of its fields, so none are declared.
 */
public class PointsTransaction {
    public int points;
    public String description = "";
    public String transaction_datetime = "";
}
