package garteto

import javax.inject.Inject

/**
 * Maps a campus link as the server sends it (CustomLink) to the stored Link, field for field.
 */
class CustomLinkMapper @Inject constructor() {
    fun map(link: CustomLink): Link = Link(
        label = link.label,
        url = link.url,
        icon = link.icon,
        appPackageName = link.android_package_name,
        openExternal = link.open_external,
        homeShowOnStatus = link.home_show_on_status,
        homeVisible = link.home_visible,
        homePosition = link.home_position,
        moreVisible = link.more_visible,
        morePosition = link.more_position
    )
}
