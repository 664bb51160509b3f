package garteto

import javax.inject.Inject
import singletons.Mediator

/**
 * Makes the campus with this id, among the legacy campuses Mediator holds from the last campus
 * list, Mediator's current campus, for the Java screens. An id that is not in the list changes
 * nothing.
 */
class SavedDeprecatedSelectedCampusUseCase @Inject constructor() {
    operator fun invoke(campusId: Int) {
        Mediator.getInstance().getCampuses()
            ?.firstOrNull { it.campusid == campusId }
            ?.let { Mediator.getInstance().setCampus(it) }
    }
}
