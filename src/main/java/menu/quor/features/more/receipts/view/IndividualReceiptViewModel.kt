/*
 * Reads the current order and the user's settings to decide whether to show outstanding payments.
 * onViewResumed raises paymentsOutstandingEvent when the order's automatedCheckout passes isOne().
 * shouldShowPaymentsOutstanding turns the user's outstanding charge and the order's outstanding
 * amount into two-decimal strings and emits them as a pair. Exceptions from either path are logged
 * through mobileOrderingAnalytics, and nothing is emitted in that case.
 */
package menu.quor.features.more.receipts.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import garteto.GetOrderUseCase
import garteto.MobileOrderingAnalytics
import garteto.SingleLiveEvent
import garteto.UserSettingsProvider
import garteto.isOne

class IndividualReceiptViewModel @Inject constructor(
    private val getOrderUseCase: GetOrderUseCase,
    private val getUserUseCase: UserSettingsProvider,
    private val mobileOrderingAnalytics: MobileOrderingAnalytics
): ViewModel() {

    private val _paymentsOutstandingEvent = SingleLiveEvent<Unit>()
    private val _amounts = SingleLiveEvent<Pair<String, String?>>()

    /**
     * Inputs are in hundredths. For example, chargeAmount 1250 gives "12.50", and an orderAmount
     * of 0 or null gives null. String.format uses the default locale, so the decimal separator can
     * be a comma.
     */
    private fun formatAmounts(chargeAmount: Int, orderAmount: Int?): Pair<String, String?> {
        val orderAmountString = if (orderAmount != null && orderAmount > 0)
            "%.2f".format((orderAmount.toDouble() / 100))
        else {
            null
        }
        val chargeAmountString = "%.2f"
            .format(chargeAmount.toDouble() / 100)
        return chargeAmountString to orderAmountString
    }

    val amounts: LiveData<Pair<String, String?>>
        get() = _amounts

    val paymentsOutstandingEvent: LiveData<Unit>
        get() = _paymentsOutstandingEvent

    fun onViewResumed() {
        //We only need this updated when automated checkout is on,
        viewModelScope.launch {
            try {
                val order = getOrderUseCase.execute()
                // A null automatedCheckout makes the comparison false, so no event is emitted.
                if (order.automatedCheckout?.isOne() == true) {
                    _paymentsOutstandingEvent.emit(Unit)
                }
            } catch (e: java.lang.Exception) {
                mobileOrderingAnalytics.logError(e)
            }
        }
    }

    fun shouldShowPaymentsOutstanding() {
        viewModelScope.launch {
            try {
                val chargeAmount = getUserUseCase.settings?.amount_outstanding
                // Only an exact zero returns early. Null settings or a null amount continue on to
                // the order fetch.
                if (chargeAmount == 0) {
                    return@launch
                }

                val order = getOrderUseCase.execute()
                // This compares directly with 1, so a null automatedCheckout also returns early.
                if (order.automatedCheckout != 1) {
                    return@launch
                }
                val orderAmount = order.automatedCheckoutSession?.outstandingAmountOnOrder
                // A null chargeAmount throws at the !!, and the catch below then logs it, so
                // nothing is emitted.
                _amounts.emit(formatAmounts(chargeAmount!!, orderAmount))

                //If there are no outstanding payments, don't bother showing the user the layout
            } catch (e: java.lang.Exception) {
                mobileOrderingAnalytics.logError(e)
            }
        }
    }
}
