/*
 * Reads the amount still owing on an automated-checkout order as an Int.
 */
package menu.quor.data.dto.order.automatedcheckout

import com.google.gson.annotations.SerializedName

data class AutomatedCheckoutSessionDTO(
        @SerializedName("amount_still_owing")
        val outstandingAmountOnOrder: Int
)
