package garteto

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * Whether the associate QR code is switched on (SetIsAssociateStatusUseCase); false until the user
 * switches it.
 */
class GetIsAssociateStatusUseCase @Inject constructor(private val preferences: SharedPreferences) {
    operator fun invoke(): Boolean = preferences.getBoolean(KEY_IS_ASSOCIATE, false)

    companion object {
        const val KEY_IS_ASSOCIATE = "PREF_AUTOMATED_CHECKOUT_IS_ASSOCIATE"
    }
}
