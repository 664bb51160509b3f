package garteto

/**
 * Standard matrices of colour science.
 */
object ColorStandards {
    private val BRADFORD = Adaptation(
        floatArrayOf(
            0.8951f, -0.7502f, 0.0389f,
            0.2664f, 1.7135f, -0.0685f,
            -0.1614f, 0.0367f, 1.0296f
        )
    )

    /**
     * The Bradford chromatic adaptation.
     */
    fun adaptation(): Adaptation = BRADFORD

    /**
     * A cone response matrix, column-major.
     */
    class Adaptation(private val transform: FloatArray) {
        fun matrix(): FloatArray = transform.copyOf()
    }
}
