package garteto;

import java.io.Serializable;
import java.util.List;

/**
 * One choice of a checkout box (e.g. "Include cutlery"). The choices a user selected are kept in
 * Cart.checkout_select_choices and sent by id.
 */
public class CheckoutChoice implements Serializable {

    public long choiceid;
    public String choice_label;
    public String choice_description;
    /** 1 when the choice starts selected on a new cart. */
    public int is_default;

    public CheckoutChoice() {
        this.choiceid = 0;
        this.choice_label = "";
        this.choice_description = "";
        this.is_default = 0;
    }

    /** The first choice with this id in any of the boxes, or null. */
    public static CheckoutChoice getChoiceFromID(final long choiceid, final List<CheckoutBox> boxes) {
        if (boxes == null) {
            return null;
        }
        for (final CheckoutBox box : boxes) {
            if (box == null || box.checkout_select_choices == null) {
                continue;
            }
            for (final CheckoutChoice choice : box.checkout_select_choices) {
                if (choice != null && choice.choiceid == choiceid) {
                    return choice;
                }
            }
        }
        return null;
    }

    /** True when the list holds a choice with this id; a null list holds none. */
    public static boolean isChoiceInArray(final List<CheckoutChoice> choices, final long choiceid) {
        if (choices == null) {
            return false;
        }
        for (final CheckoutChoice choice : choices) {
            if (choice != null && choice.choiceid == choiceid) {
                return true;
            }
        }
        return false;
    }
}
