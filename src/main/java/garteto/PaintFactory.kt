package garteto

/**
 * Makes paints: black, zero stroke width and FlagValue.Zero (fill) style until set.
 */
internal object PaintFactory {
    fun create(): Paint2 = SimplePaint()

    private class SimplePaint : Paint2 {
        private var color: Long = ColorConstants.Black
        private var strokeWidth: Float = 0f
        private var style: FlagValue = FlagValue.Zero

        override fun setColor(color: Long) {
            this.color = color
        }

        override fun setStrokeWidth(width: Float) {
            this.strokeWidth = width
        }

        override fun setStyle(style: FlagValue) {
            this.style = style
        }
    }
}
