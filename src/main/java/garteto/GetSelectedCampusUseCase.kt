package garteto

import javax.inject.Inject
import singletons.Mediator

/**
 * The campus the user selected, as Mediator holds it. Throws when none is selected yet.
 */
class GetSelectedCampusUseCase @Inject constructor() {
    operator fun invoke(): Campus {
        return Mediator.getInstance().getCampus() ?: throw IllegalStateException("No campus is selected.")
    }
}
