/*
 * Converts three-component colour values to a perceptual form and back, in place, using four 3x3
 * matrices built once in the companion. toPerceptual applies one matrix, a signed cube root per
 * component and then a second matrix; fromPerceptual clamps and then undoes those steps in reverse
 * with the inverted matrices and cubing.
 */
package garteto

import androidx.core.math.MathUtils

class PerceptualColorSpace(
    name: String, id: Int
) : ColorSpace(
    name, ColorModel.rgb(), id
) {
    companion object {
        /**
         * The fixed matrix is combined by ColorMath.multiply with a white-point adaptation, so a
         * single transform does both jobs.
         */
        private val xyzToLinearMatrix = ColorMath.multiply(
            floatArrayOf(
                0.818933f, 0.032984544f, 0.0482003f,
                0.36186674f, 0.9293119f, 0.26436627f,
                -0.12885971f, 0.03614564f, 0.6338517f
            ),
            ColorMath.adapt(
                ColorStandards.adaptation().matrix(),
                Illuminants.sourceWhitePoint().components(),
                Illuminants.targetWhitePoint().components()
            )
        )
        private val linearToXyzMatrix = floatArrayOf(
            0.21045426f, 1.9779985f, 0.025904037f,
            0.7936178f, -2.4285922f, 0.78277177f,
            -0.004072047f, 0.4505937f, -0.80867577f
        )
        private val inverseXyzToLinearMatrix = ColorMath.invert(
            xyzToLinearMatrix
        )
        private val inverseLinearToXyzMatrix = ColorMath.invert(
            linearToXyzMatrix
        )
    }

    override fun toPerceptual(v: FloatArray): FloatArray {
        ColorMath.transform(xyzToLinearMatrix, v)

        // Apply a signed cube root
        v[0] = Math.signum(v[0]) * Math.pow(
            Math.abs(v[0]).toDouble(), (1.0f / 3.0f).toDouble()
        ).toFloat()
        v[1] = Math.signum(v[1]) * Math.pow(
            Math.abs(v[1]).toDouble(), (1.0f / 3.0f).toDouble()
        ).toFloat()
        v[2] = Math.signum(v[2]) * Math.pow(
            Math.abs(v[2]).toDouble(), (1.0f / 3.0f).toDouble()
        ).toFloat()

        ColorMath.transform(linearToXyzMatrix, v)
        return v
    }

    override fun getMaxValue(component: Int): Float {
        return if (component == 0) 1.0f else 0.5f
    }

    override fun getMinValue(component: Int): Float {
        return if (component == 0) 0.0f else -0.5f
    }

    /**
     * Component ranges match getMinValue and getMaxValue; for example, (1.2, -0.7, 0.3) is clamped
     * to (1.0, -0.5, 0.3) before inversion.
     */
    override fun fromPerceptual(v: FloatArray): FloatArray {
        // Clamp each component to its valid range
        v[0] = MathUtils.clamp(v[0], 0.0f, 1.0f)
        v[1] = MathUtils.clamp(v[1], -0.5f, 0.5f)
        v[2] = MathUtils.clamp(v[2], -0.5f, 0.5f)

        ColorMath.transform(inverseLinearToXyzMatrix, v)
        // Cubing reverses the signed cube root, sign included, because x*x*x keeps the sign of x;
        // for example, -0.5 becomes -0.125.
        v[0] *= v[0] * v[0]
        v[1] *= v[1] * v[1]
        v[2] *= v[2] * v[2]
        ColorMath.transform(inverseXyzToLinearMatrix, v)

        return v
    }
}
