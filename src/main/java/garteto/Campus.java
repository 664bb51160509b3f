package garteto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import singletons.Mediator;

/**
 * The campus the user belongs to, as the server sends it (the legacy Java campus held by
 * Mediator.getCampus(); the Room model is CampusKt). Flags are 0/1 ints, money is in cents and
 * strings are "" rather than null.
 *
 * The static loyalty checks read the current campus and the current user's loyalty opt-in: a
 * user who opted out (opt_in_loyalty 0) sees every loyalty feature as disabled.
 */
public class Campus {

    public int campusid;
    public String campuskey;
    public int is_hidden;
    public String name;
    /** Search words joined by ",". */
    public String search_keywords;
    public String city;
    public String province;
    public String country;
    public double latitude;
    public double longitude;
    public String base_url;
    /** Prefix of the campus images; ApiEndpoints.getBaseImageUrl() when empty. */
    public String base_image_url;
    /** Image paths under the base image URL. */
    public String icon_picture_url;
    public String cover_picture_url;
    public String brand_logo_picture_url;
    public String brand_android_bundle_name;
    /** Brand colours as hex strings without "#", e.g. "1A73E8". */
    public String brand_hexcolor_primary;
    public String brand_hexcolor_navbar_text;
    public String brand_hexcolor_navbar_background;
    public String brand_hexcolor_welcome_background;
    public String brand_hexcolor_tabbar_icon;
    public String brand_hexcolor_tabbar_icon_unselected;
    public String brand_hexcolor_tabbar_background;
    /** A time zone id such as "America/Toronto". */
    public String timezone;
    public int timezone_offset_minutes;
    public int bonus_points;
    public int minimum_order_amount;
    public int maximum_order_amount;
    /** 0 = no loyalty, 1 = points programme (v1), 2 = v1 plus rewards store and punch cards (v2). */
    public int loyalty_enabled;
    public int loyalty_points_enabled;
    public int loyalty_challenges_enabled;
    public int loyalty_contests_enabled;
    public int loyalty_rewards_enabled;
    public int loyalty_punchcards_enabled;
    public int creditcard_payments_allowed;
    public int mealplan_payments_allowed;
    /** "PaymentExpress", "FreedomPay", "TouchNetPaymentGateway", "Moneris" or another name. */
    public String creditcard_processor;
    /** 0 = single sign-on page, 1 = LDAP user name and password. */
    public int mealplan_sso_type;
    public String mealplan_name;
    /** "G" for the CBORD provider. */
    public String mealplan_provider;
    public String mealplan_signup_url;
    public String mealplan_success_url;
    /** Names joined by "||". */
    public String mealplan_ldap_dropdown_names;
    public String mealplan_ldap_placeholder;
    public String support_email;
    public String refund_owed_contact_text;
    public String login_sso_btn_title;
    public String login_email_btn_title;
    public String login_returning_btn_title;
    public String terms_url;
    public String privacy_url;
    public String rewards_url;
    /**
     * What a referred friend gets (referral_*) and what the referrer gets (referrer_*), once the
     * friend has placed number_of_orders orders; credit is in cents.
     */
    public int referral_points;
    public int referral_credit;
    public int referral_number_of_orders;
    public int referrer_points;
    public int referrer_credit;
    public int referrer_number_of_orders;
    public String automatedcheckout_title;
    public String automatedcheckout_description;
    public String automatedcheckout_provider;
    public List<FeatureFlags> features;
    public List<Tender> tenders;
    public List<CustomLink> links;

    public Campus() {
        this.campusid = 0;
        this.campuskey = "";
        this.is_hidden = 0;
        this.name = "";
        this.search_keywords = "";
        this.city = "";
        this.province = "";
        this.country = "";
        this.latitude = 0;
        this.longitude = 0;
        this.base_url = "";
        this.base_image_url = "";
        this.icon_picture_url = "";
        this.cover_picture_url = "";
        this.brand_logo_picture_url = "";
        this.brand_android_bundle_name = "";
        this.brand_hexcolor_primary = "";
        this.brand_hexcolor_navbar_text = "";
        this.brand_hexcolor_navbar_background = "";
        this.brand_hexcolor_welcome_background = "";
        this.brand_hexcolor_tabbar_icon = "";
        this.brand_hexcolor_tabbar_icon_unselected = "";
        this.brand_hexcolor_tabbar_background = "";
        this.timezone = "";
        this.timezone_offset_minutes = 0;
        this.bonus_points = 0;
        this.minimum_order_amount = 0;
        this.maximum_order_amount = 0;
        this.loyalty_enabled = 0;
        this.loyalty_points_enabled = 0;
        this.loyalty_challenges_enabled = 0;
        this.loyalty_contests_enabled = 0;
        this.loyalty_rewards_enabled = 0;
        this.loyalty_punchcards_enabled = 0;
        this.creditcard_payments_allowed = 0;
        this.mealplan_payments_allowed = 0;
        this.creditcard_processor = "";
        this.mealplan_sso_type = 0;
        this.mealplan_name = "";
        this.mealplan_provider = "";
        this.mealplan_signup_url = "";
        this.mealplan_success_url = "";
        this.mealplan_ldap_dropdown_names = "";
        this.mealplan_ldap_placeholder = "";
        this.support_email = "";
        this.refund_owed_contact_text = "";
        this.login_sso_btn_title = "";
        this.login_email_btn_title = "";
        this.login_returning_btn_title = "";
        this.terms_url = "";
        this.privacy_url = "";
        this.rewards_url = "";
        this.referral_points = 0;
        this.referral_credit = 0;
        this.referral_number_of_orders = 0;
        this.referrer_points = 0;
        this.referrer_credit = 0;
        this.referrer_number_of_orders = 0;
        this.automatedcheckout_title = "";
        this.automatedcheckout_description = "";
        this.automatedcheckout_provider = "";
        this.features = new ArrayList<FeatureFlags>();
        this.tenders = new ArrayList<Tender>();
        this.links = new ArrayList<CustomLink>();
    }

    /**
     * Copies the server's values into this instance, so every holder of the campus sees them.
     * Mediator.setCampus also calls it with the instance itself, which changes nothing.
     */
    public void updateWithNewObject(final Campus c) {
        this.campusid = c.campusid;
        this.campuskey = c.campuskey;
        this.is_hidden = c.is_hidden;
        this.name = c.name;
        this.search_keywords = c.search_keywords;
        this.city = c.city;
        this.province = c.province;
        this.country = c.country;
        this.latitude = c.latitude;
        this.longitude = c.longitude;
        this.base_url = c.base_url;
        this.base_image_url = c.base_image_url;
        this.icon_picture_url = c.icon_picture_url;
        this.cover_picture_url = c.cover_picture_url;
        this.brand_logo_picture_url = c.brand_logo_picture_url;
        this.brand_android_bundle_name = c.brand_android_bundle_name;
        this.brand_hexcolor_primary = c.brand_hexcolor_primary;
        this.brand_hexcolor_navbar_text = c.brand_hexcolor_navbar_text;
        this.brand_hexcolor_navbar_background = c.brand_hexcolor_navbar_background;
        this.brand_hexcolor_welcome_background = c.brand_hexcolor_welcome_background;
        this.brand_hexcolor_tabbar_icon = c.brand_hexcolor_tabbar_icon;
        this.brand_hexcolor_tabbar_icon_unselected = c.brand_hexcolor_tabbar_icon_unselected;
        this.brand_hexcolor_tabbar_background = c.brand_hexcolor_tabbar_background;
        this.timezone = c.timezone;
        this.timezone_offset_minutes = c.timezone_offset_minutes;
        this.bonus_points = c.bonus_points;
        this.minimum_order_amount = c.minimum_order_amount;
        this.maximum_order_amount = c.maximum_order_amount;
        this.loyalty_enabled = c.loyalty_enabled;
        this.loyalty_points_enabled = c.loyalty_points_enabled;
        this.loyalty_challenges_enabled = c.loyalty_challenges_enabled;
        this.loyalty_contests_enabled = c.loyalty_contests_enabled;
        this.loyalty_rewards_enabled = c.loyalty_rewards_enabled;
        this.loyalty_punchcards_enabled = c.loyalty_punchcards_enabled;
        this.creditcard_payments_allowed = c.creditcard_payments_allowed;
        this.mealplan_payments_allowed = c.mealplan_payments_allowed;
        this.creditcard_processor = c.creditcard_processor;
        this.mealplan_sso_type = c.mealplan_sso_type;
        this.mealplan_name = c.mealplan_name;
        this.mealplan_provider = c.mealplan_provider;
        this.mealplan_signup_url = c.mealplan_signup_url;
        this.mealplan_success_url = c.mealplan_success_url;
        this.mealplan_ldap_dropdown_names = c.mealplan_ldap_dropdown_names;
        this.mealplan_ldap_placeholder = c.mealplan_ldap_placeholder;
        this.support_email = c.support_email;
        this.refund_owed_contact_text = c.refund_owed_contact_text;
        this.login_sso_btn_title = c.login_sso_btn_title;
        this.login_email_btn_title = c.login_email_btn_title;
        this.login_returning_btn_title = c.login_returning_btn_title;
        this.terms_url = c.terms_url;
        this.privacy_url = c.privacy_url;
        this.rewards_url = c.rewards_url;
        this.referral_points = c.referral_points;
        this.referral_credit = c.referral_credit;
        this.referral_number_of_orders = c.referral_number_of_orders;
        this.referrer_points = c.referrer_points;
        this.referrer_credit = c.referrer_credit;
        this.referrer_number_of_orders = c.referrer_number_of_orders;
        this.automatedcheckout_title = c.automatedcheckout_title;
        this.automatedcheckout_description = c.automatedcheckout_description;
        this.automatedcheckout_provider = c.automatedcheckout_provider;
        this.features = c.features;
        this.tenders = c.tenders;
        this.links = c.links;
    }

    /** The full icon URL, or "" when the campus has no icon. */
    public String getIconImageUrl() {
        return imageUrl(this.icon_picture_url);
    }

    /** The full cover image URL, or "" when the campus has no cover. */
    public String getCoverImageUrl() {
        return imageUrl(this.cover_picture_url);
    }

    /** The full brand logo URL, or "" when the campus has no logo. */
    public String getLogoImageUrl() {
        return imageUrl(this.brand_logo_picture_url);
    }

    private String imageUrl(final String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        final String base = (this.base_image_url != null && this.base_image_url.length() > 0)
                ? this.base_image_url : ApiEndpoints.getBaseImageUrl();
        return base + path;
    }

    /** The links shown on the home screen (home_visible 1), by home_position. */
    public List<CustomLink> getHomeCustomLinks() {
        final List<CustomLink> result = new ArrayList<CustomLink>();
        if (this.links != null) {
            for (final CustomLink link : this.links) {
                if (link != null && link.home_visible == 1) {
                    result.add(link);
                }
            }
        }
        Collections.sort(result, new Comparator<CustomLink>() {
            @Override
            public int compare(final CustomLink a, final CustomLink b) {
                return Integer.compare(a.home_position, b.home_position);
            }
        });
        return result;
    }

    /** The links shown in the drawer (more_visible 1), by more_position. */
    public List<CustomLink> getMoreCustomLinks() {
        final List<CustomLink> result = new ArrayList<CustomLink>();
        if (this.links != null) {
            for (final CustomLink link : this.links) {
                if (link != null && link.more_visible == 1) {
                    result.add(link);
                }
            }
        }
        Collections.sort(result, new Comparator<CustomLink>() {
            @Override
            public int compare(final CustomLink a, final CustomLink b) {
                return Integer.compare(a.more_position, b.more_position);
            }
        });
        return result;
    }

    /** The current campus, or null before one is chosen. */
    private static Campus current() {
        return Mediator.getInstance().getCampus();
    }

    /** True when the signed-in user opted out of loyalty; no user counts as opted in. */
    private static boolean isLoyaltyOptedOut() {
        final User user = Mediator.getInstance().getUser();
        return user != null && user.opt_in_loyalty == 0;
    }

    /** Loyalty (v1 or v2) is on for the campus and the user has not opted out. */
    public static boolean hasLoyaltyV1orV2() {
        final Campus campus = current();
        return campus != null && !isLoyaltyOptedOut()
                && (campus.loyalty_enabled == 1 || campus.loyalty_enabled == 2);
    }

    public static boolean isPointsEnabled() {
        final Campus campus = current();
        return hasLoyaltyV1orV2() && campus.loyalty_points_enabled == 1;
    }

    public static boolean isPointsDisabled() {
        return !isPointsEnabled();
    }

    /** Contests cost points, so they also need points enabled. */
    public static boolean isContestsEnabled() {
        final Campus campus = current();
        return hasLoyaltyV1orV2() && campus.loyalty_contests_enabled == 1 && isPointsEnabled();
    }

    public static boolean isChallengesEnabled() {
        final Campus campus = current();
        return hasLoyaltyV1orV2() && campus.loyalty_challenges_enabled == 1;
    }

    /** The rewards store needs the v2 programme and points. */
    public static boolean isDirectRewardsEnabled() {
        final Campus campus = current();
        return hasLoyaltyV1orV2() && campus.loyalty_enabled == 2 && campus.loyalty_rewards_enabled == 1
                && isPointsEnabled();
    }

    /** Punch cards need the v2 programme but not points. */
    public static boolean isPunchCardsEnabled() {
        final Campus campus = current();
        return hasLoyaltyV1orV2() && campus.loyalty_enabled == 2 && campus.loyalty_punchcards_enabled == 1;
    }
}
