package garteto;

import java.io.Serializable;

/**
 * A dietary badge of a menu item or option value. icon_url is a path under
 * ApiEndpoints.getBaseImageUrl(); callers add the prefix themselves.
 */
public class DietaryRestriction implements Serializable {

    public String label;
    public String icon_url;

    public DietaryRestriction() {
        this.label = "";
        this.icon_url = "";
    }
}
