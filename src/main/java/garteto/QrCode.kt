package garteto

/**
 * The automated-checkout code the server issued (GetAutomatedCheckoutQrCodeUseCase): text is what
 * the QR encodes, secondaryText the balance line of the primary tender and name that of the
 * second tender (null when none was sent).
 */
data class QrCode(
    val text: String?,
    val secondaryText: String?,
    val name: String?
)
