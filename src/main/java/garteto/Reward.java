package garteto;

/**
 * An item of the rewards store, bought with points.
 */
public class Reward {

    public long rewardid;
    public String title;
    public int points_required;
    public String description = "";
    public String redemption_code = "";

    public Reward() {
        this.rewardid = 0;
        this.title = "";
        this.points_required = 0;
    }
}
