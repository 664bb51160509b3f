package garteto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A location's menu: its sections (headings) with their items, and the tenders the location
 * accepts. Saved with Java serialization per location (Mediator.saveMenu), so everything it holds
 * is Serializable.
 */
public class Menu2 implements Serializable {

    public int locationid;
    public List<MenuSection> sections_1;
    public List<Tender> tenders;

    public Menu2() {
        this.locationid = 0;
        this.sections_1 = new ArrayList<MenuSection>();
        this.tenders = new ArrayList<Tender>();
    }

    /**
     * Moves what the server marked deleted out of the live lists: items into their section's
     * items_deleted, options into their item's options_deleted, values into their option's
     * values_deleted. Orders placed earlier still find them there. Sections stay where they are;
     * callers skip deleted sections themselves.
     */
    public void filterDeleted() {
        if (this.sections_1 == null) {
            this.sections_1 = new ArrayList<MenuSection>();
            return;
        }
        for (final MenuSection section : this.sections_1) {
            if (section == null) {
                continue;
            }
            if (section.items == null) {
                section.items = new ArrayList<MenuItem2>();
            }
            if (section.items_deleted == null) {
                section.items_deleted = new ArrayList<MenuItem2>();
            }
            moveDeletedItems(section.items, section.items_deleted);
            for (final MenuItem2 item : section.items) {
                filterDeletedOptions(item);
            }
            for (final MenuItem2 item : section.items_deleted) {
                filterDeletedOptions(item);
            }
        }
    }

    private static void moveDeletedItems(final List<MenuItem2> items, final List<MenuItem2> deleted) {
        final Iterator<MenuItem2> it = items.iterator();
        while (it.hasNext()) {
            final MenuItem2 item = it.next();
            if (item != null && item.is_deleted == 1) {
                it.remove();
                deleted.add(item);
            }
        }
    }

    private static void filterDeletedOptions(final MenuItem2 item) {
        if (item == null) {
            return;
        }
        if (item.options == null) {
            item.options = new ArrayList<MenuItemOption>();
        }
        if (item.options_deleted == null) {
            item.options_deleted = new ArrayList<MenuItemOption>();
        }
        final Iterator<MenuItemOption> it = item.options.iterator();
        while (it.hasNext()) {
            final MenuItemOption option = it.next();
            if (option != null && option.is_deleted == 1) {
                it.remove();
                item.options_deleted.add(option);
            }
        }
        final List<MenuItemOption> all = new ArrayList<MenuItemOption>(item.options);
        all.addAll(item.options_deleted);
        for (final MenuItemOption option : all) {
            if (option == null) {
                continue;
            }
            if (option.values == null) {
                option.values = new ArrayList<MenuItemOptionValue>();
            }
            if (option.values_deleted == null) {
                option.values_deleted = new ArrayList<MenuItemOptionValue>();
            }
            final Iterator<MenuItemOptionValue> vit = option.values.iterator();
            while (vit.hasNext()) {
                final MenuItemOptionValue value = vit.next();
                if (value != null && value.is_deleted == 1) {
                    vit.remove();
                    option.values_deleted.add(value);
                }
            }
        }
    }

    /**
     * Ties every item, live or deleted, to the heading it is listed under: its sectionid becomes
     * that section's id, which the menu tabs and the cart rely on.
     */
    public void applyRelationshipsToHeadingsAndCategories() {
        if (this.sections_1 == null) {
            return;
        }
        for (final MenuSection section : this.sections_1) {
            if (section == null) {
                continue;
            }
            if (section.items != null) {
                for (final MenuItem2 item : section.items) {
                    if (item != null) {
                        item.sectionid = section.sectionid;
                    }
                }
            }
            if (section.items_deleted != null) {
                for (final MenuItem2 item : section.items_deleted) {
                    if (item != null) {
                        item.sectionid = section.sectionid;
                    }
                }
            }
        }
    }

    /**
     * The first live item with this id in any section, whatever the section's state (combo parts
     * often sit in hidden sections), or null.
     */
    public MenuItem2 getItemFromID(final long itemid) {
        if (this.sections_1 == null) {
            return null;
        }
        for (final MenuSection section : this.sections_1) {
            if (section == null || section.items == null) {
                continue;
            }
            for (final MenuItem2 item : section.items) {
                if (item != null && item.itemid == itemid) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The section with this id, or null. */
    public MenuSection getSectionFromID(final int sectionid) {
        if (this.sections_1 == null) {
            return null;
        }
        for (final MenuSection section : this.sections_1) {
            if (section != null && section.sectionid == sectionid) {
                return section;
            }
        }
        return null;
    }

    /**
     * True when the item is listed, not deleted, in a section that is orderable now: not hidden,
     * not deleted and currently available.
     */
    public boolean isItemAvailableInAnySection(final long itemid) {
        if (this.sections_1 == null) {
            return false;
        }
        for (final MenuSection section : this.sections_1) {
            if (section == null || section.items == null || section.is_hidden == 1
                    || section.is_deleted == 1 || section.currently_available != 1) {
                continue;
            }
            for (final MenuItem2 item : section.items) {
                if (item != null && item.itemid == itemid && item.is_deleted == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
