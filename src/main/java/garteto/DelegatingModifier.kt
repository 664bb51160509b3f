package garteto

/**
 * A drawing step of a layout that can wrap an inner one. drawContent draws the inner step;
 * drawLayoutBounds outlines this step's size.
 */
internal abstract class DelegatingModifier(@JvmField var inner: DelegatingModifier?) {
    abstract val sizeSpec: SizeSpec

    /**
     * The layout node drawn, or null while none is attached.
     */
    var layoutNode: Any? = null

    abstract fun draw(canvas: RectCanvas)

    fun drawContent(canvas: RectCanvas) {
        inner?.draw(canvas)
    }

    /**
     * Strokes are centred on the edges, so the outline is inset by half a pixel to stay inside.
     */
    fun drawLayoutBounds(canvas: RectCanvas, paint: Paint2a) {
        val size = sizeSpec
        canvas.drawRectBounds(0.5f, 0.5f, size.width - 0.5f, size.height - 0.5f, paint)
    }
}
