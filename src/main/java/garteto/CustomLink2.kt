package garteto

/**
 * A link a campus adds to the home screen and/or the drawer (CampusKt.customizedLinks), kept with
 * the campus in the Room database: a web page (url), opened inside the app unless openExternal is
 * 1, or another app (appPackageName). The campus model calls it Link.
 */
data class CustomLink2(
    val label: String?,
    val url: String?,
    val icon: String?,
    val appPackageName: String?,
    val openExternal: Int,
    val homeShowOnStatus: Int,
    val homeVisible: Int,
    val homePosition: Int,
    val moreVisible: Int,
    val morePosition: Int
)

typealias Link = CustomLink2
