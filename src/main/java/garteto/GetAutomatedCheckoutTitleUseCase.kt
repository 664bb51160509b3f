package garteto

import javax.inject.Inject
import singletons.Mediator

/**
 * The automated checkout title of Mediator's current campus, or "" with no campus.
 */
class GetAutomatedCheckoutTitleUseCase @Inject constructor() {
    operator fun invoke(): String {
        return Mediator.getInstance().getCampus()?.automatedcheckout_title ?: ""
    }
}
