package garteto

/**
 * Data class representing a campus
 */
data class CampusKt (

    //basic info
    val campusID: Int,
    val campusKey: String?,
    var isHidden: Int = 0,
    val campusName: String?,
    val searchKeywords: List<String>?,
    val campusCity: String,
    val campusProvince: String,
    val campusCountry: String,
    val campusIconUrl: String,
    val campusCoverImageUrl: String,

    //services base URLs
    val baseUrl: String,
    val imageBaseUrl: String,
    val bonusPoints: Int = 0,
    val minimumOrderAmount: Int,
    val maxOrderAmount: Int,

    //Loyalty
    val isLoyaltyEnabled: Int,
    val isLoyaltyPointsEnabled: Int,
    val isLoyaltyChallengesEnabled: Int,
    val isLoyaltyContestsEnabled: Int,
    val isLoyaltyRewardsEnabled: Int,
    val isLoyaltyPunchCardsEnabled: Int,

    //Payments
    val timeZone: String,
    val timZoneOffSetInMinutes: Int,
    val isCreditCardPaymentsEnabled: Int,
    val isMealPlanPaymentsAllowed: Int,
    val creditCardProcessor: String,

    //MealPlan
    val mealplanSsoType: Int,
    val mealPlanName: String,
    val mealPlanProvider: String,
    val mealPlanSignupUrl: String,
    val mealPlanSuccessUrl: String,
    val mealPlanLdapDropdownNames: List<String>?,
    val mealPlanLdapPlaceHolder: String,

    //Branding
    val brandLogoImageUrl: String,
    val brandAndroidBundleName: String,
    val brandPrimaryColour: String?,
    val navBarTextColour: String?,
    val welcomeBackgroundColour: String?,
    val tabBarIconColour: String?,
    val tabBarUnselectedIconColour: String?,
    val tabBarBackgroundColour: String?,
    val navBarBackgroundColour: String?,
    val supportEmail: String?,
    val refundOwedContactText: String?,
    val ssoLoginButtonText: String?,
    val emailLoginButtonText: String?,
    val returnLoginButtonText: String?,
    val termsUrl: String?,
    val privacyUrl: String?,
    val rewardsUrl: String?,
    val referralPoints: Int = 0,
    val referralCredit: Int = 0,
    val referralNoOfOrders: Int = 0,
    val referrerPoints: Int = 0,
    val referrerCredit: Int = 0,
    val referrerNumberOfOrders: Int = 0,

    //Features
    val features: List<Feature>,

    //Tenders
    val campusTenders: List<CampusTender>,

    //Customized Links
    val customizedLinks: List<Link>,

    var latitude: Double?,
    val longitude: Double?,

    var isPointsEnabled: Boolean?,
    var isPointsDisabled: Boolean?,
    var isContestsEnabled: Boolean?,
    var isDirectRewardsEnabled: Boolean?,
    var isChallengesEnabled: Boolean?,
    var isPunchCardsEnabled: Boolean?,
    var hasLoyaltyV1orV2: Boolean?,
    var iconImageUrl: String?,
    var coverImageUrl: String?,
    var logoImageUrl: String?,
    var isChecked: Boolean = false,
    var automatedCheckoutTitle: String?,
    var automatedCheckoutProviderName: String?,
    var automatedCheckoutDescription: String?

)
