/*
 * Copies a shopper-identity response DTO into ShopperResponse, taking shopper id, message and
 * status unchanged.
 */
package garteto

import javax.inject.Inject
import menu.quor.data.dto.order.automatedcheckoutTest.ShopperIdResponseDTO

class ShopperIdMapper @Inject constructor() {
    fun map(input: ShopperIdResponseDTO): ShopperResponse = ShopperResponse(
        shopperId = input.shopperId,
        message = input.message,
        status = input.status
    )
}
