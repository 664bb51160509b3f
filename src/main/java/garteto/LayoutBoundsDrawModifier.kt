/*
 * A draw modifier that draws its inner modifier's content and then, when the node's settings
 * enable layout bounds, draws the bounds on top with one shared paint. sizeSpecProvider must be
 * assigned before sizeSpec is read.
 */
package garteto

/**
 * Add to the layout the ability to show layout bounds when [LayoutNodeSettings.showLayoutBounds] is true.
 */
internal class LayoutBoundsDrawModifier protected constructor() : DelegatingModifier(null) {
    override val sizeSpec: SizeSpec
        get() = sizeSpecProvider.sizeSpec

    lateinit var sizeSpecProvider: SizeSpecProvider

    override fun draw(canvas: RectCanvas) {
        // The content is drawn first so the bounds outline ends up on top; a null inner modifier
        // throws here.
        requireInner().drawContent(canvas)
        if (LayoutNodeSettings.of(layoutNode).showLayoutBounds) {
            drawLayoutBounds(canvas, layoutBoundsPaint)
        }
    }

    fun requireInner(): DelegatingModifier {
        return inner!!
    }

    companion object {
        @JvmField
        val layoutBoundsPaint: Paint2 = PaintFactory.create().also {
            it.setColor(ColorConstants.Default)
            it.setStrokeWidth(1f)
            it.setStyle(FlagValue.One)
        }
    }
}
