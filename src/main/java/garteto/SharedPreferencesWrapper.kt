package garteto

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * The id of the tender last selected in the tender list, kept in the app's SharedPreferences.
 * -1 is read while none has been stored.
 */
class SharedPreferencesWrapper @Inject constructor(
    private val sharedPreferences: SharedPreferences
) {
    fun readInt(): Int {
        return sharedPreferences.getInt(SELECTED_TENDER_ID_KEY, -1)
    }

    fun writeInt(value: Int) {
        sharedPreferences.edit().putInt(SELECTED_TENDER_ID_KEY, value).apply()
    }

    companion object {
        const val SELECTED_TENDER_ID_KEY = "PREF_SELECTED_TENDER_ID"
    }
}
