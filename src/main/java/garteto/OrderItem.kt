/*
 * Makes an order line Parcelable by writing an int presence flag before each nullable number: 1
 * followed by the value, or 0 alone when the value is null. The name is written directly with
 * writeString. Reads must mirror the writes field for field.
 */
package garteto

import android.os.Parcel
import android.os.Parcelable

data class OrderItemKt(
    val orderId: Long?,
    val itemId: Long?,
    val menuItemId: Long?,
    val orderItemName: String?,
    val priceBase: Int?,
    val comboItemId: Int?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OrderItemKt?> {
        override fun createFromParcel(parcel: Parcel): OrderItemKt? {
            // The arguments are evaluated left to right, which keeps the reads in write order. A
            // flag of 0 yields null without consuming a value.
            return OrderItemKt(
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },  // orderId
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },  // itemId
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },  // menuItemId
                parcel.readString(),                                             // orderItemName
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },   // priceBase
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }    // comboItemId
            )

        }

        override fun newArray(size: Int): Array<OrderItemKt?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    /**
     * For example, orderId 5 writes 1 then 5L, and a null itemId writes only 0. Changing this
     * order requires the same change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // orderId
            writeInt(if (orderId != null) 1 else 0)
            orderId?.let { writeLong(it) }
            // itemId
            writeInt(if (itemId != null) 1 else 0)
            itemId?.let { writeLong(it) }
            // menuItemId
            writeInt(if (menuItemId != null) 1 else 0)
            menuItemId?.let { writeLong(it) }
            // orderItemName
            writeString(orderItemName)
            // priceBase
            writeInt(if (priceBase != null) 1 else 0)
            priceBase?.let { writeInt(it) }
            //comboItemId
            writeInt(if (comboItemId != null) 1 else 0)
            comboItemId?.let { writeInt(it) }


        }
    }
}
