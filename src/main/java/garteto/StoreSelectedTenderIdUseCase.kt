package garteto

import javax.inject.Inject

/**
 * Stores the id of the selected tender, replacing the one stored before.
 */
class StoreSelectedTenderIdUseCase @Inject constructor(
    private val sharedPreferencesWrapper: SharedPreferencesWrapper
) {
    fun execute(id: Int) {
        sharedPreferencesWrapper.writeInt(id)
    }
}
