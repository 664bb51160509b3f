package garteto

/**
 * A paint whose colour, stroke width and style can be set.
 */
internal interface Paint2 : Paint2a {
    fun setColor(color: Long)

    fun setStrokeWidth(width: Float)

    fun setStyle(style: FlagValue)
}
