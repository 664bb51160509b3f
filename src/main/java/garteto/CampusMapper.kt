/*
 * Turns a campus transfer object into the app's campus model, copying most fields unchanged and
 * building the feature, tender and link lists through the injected mappers. Keyword strings are
 * split into lists, image paths are joined onto the image base URL, and the loyalty feature flags
 * are worked out from the integer loyalty fields. Every loyalty check first asks mediatorWrapper
 * for the current campus, so the same input can map to different flags depending on that campus's
 * opt-in value.
 */
package garteto

import javax.inject.Inject
import garteto.Campus as CampusDto
import garteto.CampusKt as Campus

class CampusMapper @Inject constructor(
    private val featureMapper: FeatureMapper,
    private val tenderMapper: TenderMapper,
    private val customLinkMapper: CustomLinkMapper,
    private val mediatorWrapper: MediatorWrapper
) {
    /**
     * Through the import aliases, CampusDto is the input type and Campus is the output type. Each
     * derived loyalty flag queries mediatorWrapper again while the model is being built.
     */
    fun mapCampus(input: CampusDto): Campus {
        // isPointsDisabled is always the inverse of isPointsEnabled. Search keywords are split on
        // commas and LDAP dropdown names on a double pipe, so "a||b" gives [a, b]. The raw icon,
        // cover and logo paths are kept next to the joined URLs.
        return Campus(
            campusID = input.campusid,
            campusKey = input.campuskey,
            isHidden = input.is_hidden,
            campusName = input.name,
            searchKeywords =  splitKeywords(input.search_keywords,","),
            campusCity = input.city,
            campusProvince = input.province,
            campusCountry = input.country,
            campusIconUrl = input.icon_picture_url,
            campusCoverImageUrl = input.cover_picture_url,
            baseUrl = input.base_url,
            imageBaseUrl = input.base_image_url,
            bonusPoints = input.bonus_points,
            minimumOrderAmount = input.minimum_order_amount,
            maxOrderAmount = input.maximum_order_amount,
            isLoyaltyEnabled = input.loyalty_enabled,
            isLoyaltyPointsEnabled = input.loyalty_points_enabled,
            isLoyaltyChallengesEnabled = input.loyalty_challenges_enabled,
            isLoyaltyContestsEnabled = input.loyalty_contests_enabled,
            isLoyaltyRewardsEnabled = input.loyalty_rewards_enabled,
            isLoyaltyPunchCardsEnabled = input.loyalty_punchcards_enabled,
            timeZone = input.timezone,
            timZoneOffSetInMinutes = input.timezone_offset_minutes,
            isCreditCardPaymentsEnabled = input.creditcard_payments_allowed,
            isMealPlanPaymentsAllowed = input.mealplan_payments_allowed,
            creditCardProcessor = input.creditcard_processor,
            mealplanSsoType = input.mealplan_sso_type,
            mealPlanName = input.mealplan_name,
            mealPlanProvider = input.mealplan_provider,
            mealPlanSignupUrl = input.mealplan_signup_url,
            mealPlanSuccessUrl = input.mealplan_success_url,
            mealPlanLdapDropdownNames = splitKeywords(input.mealplan_ldap_dropdown_names,"||"),
            mealPlanLdapPlaceHolder = input.mealplan_ldap_placeholder,
            brandLogoImageUrl = input.brand_logo_picture_url,
            brandAndroidBundleName = input.brand_android_bundle_name,
            brandPrimaryColour = input.brand_hexcolor_primary,
            navBarTextColour = input.brand_hexcolor_navbar_text,
            welcomeBackgroundColour = input.brand_hexcolor_welcome_background,
            tabBarIconColour = input.brand_hexcolor_tabbar_icon,
            tabBarUnselectedIconColour = input.brand_hexcolor_tabbar_icon_unselected,
            tabBarBackgroundColour = input.brand_hexcolor_tabbar_background,
            navBarBackgroundColour = input.brand_hexcolor_navbar_background,
            supportEmail = input.support_email,
            refundOwedContactText = input.refund_owed_contact_text,
            ssoLoginButtonText = input.login_sso_btn_title,
            emailLoginButtonText = input.login_email_btn_title,
            returnLoginButtonText = input.login_returning_btn_title,
            termsUrl = input.terms_url,
            privacyUrl = input.privacy_url,
            rewardsUrl = input.rewards_url,
            referralPoints = input.referral_points,
            referralCredit = input.referral_credit,
            referralNoOfOrders = input.referral_number_of_orders,
            referrerPoints = input.referrer_points,
            referrerCredit = input.referrer_credit,
            referrerNumberOfOrders = input.referrer_number_of_orders,
            features = mapFeatures(input),
            campusTenders = mapTenders(input),
            customizedLinks = mapLinks(input),
            latitude = input.latitude,
            longitude = input.longitude,
            automatedCheckoutTitle = input.automatedcheckout_title,
            automatedCheckoutProviderName = input.automatedcheckout_provider,
            automatedCheckoutDescription = input.automatedcheckout_description,
            isPointsEnabled = isPointsEnabled(input),
            isPointsDisabled = !isPointsEnabled(input),
            isContestsEnabled = isContestsEnabled(input),
            isDirectRewardsEnabled = isRewardsEnabled(input),
            isChallengesEnabled = isChallengesEnabled(input),
            isPunchCardsEnabled = isPunchcardsEnabled(input),
            hasLoyaltyV1orV2 = isLoyaltyEnabledForUser(input),
            iconImageUrl = concatIfPresent(input.base_image_url, input.icon_picture_url),
            coverImageUrl = concatIfPresent(input.base_image_url, input.cover_picture_url),
            logoImageUrl = concatIfPresent(input.base_image_url, input.brand_logo_picture_url)
        )
    }

    /**
     * Maps each link in its original order, one output per input, so an empty links list gives an
     * empty list; mapFeatures and mapTenders below follow the same pattern.
     */
    fun mapLinks(campus: CampusDto): List<Link> {
        return ArrayList<Link>().apply {
            campus.links.forEach { add(customLinkMapper.map(it)) }
        }
    }

    fun mapFeatures(campus: CampusDto): List<Feature> {
        return ArrayList<Feature>().apply {
            campus.features.forEach { add(featureMapper.map(it)) }
        }
    }

    fun mapTenders(campus: CampusDto): List<CampusTender> {
        return ArrayList<CampusTender>().apply {
            campus.tenders.forEach { add(tenderMapper.map(it)) }
        }
    }

    /**
     * When the second part is null or empty, this returns an empty string rather than the bare
     * base URL. Otherwise it is plain concatenation with no separator added, so "img/" and "a.png"
     * give "img/a.png".
     */
    fun concatIfPresent(firstPart: String, secondPart: String?): String {
        return if (secondPart.isNullOrEmpty()) "" else firstPart + secondPart
    }
    /**
     * Null input gives null. A string that does not contain the delimiter, including an empty
     * string, gives a one-element list, and the delimiter is matched literally rather than as a
     * regex.
     */
    fun splitKeywords(input: String?, delimiter: String) : List<String>? = input?.split(delimiter)

    /**
     * Any positive loyalty_enabled counts here, while rewards and punch cards require exactly 2. A
     * value of 1 therefore allows only points, contests and challenges.
     */
    fun hasLoyalty(campus: CampusDto) = campus.loyalty_enabled > 0
    /**
     * Opt-out overrides every campus flag. Otherwise points need loyalty on and
     * loyalty_points_enabled equal to exactly 1, so a value of 2 does not count.
     */
    fun isPointsEnabled(campus: CampusDto) : Boolean {
        return if (isLoyaltyOptedOut()) {
            false
        } else hasLoyalty(campus) && campus.loyalty_points_enabled == 1
    }
    /**
     * Contests also require points to be enabled, so loyalty_points_enabled 0 turns contests off
     * even when loyalty_contests_enabled is 1.
     */
    fun isContestsEnabled(campus: CampusDto) : Boolean {
        return if (isLoyaltyOptedOut()) {
            false
        } else hasLoyalty(campus) && campus.loyalty_contests_enabled == 1 && isPointsEnabled(campus)
    }
    /**
     * Rewards need loyalty_enabled equal to exactly 2, the rewards flag, and points enabled.
     */
    fun isRewardsEnabled(campus: CampusDto) : Boolean {
        return if (isLoyaltyOptedOut()) {
            false
        } else campus.loyalty_enabled == 2 && campus.loyalty_rewards_enabled == 1  && isPointsEnabled(campus)
    }
    /**
     * Unlike rewards, punch cards do not depend on points being enabled.
     */
    fun isPunchcardsEnabled(campus: CampusDto) : Boolean {
        return if (isLoyaltyOptedOut()) {
            false
        } else campus.loyalty_enabled == 2 && campus.loyalty_punchcards_enabled == 1
    }
    fun isChallengesEnabled(campus: CampusDto) : Boolean {
        return if (isLoyaltyOptedOut()) {
            false
        } else hasLoyalty(campus) && campus.loyalty_challenges_enabled == 1
    }
    /**
     * Reads the current campus on every call. With no current campus, the user is treated as not
     * opted out, and only an optInLoyalty of exactly 0 counts as opt-out.
     */
    fun isLoyaltyOptedOut() : Boolean {
        val campus = mediatorWrapper.currentCampus()
        return campus != null && campus.optInLoyalty == 0
    }
    /**
     * Feeds the model's hasLoyaltyV1orV2 field: true for any positive loyalty_enabled unless the
     * user has opted out.
     */
    fun isLoyaltyEnabledForUser(campus: CampusDto): Boolean {
        if (isLoyaltyOptedOut()) {
            return false
        }
        return hasLoyalty(campus)
    }
}
