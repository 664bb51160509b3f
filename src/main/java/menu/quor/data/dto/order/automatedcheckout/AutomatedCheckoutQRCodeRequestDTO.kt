/*
 * Request body that Gson serializes to ask for an automated-checkout QR code: tender ids, a public
 * key as x and y strings, and a location id.
 */
package menu.quor.data.dto.order.automatedcheckout

import com.google.gson.annotations.SerializedName

/**
 * The flags are Int rather than Boolean, so the JSON carries numbers; null ids are left out under
 * Gson's default settings.
 */
data class AutomatedCheckoutQRCodeRequestDTO(
        @SerializedName("ct_id")
        private val tenderId: Int?,
        @SerializedName("ct_id2")
        private val secondaryTenderId: Int?,
        @SerializedName("public_token_x")
        private val publicKeyX: String,
        @SerializedName("public_token_y")
        private val publicKeyY: String,
        @SerializedName("is_associate")
        private val isAssociate: Int,
        @SerializedName("has_secondary_tender")
        private val hasSecondaryTender: Int,
        @SerializedName("locationid")
        private val locationId: Int?
)
