package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Every field is nullable, so callers must handle absent ids and labels.
 */
data class DietaryRestrictionDTO(
    @JsonField("dietaryid")
    var dietaryId: Int?,

    @JsonField("itemid")
    var dietaryItemId: Int?,

    @JsonField("valueid")
    var valueId: Int?,

    @JsonField("label")
    var label: String?,

    @JsonField("icon_url")
    var dietaryIconUrl: String?
)
