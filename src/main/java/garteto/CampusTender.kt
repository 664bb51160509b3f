package garteto

import android.os.Parcel
import android.os.Parcelable

/**
 * A tender (a way to pay) of a campus (CampusKt.campusTenders), kept with the campus in the Room
 * database and handed to the tender bottom sheets as a Parcelable. available is false while the
 * tender is currently unavailable.
 */
data class CampusTender(
    val id: Int?,
    val name: String?,
    val available: Boolean?
) : Parcelable {

    /**
     * Row state of the tender sheets (CampusTenderAdapter): whether this tender's radio is checked,
     * and 1 for the campus's default tender. Neither is stored, parcelled or compared.
     */
    var isSelected: Boolean = false
    var isdefault: Int = 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(name)
        dest.writeValue(available)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CampusTender> {
            override fun createFromParcel(source: Parcel): CampusTender = CampusTender(
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readString(),
                source.readValue(Boolean::class.java.classLoader) as Boolean?
            )

            override fun newArray(size: Int): Array<CampusTender?> = arrayOfNulls(size)
        }
    }
}
