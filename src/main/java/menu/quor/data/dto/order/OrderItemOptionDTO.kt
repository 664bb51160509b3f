package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Carries both menu_optionid and a nested menu_item_option. Unlike dietaryRestrictions, the values
 * list here may be null.
 */
data class OrderItemOptionDTO(
    @JsonField("itemid")
    var itemId: Long?,

    @JsonField("optionid")
    var optionId: Long?,

    @JsonField("menu_optionid")
    var menuOptionId: Long?,

    @JsonField("name")
    var name: String?,

    @JsonField("price")
    var price: Int?,

    @JsonField("is_combo")
    var isCombo: Int?,

    @JsonField("values")
    var orderItemOptionValues: List<OrderItemOptionValueDTO>?,

    @JsonField("menu_item_option")
    var menuItemOption: MenuItemOptionDTO?
)
