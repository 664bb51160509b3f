package menu.quor.data.dto.registration

import menu.quor.data.dto.order.OrderDTO
import com.google.gson.annotations.SerializedName

/**
 * Maps one user record; each property takes the key named in its SerializedName annotation, not
 * its Kotlin name. A property can be renamed freely, but each key string must stay exactly as
 * written, or that field stops being filled. Every property is nullable, so a record with any key
 * missing still maps, and callers must handle null for each field, including userId, whose doc
 * promises a positive value. Yes/no values such as adminAccount, phoneVerified, emailVerified,
 * isDisabled and isAssociateModeEnabled are Int, not Boolean. Test them against 1, as the
 * isAssociateModeEnabled doc does, where 0 and null both mean not an associate. Do not rely on
 * them being non-null. Balance, amounts and points are whole numbers with no unit given here, so
 * do not mix them with decimal money values without converting first. As a data class, equals,
 * hashCode and copy cover all properties, including the two nested OrderDTO values. Two users with
 * the same userId therefore compare unequal when any field differs.
 */
data class UserDTO(
    /**
     * Always greater than `0`, always an integer.
     */
    @SerializedName("userid")
    val userId: Int?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("full_name")
    val fullName: String?,
    /**
     * Language that the user has stored inside his preferences. This is helpful
     * when sending pushes/SMS/email to create a user to know which language a
     * user uses, `en` for English, etc.
     */
    @SerializedName("language")
    val language: String?,
    @SerializedName("admin_account")
    val adminAccount: Int?,
    @SerializedName("messages_open")
    val messagesOpen: Int?,
    @SerializedName("phone_number")
    val phoneNumber: String?,
    @SerializedName("phone_verified")
    val phoneVerified: Int?,
    @SerializedName("picture_url")
    val pictureUrl: String?,
    @SerializedName("email_verified")
    val emailVerified: Int?,
    @SerializedName("email_receipts")
    val emailReceipts: Int?,
    @SerializedName("opt_in_marketing")
    val optInMarketing: Int?,
    @SerializedName("opt_in_loyalty")
    val optInLoyalty: Int?,
    /*
     * The user's program study id. This is not linked to anything, it's only
     * used as a reporting helper.
     */
    @SerializedName("program_study_id")
    val programStudyId: Int?,
    /**
     * Right now known values of this field are `normal` or `oauth`. OAuth are
     * users that registered with Facebook or Google
     */
    @SerializedName("registration_type")
    val registrationType: String?,
    @SerializedName("registration_oauth")
    val registrationOAuth: String?,
    @SerializedName("registration_datetime")
    val registrationDateTime: String?,
    @SerializedName("registration_promoid")
    val registrationPromoId: Int?,
    @SerializedName("registration_promo_datetime")
    val registrationPromoDateTime: String?,
    @SerializedName("referredby_userid")
    val referralUserId: Int?,
    @SerializedName("last_online")
    val lastOnline: String?,
    @SerializedName("has_creditcard_1")
    val hasCreditCardOne: Int?,
    @SerializedName("creditcard_1_type")
    val creditCardOneType: String?,
    @SerializedName("creditcard_1_last4")
    val creditCardOneLastFourDigits: String?,
    @SerializedName("has_creditcard_2")
    val hasCreditCardTwo: Int?,
    @SerializedName("creditcard_2_type")
    val creditCardTwoType: String?,
    @SerializedName("creditcard_2_last4")
    val creditCardTwoLastFourDigits: String?,
    @SerializedName("has_mealplancard")
    val hasMealplanCard: Int?,
    @SerializedName("payment_method_default")
    val defaultPaymentMethod: Int?,
    /**
     * The user's campus id. Campus id is used to filter menu items that are
     * only active for a particular campus.
     */
    @SerializedName("campusid")
    val campusId: Int?,
    /**
     * Users balance. The user balance can be positive or negative, a positive
     * value means that the user has credits (not negative balance) and can
     * purchase without needing to pay at a register.
     */
    @SerializedName("balance")
    val balance: Int?,
    @SerializedName("points")
    val points: Int?,
    /**
     * The number of challenges this user completed.
     */
    @SerializedName("challlenges_completed")
    val numberOfChallengesCompleted: Int?,
    /**
     * The user's challenge level. The challenge level starts at `0` and
     * increases as the user accumulates points. When the user reaches a certain
     * number of points, the challenge level will increase and the user needs to
     * collect more points again to reach the next level.
     */
    @SerializedName("challenges_level")
    val challengeLevel: Int?,
    /**
     * The target progress towards the next challenge level. The
     * `challenges_level_target` is relative to the `challenges_level_progress`
     * field, once that field is above the `challenges_level_target` then a
     * challenge level increase will occur.
     */
    @SerializedName("challenges_level_target")
    val challengesLevelTarget: Int?,
    /**
     * The current progress towards this challenge target level.
     */
    @SerializedName("challenges_level_progress")
    val challengesLevelProgress: Int?,
    /**
     * User's referral code. Half the length of the normal user code, so that it's easier to type
     */
    @SerializedName("referral_code")
    val referralCode: String?,
    @SerializedName("credits_referral")
    val creditsReferral: Int?,
    @SerializedName("credits_rewards")
    val creditsRewards: Int?,
    @SerializedName("credits_promo")
    val creditsPromo: Int?,
    @SerializedName("rated_app")
    val isAppRated: Int?,
    /**
     * The total number of orders that this user has placed. This will be
     * incremented when the check is closed in the POS.
     */
    @SerializedName("number_of_orders")
    val numberOfOrders: Int?,
    /**
     * The number of users that this user has referred into the business.
     */
    @SerializedName("number_of_referrals")
    val numberOfReferrals: Int?,
    @SerializedName("number_of_referrals_converted")
    val numberOfConvertedReferrals: Int?,
    @SerializedName("app_bundle_name")
    val appBundleName: String?,
    /**
     * These are the known values. This may be subject to
     * change as new values are discovered.
     *
     * - Android = 1
     * - iOS = 2
     * - Web = 3
     */
    @SerializedName("os_type")
    val operatingSystem: Int?,
    @SerializedName("os_version")
    val operatingSystemVersion: String?,
    @SerializedName("app_version")
    val appVersion: String?,
    @SerializedName("device_timezone")
    val deviceTimezone: String?,
    @SerializedName("device_model")
    val deviceModel: String?,
    @SerializedName("carrier_name")
    val carrierName: String?,
    @SerializedName("os_language")
    val operatingSystemLanguage: String?,
    @SerializedName("retrieved_at_datetime")
    val retrievedAtDateTime: String?,
    @SerializedName("announcement_message")
    val announcementMessage: String?,
    /**
     * Message to be shown to the user when sharing the referral code inside the app.
     */
    @SerializedName("announcement_message_referral")
    val referralAnnouncementMessage: String?,
    @SerializedName("last_order")
    val lastOrder: OrderDTO?,
    @SerializedName("last_order_placed")
    val lastOrderPlaced: OrderDTO?,
    @SerializedName("points_base_per_order")
    val pointsBasePerOrder: Int?,
    /**
     * If the order is either reorder or consecutive days, then this is the
     * amount of reorder bonus points the order will get when increasing the
     * points in `PUT /checks/:CheckID/checkload`.
     */
    @SerializedName("points_reorder_bonus")
    val reorderPointsBonus: Int?,
    /**
     * If the order is considered a valid consecutive day order, then this is
     * the amount of consecutive days bonus points the order will get when
     * increasing the points in `PUT /checks/:CheckID/checkload`.
     */
    @SerializedName("points_consecutivedays_bonus")
    val consecutiveDaysBonusPoints: Int?,
    /**
     * If the order is rated (`RateOrder`) from the order history, then this is
     * the amount of rated order bonus points the order will get when increasing
     * the points in `PUT /checks/:CheckID/checkload`.
     */
    @SerializedName("points_rateorder_bonus")
    val rateOrderPointsBonus: Int?,
    /**
     * If the current app instance is open (app open message), then this is the
     * amount of points (and potentially the level of the user) which will be
     * increased with the `PUT /checks/:CheckID/checkload` call if the `CheckID`
     * is a valid user CheckID. If not, then it won't increase.
     */
    @SerializedName("points_app_open")
    val appOpenPoints: Int?,
    /**
     * If the current app instance is open (app open message), then this is the
     * amount of points (and potentially the level of the user) which will be
     * increased with the `PUT /checks/:CheckID/checkload` call if the `CheckID`
     * is a valid user CheckID. If not, then it won't increase.
     */
    @SerializedName("points_open_message")
    val openMessagePoints: Int?,
    @SerializedName("level_increase_points_base_per_order")
    val levelIncreasePointsBasePerOrder: Int?,
    @SerializedName("level_increase_points_reorder_bonus")
    val levelIncreasePointsReorderBonus: Int?,
    /**
     * If the order is placed on ConsecutiveDays, then this is the bonus points
     * for the level increase concept.
     */
    @SerializedName("level_increase_points_consecutivedays_bonus")
    val levelIncreasePointsConsecutiveDaysBonus: Int?,
    @SerializedName("level_increase_points_rateorder_bonus")
    val levelIncreasePointsRateOrderBonus: Int?,
    /**
     * If the current app instance is open (app open message), then this is the
     * amount of level increase points which will be increased with the `PUT
     * /checks/:CheckID/checkload` call if the `CheckID` is a valid user
     * CheckID. If not, then it won't increase.
     */
    @SerializedName("level_increase_points_open_message")
    val levelIncreasePointsOpenMessage: Int?,
    /**
     * If the user is currently disabled.
     */
    @SerializedName("is_disabled")
    val isDisabled: Int?,
    @SerializedName("pending_orders_count")
    val pendingOrdersAmount: Int?,
    @SerializedName("last_orderid")
    val lastOrderId: Int?,
    @SerializedName("login_token_encrypted")
    val encryptedLoginToken: Int?,
    /**
     * This is the hash which must be used to call login_signup. This will also
     * be returned for login_signup calls. This MUST be cached by the consuming
     * app, including web app. If not updated by a call to `login_signup`, then
     * this hash becomes invalid.
     */
    @SerializedName("login_token")
    val loginToken: String?,
    /**
     * If this is `1`, then this user is an associate user. If this value is
     * `0` or `NULL`, then this user is not an associate user, therefore this
     * cannot perform `AutomatedCheck` actions. Only users with an associate
     * flag can be associate users.
     */
    @SerializedName("automatedcheckout_associate")
    val isAssociateModeEnabled: Int?,
    /**
     * How much money does this user owe?
     */
    @SerializedName("amount_outstanding")
    val totalAmountOutstanding: Int?
)
