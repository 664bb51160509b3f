/*
 * Gives three R.id view ids fixed constant names in order.
 */
package garteto;

import com.blackboard.mobileorder.R;

public final class ResourceIds {

    public static final int RES_FIRST = R.id.appointment_title;
    public static final int RES_SECOND = R.id.details_loading;
    public static final int RES_THIRD = R.id.home_header_menu_buttons_container;
}
