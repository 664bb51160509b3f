package garteto

import java.util.Locale
import javax.inject.Inject
import menu.quor.data.dto.order.automatedcheckout.AutomatedCheckoutQRCodeRequestDTO
import menu.quor.data.dto.order.automatedcheckout.AutomatedCheckoutQRCodeResponseDTO

/**
 * Asks the server for the automated-checkout code of this key pair: the public key's X and Y go
 * with the tender ids (0 for none), the location and the associate flag (1 or 0). The code's text
 * is the server's barcode; its two balance lines are the tenders' balances in cents, formatted as
 * dollars, the second one only when a second tender was sent.
 */
class GetAutomatedCheckoutQrCodeUseCase @Inject constructor(
    private val orderService: OrderService,
    private val ecKeys: EcKeys
) {
    suspend operator fun invoke(
        keyPair: KeyPairHolder?,
        tenderId: Int?,
        secondTenderId: Int,
        locationId: Int?,
        isAssociate: Int
    ): QrCode {
        val publicKey = ecKeys.encodePublicKey(keyPair)
        val hasSecondaryTender = if (secondTenderId > 0) 1 else 0
        val response = orderService.getAutomatedCheckoutQRCode(
            AutomatedCheckoutQRCodeRequestDTO(
                tenderId = tenderId,
                secondaryTenderId = secondTenderId,
                publicKeyX = publicKey.first,
                publicKeyY = publicKey.second,
                isAssociate = isAssociate,
                hasSecondaryTender = hasSecondaryTender,
                locationId = locationId
            )
        )
        return map(response, hasSecondaryTender == 1)
    }

    private fun map(response: AutomatedCheckoutQRCodeResponseDTO, hasSecondaryTender: Boolean) = QrCode(
        text = response.barcode,
        secondaryText = balance(response.tenderBalance),
        name = if (hasSecondaryTender) balance(response.secondaryTenderBalance) else null
    )

    /**
     * 1250 gives "Balance: $12.50".
     */
    private fun balance(cents: Long): String =
        String.format(Locale.US, "Balance: $%.2f", cents / 100.0)
}
