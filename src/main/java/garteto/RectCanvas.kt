/*
 * Drawing surface contract. Only drawRect has a body, and it unpacks the rect's edges into
 * drawRectBounds, which implementers must provide.
 */
package garteto

interface RectCanvas {
    fun drawRect(rect: Rect2, paint: Paint2a) {
        this.drawRectBounds(rect.left, rect.top, rect.right, rect.bottom, paint)
    }
    fun drawRectBounds(left: Float, top: Float, right: Float, bottom: Float, paint: Paint2a)
    fun translate(dx: Float, dy: Float)
    fun save()
    fun restore()
    fun enableDepth()
    fun disableDepth()
}
