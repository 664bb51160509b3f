package garteto

import javax.inject.Inject
import singletons.Mediator

/**
 * The locations Mediator holds that offer automated checkout (automatedcheckout_enabled 1), in its
 * order, each with the city and province of the current campus. Null when Mediator holds none.
 */
class GetAutomatedCheckoutLocationsUseCase @Inject constructor() {
    operator fun invoke(): List<AutomatedCheckoutLocation>? {
        val mediator = Mediator.getInstance()
        val locations = mediator.getLocations() ?: return null
        val campus = mediator.getCampus()
        return locations.filter { it.automatedcheckout_enabled == 1 }
            .map { AutomatedCheckoutLocation(it.locationid, it.name, campus?.city, campus?.province) }
    }
}
