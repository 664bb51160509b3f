/*
 * Wraps the JSON array under the orders key as a list of OrderDTO.
 */
package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName

data class PreviousOrdersDTO(
        @SerializedName("orders")
        var previousOrders: List<OrderDTO>)
