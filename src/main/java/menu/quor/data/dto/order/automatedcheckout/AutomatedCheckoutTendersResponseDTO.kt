/*
 * Parses the automatedcheckout_tenders JSON array into a list of CampusTenderDTO for automated
 * checkout.
 */
package menu.quor.data.dto.order.automatedcheckout

import menu.quor.data.dto.registration.CampusTenderDTO
import com.google.gson.annotations.SerializedName

data class AutomatedCheckoutTendersResponseDTO(
        @SerializedName("automatedcheckout_tenders")
        var campusTenders: List<CampusTenderDTO>
)
