package garteto

import javax.inject.Inject

/**
 * Maps a campus feature as the server sends it (FeatureFlags) to the stored Feature.
 */
class FeatureMapper @Inject constructor() {
    fun map(feature: FeatureFlags): Feature = Feature(
        featureKey = feature.featurekey,
        isDisabled = feature.is_disabled
    )
}
