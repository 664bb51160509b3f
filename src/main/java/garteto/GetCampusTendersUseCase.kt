package garteto

import javax.inject.Inject
import menu.quor.data.dto.order.automatedcheckout.AutomatedCheckoutTendersRequestDTO

/**
 * The tenders that can pay for an automated checkout at a location, in the server's order. A null
 * location asks for those of every location of the user's campus.
 */
class GetCampusTendersUseCase @Inject constructor(
    private val orderService: OrderService,
    private val mapper: CampusTenderMapper
) {
    suspend operator fun invoke(locationId: Int?): List<CampusTender> {
        val response = orderService.getAutomatedCheckoutTenders(AutomatedCheckoutTendersRequestDTO(locationId))
        return response.campusTenders.map { mapper.map(it) }
    }
}
