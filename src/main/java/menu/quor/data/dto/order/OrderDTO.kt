/*
 * Holds one order record as read from JSON, with each property mapped to a wire key by a Gson
 * @SerializedName annotation. Every property is nullable, starts as null and has a private setter,
 * so Kotlin callers can only read it; Gson fills the backing fields by reflection, and any key
 * absent from the JSON leaves its field null. Amounts, counts, codes and flag-like values arrive
 * as Int, and timestamps stay as raw strings with no parsing. equals, hashCode and toString each
 * cover the same 65 properties in the same order, so a property added to the class must be added
 * to all three.
 */
package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName
import menu.quor.data.dto.OrderItemDTO
import menu.quor.data.dto.order.automatedcheckout.AutomatedCheckoutSessionDTO

/**
 * A plain class rather than a data class, declared with no constructor, so Kotlin gives it a
 * public no-arg constructor. Gson can create an instance through it, and every field then keeps
 * its null initializer unless the JSON supplies a value.
 */
class OrderDTO {

    /**
     * The annotation fixes the JSON key, so renaming the Kotlin property does not change what is
     * read from the wire. This pattern holds for every property below.
     */
    @SerializedName("orderid")
    var orderId: Int? = null
        /**
         * With a private setter, code outside the class cannot assign this property. Gson writes
         * the backing field directly, so deserialization still fills it.
         */
        private set

    /**
     * The short string form is a separate JSON value from the numeric orderId. Nothing here
     * derives one from the other, and equals compares both, so two records that share an orderId
     * but differ in this string are unequal.
     */
    @SerializedName("orderid_short_string")
    var orderIdShortString: String? = null
        private set

    @SerializedName("userid")
    var userId: Int? = null
        private set

    @SerializedName("locationid")
    var locationId: Int? = null
        private set

    /**
     * If the key is missing, the list stays null. If the JSON holds [], the list is empty. The two
     * cases are unequal under equals and hash differently: null adds 0, while an empty List has
     * hashCode 1.
     */
    @SerializedName("items")
    var orderItems: List<OrderItemDTO>? = null
        private set

    @SerializedName("campusid")
    var campusId: Int? = null
        private set

    @SerializedName("cafeteriaid")
    var cafeteriaId: Int? = null
        private set

    /**
     * Subtotals, fees, taxes, credits and total are stored exactly as received. total is not
     * computed from the other amounts in this class, so nothing here keeps them consistent with
     * each other.
     */
    @SerializedName("location_subtotal")
    var locationSubtotal: Int? = null
        private set

    @SerializedName("location_subtotal_tax")
    var locationSubtotalTax: Int? = null
        private set

    @SerializedName("hangry_takeout_fee")
    var hangryTakeoutFee: Int? = null
        private set

    @SerializedName("hangry_takeout_tax")
    var hangryTakeoutTax: Int? = null
        private set

    /**
     * A whole-minute value taken from JSON. It is never applied to any of the datetime strings in
     * this class.
     */
    @SerializedName("kitchen_adjustment_minutes")
    var kitchenAdjustmentMinutes: Int? = null
        private set

    @SerializedName("location_delivery_fee")
    var locationDeliveryFee: Int? = null
        private set

    @SerializedName("location_delivery_tax")
    var locationDeliveryTax: Int? = null
        private set

    @SerializedName("total")
    var total: Int? = null
        private set

    @SerializedName("special_comment")
    var specialComment: String? = null
        private set

    /**
     * Both the choices and their ids stay as single strings. This class does not split them or
     * match them to each other.
     */
    @SerializedName("special_comment_choices")
    var specialCommentChoices: String? = null
        private set

    @SerializedName("special_comment_choiceids")
    var specialCommentChoiceIds: String? = null
        private set

    /**
     * This is the first of several flag-like properties, such as asap, iscomplete and
     * virtualqueue, that are typed Int rather than Boolean. Callers must compare the number, and
     * null means the key was absent.
     */
    @SerializedName("test_order")
    var testOrder: Int? = null
        private set

    @SerializedName("promo_credit_total")
    var promoCreditTotal: Int? = null
        private set

    @SerializedName("campaign_credit_total")
    var campaignCreditTotal: Int? = null
        private set

    @SerializedName("punchcard_credit_total")
    var punchCardCreditTotal: Int? = null
        private set

    @SerializedName("account_credit_total")
    var accountCreditTotal: Int? = null
        private set

    /**
     * The card amount, type and last-four string are three independent JSON values. Nothing here
     * checks that they agree with each other or with total.
     */
    @SerializedName("creditcard_total")
    var creditCardTotal: Int? = null
        private set

    @SerializedName("creditcard_type")
    var creditCardType: String? = null
        private set

    @SerializedName("creditcard_last4")
    var creditCardLastFourDigits: String? = null
        private set

    @SerializedName("mealplan_total")
    var mealPlanTotal: Int? = null
        private set

    @SerializedName("mealplan_discount_amount")
    var mealPlanDiscountAmount: Int? = null
        private set

    /**
     * Each count and its matching total are separate JSON values, and no relation between them is
     * computed or enforced here.
     */
    @SerializedName("mealplan_casheq_count")
    var mealPlanCashEqCount: Int? = null
        private set

    @SerializedName("mealplan_casheq_total")
    var mealPlanCashEqTotal: Int? = null
        private set

    @SerializedName("mealplan_mealex_count")
    var mealPlanMealExCount: Int? = null
        private set

    @SerializedName("mealplan_mealex_total")
    var mealPlanMealExTotal: Int? = null
        private set

    /**
     * The campus and secondary tender ids are kept as raw Int codes. This class has no lookup that
     * turns them into names.
     */
    @SerializedName("campus_tenderid")
    var campusTenderId: Int? = null
        private set

    @SerializedName("secondary_tender_total")
    var secondaryTenderTotal: Int? = null
        private set

    @SerializedName("secondary_tenderid")
    var secondaryTenderId: Int? = null
        private set

    /**
     * Timestamps are kept as the raw JSON strings. equals compares them as text, so the same
     * moment written in two formats compares unequal.
     */
    @SerializedName("order_datetime")
    var orderDateTime: String? = null
        private set

    @SerializedName("preferred_datetime")
    var preferredDateTime: String? = null
        private set

    @SerializedName("printed_datetime")
    var printedDateTime: String? = null
        private set

    @SerializedName("complete_datetime")
    var completionDateTime: String? = null
        private set

    @SerializedName("delivery_start_datetime")
    var deliveryStartDateTime: String? = null
        private set

    @SerializedName("asap")
    var asSoonAsPossible: Int? = null
        private set

    /**
     * Completion, refund, cancellation and delivery are four independent Int values. No
     * combination is ruled out here, so a record could carry several of them at once.
     */
    @SerializedName("iscomplete")
    var isOrderComplete: Int? = null
        private set

    @SerializedName("isrefunded")
    var isOrderRefunded: Int? = null
        private set

    @SerializedName("iscancelled")
    var isOrderCancelled: Int? = null
        private set

    @SerializedName("isdelivered")
    var isOrderDelivered: Int? = null
        private set

    @SerializedName("requires_checkin")
    var requiresCheckin: Int? = null
        private set

    @SerializedName("swipe_refund_owed")
    var isSwipeRefundOwed: Int? = null
        private set

    @SerializedName("future_day")
    var futureDayOrder: Int? = null
        private set

    @SerializedName("virtualqueue")
    var isOrderInVirtualQueue: Int? = null
        private set

    @SerializedName("pickup_datetime")
    var orderPickupDateTime: String? = null
        private set

    @SerializedName("rating_datetime")
    var orderRatingDateTime: String? = null
        private set

    @SerializedName("refunded_datetime")
    var orderRefundDateTime: String? = null
        private set

    /**
     * Free text that is kept apart from orderRefundDateTime. Either one can be present without the
     * other.
     */
    @SerializedName("refunded_text")
    var orderRefundMessage: String? = null
        private set

    /**
     * Base and bonus points are stored separately. No sum of them is kept in this class.
     */
    @SerializedName("points_base")
    var pointsBase: Int? = null
        private set

    @SerializedName("points_bonus")
    var pointsBonus: Int? = null
        private set

    @SerializedName("reorderid")
    var reOrderId: Int? = null
        private set

    @SerializedName("rating_food")
    var ratingFood: Int? = null
        private set

    @SerializedName("rating_service")
    var ratingService: Int? = null
        private set

    /**
     * This flag and automatedCheckoutSession are read from separate keys. Either can be null while
     * the other is set.
     */
    @SerializedName("automatedcheckout")
    var isFromAutomatedCheckout: Int? = null
        private set

    /**
     * Gson fills this nested object by reflection in the same pass as the outer record. When the
     * JSON has no such key, the field stays null.
     */
    @SerializedName("automated_checkout_session")
    var automatedCheckoutSession: AutomatedCheckoutSessionDTO? = null
        private set

    /**
     * toString writes this token, along with the card last-four string, in full into its output.
     */
    @SerializedName("barcode_token")
    var barcodeToken: String? = null
        private set

    @SerializedName("pos_ticket_number_string")
    var pointOfSaleTicketNumber: String? = null
        private set

    /**
     * Stored as a raw Int code. This class does not map it to any named retrieval mode.
     */
    @SerializedName("retrieval_type")
    var retrievalType: Int? = null
        private set

    /**
     * The pickup spot's id and name come from separate keys. Nothing here checks that they match.
     */
    @SerializedName("pickupspotid")
    var pickupLocationId: Int? = null
        private set

    @SerializedName("pickupspot_name")
    var pickupLocationName: String? = null
        private set

    /**
     * Compares two records property by property and returns false at the first mismatch. The
     * checks follow the same order that hashCode uses, which lets a reader check the two lists
     * side by side.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Kotlin classes are final by default, so this check passes only for another OrderDTO. It
        // also rejects null.
        if (other !is OrderDTO) return false

        // On nullable values, Kotlin's != calls equals when the left side is non-null. Two nulls
        // count as equal, and null against a value counts as unequal.
        if (orderId != other.orderId) return false
        if (orderIdShortString != other.orderIdShortString) return false
        if (userId != other.userId) return false
        if (locationId != other.locationId) return false
        if (campusId != other.campusId) return false
        if (cafeteriaId != other.cafeteriaId) return false
        if (barcodeToken != other.barcodeToken) return false
        if (locationSubtotal != other.locationSubtotal) return false
        if (locationSubtotalTax != other.locationSubtotalTax) return false
        if (hangryTakeoutFee != other.hangryTakeoutFee) return false
        if (hangryTakeoutTax != other.hangryTakeoutTax) return false
        if (locationDeliveryFee != other.locationDeliveryFee) return false
        if (locationDeliveryTax != other.locationDeliveryTax) return false
        if (total != other.total) return false
        if (specialComment != other.specialComment) return false
        if (specialCommentChoices != other.specialCommentChoices) return false
        if (specialCommentChoiceIds != other.specialCommentChoiceIds) return false
        if (testOrder != other.testOrder) return false
        if (promoCreditTotal != other.promoCreditTotal) return false
        if (campaignCreditTotal != other.campaignCreditTotal) return false
        if (punchCardCreditTotal != other.punchCardCreditTotal) return false
        if (accountCreditTotal != other.accountCreditTotal) return false
        if (creditCardTotal != other.creditCardTotal) return false
        if (creditCardType != other.creditCardType) return false
        if (creditCardLastFourDigits != other.creditCardLastFourDigits) return false
        if (mealPlanTotal != other.mealPlanTotal) return false
        if (mealPlanDiscountAmount != other.mealPlanDiscountAmount) return false
        if (mealPlanCashEqCount != other.mealPlanCashEqCount) return false
        if (mealPlanCashEqTotal != other.mealPlanCashEqTotal) return false
        if (mealPlanMealExCount != other.mealPlanMealExCount) return false
        if (mealPlanMealExTotal != other.mealPlanMealExTotal) return false
        if (campusTenderId != other.campusTenderId) return false
        if (secondaryTenderTotal != other.secondaryTenderTotal) return false
        if (secondaryTenderId != other.secondaryTenderId) return false
        if (orderDateTime != other.orderDateTime) return false
        if (preferredDateTime != other.preferredDateTime) return false
        if (printedDateTime != other.printedDateTime) return false
        if (kitchenAdjustmentMinutes != other.kitchenAdjustmentMinutes) return false
        if (completionDateTime != other.completionDateTime) return false
        if (deliveryStartDateTime != other.deliveryStartDateTime) return false
        if (asSoonAsPossible != other.asSoonAsPossible) return false
        if (isOrderComplete != other.isOrderComplete) return false
        if (isOrderRefunded != other.isOrderRefunded) return false
        if (isOrderCancelled != other.isOrderCancelled) return false
        if (isOrderDelivered != other.isOrderDelivered) return false
        if (requiresCheckin != other.requiresCheckin) return false
        if (isSwipeRefundOwed != other.isSwipeRefundOwed) return false
        if (futureDayOrder != other.futureDayOrder) return false
        if (isOrderInVirtualQueue != other.isOrderInVirtualQueue) return false
        if (orderPickupDateTime != other.orderPickupDateTime) return false
        if (orderRatingDateTime != other.orderRatingDateTime) return false
        if (orderRefundDateTime != other.orderRefundDateTime) return false
        if (orderRefundMessage != other.orderRefundMessage) return false
        if (pointsBase != other.pointsBase) return false
        if (pointsBonus != other.pointsBonus) return false
        if (reOrderId != other.reOrderId) return false
        if (ratingService != other.ratingService) return false
        // List equality goes element by element in order, so the same items in a different order
        // make two records unequal. Each pair of items is compared with OrderItemDTO's own equals.
        if (orderItems != other.orderItems) return false
        if (ratingFood != other.ratingFood) return false
        if (isFromAutomatedCheckout != other.isFromAutomatedCheckout) return false
        if (pointOfSaleTicketNumber != other.pointOfSaleTicketNumber) return false
        if (retrievalType != other.retrievalType) return false
        if (pickupLocationId != other.pickupLocationId) return false
        if (pickupLocationName != other.pickupLocationName) return false
        // The nested session is compared with its own equals. If that class does not override
        // equals, this check falls back to object identity.
        if (automatedCheckoutSession != other.automatedCheckoutSession) return false

        return true
    }

    /**
     * Folds the hash of each property with the usual multiply-by-31 pattern. It covers exactly the
     * properties that equals compares, so equal records always give equal hashes.
     */
    override fun hashCode(): Int {
        // A null property contributes 0. A record whose properties are all null therefore hashes
        // to 0 after every step.
        var result = orderId?.hashCode() ?: 0
        // Worked example: if orderId is 2, result starts at 2. If this string's hash is 3, this
        // line makes result 31 * 2 + 3 = 65. Later steps can overflow Int and wrap around
        // silently, which hashing tolerates.
        result = 31 * result + (orderIdShortString?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (locationId?.hashCode() ?: 0)
        result = 31 * result + (campusId?.hashCode() ?: 0)
        result = 31 * result + (cafeteriaId?.hashCode() ?: 0)
        result = 31 * result + (barcodeToken?.hashCode() ?: 0)
        result = 31 * result + (locationSubtotal?.hashCode() ?: 0)
        result = 31 * result + (locationSubtotalTax?.hashCode() ?: 0)
        result = 31 * result + (hangryTakeoutFee?.hashCode() ?: 0)
        result = 31 * result + (hangryTakeoutTax?.hashCode() ?: 0)
        result = 31 * result + (locationDeliveryFee?.hashCode() ?: 0)
        result = 31 * result + (locationDeliveryTax?.hashCode() ?: 0)
        result = 31 * result + (total?.hashCode() ?: 0)
        result = 31 * result + (specialComment?.hashCode() ?: 0)
        result = 31 * result + (specialCommentChoices?.hashCode() ?: 0)
        result = 31 * result + (specialCommentChoiceIds?.hashCode() ?: 0)
        result = 31 * result + (testOrder?.hashCode() ?: 0)
        result = 31 * result + (promoCreditTotal?.hashCode() ?: 0)
        result = 31 * result + (campaignCreditTotal?.hashCode() ?: 0)
        result = 31 * result + (punchCardCreditTotal?.hashCode() ?: 0)
        result = 31 * result + (accountCreditTotal?.hashCode() ?: 0)
        result = 31 * result + (creditCardTotal?.hashCode() ?: 0)
        result = 31 * result + (creditCardType?.hashCode() ?: 0)
        result = 31 * result + (creditCardLastFourDigits?.hashCode() ?: 0)
        result = 31 * result + (mealPlanTotal?.hashCode() ?: 0)
        result = 31 * result + (mealPlanDiscountAmount?.hashCode() ?: 0)
        result = 31 * result + (mealPlanCashEqCount?.hashCode() ?: 0)
        result = 31 * result + (mealPlanCashEqTotal?.hashCode() ?: 0)
        result = 31 * result + (mealPlanMealExCount?.hashCode() ?: 0)
        result = 31 * result + (mealPlanMealExTotal?.hashCode() ?: 0)
        result = 31 * result + (campusTenderId?.hashCode() ?: 0)
        result = 31 * result + (secondaryTenderTotal?.hashCode() ?: 0)
        result = 31 * result + (secondaryTenderId?.hashCode() ?: 0)
        result = 31 * result + (orderDateTime?.hashCode() ?: 0)
        result = 31 * result + (preferredDateTime?.hashCode() ?: 0)
        result = 31 * result + (printedDateTime?.hashCode() ?: 0)
        result = 31 * result + (kitchenAdjustmentMinutes?.hashCode() ?: 0)
        result = 31 * result + (completionDateTime?.hashCode() ?: 0)
        result = 31 * result + (deliveryStartDateTime?.hashCode() ?: 0)
        result = 31 * result + (asSoonAsPossible?.hashCode() ?: 0)
        result = 31 * result + (isOrderComplete?.hashCode() ?: 0)
        result = 31 * result + (isOrderRefunded?.hashCode() ?: 0)
        result = 31 * result + (isOrderCancelled?.hashCode() ?: 0)
        result = 31 * result + (isOrderDelivered?.hashCode() ?: 0)
        result = 31 * result + (requiresCheckin?.hashCode() ?: 0)
        result = 31 * result + (isSwipeRefundOwed?.hashCode() ?: 0)
        result = 31 * result + (futureDayOrder?.hashCode() ?: 0)
        result = 31 * result + (isOrderInVirtualQueue?.hashCode() ?: 0)
        result = 31 * result + (orderPickupDateTime?.hashCode() ?: 0)
        result = 31 * result + (orderRatingDateTime?.hashCode() ?: 0)
        result = 31 * result + (orderRefundDateTime?.hashCode() ?: 0)
        result = 31 * result + (orderRefundMessage?.hashCode() ?: 0)
        result = 31 * result + (pointsBase?.hashCode() ?: 0)
        result = 31 * result + (pointsBonus?.hashCode() ?: 0)
        result = 31 * result + (reOrderId?.hashCode() ?: 0)
        result = 31 * result + (ratingService?.hashCode() ?: 0)
        // The list's hash mixes the hashes of its elements in order, so reordering the items
        // changes this value, just as it changes equals.
        result = 31 * result + (orderItems?.hashCode() ?: 0)
        result = 31 * result + (ratingFood?.hashCode() ?: 0)
        result = 31 * result + (isFromAutomatedCheckout?.hashCode() ?: 0)
        result = 31 * result + (pointOfSaleTicketNumber?.hashCode() ?: 0)
        result = 31 * result + (retrievalType?.hashCode() ?: 0)
        result = 31 * result + (pickupLocationId?.hashCode() ?: 0)
        result = 31 * result + (pickupLocationName?.hashCode() ?: 0)
        // Because every step multiplies by 31, moving a line changes the hash values produced. If
        // equals and hashCode still cover the same set of properties, the results stay consistent.
        result = 31 * result + (automatedCheckoutSession?.hashCode() ?: 0)
        return result
    }

    /**
     * Builds a one-line text form listing every property in the same order as equals. Null
     * properties print as "null", and nested values print through their own toString.
     */
    override fun toString(): String {
        // The list prints in the form [a, b]. The session prints however
        // AutomatedCheckoutSessionDTO formats itself, which is its class name and hash if it does
        // not override toString.
        return "OrderDTO(orderId=$orderId, orderIdShortString=$orderIdShortString, userId=$userId, locationId=$locationId, campusId=$campusId, cafeteriaId=$cafeteriaId, barcodeToken=$barcodeToken, locationSubtotal=$locationSubtotal, locationSubtotalTax=$locationSubtotalTax, hangryTakeoutFee=$hangryTakeoutFee, hangryTakeoutTax=$hangryTakeoutTax, locationDeliveryFee=$locationDeliveryFee, locationDeliveryTax=$locationDeliveryTax, total=$total, specialComment=$specialComment, specialCommentChoices=$specialCommentChoices, specialCommentChoiceIds=$specialCommentChoiceIds, testOrder=$testOrder, promoCreditTotal=$promoCreditTotal, campaignCreditTotal=$campaignCreditTotal, punchCardCreditTotal=$punchCardCreditTotal, accountCreditTotal=$accountCreditTotal, creditCardTotal=$creditCardTotal, creditCardType=$creditCardType, creditCardLastFourDigits=$creditCardLastFourDigits, mealPlanTotal=$mealPlanTotal, mealPlanDiscountAmount=$mealPlanDiscountAmount, mealPlanCashEqCount=$mealPlanCashEqCount, mealPlanCashEqTotal=$mealPlanCashEqTotal, mealPlanMealExCount=$mealPlanMealExCount, mealPlanMealExTotal=$mealPlanMealExTotal, campusTenderId=$campusTenderId, secondaryTenderTotal=$secondaryTenderTotal, secondaryTenderId=$secondaryTenderId, orderDateTime=$orderDateTime, preferredDateTime=$preferredDateTime, printedDateTime=$printedDateTime, kitchenAdjustmentMinutes=$kitchenAdjustmentMinutes, completionDateTime=$completionDateTime, deliveryStartDateTime=$deliveryStartDateTime, asSoonAsPossible=$asSoonAsPossible, isOrderComplete=$isOrderComplete, isOrderRefunded=$isOrderRefunded, isOrderCancelled=$isOrderCancelled, isOrderDelivered=$isOrderDelivered, requiresCheckin=$requiresCheckin, isSwipeRefundOwed=$isSwipeRefundOwed, futureDayOrder=$futureDayOrder, isOrderInVirtualQueue=$isOrderInVirtualQueue, orderPickupDateTime=$orderPickupDateTime, orderRatingDateTime=$orderRatingDateTime, orderRefundDateTime=$orderRefundDateTime, orderRefundMessage=$orderRefundMessage, pointsBase=$pointsBase, pointsBonus=$pointsBonus, reOrderId=$reOrderId, ratingService=$ratingService, orderItems=$orderItems, ratingFood=$ratingFood, isFromAutomatedCheckout=$isFromAutomatedCheckout, pointOfSaleTicketNumber=$pointOfSaleTicketNumber, retrievalType=$retrievalType, pickupLocationId=$pickupLocationId, pickupLocationName=$pickupLocationName, automatedCheckoutSession=$automatedCheckoutSession)"
    }
}
