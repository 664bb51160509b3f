package garteto

import javax.inject.Inject
import menu.quor.data.dto.order.automatedcheckout.AutomatedCheckoutSessionDTO

/**
 * The order's automated-checkout session as the server sent it, for Order2.
 */
class AutomatedCheckoutSessionMapper @Inject constructor() {
    fun map(input: AutomatedCheckoutSessionDTO): AutomatedCheckoutSession {
        return AutomatedCheckoutSession(input.outstandingAmountOnOrder)
    }
}
