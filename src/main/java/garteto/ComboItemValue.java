package garteto;

/**
 * One display row of a customised combo part in the cart: the part itself (isItemParent) or one
 * of the values selected for it. price is in cents.
 */
public class ComboItemValue {

    public String name;
    public int price;
    public boolean isItemParent;

    public ComboItemValue() {
        this.name = "";
        this.price = 0;
        this.isItemParent = false;
    }
}
