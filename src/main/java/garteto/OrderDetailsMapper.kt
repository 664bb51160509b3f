/*
 * Turns an OrderDTO into the Order2 display model, copying most fields directly and deriving a
 * few. Line items go through OrderItemMapper, the automated checkout session goes through its own
 * mapper, and the location logo URL is looked up through MediatorWrapper by location id. The
 * derived values are a title with status suffixes, a short label built from the item list, the
 * amount left after credits, and lists split from "||"-delimited strings. The only fields are the
 * injected collaborators, so each call depends on its input and on what those collaborators
 * return.
 */
package garteto

import garteto.OrderItemKt as OrderItem
import javax.inject.Inject
import menu.quor.data.dto.OrderItemDTO
import menu.quor.data.dto.order.OrderDTO

class OrderDetailsMapper
@Inject
constructor(
    private val orderItemMapper: OrderItemMapper,
    private val mediatorWrapper: MediatorWrapper,
    private val automatedCheckoutSessionMapper: AutomatedCheckoutSessionMapper
) {

    // When the DTO has no item list, orderItemString is null while orderItems is an empty list;
    // automatedCheckout takes its value from isFromAutomatedCheckout.
    fun toDisplayModel(input: OrderDTO): Order2 {
        return Order2(
            orderId = input.orderId,
            orderIdShortString = input.orderIdShortString,
            orderNumber = buildOrderTitle(input),
            userId = input.userId,
            locationId = input.locationId,
            campusId = input.campusId,
            cafeteriaId = input.cafeteriaId,
            barcodeToken = input.barcodeToken,
            locationSubtotal = input.locationSubtotal,
            locationSubtotalTax = input.locationSubtotalTax,
            hangryTakeoutFee = input.hangryTakeoutFee,
            hangryTakeoutTax = input.hangryTakeoutTax,
            locationDeliveryFee = input.locationDeliveryFee,
            locationDeliveryTax = input.locationDeliveryTax,
            total = input.total,
            specialComment = input.specialComment,
            specialCommentChoices = splitDelimited(input.specialCommentChoices),
            specialCommentChoiceIds = splitDelimited(input.specialCommentChoiceIds),
            testOrder = input.testOrder,
            promoCreditTotal = input.promoCreditTotal,
            campaignCreditTotal = input.campaignCreditTotal,
            punchCardCreditTotal = input.punchCardCreditTotal,
            accountCreditTotal = input.accountCreditTotal,
            creditCardTotal = input.creditCardTotal,
            creditCardType = input.creditCardType,
            creditCardLastFourDigits = input.creditCardLastFourDigits,
            mealPlanTotal = input.mealPlanTotal,
            mealPlanDiscountAmount = input.mealPlanDiscountAmount,
            mealPlanCashEqCount = input.mealPlanCashEqCount,
            mealPlanCashEqTotal = input.mealPlanCashEqTotal,
            mealPlanMealExCount = input.mealPlanMealExCount,
            mealPlanMealExTotal = input.mealPlanMealExTotal,
            campusTenderId = input.campusTenderId,
            secondaryTenderTotal = input.secondaryTenderTotal,
            secondaryTenderId = input.secondaryTenderId,
            orderDateTime = input.orderDateTime,
            preferredDateTime = input.preferredDateTime,
            printedDateTime = input.printedDateTime,
            kitchenAdjustmentMinutes = input.kitchenAdjustmentMinutes,
            completionDateTime = input.completionDateTime,
            deliveryStartDateTime = input.deliveryStartDateTime,
            asSoonAsPossible = input.asSoonAsPossible,
            isOrderComplete = input.isOrderComplete,
            isOrderRefunded = input.isOrderRefunded,
            isOrderCancelled = input.isOrderCancelled,
            isOrderDelivered = input.isOrderDelivered,
            requiresCheckin = input.requiresCheckin,
            isSwipeRefundOwed = input.isSwipeRefundOwed,
            futureDayOrder = input.futureDayOrder,
            isOrderInVirtualQueue = input.isOrderInVirtualQueue,
            orderPickupDateTime = input.orderPickupDateTime,
            orderRatingDateTime = input.orderRatingDateTime,
            orderRefundDateTime = input.orderRefundDateTime,
            orderRefundMessage = input.orderRefundMessage,
            pointsBase = input.pointsBase,
            pointsBonus = input.pointsBonus,
            reOrderId = input.reOrderId,
            ratingService = input.ratingService,
            ratingFood = input.ratingFood,
            orderItems = mapOrderItems(input),
            orderItemString = input.orderItems?.let { buildItemLabel(it) },
            orderTotal = computeRemainingAmount(input),
            automatedCheckout = input.isFromAutomatedCheckout,
            retrievalType = input.retrievalType,
            pickupLocationId = input.pickupLocationId,
            pickupLocationName = input.pickupLocationName,
            pointOfSaleTicketNumber = input.pointOfSaleTicketNumber,
            automatedCheckoutSession = input.automatedCheckoutSession?.let { automatedCheckoutSessionMapper.map(it) },
            locationLogoUrl = loadIconUrl(input.locationId)
        )
    }

    // Skips the lookup and returns null when there is no location id, and also returns null when
    // no location is found for the id.
    private fun loadIconUrl(locationId: Int?): String? {
        if (locationId == null) return null
        return mediatorWrapper.findLocation(locationId)?.iconImageUrl
    }

    /**
     * Name of the last item, with a trailing bullet when there are two or three items;
     * null for no items or four and more.
     */
    private fun buildItemLabel(items: List<OrderItemDTO>): String? {
        var label: String? = null
        for (item in items) {
            val size = items.size

            if (items.indexOf(item) == 4) {
                break
            }

            // Each pass overwrites label, so for items Soup and Salad the second pass replaces the
            // first, giving "Salad •".
            if (size in 2..3) {
                label = item.orderItemName + " \u2022"
            } else {
                if (size == 1) {
                    label = item.orderItemName
                }
            }
        }
        return label
    }

    private fun mapOrderItems(order: OrderDTO): List<OrderItem> {
        // A null item list becomes an empty list rather than null.
        return order.orderItems?.map { orderItemMapper.map(it) } ?: emptyList()
    }

    /**
     * A short title summarizing the order.
     */
    private fun buildOrderTitle(order: OrderDTO): String? {
        var orderTitle: String? = null
        if (order.orderIdShortString != null && order.orderIdShortString!!.isNotEmpty())
            orderTitle = "#" + order.orderIdShortString
        // A present orderId replaces the short-string title, so orderId 1234 with short string AB
        // gives "#1234"; the id is converted with toInt.
        if (order.orderId != null)
            orderTitle = "#" + order.orderId!!.toInt()
        // The test flag takes precedence over refund status, so a refunded test order gets only "
        // (Test)"; with neither id present, the null title is formatted as "null" in front of the
        // suffix.
        if (order.testOrder != null && order.testOrder == 1)
            orderTitle = "$orderTitle (Test)"
        else {
            // A refund with a swipe refund owed gets " (Contact For Refund)", a plain refund gets
            // " (Refunded)", and any flag value other than 1 adds nothing.
            if (order.isOrderRefunded != null && order.isOrderRefunded == 1
                && order.isSwipeRefundOwed != null && order.isSwipeRefundOwed == 1
            )
                orderTitle = "$orderTitle (Contact For Refund)"
            else
                if (order.isOrderRefunded != null && order.isOrderRefunded == 1)
                    orderTitle = "$orderTitle (Refunded)"
        }

        return orderTitle
    }

    /**
     * Determine the remaining amount from the order after accounting for all credits and discounts.
     *
     * @param order - the order
     * @return order amount remaining after credits and discounts.
     */
    private fun computeRemainingAmount(order: OrderDTO): Int {
        // The credits count only when all four are non-null; if any one is null, none of them is
        // subtracted.
        val alreadyCreditedPennies: Int =
            if (order.promoCreditTotal != null && order.campaignCreditTotal != null
                && order.punchCardCreditTotal != null && order.accountCreditTotal != null)
                order.accountCreditTotal!! + order.promoCreditTotal!! + order.campaignCreditTotal!! + order.punchCardCreditTotal!!
            else 0
        // Returns 0 when total or mealPlanDiscountAmount is null; for example, total 1500 with
        // credits 100+200+0+50 and discount 300 gives 1500 - 650 = 850.
        return if (order.mealPlanDiscountAmount != null && order.total != null)
            order.total!! - (alreadyCreditedPennies + order.mealPlanDiscountAmount!!)
        else 0
    }

    // Splits a "||"-delimited value.
    private fun splitDelimited(value: String?): List<String>? {
        // A null value stays null, "a||b" gives [a, b], and an empty string gives a one-element
        // list holding an empty string.
        return value?.split("||")
    }
}
