package garteto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A heading of a location's menu (shown as a tab) with its items.
 */
public class MenuSection implements Serializable {

    /** Longest section name shown on a tab before it is cut. */
    private static final int TAB_NAME_MAX_LENGTH = 20;

    public int sectionid;
    public String name;
    public int is_hidden;
    public int is_deleted;
    /** 1 while the section's hours allow ordering from it. */
    public int currently_available;
    public List<MenuItem2> items;
    /** Items the server marked deleted; Menu2.filterDeleted moves them here from items. */
    public List<MenuItem2> items_deleted;

    /** currently_available starts at 1, so a section sent without it is shown. */
    public MenuSection() {
        this.sectionid = 0;
        this.name = "";
        this.is_hidden = 0;
        this.is_deleted = 0;
        this.currently_available = 1;
        this.items = new ArrayList<MenuItem2>();
        this.items_deleted = new ArrayList<MenuItem2>();
    }

    /** True when at least one item is neither hidden (for the current retrieval type) nor deleted. */
    public boolean doesSectionContainVisibleItems() {
        if (this.items == null) {
            return false;
        }
        for (final MenuItem2 item : this.items) {
            if (item != null && !item.getIsHidden() && item.is_deleted == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The trimmed name for a tab. Names longer than 20 characters keep their first 19 followed by
     * "...", e.g. "Breakfast Sandwiches & Wraps" gives "Breakfast Sandwiche...".
     */
    public String getSectionNameTruncated() {
        if (this.name == null) {
            return "";
        }
        final String trimmed = this.name.trim();
        if (trimmed.length() <= TAB_NAME_MAX_LENGTH) {
            return trimmed;
        }
        return trimmed.substring(0, TAB_NAME_MAX_LENGTH - 1) + "...";
    }
}
