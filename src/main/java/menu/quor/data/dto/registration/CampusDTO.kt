/*
 * Holds one campus record as Gson reads it from JSON and writes it back. Each property's
 * SerializedName annotation fixes the JSON key, so a Kotlin property can be renamed without
 * touching the wire format, but editing an annotation string changes which key fills that
 * property. The three list fields are parsed into FeatureDTO, CampusTenderDTO and CustomLinkDTO
 * elements by the same Gson pass. Many on/off settings, such as loyalty_enabled and
 * creditcard_payments_allowed, are typed Int rather than Boolean, so code reading them compares
 * numbers and gets no Boolean conversion from Gson. There are no methods or shared state, only the
 * immutable values given at parse time.
 */
package menu.quor.data.dto.registration

import com.google.gson.annotations.SerializedName

/**
 * As a data class, it bases equals, hashCode, toString and copy on all of the constructor
 * properties, so two campuses compare equal only when every field matches, including the nested
 * lists. Gson builds the object reflectively rather than through this constructor, so Kotlin's
 * non-null markers on fields like campusCity or baseUrl are not checked during parsing, and a key
 * absent from the JSON leaves that property at its JVM default. Only the fields typed with a
 * question mark, such as latitude, longitude and the automated checkout strings, show in their
 * type that null is expected. Any field added here needs its own SerializedName annotation, or
 * Gson will look for a JSON key matching the Kotlin property name.
 */
data class CampusDTO(
    @SerializedName("campusid")
    val campusID: Int,
    @SerializedName("campuskey")
    val campusKey: String?,
    @SerializedName("is_hidden")
    val isHidden: Int,
    @SerializedName("name")
    val campusName: String?,
    @SerializedName("search_keywords")
    val searchKeywords: String?,
    @SerializedName("city")
    val campusCity: String,
    @SerializedName("province")
    val campusProvince: String,
    @SerializedName("country")
    val campusCountry: String,
    @SerializedName("icon_picture_url")
    val campusIconUrl: String?,
    @SerializedName("cover_picture_url")
    val campusCoverImageUrl: String,
    @SerializedName("base_url")
    val baseUrl: String,
    @SerializedName("base_image_url")
    val imageBaseUrl: String,
    @SerializedName("bonus_points")
    val bonusPoints: Int,
    @SerializedName("minimum_order_amount")
    val minimumOrderAmount: Int,
    @SerializedName("maximum_order_amount")
    val maxOrderAmount: Int,
    @SerializedName("loyalty_enabled")
    val isLoyaltyEnabled: Int,
    @SerializedName("loyalty_points_enabled")
    val isLoyaltyPointsEnabled: Int,
    @SerializedName("loyalty_challenges_enabled")
    val isLoyaltyChallengesEnabled: Int,
    @SerializedName("loyalty_contests_enabled")
    val isLoyaltyContestsEnabled: Int,
    @SerializedName("loyalty_rewards_enabled")
    val isLoyaltyRewardsEnabled: Int,
    @SerializedName("loyalty_punchcards_enabled")
    val isLoyaltyPunchCardsEnabled: Int,
    @SerializedName("timezone")
    val timeZone: String,
    @SerializedName("timezone_offset_minutes")
    val timeZoneOffSetInMinutes: Int,
    @SerializedName("creditcard_payments_allowed")
    val isCreditCardPaymentsEnabled: Int,
    @SerializedName("mealplan_payments_allowed")
    val isMealPlanPaymentsAllowed: Int,
    @SerializedName("creditcard_processor")
    val creditCardProcessor: String,
    @SerializedName("mealplan_sso_type")
    val mealplanSsoType: Int,
    @SerializedName("mealplan_name")
    val mealPlanName: String,
    @SerializedName("mealplan_provider")
    val mealPlanProvider: String,
    @SerializedName("mealplan_signup_url")
    val mealPlanSignupUrl: String,
    @SerializedName("mealplan_success_url")
    val mealPlanSuccessUrl: String,
    @SerializedName("mealplan_ldap_dropdown_names")
    val mealPlanLdapDropdownNames: String,
    @SerializedName("mealplan_ldap_placeholder")
    val mealPlanLdapPlaceHolder: String,
    @SerializedName("brand_logo_picture_url")
    val brandLogoImageUrl: String,
    @SerializedName("brand_android_bundle_name")
    val brandAndroidBundleName: String,
    @SerializedName("brand_hexcolor_primary")
    val brandPrimaryColour: String?,
    @SerializedName("brand_hexcolor_navbar_text")
    val navBarTextColour: String?,
    @SerializedName("brand_hexcolor_welcome_background")
    val welcomeBackgroundColour: String?,
    @SerializedName("brand_hexcolor_tabbar_icon")
    val tabBarIconColour: String?,
    @SerializedName("brand_hexcolor_tabbar_icon_unselected")
    val tabBarUnselectedIconColour: String?,
    @SerializedName("brand_hexcolor_tabbar_background")
    val tabBarBackgroundColour: String?,
    @SerializedName("brand_hexcolor_navbar_background")
    val navBarBackgroundColour: String,
    @SerializedName("support_email")
    val supportEmail: String?,
    @SerializedName("refund_owed_contact_text")
    val refundOwedContactText: String?,
    @SerializedName("login_sso_btn_title")
    val ssoLoginButtonText: String?,
    @SerializedName("login_email_btn_title")
    val emailLoginButtonText: String?,
    @SerializedName("login_returning_btn_title")
    val returnLoginButtonText: String?,
    @SerializedName("terms_url")
    val termsUrl: String?,
    @SerializedName("privacy_url")
    val privacyUrl: String?,
    @SerializedName("rewards_url")
    val rewardsUrl: String?,
    @SerializedName("referral_points")
    val referralPoints: Int,
    @SerializedName("referral_credit")
    val referralCredit: Int,
    @SerializedName("referral_number_of_orders")
    val referralNoOfOrders: Int,
    @SerializedName("referrer_points")
    val referrerPoints: Int,
    @SerializedName("referrer_credit")
    val referrerCredit: Int,
    @SerializedName("referrer_number_of_orders")
    val referrerNumberOfOrders: Int,
    @SerializedName("features")
    val features: List<FeatureDTO>,
    @SerializedName("tenders")
    val campusTenders: List<CampusTenderDTO>,
    @SerializedName("links")
    val customizedLinks: List<CustomLinkDTO>,
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("longitude")
    val longitude: Double?,
    @SerializedName("automatedcheckout_title")
    val automatedCheckoutTitle: String?,
    @SerializedName("automatedcheckout_description")
    val automatedCheckoutDescription: String?,
    @SerializedName("automatedcheckout_provider")
    val automatedCheckoutProvider: String?
)
