/*
 * Loads the user's previous orders and reports the outcome as events: a list of orders, a
 * no-receipts signal, or an error message. getPreviousOrders (also reached through loadReceipts)
 * runs in viewModelScope. selectOrder saves the chosen order, then emits it only when its campus
 * matches the one in the user's settings. Otherwise it emits a string resource id. receipts and
 * selectedReceipt read the same sources as orders and selectedOrder.
 */
package menu.quor.features.more.receipts.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blackboard.mobileorder.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import garteto.ErrorMessageHandler
import garteto.GetPreviousOrdersUseCase
import garteto.Order2 as Order
import garteto.SaveDeprecatedOrderUseCase
import garteto.SingleLiveEvent
import garteto.UserSettingsProvider

class AllReceiptsViewModel @Inject constructor(
    private val getPreviousOrdersUseCase: GetPreviousOrdersUseCase,
    private val saveDeprecatedOrderUseCase: SaveDeprecatedOrderUseCase,
    private val getUserUseCase: UserSettingsProvider
): ViewModel() {

    private val _orders = SingleLiveEvent<List<Order>?>()
    private val _noReceiptsEvent = SingleLiveEvent<Unit>()
    private val _errorMessage = SingleLiveEvent<String>()
    private val campusIdErrorRes = SingleLiveEvent<Int>()
    private val _selectedOrder = SingleLiveEvent<Order>()

    val noReceiptsEvent: LiveData<Unit>
        get() = _noReceiptsEvent

    val errorMessage: LiveData<String>
        get() = _errorMessage

    val orders: LiveData<List<Order>?>
        get() = _orders

    val selectedOrder: LiveData<Order>
        get() = _selectedOrder

    val campusIdError: LiveData<Int>
        get() = campusIdErrorRes

    /** The receipts screen's names for orders, selectedOrder and getPreviousOrders. */
    val receipts: LiveData<List<Order>?>
        get() = orders

    val selectedReceipt: LiveData<Order>
        get() = selectedOrder

    fun loadReceipts() = getPreviousOrders()

    fun getPreviousOrders() {
        viewModelScope.launch {
            try {
                val bundle = getPreviousOrdersUseCase.execute()
                // A null bundle, a null list and an empty list all take this branch, so orders is
                // never emitted an empty list from here.
                if (bundle?.previousOrders.isNullOrEmpty()) {
                    _noReceiptsEvent.emit(Unit)
                } else {
                    _orders.emit(bundle?.previousOrders)
                }
            } catch (e: java.lang.Exception) {
                // The exception's message is emitted, or a generic line when it has no message.
                _errorMessage.emit(ErrorMessageHandler().handle(e.message))
            }
        }
    }

    fun selectOrder(order: Order) {
        // The save runs before the campus check, so an order whose campus does not match is still
        // saved.
        saveDeprecatedOrderUseCase.execute(order)
        // When settings is null, neither the selection nor the campus error is emitted.
        getUserUseCase.settings?.let {
            if (it.campusid == order.campusId) {
                _selectedOrder.emit(order)
            } else {
                // A string resource id is emitted rather than text, and the observer of
                // campusIdError resolves it.
                campusIdErrorRes.emit(R.string.order_campus_id_error)
            }
        }
    }
}
