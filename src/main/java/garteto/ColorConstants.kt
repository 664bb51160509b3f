package garteto

/**
 * Colours as 0xAARRGGBB values; [Default] is the colour layout bounds are drawn in.
 */
object ColorConstants {
    const val Black: Long = 0xFF000000L
    const val Default: Long = 0xFFFF0000L
}
