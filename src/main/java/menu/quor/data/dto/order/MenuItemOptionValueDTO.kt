/*
 * Gson-mapped record of one selectable value within a menu option, covering stock, timeslot
 * limits, price, visibility and nutrition, and carrying the same optionid key that
 * MenuItemOptionDTO has.
 */
package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable except dietaryRestrictions, which is a non-null List of
 * DietaryRestrictionDTO. Flags and amounts stay Int? as the wire sends them, so callers must
 * handle null and read the numbers themselves. comboItemId is a Long? like the other ids.
 */
data class MenuItemOptionValueDTO(
    @SerializedName("valueid")
    var valueId: Long?,

    @SerializedName("optionid")
    var optionId: Long?,

    @SerializedName("position")
    var position: Int?,

    @SerializedName("name")
    var menuItemOptionName: String?,

    @SerializedName("manual_online")
    var manualOnline: Int?,

    @SerializedName("manual_online_delivery")
    var manualOnlineDelivery: Int?,

    @SerializedName("mobile_stock_available")
    var mobileStockAvailable: Int?,

    @SerializedName("mobile_stock_current")
    var currentMobileStock: Int?,

    @SerializedName("mobile_stock_total")
    var totalMobileStock: Int?,

    @SerializedName("is_hidden")
    var isHidden: Int?,

    @SerializedName("is_hidden_delivery")
    var isDeliveryHidden: Int?,

    @SerializedName("is_deleted")
    var isDeleted: Int?,

    @SerializedName("qty_per_timeslot")
    var quantityPerTimeslot: Int?,

    @SerializedName("qty_per_timeslot_available")
    var quantityPerTimeslotAvailable: Int?,

    @SerializedName("unavailable_reason")
    var unavailableReason: Int?,

    @SerializedName("price")
    var price: Int?,

    @SerializedName("is_default")
    var isDefault: Int?,

    @SerializedName("point_bonus")
    var pointBonus: Int?,

    @SerializedName("combo_itemid")
    var comboItemId: Long?,

    @SerializedName("combo_hide")
    var hideCombo: Int?,

    @SerializedName("nutrition_calories")
    var nutritionCalories: Int?,

    @SerializedName("dietary_restrictions")
    var dietaryRestrictions: List<DietaryRestrictionDTO>
)
