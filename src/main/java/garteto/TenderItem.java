package garteto;

/**
 * One row of the checkout tender type list: the tender type name as passed to the screen.
 */
public class TenderItem {

    public String name;

    public TenderItem(String name) {
        this.name = name == null ? "" : name;
    }
}
