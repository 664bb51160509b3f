package garteto

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * Whether the user has ever used the associate switch (SetHasUserToggledAssociateUseCase).
 */
class GetHasUserToggledAssociateUseCase @Inject constructor(private val preferences: SharedPreferences) {
    operator fun invoke(): Boolean = preferences.getBoolean(KEY_HAS_TOGGLED_ASSOCIATE, false)

    companion object {
        const val KEY_HAS_TOGGLED_ASSOCIATE = "PREF_AUTOMATED_CHECKOUT_HAS_TOGGLED_ASSOCIATE"
    }
}
