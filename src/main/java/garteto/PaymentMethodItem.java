package garteto;

/**
 * One row of the payment methods list. type is the payment method: 0 the campus (meal plan) card,
 * 1 and 2 the two credit card slots. isAdd marks a row that adds a method of that type rather than
 * an existing one. isHeader marks the section title above the existing methods (isAdd false) or
 * above the add rows (isAdd true); titles can't be tapped.
 */
public class PaymentMethodItem {

    public int type;
    public boolean isAdd;
    public boolean isHeader;

    public PaymentMethodItem(int type, boolean isAdd, boolean isHeader) {
        this.type = type;
        this.isAdd = isAdd;
        this.isHeader = isHeader;
    }
}
