package garteto

/**
 * Debug settings of a layout node; a node without settings of its own uses [Default].
 */
class LayoutNodeSettings(val showLayoutBounds: Boolean) {
    companion object {
        val Default = LayoutNodeSettings(false)

        fun of(layoutNode: Any?): LayoutNodeSettings = layoutNode as? LayoutNodeSettings ?: Default
    }
}
