/*
 * Turns a registration CampusDTO into the Campus model. Most fields are copied straight across.
 * Tenders, features and custom links go through injected per-item mappers. Image paths are
 * prefixed with imageBaseUrl, and delimited strings are split into lists. The availability flags
 * are derived here, and each one reads the current campus from mediatorWrapper at call time. When
 * that campus reports optInLoyalty == 0, every Available flag and isCampusVisible come out false.
 */
package garteto

import javax.inject.Inject
import menu.quor.data.dto.registration.CampusDTO
import menu.quor.data.dto.registration.CampusTenderDTO
import menu.quor.data.dto.registration.FeatureDTO

/**
 * Holds no state of its own beyond the injected mappers, so the same instance can map any number
 * of DTOs.
 */
internal class CampusMapper2 @Inject constructor(
    private val campusTenderMapper: CampusTenderMapper,
    private val featureMapper: FeatureMapper,
    private val customLinkKtMapper: CustomLinkMapper,
    private val mediatorWrapper: MediatorWrapper
) {

    /**
     * Maps the tenders one by one, keeping their input order, into a new list; an empty input
     * gives an empty list.
     */
    internal fun mapTenders(campusTenderDTOs: List<CampusTenderDTO>): List<CampusTender> {
        return ArrayList<CampusTender>().apply {
            campusTenderDTOs.forEach { add(campusTenderMapper.map(it)) }
        }
    }

    /**
     * Takes the whole DTO rather than a list, reading its customizedLinks and mapping each one in
     * order.
     */
    internal fun mapCustomLinks(campusDto: CampusDTO): List<Link> {
        val links: MutableList<Link> = mutableListOf()
        campusDto.customizedLinks.forEach { links.add(customLinkKtMapper.map(it)) }
        return links
    }

    private fun mapFeatures(features: List<FeatureDTO>): List<Feature> {
        return ArrayList<Feature>().apply {
            features.forEach { add(featureMapper.map(it)) }
        }
    }

    private fun concatIfNotEmpty(prefix: String?, suffix: String?): String =
        if (suffix.isNullOrEmpty()) "" else prefix + suffix

    /**
     * Needs loyaltyOption == 1 and everything isPrimaryOptionAvailable needs, so the opt-out and
     * entry checks run twice.
     */
    private fun isLoyaltyAvailable(campusDto: CampusDTO): Boolean =
        !isLoyaltyOptedOut() && hasEntries(campusDto) && campusDto.loyaltyOption == 1 &&
                isPrimaryOptionAvailable(campusDto)

    private fun isPrimaryOptionAvailable(dto: CampusDTO): Boolean {
        return !isLoyaltyOptedOut() && hasEntries(dto) && dto.primaryOption == 1
    }

    /**
     * A campus is visible only when loyalty is not opted out and loyaltyLevel is above zero.
     */
    private fun isCampusVisible(campusDto: CampusDTO): Boolean =
        !isLoyaltyOptedOut() && hasEntries(campusDto)

    /**
     * When there is no current campus the value falls back to 1, which counts as opted in; only an
     * exact 0 opts out.
     */
    private fun isLoyaltyOptedOut(): Boolean {
        val optInLoyalty = mediatorWrapper.getCurrentCampus()?.optInLoyalty ?: 1
        return optInLoyalty == 0
    }

    /**
     * Any positive loyaltyLevel counts, so levels 1 and 2 pass, while 0 or a negative value fails.
     */
    private fun hasEntries(campusDto: CampusDTO): Boolean {
        return campusDto.loyaltyLevel > 0
    }

    private fun isSecondaryOptionAvailable(dto: CampusDTO): Boolean {
        return !isLoyaltyOptedOut() && hasEntries(dto) && dto.secondaryOption == 1
    }

    /**
     * Needs loyaltyLevel exactly 2, not just above zero, along with the primary option; for
     * example, level 1 with tertiaryOption 1 gives false.
     */
    private fun isTertiaryOptionAvailable(dto: CampusDTO): Boolean {
        return !isLoyaltyOptedOut() && dto.loyaltyLevel == 2 && dto.tertiaryOption == 1
                && isPrimaryOptionAvailable(dto)
    }

    /**
     * Unlike the tertiary check, this one does not depend on the primary option being available.
     */
    private fun isQuaternaryOptionAvailable(dto: CampusDTO): Boolean {
        return !isLoyaltyOptedOut() && dto.loyaltyLevel == 2 && dto.quaternaryOption == 1
    }

    /**
     * The delimiter is matched literally, so "||" is not a regex; a null input stays null, and ""
     * gives a single empty element.
     */
    private fun splitList(string: String?, delimiter: String): List<String>? {
        return string?.split(delimiter)
    }

    /**
     * Calls the availability helpers, and through them mediatorWrapper, several times for one DTO.
     * If the current campus changes during the call, the flags could disagree with each other.
     */
    internal fun toCampusModel(input: CampusDTO): Campus {
        // The icon URL falls back to an empty string through orEmpty, while the cover and logo
        // URLs are passed on as they are.
        return Campus(
            id = input.campusID,
            campusKey = input.campusKey,
            hidden = input.isHidden,
            campusName = input.campusName,
            searchKeywords = splitList(input.searchKeywords, ","),
            campusCity = input.campusCity,
            campusProvince = input.campusProvince,
            campusCountry = input.campusCountry,
            campusIconUrl = input.campusIconUrl.orEmpty(),
            campusIconFullUrl = concatIfNotEmpty(input.imageBaseUrl, input.campusIconUrl),
            campusCoverImageUrl = input.campusCoverImageUrl,
            campusCoverFullImageUrl = concatIfNotEmpty(input.imageBaseUrl, input.campusCoverImageUrl),
            baseUrl = input.baseUrl,
            imageBaseUrl = input.imageBaseUrl,
            maxOrderAmount = input.maxOrderAmount,
            bonusPoints = input.bonusPoints,
            oneDollarValue = input.oneDollarValue,
            loyaltyOption = input.loyaltyOption,
            primaryOption = input.primaryOption,
            secondaryOption = input.secondaryOption,
            loyaltyLevel = input.loyaltyLevel,
            quaternaryOption = input.quaternaryOption,
            tertiaryOption = input.tertiaryOption,
            timeZone = input.timeZone,
            timeZoneOffsetInMinutes = input.timeZoneOffSetInMinutes,
            creditCardPaymentAvailable = input.isCreditCardPaymentsEnabled,
            mealPlanPayments = input.isMealPlanPaymentsAllowed,
            cardProcessor = input.creditCardProcessor,
            mealPlanType = input.mealPlanType,
            mealPlanName = input.mealPlanName,
            mealPlanProvider = input.mealPlanProvider,
            mealPlanSignupUrl = input.mealPlanSignupUrl,
            mealPlanSignupSuccessUrl = input.mealPlanSignupSuccessUrl,
            mealPlanLdapDropdownNames = splitList(input.mealPlanLdapDropdownNames, "||"),
            mealPlanLdapPlaceHolder = input.mealPlanLdapPlaceHolder,
            brandLogoUrl = input.brandLogoImageUrl,
            brandLogoFullUrl = concatIfNotEmpty(input.imageBaseUrl, input.brandLogoImageUrl),
            brandAndroidBundleName = input.brandAndroidBundleName,
            brandPrimaryColour = input.brandPrimaryColour,
            navBarTextColour = input.navBarTextColour,
            welcomeBackgroundColour = input.welcomeBackgroundColour,
            tabBarIconColour = input.tabBarIconColour,
            tabBarUnselectedIconColour = input.tabBarUnselectedIconColour,
            tabBarBackgroundColour = input.tabBarBackgroundColour,
            navBarBackgroundColour = input.navBarBackgroundColour,
            brandSupportEmail = input.supportEmail,
            refundOwedContactText = input.refundOwedContactText,
            ssoLoginButtonText = input.ssoLoginButtonText,
            emailLoginButtonText = input.emailLoginButtonText,
            loginHelpText = input.loginHelpText,
            termsUrl = input.termsUrl,
            privacyPolicyUrl = input.privacyUrl,
            rewardsUrl = input.rewardsUrl,
            orderAheadEnabled = input.orderAheadEnabled,
            dineInEnabled = input.dineInEnabled,
            pickupEnabled = input.pickupEnabled,
            deliveryEnabled = input.deliveryEnabled,
            takeoutEnabled = input.takeoutEnabled,
            cateringEnabled = input.cateringEnabled,
            features = mapFeatures(input.features),
            campusTenders = mapTenders(input.campusTenders),
            customLinks = mapCustomLinks(input),
            latitude = input.latitude,
            longitude = input.longitude,
            isPrimaryOptionAvailable = isPrimaryOptionAvailable(input),
            isPrimaryOptionUnavailable = !isPrimaryOptionAvailable(input),
            isLoyaltyAvailable = isLoyaltyAvailable(input),
            isTertiaryOptionAvailable = isTertiaryOptionAvailable(input),
            isSecondaryOptionAvailable = isSecondaryOptionAvailable(input),
            isQuaternaryOptionAvailable = isQuaternaryOptionAvailable(input),
            isCampusVisible = isCampusVisible(input),
            automatedCheckoutTitle = input.automatedCheckoutTitle,
            automatedCheckoutProvider = input.automatedCheckoutProvider,
            automatedCheckoutDescription = input.automatedCheckoutDescription
        )
    }
}
