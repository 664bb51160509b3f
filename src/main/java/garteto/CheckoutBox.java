package garteto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A box of choices a location asks for at checkout (e.g. "Cutlery" or "Bag"). The user selects
 * between min_selections and max_selections of its choices; max_selections 0 means no upper
 * limit. icon_picture_url is a path under ApiEndpoints.getBaseImageUrl().
 */
public class CheckoutBox implements Serializable {

    public long boxid;
    public String title;
    public String icon_picture_url;
    public int is_required;
    public int min_selections;
    public int max_selections;
    public List<CheckoutChoice> checkout_select_choices;

    public CheckoutBox() {
        this.boxid = 0;
        this.title = "";
        this.icon_picture_url = "";
        this.is_required = 0;
        this.min_selections = 0;
        this.max_selections = 0;
        this.checkout_select_choices = new ArrayList<CheckoutChoice>();
    }

    /** The box with this id, or null. */
    public static CheckoutBox getBoxFromID(final long boxid, final List<CheckoutBox> boxes) {
        if (boxes == null) {
            return null;
        }
        for (final CheckoutBox box : boxes) {
            if (box != null && box.boxid == boxid) {
                return box;
            }
        }
        return null;
    }

    /** The box's title, as checkout messages name it. */
    public String getTitleForCheckoutScreen() {
        return this.title == null ? "" : this.title;
    }

    /** The full icon URL, or "" when the box has no icon. */
    public String getIconImageUrl() {
        if (this.icon_picture_url == null || this.icon_picture_url.length() == 0) {
            return "";
        }
        return ApiEndpoints.getBaseImageUrl() + this.icon_picture_url;
    }

    /**
     * The labels of this box's choices found in selections, in the box's order and joined by
     * ", ". With none selected, "Select " followed by the title.
     */
    public String getCheckoutDisplayStringBasedOnSelections(final List<CheckoutChoice> selections) {
        final StringBuilder sb = new StringBuilder();
        for (final CheckoutChoice choice : getSelectedChoices(selections)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(choice.choice_label);
        }
        if (sb.length() == 0) {
            return "Select " + getTitleForCheckoutScreen();
        }
        return sb.toString();
    }

    /**
     * Checks the selections against the box's limits and returns the message to show, or "" when
     * they are fine. Too many selections are always an error; too few (below min_selections, or
     * none at all in a required box) only when enforceMinimum is true, as when the order is
     * placed, and not while the user is still choosing.
     */
    public String validateBoxRules(final List<CheckoutChoice> selections, final boolean enforceMinimum) {
        final int count = getSelectedChoices(selections).size();
        final String title = getTitleForCheckoutScreen();
        if (this.max_selections > 0 && count > this.max_selections) {
            return "Please select no more than " + this.max_selections + " for " + title + ".";
        }
        if (enforceMinimum) {
            final int minimum = Math.max(this.min_selections, this.is_required == 1 ? 1 : 0);
            if (count < minimum) {
                if (minimum == 1) {
                    return "Please make a selection for " + title + ".";
                }
                return "Please select at least " + minimum + " for " + title + ".";
            }
        }
        return "";
    }

    private List<CheckoutChoice> getSelectedChoices(final List<CheckoutChoice> selections) {
        final List<CheckoutChoice> selected = new ArrayList<CheckoutChoice>();
        if (selections == null || this.checkout_select_choices == null) {
            return selected;
        }
        for (final CheckoutChoice choice : this.checkout_select_choices) {
            if (choice != null && CheckoutChoice.isChoiceInArray(selections, choice.choiceid)) {
                selected.add(choice);
            }
        }
        return selected;
    }
}
