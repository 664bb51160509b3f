package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Flags such as is_hidden, is_deleted and is_combo are nullable Ints, not Booleans. Minimum,
 * maximum and list_free may also be null.
 */
data class MenuItemOptionDTO(
    @JsonField("itemid")
    var itemId: Long?,

    @JsonField("optionid")
    var optionId: Long?,

    @JsonField("position")
    var position: Int?,

    @JsonField("name")
    var name: String?,

    @JsonField("is_hidden")
    var isHidden: Int?,

    @JsonField("is_deleted")
    var isDeleted: Int?,

    @JsonField("is_combo")
    var isCombo: Int?,

    @JsonField("maximum")
    var maxSelectionCount: Int?,

    @JsonField("minimum")
    var minSelectionCount: Int?,

    @JsonField("list_free")
    var numberOfItemsIncluded: Int?,

    @JsonField("list_price_overage")
    var costOfItemsNotIncluded: Int?
)
