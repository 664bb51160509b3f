package garteto

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * Stores whether the associate QR code is switched on.
 */
class SetIsAssociateStatusUseCase @Inject constructor(private val preferences: SharedPreferences) {
    operator fun invoke(isAssociate: Boolean) {
        preferences.edit().putBoolean(GetIsAssociateStatusUseCase.KEY_IS_ASSOCIATE, isAssociate).apply()
    }
}
