/*
 * Drives the home order screen's checkout choices through events. checkIfToShowAutomatedCheckout
 * fetches a title only when automated checkout applies. updateCheckoutVisibility picks the
 * automated-checkout or no-checkout event from user settings. onCampusUpdated saves the campus,
 * then signals that it is done.
 */
package menu.quor.features.home.orderfragment.view

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import garteto.GetAutomatedCheckoutTitleUseCase
import garteto.Logger
import garteto.ShouldShowAutomatedCheckoutUseCase
import garteto.SingleLiveEvent
import garteto.UpdateCampusInDatabaseUseCase
import garteto.User
import garteto.UserSettingsProvider
import garteto.isOne

class HomeOrderViewModel @Inject internal constructor (
    private val shouldShowAutomatedCheckoutUseCase: ShouldShowAutomatedCheckoutUseCase,
    private val getAutomatedCheckoutTitleUseCase: GetAutomatedCheckoutTitleUseCase,
    private val updateCampusInDatabaseUseCase: UpdateCampusInDatabaseUseCase,
    private val getUserUseCase: UserSettingsProvider,
): ViewModel() {

    /**
     * Private mutable holders; only the read-only LiveData views below leave the class, so
     * observers cannot post values.
     */
    private val titleLiveData = SingleLiveEvent<String>()
    private val automatedCheckoutEvent = SingleLiveEvent<Unit>()
    private val noCheckoutEvent = SingleLiveEvent<Unit>()
    private val campusUpdatedEvent = SingleLiveEvent<Unit>()

    fun checkIfToShowAutomatedCheckout() {
        viewModelScope.launch {
            try {
                val shouldShow = shouldShowAutomatedCheckoutUseCase()
                if (shouldShow) {
                    val title = getAutomatedCheckoutTitleUseCase()
                    // Setting value directly works because viewModelScope runs on the main thread;
                    // when shouldShow is false no title is posted at all.
                    titleLiveData.value = title
                }
            } catch (e: Exception) {
                // Failures from either use case are only logged, and an exception with a null
                // message is dropped without a log.
                e.message?.let { Logger.log(Log.e("HomeOrderViewModel", it)) }
            }
        }
    }

    /**
     * A null user gives false, because each safe call yields null and null == true is false.
     */
    fun hasCreditCard(user: User?): Boolean {
        return user?.has_creditcard_1?.isOne() == true ||
                user?.has_creditcard_2?.isOne() == true ||
                user?.has_mealplancard?.isOne() == true
    }

    val showAutomatedCheckout: LiveData<Unit> get() = automatedCheckoutEvent

    val campusUpdated: LiveData<Unit> get() = campusUpdatedEvent

    val automatedCheckoutTitle: LiveData<String> get() = titleLiveData

    val showNoCheckout: LiveData<Unit> get() = noCheckoutEvent

    /**
     * The names HomeOrderFragment observes the four events under.
     */
    fun getTitle(): LiveData<String> = automatedCheckoutTitle

    fun getAutomatedCheckoutEvent(): LiveData<Unit> = showAutomatedCheckout

    fun getNoCheckoutEvent(): LiveData<Unit> = showNoCheckout

    fun getCampusUpdatedLiveData(): LiveData<Unit> = campusUpdated

    fun updateCheckoutVisibility() {
        val settings = getUserUseCase.settings
        // Example: with no card flags set and automatedcheckout_associate null, the no-checkout
        // event fires; one card flag or the associate flag set to one fires the automated-checkout
        // event instead.
        if(!hasCreditCard(settings) && settings?.automatedcheckout_associate?.isOne() != true) {
            noCheckoutEvent.value = Unit
        } else {
            automatedCheckoutEvent.value = Unit
        }
    }

    fun onCampusUpdated() {
        viewModelScope.launch {
            try {
                updateCampusInDatabaseUseCase()
                // Posted only after the database update returns, so observers never hear of a
                // campus change that threw.
                campusUpdatedEvent.value = Unit
            } catch (e: Exception) {
                e.message?.let { Logger.log(Log.e("HOME ORDER VIEW MODEL", it)) }
            }
        }
    }
}
