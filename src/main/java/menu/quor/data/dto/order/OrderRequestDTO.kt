package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName

/**
 * The body of the single-order request: the id of the order to fetch.
 */
data class OrderRequestDTO(
        @SerializedName("orderid")
        val orderId: Long
)
