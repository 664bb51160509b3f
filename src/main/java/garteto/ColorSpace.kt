package garteto

/**
 * A colour space with a name, a colour model and an id. Subclasses convert colours between their
 * own components and the perceptual form, and give each component's range.
 */
abstract class ColorSpace(val name: String, val model: ColorModel, val id: Int) {

    abstract fun toPerceptual(v: FloatArray): FloatArray

    abstract fun fromPerceptual(v: FloatArray): FloatArray

    abstract fun getMaxValue(component: Int): Float

    abstract fun getMinValue(component: Int): Float
}

/**
 * A colour model, by name and number of components.
 */
class ColorModel private constructor(val name: String, val componentCount: Int) {
    companion object {
        private val RGB = ColorModel("Rgb", 3)

        fun rgb(): ColorModel = RGB
    }
}
