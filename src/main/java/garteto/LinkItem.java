package garteto;

/**
 * One row of a plain link list (the legal screen, the profile menu): the text shown and the id the
 * screen matches a tap against.
 */
public class LinkItem {

    public String title;
    public int id;

    public LinkItem(String title, int id) {
        this.title = title;
        this.id = id;
    }
}
