package garteto

import android.os.Parcel
import android.os.Parcelable

/**
 * A location that offers automated checkout, as the locations sheet lists it: its id, its name and
 * the city and state (province) it is in. Handed to LocationsBottomSheet as a Parcelable.
 */
data class AutomatedCheckoutLocation(
    val id: Int,
    val name: String?,
    val city: String?,
    val state: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(city)
        dest.writeString(state)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AutomatedCheckoutLocation> {
            override fun createFromParcel(source: Parcel): AutomatedCheckoutLocation =
                AutomatedCheckoutLocation(
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )

            override fun newArray(size: Int): Array<AutomatedCheckoutLocation?> = arrayOfNulls(size)
        }
    }
}
