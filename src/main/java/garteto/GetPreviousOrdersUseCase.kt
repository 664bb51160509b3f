package garteto

import javax.inject.Inject
import menu.quor.data.dto.order.OrderDTO

/**
 * The signed-in user's past orders from the server, newest first as the server sends them, mapped
 * for the receipts list.
 */
class GetPreviousOrdersUseCase @Inject constructor(
    private val orderService: OrderService,
    private val orderDetailsMapper: OrderDetailsMapper
) {
    /**
     * The orders of one answer; previousOrders is null when the server sent no list.
     */
    class PreviousOrders(val previousOrders: List<Order2>?)

    suspend fun execute(): PreviousOrders? {
        val response = orderService.getPreviousOrders()
        // Gson leaves the list null when the "orders" key is missing, despite its type.
        val orders: List<OrderDTO>? = response.previousOrders
        return PreviousOrders(orders?.map { orderDetailsMapper.toDisplayModel(it) })
    }
}
