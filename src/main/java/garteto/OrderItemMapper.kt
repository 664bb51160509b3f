package garteto

import javax.inject.Inject
import menu.quor.data.dto.OrderItemDTO

/**
 * One ordered item as the server sent it, for Order2's item list. The item's options are not
 * carried over; Order2 shows items by name and base price only.
 */
class OrderItemMapper @Inject constructor() {
    fun map(input: OrderItemDTO): OrderItemKt {
        return OrderItemKt(
            orderId = input.orderId,
            itemId = input.itemId,
            menuItemId = input.menuItemId,
            orderItemName = input.orderItemName,
            priceBase = input.priceBase,
            comboItemId = input.comboItemId
        )
    }
}
