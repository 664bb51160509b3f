/*
 * Maps one selected option value of an order item from JSON through Gson's SerializedName keys; a
 * combo_item entry nests a whole OrderItemDTO, so the structure can recurse through order items.
 */
package menu.quor.data.dto.order

import menu.quor.data.dto.OrderItemDTO
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON simply stays null.
 */
data class OrderItemOptionValueDTO(
        @SerializedName("valueid")
        private var valueId: Long?,

        @SerializedName("optionid")
        private var optionId: Long?,

        @SerializedName("menu_valueid")
        private var menuValueId: Long?,

        @SerializedName("name")
        private var name: String?,

        @SerializedName("price")
        private var price: Int?,

        @SerializedName("combo_itemid")
        private var comboItemId: Long?,

        @SerializedName("combo_item")
        private var comboItem: OrderItemDTO?,

        @SerializedName("menu_item_option_value")
        private var menuItemOptionValue: MenuItemOptionValueDTO?)
