package garteto

import javax.inject.Inject
import singletons.Mediator

/**
 * The automated checkout description of Mediator's current campus, or "" with no campus.
 */
class GetAutomatedCheckoutDescriptionUseCase @Inject constructor() {
    operator fun invoke(): String {
        return Mediator.getInstance().getCampus()?.automatedcheckout_description ?: ""
    }
}
