package garteto;

import java.io.Serializable;

/**
 * A way to pay: a campus tender (meal plan, dining dollars ...) as the server sends it, or one of
 * the stored credit cards, which the app builds itself with ct_id -1 and -2. Amounts are in
 * cents.
 *
 * A cash-equivalent tender (casheq 1) pays in units worth cash_eq_value each, at most
 * cash_eq_max_swipes per order (0 = no limit); a meal-exchange tender (mealexchange 1) pays whole
 * items. Either can leave a remainder for a second tender.
 */
public class Tender implements Serializable {

    public int ct_id;
    public int campusid;
    /** 0 = accepted at every location of the campus. */
    public int locationid;
    public String name;
    /** "Campus" or "" for tenders the user can pick in the tender list. */
    public String qp_tender_type;
    public int istaxable;
    public int is_hidden;
    public int isdefault;
    public int currently_available;
    /** Tenders with the same groupid above 0 can stand in for each other. */
    public int groupid;
    public int casheq;
    public int mealexchange;
    public int point_bonus;
    public int cash_eq_value;
    public int cash_eq_max_swipes;
    /** Client-only selection state of the tender lists; not stored. */
    public transient boolean isSelected;

    /**
     * currently_available starts at 1: a tender built in the app (a stored card) is usable, and
     * one the server sends without the flag is treated as available.
     */
    public Tender() {
        this.ct_id = 0;
        this.campusid = 0;
        this.locationid = 0;
        this.name = "";
        this.qp_tender_type = "";
        this.istaxable = 0;
        this.is_hidden = 0;
        this.isdefault = 0;
        this.currently_available = 1;
        this.groupid = 0;
        this.casheq = 0;
        this.mealexchange = 0;
        this.point_bonus = 0;
        this.cash_eq_value = 0;
        this.cash_eq_max_swipes = 0;
        this.isSelected = false;
    }

    public boolean isCashEQ() {
        return this.casheq == 1;
    }

    public boolean isMealExchange() {
        return this.mealexchange == 1;
    }

    public boolean isCashEqOrMealEx() {
        return isCashEQ() || isMealExchange();
    }
}
