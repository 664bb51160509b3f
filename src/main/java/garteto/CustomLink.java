package garteto;

/**
 * A link a campus adds to the home screen and/or the drawer: a web page (url), opened inside the
 * app unless open_external is 1, or another app (android_package_name). icon is an image path
 * under ApiEndpoints.getBaseImageUrl().
 */
public class CustomLink {

    public String label;
    public String url;
    public String icon;
    public String android_package_name;
    public int open_external;
    /** 1 = also shown in the home screen's order status header. */
    public int home_show_on_status;
    public int home_visible;
    public int home_position;
    public int more_visible;
    public int more_position;

    public CustomLink() {
        this.label = "";
        this.url = "";
        this.icon = "";
        this.android_package_name = "";
        this.open_external = 0;
        this.home_show_on_status = 0;
        this.home_visible = 0;
        this.home_position = 0;
        this.more_visible = 0;
        this.more_position = 0;
    }

    /** The full icon URL, or "" when the link has no icon. */
    public String getIconUrl() {
        if (this.icon == null || this.icon.length() == 0) {
            return "";
        }
        return ApiEndpoints.getBaseImageUrl() + this.icon;
    }
}
