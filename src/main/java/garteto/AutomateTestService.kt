package garteto

import menu.quor.data.dto.order.automatedcheckoutTest.IDConnectTestResponseDTO
import menu.quor.data.dto.order.automatedcheckoutTest.IDConnectorTestRequestDTO
import menu.quor.data.dto.order.automatedcheckoutTest.ShopperIdResponseDTO
import menu.quor.data.dto.order.automatedcheckoutTest.ShopperIdentityRequestDTO
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The automated-checkout test services: what a store's scanner would learn from a shown QR code.
 * Non-2xx responses throw HttpException.
 */
interface AutomateTestService {
    @POST("api_user/idconnect/test")
    suspend fun testIdConnect(@Body request: IDConnectorTestRequestDTO): IDConnectTestResponseDTO

    @POST("api_user/shopper/identity")
    suspend fun requestShopperIdentity(@Body request: ShopperIdentityRequestDTO): ShopperIdResponseDTO
}
