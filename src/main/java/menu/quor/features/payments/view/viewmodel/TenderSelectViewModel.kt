/*
 * Filters payment tenders down to those usable at the current location, marks one as selected and
 * persists that choice through the stored-tender-id use case. Both load paths run the filter,
 * which records the raw list as campusTenders and flags the saved, default or first tender. The
 * result goes out on the tenders stream. Selection lives in the mutable isSelected flag on the
 * shared Tender objects, so the emitted list and campusTenders see the same flags.
 */
package menu.quor.features.payments.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import garteto.GetCurrentLocationUseCase
import garteto.Location2
import garteto.PreferenceIntReader
import garteto.SingleLiveEvent
import garteto.StoreSelectedTenderIdUseCase
import garteto.Tender
import garteto.isOne

class TenderSelectViewModel @Inject constructor(
    private val getCurrentLocationUseCase: GetCurrentLocationUseCase,
    private val getSelectedTenderIdUseCase: PreferenceIntReader,
    private val storeSelectedTenderIdUseCase: StoreSelectedTenderIdUseCase
) : ViewModel() {

    private val mealExchangeEvents = SingleLiveEvent<Unit>()
    private val cashEqEvents = SingleLiveEvent<Unit>()
    private val otherTenderEvents = SingleLiveEvent<Unit>()
    private val selectionEvents = SingleLiveEvent<Unit>()
    /**
     * Set on every filter run. getCampusTenders and onTenderDeselected throw
     * UninitializedPropertyAccessException if they are called before loadTenders or
     * refreshTenders.
     */
    private lateinit var campusTenders: List<Tender>

    private val tendersData = SingleLiveEvent<List<Tender>>()

    val tenders: LiveData<List<Tender>>
        get() = tendersData

    val otherTenderSelected: LiveData<Unit>
        get() = otherTenderEvents

    val cashEqSelected: LiveData<Unit>
        get() = cashEqEvents

    val mealExchangeSelected: LiveData<Unit>
        get() = mealExchangeEvents

    val tenderSelected: LiveData<Unit>
        get() = selectionEvents

    fun getCampusTenders() = campusTenders

    fun refreshTenders(tenders: List<Tender>) {
        val filteredTender = filterTenders(tenders, getSelectedLocation())
        // Unlike loadTenders, an empty result is not emitted here, so observers keep the previous
        // list.
        if (filteredTender.isNotEmpty()) tendersData.setValue(filteredTender)
    }

    fun loadTenders(tenders: List<Tender>) {
        setCampusTenders(tenders)
        val filteredTender = filterTenders(tenders, getSelectedLocation())
        // Renames the Tender objects in place: for example, point_bonus 50 turns "Dining" into
        // "Dining (50 pts)", while a zero or negative bonus leaves the name unchanged.
        filteredTender.forEach {
            val tenderPoints = it.point_bonus
            if (tenderPoints > 0) it.name = it.name + " ($tenderPoints pts)"
        }
        tendersData.value = filteredTender
    }

    private fun filterTenders(tenders: List<Tender>, selectedLocation: Location2?): List<Tender> {
        setCampusTenders(tenders)
        val filteredList = ArrayList<Tender>()
        tenders.forEach {
            if (it.matchesLocationId(selectedLocation) && !it.is_hidden.isOne() && it.currently_available.isOne() && it.isCampusTender()) {
                when {
                    // The default branch is tried first. With no saved id, a default tender is
                    // selected and its id saved; otherwise the tender whose ct_id equals the saved
                    // id is selected. This loop only ever sets isSelected to true and never clears
                    // it.
                    it.isdefault.isOne() && hasNoSavedTender() -> {
                        it.isSelected = true
                        saveSelectedTenderId(it.ct_id)
                    }

                    it.isSavedTender() -> {
                        it.isSelected = true
                        saveSelectedTenderId(it.ct_id)
                    }
                }
                filteredList.add(it)
            }
        }

        selectDefaultTender(filteredList)

        return filteredList
    }


    private fun selectDefaultTender(list: List<Tender>) {
        val defaultList = list.filter { it.isdefault.isOne() }
        val selectedList = list.filter { it.isSelected }
        // Falls back to a default tender, or else the first tender, when nothing is selected.
        if (selectedList.isEmpty() && list.isNotEmpty()) {
            val fallback = defaultList.firstOrNull() ?: list[0]
            fallback.isSelected = true
            saveSelectedTenderId(fallback.ct_id)
        }
    }

    // A stored id of -1 means no tender has been saved yet
    private fun hasNoSavedTender() = getSelectedTenderIdUseCase.readValue() == -1

    private fun Tender.isSavedTender() = getSelectedTenderIdUseCase.readValue() == ct_id

    private fun Tender.matchesLocationId(selectedLocation: Location2?): Boolean =
        (selectedLocation != null && locationid == selectedLocation.locationid) || locationid == 0

    private fun Tender.isCampusTender(): Boolean =
        qp_tender_type == "Campus" || qp_tender_type.isEmpty()

    private fun getSelectedLocation() = getCurrentLocationUseCase.execute()

    fun onTenderSelected(campusTender: Tender) {
        saveSelectedTenderId(campusTender.ct_id)
        selectionEvents.value = Unit
        // Exactly one type event follows the general selection event. Cash-equivalent is checked
        // before meal exchange, so a tender matching both only fires cashEqSelected.
        when {
            campusTender.isCashEQ() -> cashEqEvents.value = Unit
            campusTender.isMealExchange() -> mealExchangeEvents.value = Unit
            else -> otherTenderEvents.value = Unit
        }
    }

    fun onTenderDeselected(campusTender: Tender) {
        saveSelectedTenderId(campusTender.ct_id)
        // This stores the deselected tender's own id, then unflags the first default tender in the
        // last raw list, not the tender passed in.
        getCampusTenders().firstOrNull { it.isdefault.isOne() }?.let { it.isSelected = false }
    }

    private fun saveSelectedTenderId(id: Int) {
        storeSelectedTenderIdUseCase.execute(id)
    }

    private fun setCampusTenders(list: List<Tender>) {
        campusTenders = list
    }
}
