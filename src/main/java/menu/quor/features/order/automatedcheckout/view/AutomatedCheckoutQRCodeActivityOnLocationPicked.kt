/*
 * Forwards a picked checkout location to selectLocation on the activity's view model, reading
 * viewModel anew on each call.
 */
package menu.quor.features.order.automatedcheckout.view

import garteto.AutomatedCheckoutLocation

class AutomatedCheckoutQRCodeActivityOnLocationPicked(private val activity: AutomatedCheckoutQRCodeActivity) : (AutomatedCheckoutLocation) -> Unit {
    override fun invoke(location: AutomatedCheckoutLocation) {
        activity.viewModel.selectLocation(location)
    }
}
