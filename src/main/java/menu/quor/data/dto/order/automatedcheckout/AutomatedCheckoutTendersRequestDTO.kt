package menu.quor.data.dto.order.automatedcheckout

import com.google.gson.annotations.SerializedName

/**
 * Asks for the tenders usable for automated checkout at one location. Gson's default settings
 * leave a null locationid out of the JSON, which asks for the tenders of every location.
 */
data class AutomatedCheckoutTendersRequestDTO(
        @SerializedName("locationid")
        val locationId: Int?
)
