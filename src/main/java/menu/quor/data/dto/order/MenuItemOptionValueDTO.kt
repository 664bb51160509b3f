package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName as JsonField

/**
 * dietaryRestrictions is the only non-null field. Every other field, including price and the
 * availability and stock numbers, may be null. Flags such as is_hidden and is_default are Ints,
 * not Booleans. The optionid key matches the one in MenuItemOptionDTO.
 */
data class MenuItemOptionValueDTO(
    @JsonField("valueid")
    var valueId: Long?,

    @JsonField("optionid")
    var optionId: Long?,

    @JsonField("position")
    var position: Int?,

    @JsonField("name")
    var menuItemOptionName: String?,

    @JsonField("manual_online")
    var manualOnline: Int?,

    @JsonField("manual_online_delivery")
    var manualOnlineDelivery: Int?,

    @JsonField("mobile_stock_available")
    var mobileStockAvailable: Int?,

    @JsonField("mobile_stock_current")
    var currentMobileStock: Int?,

    @JsonField("mobile_stock_total")
    var totalMobileStock: Int?,

    @JsonField("is_hidden")
    var isHidden: Int?,

    @JsonField("is_hidden_delivery")
    var isDeliveryHidden: Int?,

    @JsonField("is_deleted")
    var isDeleted: Int?,

    @JsonField("qty_per_timeslot")
    var quantityPerTimeslot: Int?,

    @JsonField("qty_per_timeslot_available")
    var quantityPerTimeslotAvailable: Int?,

    @JsonField("unavailable_reason")
    var unavailableReason: Int?,

    @JsonField("price")
    var price: Int?,

    @JsonField("is_default")
    var isDefault: Int?,

    @JsonField("point_bonus")
    var pointBonus: Int?,

    @JsonField("combo_itemid")
    var comboItemId: Long?,

    @JsonField("combo_hide")
    var hideCombo: Int?,

    @JsonField("nutrition_calories")
    var nutritionCalories: Int?,

    @JsonField("dietary_restrictions")
    var dietaryRestrictions: List<DietaryRestrictionDTO>
)
