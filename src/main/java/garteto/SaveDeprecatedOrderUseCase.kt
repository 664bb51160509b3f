package garteto

import javax.inject.Inject
import singletons.Mediator

/**
 * Makes the order with this order's id, among the legacy past orders Mediator holds from the last
 * past-orders call, Mediator's current order, for the Java receipt screen. An order that is not in
 * that list changes nothing.
 */
class SaveDeprecatedOrderUseCase @Inject constructor() {
    fun execute(order: Order2) {
        val orderId = order.orderId ?: return
        Mediator.getInstance().getPastOrders()
            ?.firstOrNull { it.orderid == orderId.toLong() }
            ?.let { Mediator.getInstance().setCurrentOrder(it) }
    }
}
