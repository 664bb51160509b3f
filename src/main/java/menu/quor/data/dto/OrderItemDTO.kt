/*
 * Mutable order item whose nullable fields Gson maps from snake_case JSON keys.
 */
package menu.quor.data.dto

import com.google.gson.annotations.SerializedName
import menu.quor.data.dto.order.OrderItemOptionDTO

data class OrderItemDTO(
    @field:SerializedName("orderid") var orderId: Long?,
    @field:SerializedName("itemid") var itemId: Long?,
    @field:SerializedName("menu_itemid") var menuItemId: Long?,
    @field:SerializedName("name") var orderItemName: String?,
    @field:SerializedName("price_base") var priceBase: Int?,
    @field:SerializedName("options") var orderItemOptions: List<OrderItemOptionDTO>?,
    @field:SerializedName("combo_itemid") var comboItemId: Int?
)
