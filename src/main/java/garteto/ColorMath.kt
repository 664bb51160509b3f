package garteto

/**
 * 3x3 matrix operations on column-major float arrays.
 */
object ColorMath {

    /**
     * The product lhs * rhs.
     */
    fun multiply(lhs: FloatArray, rhs: FloatArray): FloatArray {
        val r = FloatArray(9)
        for (column in 0 until 3) {
            for (row in 0 until 3) {
                r[column * 3 + row] = lhs[row] * rhs[column * 3] + lhs[3 + row] * rhs[column * 3 + 1] + lhs[6 + row] * rhs[column * 3 + 2]
            }
        }
        return r
    }

    /**
     * Multiplies the vector v by the matrix m in place and returns v.
     */
    fun transform(m: FloatArray, v: FloatArray): FloatArray {
        val v0 = v[0]
        val v1 = v[1]
        val v2 = v[2]
        v[0] = m[0] * v0 + m[3] * v1 + m[6] * v2
        v[1] = m[1] * v0 + m[4] * v1 + m[7] * v2
        v[2] = m[2] * v0 + m[5] * v1 + m[8] * v2
        return v
    }

    /**
     * The inverse of m.
     */
    fun invert(m: FloatArray): FloatArray {
        val a = m[0]
        val b = m[3]
        val c = m[6]
        val d = m[1]
        val e = m[4]
        val f = m[7]
        val g = m[2]
        val h = m[5]
        val i = m[8]
        val cofactorA = e * i - f * h
        val cofactorB = f * g - d * i
        val cofactorC = d * h - e * g
        val det = a * cofactorA + b * cofactorB + c * cofactorC
        return floatArrayOf(
            cofactorA / det, cofactorB / det, cofactorC / det,
            (c * h - b * i) / det, (a * i - c * g) / det, (b * g - a * h) / det,
            (b * f - c * e) / det, (c * d - a * f) / det, (a * e - b * d) / det
        )
    }

    /**
     * The chromatic adaptation from the source to the destination white point (both XYZ), through
     * the cone response matrix.
     */
    fun adapt(matrix: FloatArray, srcWhitePoint: FloatArray, dstWhitePoint: FloatArray): FloatArray {
        val srcLms = transform(matrix, srcWhitePoint.copyOf())
        val dstLms = transform(matrix, dstWhitePoint.copyOf())
        val scale = floatArrayOf(dstLms[0] / srcLms[0], dstLms[1] / srcLms[1], dstLms[2] / srcLms[2])
        val scaled = FloatArray(9) { index -> scale[index % 3] * matrix[index] }
        return multiply(invert(matrix), scaled)
    }
}
