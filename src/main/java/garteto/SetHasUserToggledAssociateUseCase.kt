package garteto

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * Records that the user has used the associate switch.
 */
class SetHasUserToggledAssociateUseCase @Inject constructor(private val preferences: SharedPreferences) {
    operator fun invoke() {
        preferences.edit().putBoolean(GetHasUserToggledAssociateUseCase.KEY_HAS_TOGGLED_ASSOCIATE, true).apply()
    }
}
