/*
 * Passes a confirmed tender to the activity view model's onSecondTenderSelected, reading viewModel
 * on each call.
 */
package menu.quor.features.order.automatedcheckout.view

import garteto.CampusTender

class AutomatedCheckoutQRCodeActivityOnTenderConfirmed(private val activity: AutomatedCheckoutQRCodeActivity) : (CampusTender) -> Unit {
    override fun invoke(tender: CampusTender) {
        activity.viewModel.onSecondTenderSelected(tender)
    }
}
