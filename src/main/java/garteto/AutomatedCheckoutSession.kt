package garteto

import android.os.Parcel
import android.os.Parcelable

/**
 * The automated-checkout session of an order (Order2.automatedCheckoutSession): what is still owed
 * on the order, in cents. Parcelled as a 0/1 presence flag followed by the value when present.
 */
data class AutomatedCheckoutSession(
    val outstandingAmountOnOrder: Int?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AutomatedCheckoutSession> {
        override fun createFromParcel(parcel: Parcel): AutomatedCheckoutSession {
            return AutomatedCheckoutSession(
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
            )
        }

        override fun newArray(size: Int): Array<AutomatedCheckoutSession?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (outstandingAmountOnOrder != null) 1 else 0)
        outstandingAmountOnOrder?.let { parcel.writeInt(it) }
    }
}
