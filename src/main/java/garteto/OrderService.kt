package garteto

import menu.quor.data.dto.order.OrderDTO
import menu.quor.data.dto.order.OrderRequestDTO
import menu.quor.data.dto.order.PreviousOrdersDTO
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The order calls of the receipts screens. The signed-in user is identified by the login_token
 * header NetworkModule adds, so the list call sends no body. Paths have no leading slash, so they
 * resolve under the base URL path. Non-2xx responses throw HttpException.
 */
interface OrderService {
    @POST("api_user/getpreviousorders")
    suspend fun getPreviousOrders(): PreviousOrdersDTO

    @POST("api_user/getorder")
    suspend fun getOrder(@Body request: OrderRequestDTO): OrderDTO

    @POST("api_user/getautomatedcheckouttenders")
    suspend fun getAutomatedCheckoutTenders(@Body request: menu.quor.data.dto.order.automatedcheckout.AutomatedCheckoutTendersRequestDTO): menu.quor.data.dto.order.automatedcheckout.AutomatedCheckoutTendersResponseDTO

    @POST("api_user/getautomatedcheckoutqrcode")
    suspend fun getAutomatedCheckoutQRCode(@Body request: menu.quor.data.dto.order.automatedcheckout.AutomatedCheckoutQRCodeRequestDTO): menu.quor.data.dto.order.automatedcheckout.AutomatedCheckoutQRCodeResponseDTO
}
