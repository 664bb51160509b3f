/*
 * Passes a shopper-identity request straight to the injected service and returns its DTO as is,
 * with no mapping.
 */
package garteto

import javax.inject.Inject
import menu.quor.data.dto.order.automatedcheckoutTest.ShopperIdResponseDTO
import menu.quor.data.dto.order.automatedcheckoutTest.ShopperIdentityRequestDTO

/**
 * The shopper-identity test service.
 */
class ShopperRepository @Inject constructor(private val automateTestService: AutomateTestService) {
    /**
     * Suspends until the service answers, and any exception reaches the caller.
     */
    suspend fun requestIdentity(request: ShopperIdentityRequestDTO): ShopperIdResponseDTO =
        automateTestService.requestShopperIdentity(request)
}
