/*
 * Acknowledgement callback that ignores its argument and does nothing.
 */
package menu.quor.features.order.automatedcheckout.view

object AutomatedCheckoutQRCodeActivityOnAcknowledged : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
    }
}
