/*
 * Gson-mapped description of one menu item option, read from snake_case wire keys into nullable
 * properties; OrderItemOptionDTO embeds one under menu_item_option.
 */
package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName

/**
 * Flag-like fields such as isHidden, isDeleted and isCombo are Int? rather than Boolean, and ids
 * are Long? while counts are Int?.
 */
data class MenuItemOptionDTO(
    @SerializedName("itemid")
    var itemId: Long?,

    @SerializedName("optionid")
    var optionId: Long?,

    @SerializedName("position")
    var position: Int?,

    @SerializedName("name")
    var name: String?,

    @SerializedName("is_hidden")
    var isHidden: Int?,

    @SerializedName("is_deleted")
    var isDeleted: Int?,

    @SerializedName("is_combo")
    var isCombo: Int?,

    @SerializedName("maximum")
    var maxSelectionCount: Int?,

    @SerializedName("minimum")
    var minSelectionCount: Int?,

    @SerializedName("list_free")
    var numberOfItemsIncluded: Int?,

    @SerializedName("list_price_overage")
    var costOfItemsNotIncluded: Int?
)
