/*
 * Gson-mapped option on an order item, with a nullable list of OrderItemOptionValueDTO under
 * values and a nullable MenuItemOptionDTO under menu_item_option.
 */
package menu.quor.data.dto.order

import com.google.gson.annotations.SerializedName

/**
 * Keeps optionid and menu_optionid as two separate Long? keys alongside itemid.
 */
data class OrderItemOptionDTO(
    @SerializedName("itemid")
    var itemId: Long?,

    @SerializedName("optionid")
    var optionId: Long?,

    @SerializedName("menu_optionid")
    var menuOptionId: Long?,

    @SerializedName("name")
    var name: String?,

    @SerializedName("price")
    var price: Int?,

    @SerializedName("is_combo")
    var isCombo: Int?,

    @SerializedName("values")
    var orderItemOptionValues: List<OrderItemOptionValueDTO>?,

    @SerializedName("menu_item_option")
    var menuItemOption: MenuItemOptionDTO?
)
