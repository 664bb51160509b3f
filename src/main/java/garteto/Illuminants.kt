package garteto

/**
 * The white points a [PerceptualColorSpace] adapts between: from D50 to D65.
 */
object Illuminants {
    private val D50 = WhitePoint(0.34567f, 0.35850f)
    private val D65 = WhitePoint(0.31271f, 0.32902f)

    fun sourceWhitePoint(): WhitePoint = D50

    fun targetWhitePoint(): WhitePoint = D65

    /**
     * A white point by its xy chromaticity.
     */
    class WhitePoint(val x: Float, val y: Float) {
        /**
         * The white point in XYZ, with Y = 1.
         */
        fun components(): FloatArray = floatArrayOf(x / y, 1.0f, (1.0f - x - y) / y)
    }
}
