/*
 * Holds one order record as 69 read-only constructor properties and moves it across Android
 * component or process boundaries through the Parcelable protocol. The sending side calls
 * writeToParcel, which flattens the properties in declaration order into a plain sequence of ints
 * and strings. The receiving side goes through CREATOR.createFromParcel, which reads them back in
 * that same order and rebuilds the object through the constructor. Nullable ints travel as a
 * presence marker followed by the value, while strings and string lists rely on Parcel's own null
 * handling. equals, hashCode and toString are written out by hand and cover the same properties in
 * the same order.
 */
package garteto

import android.os.Parcel
import android.os.Parcelable
import garteto.OrderItemKt as OrderItem

/**
 * Every property is a val set once by the constructor, and only orderItems is non-nullable. It
 * must therefore be a list, possibly empty, because writeToParcel reads its size with no null
 * check. Adding, removing or reordering a parameter means changing equals, hashCode, toString,
 * writeToParcel and createFromParcel together, because createFromParcel passes its arguments by
 * position.
 */
class Order2(val orderId: Int?,
             val orderIdShortString: String?,
             val orderNumber: String?,
             val userId: Int?,
             val locationId: Int?,
             val campusId: Int?,
             val cafeteriaId: Int?,
             val barcodeToken: String?,
             val locationSubtotal: Int?,
             val locationSubtotalTax: Int?,
             val hangryTakeoutFee: Int?,
             val hangryTakeoutTax: Int?,
             val locationDeliveryFee: Int?,
             val locationDeliveryTax: Int?,
             val total: Int?,
             val specialComment: String?,
             val specialCommentChoices: List<String>?,
             val specialCommentChoiceIds: List<String>?,
             val testOrder: Int?,
             val promoCreditTotal: Int?,
             val campaignCreditTotal: Int?,
             val punchCardCreditTotal: Int?,
             val accountCreditTotal: Int?,
             val creditCardTotal: Int?,
             val creditCardType: String?,
             val creditCardLastFourDigits: String?,
             val mealPlanTotal: Int?,
             val mealPlanDiscountAmount: Int?,
             val mealPlanCashEqCount: Int?,
             val mealPlanCashEqTotal: Int?,
             val mealPlanMealExCount: Int?,
             val mealPlanMealExTotal: Int?,
             val campusTenderId: Int?,
             val secondaryTenderTotal: Int?,
             val secondaryTenderId: Int?,
             val orderDateTime: String?,
             val preferredDateTime: String?,
             val printedDateTime: String?,
             val kitchenAdjustmentMinutes: Int?,
             val completionDateTime: String?,
             val deliveryStartDateTime: String?,
             val asSoonAsPossible: Int?,
             val isOrderComplete: Int?,
             val isOrderRefunded: Int?,
             val isOrderCancelled: Int?,
             val isOrderDelivered: Int?,
             val requiresCheckin: Int?,
             val isSwipeRefundOwed: Int?,
             val futureDayOrder: Int?,
             val isOrderInVirtualQueue: Int?,
             val orderPickupDateTime: String?,
             val orderRatingDateTime: String?,
             val orderRefundDateTime: String?,
             val orderRefundMessage: String?,
             val pointsBase: Int?,
             val pointsBonus: Int?,
             val reOrderId: Int?,
             val ratingService: Int?,
             val ratingFood: Int?,
             val orderItems: List<OrderItem>,
             val orderItemString: String?,
             val orderTotal: Int?,
             val automatedCheckout: Int?,
             val retrievalType: Int?,
             val pickupLocationId: Int?,
             val pickupLocationName: String?,
             val pointOfSaleTicketNumber: String?,
             val automatedCheckoutSession: AutomatedCheckoutSession?,
             val locationLogoUrl: String?): Parcelable {
    // Returning 0 says the flattened form holds no special objects such as file descriptors. The
    // CONTENTS_FILE_DESCRIPTOR bit would only be needed if writeToParcel wrote one.
    override fun describeContents()
        = 0
    // Checks identity first, then type, then compares all 69 properties in declaration order and
    // returns false at the first mismatch. Kotlin's != on nullable values calls equals and treats
    // two nulls as equal, so a property that is null on both sides matches. A property left out of
    // this chain would be ignored by equality, so the chain has to follow the constructor.
    override fun equals(other: Any?): Boolean {
        // The identity shortcut skips all 69 comparisons when an object is compared with itself.
        if (this === other) return true
        // The is check rejects null and every other type, and it smart-casts other to Order2 for
        // the property reads that follow. Order2 is not declared open, so no subclass instance can
        // reach this point.
        if (other !is Order2) return false
        val order = other
        // Int? comparisons use boxed equals, so 5 and 5 match even when they are different boxes,
        // and null matches only null.
        if (orderId != order.orderId) return false
        if (orderIdShortString != order.orderIdShortString) return false
        if (orderNumber != order.orderNumber) return false
        if (userId != order.userId) return false
        if (locationId != order.locationId) return false
        if (campusId != order.campusId) return false
        if (cafeteriaId != order.cafeteriaId) return false
        if (barcodeToken != order.barcodeToken) return false
        if (locationSubtotal != order.locationSubtotal) return false
        if (locationSubtotalTax != order.locationSubtotalTax) return false
        if (hangryTakeoutFee != order.hangryTakeoutFee) return false
        if (hangryTakeoutTax != order.hangryTakeoutTax) return false
        if (locationDeliveryFee != order.locationDeliveryFee) return false
        if (locationDeliveryTax != order.locationDeliveryTax) return false
        if (total != order.total) return false
        if (specialComment != order.specialComment) return false
        // List != compares size first, then elements in order. An ArrayList and another List
        // implementation with the same strings in the same order are equal, and a null list equals
        // only another null list.
        if (specialCommentChoices != order.specialCommentChoices) return false
        if (specialCommentChoiceIds != order.specialCommentChoiceIds) return false
        if (testOrder != order.testOrder) return false
        if (promoCreditTotal != order.promoCreditTotal) return false
        if (campaignCreditTotal != order.campaignCreditTotal) return false
        if (punchCardCreditTotal != order.punchCardCreditTotal) return false
        if (accountCreditTotal != order.accountCreditTotal) return false
        if (creditCardTotal != order.creditCardTotal) return false
        if (creditCardType != order.creditCardType) return false
        if (creditCardLastFourDigits != order.creditCardLastFourDigits) return false
        if (mealPlanTotal != order.mealPlanTotal) return false
        if (mealPlanDiscountAmount != order.mealPlanDiscountAmount) return false
        if (mealPlanCashEqCount != order.mealPlanCashEqCount) return false
        if (mealPlanCashEqTotal != order.mealPlanCashEqTotal) return false
        if (mealPlanMealExCount != order.mealPlanMealExCount) return false
        if (mealPlanMealExTotal != order.mealPlanMealExTotal) return false
        if (campusTenderId != order.campusTenderId) return false
        if (secondaryTenderTotal != order.secondaryTenderTotal) return false
        if (secondaryTenderId != order.secondaryTenderId) return false
        if (orderDateTime != order.orderDateTime) return false
        if (preferredDateTime != order.preferredDateTime) return false
        if (printedDateTime != order.printedDateTime) return false
        if (kitchenAdjustmentMinutes != order.kitchenAdjustmentMinutes) return false
        if (completionDateTime != order.completionDateTime) return false
        if (deliveryStartDateTime != order.deliveryStartDateTime) return false
        if (asSoonAsPossible != order.asSoonAsPossible) return false
        if (isOrderComplete != order.isOrderComplete) return false
        if (isOrderRefunded != order.isOrderRefunded) return false
        if (isOrderCancelled != order.isOrderCancelled) return false
        if (isOrderDelivered != order.isOrderDelivered) return false
        if (requiresCheckin != order.requiresCheckin) return false
        if (isSwipeRefundOwed != order.isSwipeRefundOwed) return false
        if (futureDayOrder != order.futureDayOrder) return false
        if (isOrderInVirtualQueue != order.isOrderInVirtualQueue) return false
        if (orderPickupDateTime != order.orderPickupDateTime) return false
        if (orderRatingDateTime != order.orderRatingDateTime) return false
        if (orderRefundDateTime != order.orderRefundDateTime) return false
        if (orderRefundMessage != order.orderRefundMessage) return false
        if (pointsBase != order.pointsBase) return false
        if (pointsBonus != order.pointsBonus) return false
        if (reOrderId != order.reOrderId) return false
        if (ratingService != order.ratingService) return false
        if (ratingFood != order.ratingFood) return false
        // Element-by-element comparison delegates to OrderItem's own equals, so whether two orders
        // with matching-looking items are equal depends on how that type defines equality.
        if (orderItems != order.orderItems) return false
        if (orderItemString != order.orderItemString) return false
        if (orderTotal != order.orderTotal) return false
        if (automatedCheckout != order.automatedCheckout) return false
        if (retrievalType != order.retrievalType) return false
        if (pickupLocationId != order.pickupLocationId) return false
        if (pickupLocationName != order.pickupLocationName) return false
        if (pointOfSaleTicketNumber != order.pointOfSaleTicketNumber) return false
        // A null session on one side and a present one on the other fails here, while two present
        // sessions are judged by AutomatedCheckoutSession's equals.
        if (automatedCheckoutSession != order.automatedCheckoutSession) return false
        if (locationLogoUrl != order.locationLogoUrl) return false
        // Reached only when all 69 comparisons matched.
        return true
    }
    // Folds the same 69 properties that equals compares, in the same order. Each step adds a
    // property's hash, using 0 for null, and then multiplies the running total by 31, except after
    // the last property. Worked on three Int properties holding 1, 2 and 3: 0+1=1, 1*31=31,
    // 31+2=33, 33*31=1023, 1023+3=1026.
    override fun hashCode(): Int {
        // Starting from 0 gives a defined result even when every property is null. In that case
        // only orderItems contributes, because an empty List hashes to 1. That 1 is then
        // multiplied by 31 nine more times, once after orderItems and once after each of the next
        // eight properties, with wraparound.
        var result = 0
        // Int.hashCode returns the value itself, so an orderId of 7 adds exactly 7. Null adds 0,
        // which makes a null orderId and a present 0 identical at this step, though equals still
        // tells them apart.
        result += (orderId?.hashCode() ?: 0)
        // Multiplying before the next addition gives each property a different weight by position,
        // so swapping the values of two properties usually changes the hash. Int multiplication
        // wraps silently on overflow, and the wrapped value is still a usable hash.
        result *= 31
        result += (orderIdShortString?.hashCode() ?: 0)
        result *= 31
        result += (orderNumber?.hashCode() ?: 0)
        result *= 31
        result += (userId?.hashCode() ?: 0)
        result *= 31
        result += (locationId?.hashCode() ?: 0)
        result *= 31
        result += (campusId?.hashCode() ?: 0)
        result *= 31
        result += (cafeteriaId?.hashCode() ?: 0)
        result *= 31
        result += (barcodeToken?.hashCode() ?: 0)
        result *= 31
        result += (locationSubtotal?.hashCode() ?: 0)
        result *= 31
        result += (locationSubtotalTax?.hashCode() ?: 0)
        result *= 31
        result += (hangryTakeoutFee?.hashCode() ?: 0)
        result *= 31
        result += (hangryTakeoutTax?.hashCode() ?: 0)
        result *= 31
        result += (locationDeliveryFee?.hashCode() ?: 0)
        result *= 31
        result += (locationDeliveryTax?.hashCode() ?: 0)
        result *= 31
        result += (total?.hashCode() ?: 0)
        result *= 31
        result += (specialComment?.hashCode() ?: 0)
        result *= 31
        // A list's hash is built from its elements in order, so the same strings in a different
        // order usually hash differently. This agrees with List.equals, which also treats such
        // lists as unequal.
        result += (specialCommentChoices?.hashCode() ?: 0)
        result *= 31
        result += (specialCommentChoiceIds?.hashCode() ?: 0)
        result *= 31
        result += (testOrder?.hashCode() ?: 0)
        result *= 31
        result += (promoCreditTotal?.hashCode() ?: 0)
        result *= 31
        result += (campaignCreditTotal?.hashCode() ?: 0)
        result *= 31
        result += (punchCardCreditTotal?.hashCode() ?: 0)
        result *= 31
        result += (accountCreditTotal?.hashCode() ?: 0)
        result *= 31
        result += (creditCardTotal?.hashCode() ?: 0)
        result *= 31
        result += (creditCardType?.hashCode() ?: 0)
        result *= 31
        result += (creditCardLastFourDigits?.hashCode() ?: 0)
        result *= 31
        result += (mealPlanTotal?.hashCode() ?: 0)
        result *= 31
        result += (mealPlanDiscountAmount?.hashCode() ?: 0)
        result *= 31
        result += (mealPlanCashEqCount?.hashCode() ?: 0)
        result *= 31
        result += (mealPlanCashEqTotal?.hashCode() ?: 0)
        result *= 31
        result += (mealPlanMealExCount?.hashCode() ?: 0)
        result *= 31
        result += (mealPlanMealExTotal?.hashCode() ?: 0)
        result *= 31
        result += (campusTenderId?.hashCode() ?: 0)
        result *= 31
        result += (secondaryTenderTotal?.hashCode() ?: 0)
        result *= 31
        result += (secondaryTenderId?.hashCode() ?: 0)
        result *= 31
        result += (orderDateTime?.hashCode() ?: 0)
        result *= 31
        result += (preferredDateTime?.hashCode() ?: 0)
        result *= 31
        result += (printedDateTime?.hashCode() ?: 0)
        result *= 31
        result += (kitchenAdjustmentMinutes?.hashCode() ?: 0)
        result *= 31
        result += (completionDateTime?.hashCode() ?: 0)
        result *= 31
        result += (deliveryStartDateTime?.hashCode() ?: 0)
        result *= 31
        result += (asSoonAsPossible?.hashCode() ?: 0)
        result *= 31
        result += (isOrderComplete?.hashCode() ?: 0)
        result *= 31
        result += (isOrderRefunded?.hashCode() ?: 0)
        result *= 31
        result += (isOrderCancelled?.hashCode() ?: 0)
        result *= 31
        result += (isOrderDelivered?.hashCode() ?: 0)
        result *= 31
        result += (requiresCheckin?.hashCode() ?: 0)
        result *= 31
        result += (isSwipeRefundOwed?.hashCode() ?: 0)
        result *= 31
        result += (futureDayOrder?.hashCode() ?: 0)
        result *= 31
        result += (isOrderInVirtualQueue?.hashCode() ?: 0)
        result *= 31
        result += (orderPickupDateTime?.hashCode() ?: 0)
        result *= 31
        result += (orderRatingDateTime?.hashCode() ?: 0)
        result *= 31
        result += (orderRefundDateTime?.hashCode() ?: 0)
        result *= 31
        result += (orderRefundMessage?.hashCode() ?: 0)
        result *= 31
        result += (pointsBase?.hashCode() ?: 0)
        result *= 31
        result += (pointsBonus?.hashCode() ?: 0)
        result *= 31
        result += (reOrderId?.hashCode() ?: 0)
        result *= 31
        result += (ratingService?.hashCode() ?: 0)
        result *= 31
        result += (ratingFood?.hashCode() ?: 0)
        result *= 31
        // No null fallback appears here because orderItems is non-nullable. An empty list
        // contributes 1, and otherwise the result comes from each item's hashCode in list order.
        result += orderItems.hashCode()
        result *= 31
        result += (orderItemString?.hashCode() ?: 0)
        result *= 31
        result += (orderTotal?.hashCode() ?: 0)
        result *= 31
        result += (automatedCheckout?.hashCode() ?: 0)
        result *= 31
        result += (retrievalType?.hashCode() ?: 0)
        result *= 31
        result += (pickupLocationId?.hashCode() ?: 0)
        result *= 31
        result += (pickupLocationName?.hashCode() ?: 0)
        result *= 31
        result += (pointOfSaleTicketNumber?.hashCode() ?: 0)
        result *= 31
        // A present session contributes its own hashCode and a null session contributes 0.
        result += (automatedCheckoutSession?.hashCode() ?: 0)
        result *= 31
        // The final property is added without a trailing multiply, so the result ends on an
        // addition.
        result += (locationLogoUrl?.hashCode() ?: 0)
        return result
    }
    // Builds one string of name=value pairs for all 69 properties in declaration order. Nulls
    // print as null, and lists, items and the session print through their own toString. The
    // leading label is OrderKt rather than the class name, so searches through log output need
    // that text.
    override fun toString(): String {
        return "OrderKt(orderId=$orderId, orderIdShortString=$orderIdShortString, orderNumber=$orderNumber, userId=$userId, locationId=$locationId, campusId=$campusId, cafeteriaId=$cafeteriaId, barcodeToken=$barcodeToken, locationSubtotal=$locationSubtotal, locationSubtotalTax=$locationSubtotalTax, hangryTakeoutFee=$hangryTakeoutFee, hangryTakeoutTax=$hangryTakeoutTax, locationDeliveryFee=$locationDeliveryFee, locationDeliveryTax=$locationDeliveryTax, total=$total, specialComment=$specialComment, specialCommentChoices=$specialCommentChoices, specialCommentChoiceIds=$specialCommentChoiceIds, testOrder=$testOrder, promoCreditTotal=$promoCreditTotal, campaignCreditTotal=$campaignCreditTotal, punchCardCreditTotal=$punchCardCreditTotal, accountCreditTotal=$accountCreditTotal, creditCardTotal=$creditCardTotal, creditCardType=$creditCardType, creditCardLastFourDigits=$creditCardLastFourDigits, mealPlanTotal=$mealPlanTotal, mealPlanDiscountAmount=$mealPlanDiscountAmount, mealPlanCashEqCount=$mealPlanCashEqCount, mealPlanCashEqTotal=$mealPlanCashEqTotal, mealPlanMealExCount=$mealPlanMealExCount, mealPlanMealExTotal=$mealPlanMealExTotal, campusTenderId=$campusTenderId, secondaryTenderTotal=$secondaryTenderTotal, secondaryTenderId=$secondaryTenderId, orderDateTime=$orderDateTime, preferredDateTime=$preferredDateTime, printedDateTime=$printedDateTime, kitchenAdjustmentMinutes=$kitchenAdjustmentMinutes, completionDateTime=$completionDateTime, deliveryStartDateTime=$deliveryStartDateTime, asSoonAsPossible=$asSoonAsPossible, isOrderComplete=$isOrderComplete, isOrderRefunded=$isOrderRefunded, isOrderCancelled=$isOrderCancelled, isOrderDelivered=$isOrderDelivered, requiresCheckin=$requiresCheckin, isSwipeRefundOwed=$isSwipeRefundOwed, futureDayOrder=$futureDayOrder, isOrderInVirtualQueue=$isOrderInVirtualQueue, orderPickupDateTime=$orderPickupDateTime, orderRatingDateTime=$orderRatingDateTime, orderRefundDateTime=$orderRefundDateTime, orderRefundMessage=$orderRefundMessage, pointsBase=$pointsBase, pointsBonus=$pointsBonus, reOrderId=$reOrderId, ratingService=$ratingService, ratingFood=$ratingFood, orderItems=$orderItems, orderItemString=$orderItemString, orderTotal=$orderTotal, automatedCheckout=$automatedCheckout, retrievalType=$retrievalType, pickupLocationId=$pickupLocationId, pickupLocationName=$pickupLocationName, pointOfSaleTicketNumber=$pointOfSaleTicketNumber, automatedCheckoutSession=$automatedCheckoutSession, locationLogoUrl=$locationLogoUrl)"
    }        
    // Writes every property in constructor order so that createFromParcel, which reads in the same
    // order, can rebuild the object. The parcel carries no property names or type tags, so that
    // order is the entire format. flags is passed unchanged to the nested item and session
    // writers. with(out) makes the parcel the receiver, and the block's Unit result becomes the
    // method's return value.
    override fun writeToParcel(out: Parcel, flags: Int)
        = with(out) {
            // Encodes a nullable Int as a 0 marker alone for null, or as a 1 marker followed by
            // the value. For orderId = 42 the parcel gets 1 and then 42, and for null it gets only
            // 0. A present 0 still gets the leading 1, so null and 0 stay distinct after the round
            // trip.
            if (orderId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // orderId is a val with no custom getter, so the null check above smart-casts it
                // to Int for writeInt.
                writeInt(orderId)
            }
            // Strings need no marker because Parcel.writeString records null itself and readString
            // gives it back as null.
            writeString(orderIdShortString)
            writeString(orderNumber)
            if (userId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(userId)
            }
            if (locationId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(locationId)
            }
            if (campusId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(campusId)
            }
            if (cafeteriaId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(cafeteriaId)
            }
            // barcodeToken is written as a plain string between cafeteriaId and locationSubtotal,
            // so on the read side a bare readString sits between those two marker blocks.
            writeString(barcodeToken)
            if (locationSubtotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(locationSubtotal)
            }
            if (locationSubtotalTax == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(locationSubtotalTax)
            }
            if (hangryTakeoutFee == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(hangryTakeoutFee)
            }
            if (hangryTakeoutTax == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(hangryTakeoutTax)
            }
            if (locationDeliveryFee == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(locationDeliveryFee)
            }
            if (locationDeliveryTax == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(locationDeliveryTax)
            }
            if (total == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(total)
            }
            writeString(specialComment)
            // writeStringList also encodes a null list by itself, and createStringArrayList reads
            // that back as null. A non-null list always comes back as an ArrayList, whatever List
            // type was written.
            writeStringList(specialCommentChoices)
            writeStringList(specialCommentChoiceIds)
            if (testOrder == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(testOrder)
            }
            if (promoCreditTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(promoCreditTotal)
            }
            if (campaignCreditTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(campaignCreditTotal)
            }
            if (punchCardCreditTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(punchCardCreditTotal)
            }
            if (accountCreditTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(accountCreditTotal)
            }
            if (creditCardTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(creditCardTotal)
            }
            // The card type and the last-four value are plain strings written with no markers
            // between creditCardTotal and mealPlanTotal, and the reader mirrors that with two bare
            // readString calls.
            writeString(creditCardType)
            writeString(creditCardLastFourDigits)
            if (mealPlanTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(mealPlanTotal)
            }
            if (mealPlanDiscountAmount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(mealPlanDiscountAmount)
            }
            if (mealPlanCashEqCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(mealPlanCashEqCount)
            }
            if (mealPlanCashEqTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(mealPlanCashEqTotal)
            }
            if (mealPlanMealExCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(mealPlanMealExCount)
            }
            if (mealPlanMealExTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(mealPlanMealExTotal)
            }
            if (campusTenderId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(campusTenderId)
            }
            if (secondaryTenderTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(secondaryTenderTotal)
            }
            if (secondaryTenderId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(secondaryTenderId)
            }
            writeString(orderDateTime)
            writeString(preferredDateTime)
            writeString(printedDateTime)
            if (kitchenAdjustmentMinutes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(kitchenAdjustmentMinutes)
            }
            writeString(completionDateTime)
            writeString(deliveryStartDateTime)
            if (asSoonAsPossible == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(asSoonAsPossible)
            }
            if (isOrderComplete == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(isOrderComplete)
            }
            if (isOrderRefunded == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(isOrderRefunded)
            }
            if (isOrderCancelled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(isOrderCancelled)
            }
            if (isOrderDelivered == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(isOrderDelivered)
            }
            if (requiresCheckin == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(requiresCheckin)
            }
            if (isSwipeRefundOwed == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(isSwipeRefundOwed)
            }
            if (futureDayOrder == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(futureDayOrder)
            }
            if (isOrderInVirtualQueue == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(isOrderInVirtualQueue)
            }
            writeString(orderPickupDateTime)
            writeString(orderRatingDateTime)
            writeString(orderRefundDateTime)
            writeString(orderRefundMessage)
            if (pointsBase == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(pointsBase)
            }
            if (pointsBonus == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(pointsBonus)
            }
            if (reOrderId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(reOrderId)
            }
            if (ratingService == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(ratingService)
            }
            if (ratingFood == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(ratingFood)
            }
            // The item count goes first so the reader knows how many items follow. An empty list
            // writes only 0.
            writeInt(orderItems.size)
            for (item in orderItems) {
                // Each item writes its fields inline through its own writeToParcel, with no class
                // name or length prefix. The reader therefore has to call the matching OrderItem
                // creator exactly this many times, immediately after reading the count.
                item.writeToParcel(this, flags)
            }
            writeString(orderItemString)
            if (orderTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(orderTotal)
            }
            if (automatedCheckout == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(automatedCheckout)
            }
            if (retrievalType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(retrievalType)
            }
            if (pickupLocationId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(pickupLocationId)
            }
            writeString(pickupLocationName)
            writeString(pointOfSaleTicketNumber)
            // The session uses the same 0/1 marker as the nullable ints. When present, it then
            // writes its fields inline through its own writeToParcel, and the smart cast from this
            // check allows that direct call.
            if (automatedCheckoutSession == null) {
                writeInt(0)
            } else {
                writeInt(1)
                automatedCheckoutSession.writeToParcel(this, flags)
            }
            // This is the last value written, so the reader must consume it last, as the final
            // constructor argument.
            writeString(locationLogoUrl)
        }
    // The companion holds only the creator that the Parcelable machinery looks up when unparceling
    // this type.
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Order2> = object: Parcelable.Creator<Order2> {
            // Rebuilds an Order2 by calling the constructor with one argument expression per
            // property. Kotlin evaluates arguments left to right, so each expression consumes the
            // parcel in the same order writeToParcel produced it. Moving an argument, or adding a
            // read here with no matching write, shifts every later read and yields wrong values or
            // an exception. run makes source the receiver, so the bare readInt and readString
            // calls read from it.
            override fun createFromParcel(source: Parcel)
                = source.run { Order2(
                        if (readInt() == 0) {
                            // A 0 marker means the property was null and no value follows. Any
                            // other marker, not only 1, is taken as present, and the next int is
                            // read as the value.
                            null
                        } else {
                            // For a parcel holding 1 and then 42, this yields 42 and leaves the
                            // read position on the next property's data.
                            readInt()
                        },
                        readString(),
                        readString(),
                        if (readInt() == 0) {
                            // userId, locationId, campusId and cafeteriaId are read as four marker
                            // blocks in a row after the two bare strings, matching the four blocks
                            // written after orderNumber.
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        readString(),
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        readString(),
                        createStringArrayList(),
                        createStringArrayList(),
                        if (readInt() == 0) {
                            // testOrder through creditCardTotal are six marker-prefixed ints read
                            // right after the two string lists, matching the six blocks written
                            // after writeStringList.
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        readString(),
                        readString(),
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        readString(),
                        readString(),
                        readString(),
                        if (readInt() == 0) {
                            // kitchenAdjustmentMinutes sits between three date-time strings before
                            // it and two after it, mirroring the write side.
                            null
                        } else {
                            readInt()
                        },
                        readString(),
                        readString(),
                        if (readInt() == 0) {
                            // asSoonAsPossible through isOrderInVirtualQueue are nine
                            // marker-prefixed ints in a row, matching the nine blocks written
                            // after deliveryStartDateTime.
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        if (readInt() == 0) {
                            // pointsBase through ratingFood are five marker-prefixed ints read
                            // after the four refund and rating strings, which puts the read
                            // position on the item count.
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        readInt().let { size ->
                            ArrayList<OrderItem>(size).apply {
                                // The count written first by writeToParcel has just been read and
                                // used to presize the ArrayList, and exactly that many items are
                                // now created. A count of 0 gives an empty list. A negative count
                                // from a damaged parcel makes the ArrayList constructor throw
                                // IllegalArgumentException.
                                repeat(size) {
                                    // Each call moves source past one item's fields, so all items
                                    // must be read here, in order, before the next property.
                                    OrderItem.CREATOR.createFromParcel(source).apply {
                                        // !! turns a null result from the item creator into a
                                        // NullPointerException instead of a null element in the
                                        // list.
                                        add(this!!)
                                    }
                                }
                            }
                        },
                        readString(),
                        if (readInt() == 0) {
                            // orderTotal, automatedCheckout, retrievalType and pickupLocationId
                            // follow the item list and orderItemString, each with the usual
                            // marker.
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        readString(),
                        readString(),
                        if (readInt() == 0) {
                            null
                        } else {
                            // The session creator reads its own fields inline from the same
                            // parcel, right after the marker, matching the inline write in
                            // writeToParcel.
                            AutomatedCheckoutSession.CREATOR.createFromParcel(source)
                        },
                        readString())
                    }
            // Supplies a typed array of the requested length with every slot null, for use when an
            // array of Order2 is unparceled.
            override fun newArray(size: Int)
                = kotlin.arrayOfNulls<Order2?>(size)
        }
    }
}
