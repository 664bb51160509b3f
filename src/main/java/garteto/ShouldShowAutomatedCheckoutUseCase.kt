package garteto

import javax.inject.Inject
import singletons.Mediator

/**
 * Whether the home screen offers automated checkout: true when at least one of the locations
 * Mediator holds has automatedcheckout_enabled set to 1.
 */
class ShouldShowAutomatedCheckoutUseCase @Inject constructor() {
    operator fun invoke(): Boolean {
        val locations = Mediator.getInstance().getLocations() ?: return false
        return locations.any { it.automatedcheckout_enabled == 1 }
    }
}
