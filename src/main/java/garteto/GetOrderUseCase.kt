package garteto

import javax.inject.Inject
import menu.quor.data.dto.order.OrderRequestDTO
import singletons.Mediator

/**
 * Fetches the order the receipt screen shows (Mediator's current order) afresh from the server,
 * for its automated-checkout state. Throws when there is no current order.
 */
class GetOrderUseCase @Inject constructor(
    private val orderService: OrderService,
    private val orderDetailsMapper: OrderDetailsMapper
) {
    suspend fun execute(): Order2 {
        val current = Mediator.getInstance().getCurrentOrder()
            ?: throw IllegalStateException("There is no current order.")
        return orderDetailsMapper.toDisplayModel(orderService.getOrder(OrderRequestDTO(current.orderid)))
    }
}
