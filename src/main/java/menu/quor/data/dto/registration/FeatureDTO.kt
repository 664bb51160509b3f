/*
 * Maps one feature record from JSON through Gson, tying a feature key, label and type to a campus
 * and location.
 */
package menu.quor.data.dto.registration

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so absent keys give null; callers decide how to read the Int
 * disabled flag.
 */
data class FeatureDTO(
    @SerializedName("featureid") val featureId: Int?,
    @SerializedName("campusid") val campusId: Int?,
    @SerializedName("locationid") val locationId: Int?,
    @SerializedName("featurekey") val featureKey: String?,
    @SerializedName("description") val featureDescription: String?,
    @SerializedName("is_disabled") val isFeatureDisabled: Int?,//boolean
    @SerializedName("type") val type: Int?,
    @SerializedName("label") val label: String?,
)
