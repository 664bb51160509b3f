package garteto

import javax.inject.Inject
import singletons.Mediator

/**
 * The location the user is ordering from (Mediator's current location), or null when none is
 * selected.
 */
class GetCurrentLocationUseCase @Inject constructor() {
    fun execute(): Location2? {
        return Mediator.getInstance().getCurrentLocation()
    }
}
