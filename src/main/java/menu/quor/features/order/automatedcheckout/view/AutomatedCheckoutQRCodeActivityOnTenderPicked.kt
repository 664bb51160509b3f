/*
 * Passes a picked tender to the activity view model's onCampusTenderClicked, reading viewModel on
 * each call.
 */
package menu.quor.features.order.automatedcheckout.view

import garteto.CampusTender

class AutomatedCheckoutQRCodeActivityOnTenderPicked(private val activity: AutomatedCheckoutQRCodeActivity) : (CampusTender) -> Unit {
    override fun invoke(tender: CampusTender) {
        activity.viewModel.onCampusTenderClicked(tender)
    }
}
