/*
 * Injectable reader that returns the integer from SharedPreferencesWrapper.readInt.
 */
package garteto

import javax.inject.Inject

class PreferenceIntReader @Inject constructor(
    private val sharedPreferencesWrapper: SharedPreferencesWrapper
) {
    fun readValue(): Int {
        return sharedPreferencesWrapper.readInt()
    }

}
