package garteto

/**
 * A feature switch of a campus (CampusKt.features), kept with the campus in the Room database. A
 * feature counts only while isDisabled is 0.
 */
data class Feature(
    val featureKey: String?,
    val isDisabled: Int
)
