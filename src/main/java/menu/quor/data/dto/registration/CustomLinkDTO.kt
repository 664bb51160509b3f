/*
 * Holds one campus custom link as Gson maps it from JSON keys to Kotlin properties. It carries the
 * link's address, label, description and icon, an optional Android package name, and numeric flags
 * and positions for where the link appears.
 */
package menu.quor.data.dto.registration

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null. Flags
 * arrive as Int rather than Boolean, so callers must compare the number themselves.
 */
data class CustomLinkDTO(
    @SerializedName("ccl_id") val campusCustomLinkId: Int?,
    @SerializedName("campusId") val campusId: Int?,
    @SerializedName("url") val customLinkUrl: String?,
    @SerializedName("label") val customLinkText: String?,
    @SerializedName("description") val customLinkDescription: String?,
    @SerializedName("icon") val customLinkIcon: String?,
    @SerializedName("android_package_name") val appPackageName: String?,
    @SerializedName("open_external") val openInExternalBrowser: Int?,
    @SerializedName("home_show_on_status") val showOnOrderStatusScreen: Int?,
    @SerializedName("home_visible") val homeVisible: Int?,
    @SerializedName("home_position") val homePosition: Int?,
    @SerializedName("more_visible") val moreVisible: Int?,
    @SerializedName("more_position") val morePosition: Int?,
)
