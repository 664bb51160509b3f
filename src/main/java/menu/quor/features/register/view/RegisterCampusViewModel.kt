/*
 * Drives the campus picker: getCampuses fetches the campus list in viewModelScope, sorts it by
 * name and caches it, or emits and saves the campus directly when only one exists. Taps toggle a
 * single selectedCampus, and onContinueClick persists it through both the coroutine save and the
 * deprecated id save. Every outcome is published as a SingleLiveEvent behind a read-only LiveData
 * property. Several properties share one backing event, such as errorMessage and error,
 * continueStarted and proceed, or campusDeselected and nextDisabled, so their observers fire
 * together.
 */
package menu.quor.features.register.view

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import garteto.BuildConfigWrapper
import garteto.CampusKt as Campus
import garteto.ErrorMessageHandler
import garteto.GetCampusesUseCase
import garteto.SaveSelectedCampusUseCase
import garteto.SavedDeprecatedSelectedCampusUseCase
import garteto.SingleLiveEvent

class RegisterCampusViewModel @Inject constructor(
        private val getCampusesUseCase: GetCampusesUseCase,
        private val saveSelectedCampusUseCase: SaveSelectedCampusUseCase,
        private val savedDeprecatedSelectedCampusUseCase: SavedDeprecatedSelectedCampusUseCase,
        private val errorMessageHandler: ErrorMessageHandler,
        private val buildConfigWrapper: BuildConfigWrapper) : ViewModel() {

    /**
     * Null means nothing is chosen; onContinueClick then emits noCampusSelected instead of saving.
     */
    private var selectedCampus: Campus? = null
    private val campuses = mutableListOf<Campus>()

    private val campusesData = SingleLiveEvent<List<Campus>>()
    private val campusData = SingleLiveEvent<Campus>()
    private val errorMessages = SingleLiveEvent<String>()
    private val loadingEvents = SingleLiveEvent<Unit>()
    private val campusSelectedEvents = SingleLiveEvent<Campus>()
    private val campusDeselectedEvents = SingleLiveEvent<Unit>()
    private val campusConfirmedEvents = SingleLiveEvent<Campus>()
    private val continueStartedEvents = SingleLiveEvent<Unit>()
    private val noCampusEvents = SingleLiveEvent<Unit>()
    private val campusCountEvents = SingleLiveEvent<Int>()
    private val debugMenuEvents = SingleLiveEvent<Unit>()
    private val titleGestureEvents = SingleLiveEvent<Unit>()

    /** Called once the campus screen's view exists: it can now take the title's double tap. */
    fun initialize() {
        titleGestureEvents.setValue(Unit)
    }

    fun loadCampuses() = getCampuses()

    fun getSelectedCampus() = selectedCampus

    /**
     * Returns the backing mutable list itself, not a copy.
     */
    fun getCampusItems(): List<Campus> = campuses

    fun toggleCampusSelection(campus: Campus) {
        when {
            // Equality uses Campus.equals: tapping the selected campus clears it, and tapping any
            // other campus replaces it.
            selectedCampus == campus -> {
                campusDeselectedEvents.setValue(Unit)
                selectedCampus = null
            }
            else -> {
                campusSelectedEvents.setValue(campus)
                selectedCampus = campus
            }
        }
    }

    fun onContinueClick() {
        val campus = selectedCampus
        when {
            campus != null -> {
                // The save runs in the background, while the continue event and the deprecated id
                // save happen immediately, so observers of continueStarted do not wait for it. A
                // failed save is only logged, and only when it has a message.
                viewModelScope.launch {
                    try {
                        saveSelectedCampusUseCase.execute(campus)
                    } catch (e: Exception) {
                        e.message?.let { msg ->
                            Log.e("REGISTER CAMPUS VIEW MODEL", msg)
                        }
                    }
                }
                continueStartedEvents.setValue(Unit)
                savedDeprecatedSelectedCampusUseCase(campus.campusID)
            }
            else -> {
                noCampusEvents.setValue(Unit)
            }
        }
    }

    fun onDebugMenuClick() {
        when {
            // Ignored outside debug builds, as reported by the wrapper.
            buildConfigWrapper.isDebug() -> debugMenuEvents.setValue(Unit)
        }
    }

    fun onConfirmClick() {
        campusConfirmedEvents.setValue(selectedCampus)
    }

    fun getCampuses() {
        // Loading is signalled on every call, even when the cached list is non-empty and nothing
        // is fetched or emitted after it.
        loadingEvents.setValue(Unit)

        when {
            campuses.isEmpty() -> {
                viewModelScope.launch {
                    try {
                        val campusList = getCampusesUseCase.execute()
                        when {
                            // There are three outcomes. For example, 3 campuses are sorted, cached
                            // and emitted as a list; 0 emits a count of 0; exactly 1 is emitted
                            // alone and saved without becoming selectedCampus. Only the first case
                            // fills the cache, so with 0 or 1 campus each call fetches again.
                            campusList.isNotEmpty() && campusList.size > 1 -> {
                                val sortedCampuses = campusList.sortedWith(CampusOrderComparator())
                                campuses.clear()
                                campuses.addAll(sortedCampuses)
                                campusesData.value = sortedCampuses
                            }
                            campusList.isEmpty() -> {
                                campusCountEvents.value = 0
                            }
                            else -> {
                                val campus = campusList[0]
                                campusData.value = campus
                                saveSelectedCampusUseCase.execute(campus)
                            }
                        }
                    } catch (e: Exception) {
                        // The exception message, possibly null, is mapped by the handler before
                        // being emitted on errorMessage and error.
                        errorMessages.value = errorMessageHandler.handle(e.message)
                    }
                }
            }
        }
    }

    val campusSelected: LiveData<Campus>
        get() = campusSelectedEvents

    val continueStarted: LiveData<Unit>
        get() = continueStartedEvents

    val debugMenuClicked: LiveData<Unit>
        get() = debugMenuEvents

    val campusCount: LiveData<Int>
        get() = campusCountEvents

    val errorMessage: LiveData<String>
        get() = errorMessages

    val loading: LiveData<Unit>
        get() = loadingEvents

    val campusList: LiveData<List<Campus>>
        get() = campusesData

    val campus: LiveData<Campus>
        get() = campusData

    val campusConfirmed: LiveData<Campus>
        get() = campusConfirmedEvents

    val campusDeselected: LiveData<Unit>
        get() = campusDeselectedEvents

    val campusesNotFound: LiveData<Unit>
        get() = noCampusEvents

    val error: LiveData<String>
        get() = errorMessages

    val proceed: LiveData<Unit>
        get() = continueStartedEvents

    val noCampusSelected: LiveData<Unit>
        get() = noCampusEvents

    val nextDisabled: LiveData<Unit>
        get() = campusDeselectedEvents

    /** The campus count as the visibility of the empty text: 0 (none found) is View.VISIBLE. */
    val emptyVisibility: LiveData<Int>
        get() = campusCountEvents

    /**
     * Fired by initialize.
     */
    val titleGesture: LiveData<Unit>
        get() = titleGestureEvents

    /** The contrast dialog opens from the debug menu, for the selected campus. */
    val contrastDialog: LiveData<Campus?>
        get() = Transformations.map(debugMenuEvents) { selectedCampus }
}
