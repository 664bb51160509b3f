/*
 * Gson-mapped record of one dietary restriction with every field nullable; MenuItemOptionValueDTO
 * holds a list of these.
 */
package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName

data class DietaryRestrictionDTO(
    @SerializedName("dietaryid")
    var dietaryId: Int?,

    @SerializedName("itemid")
    var dietaryItemId: Int?,

    @SerializedName("valueid")
    var valueId: Int?,

    @SerializedName("label")
    var label: String?,

    @SerializedName("icon_url")
    var dietaryIconUrl: String?
)
