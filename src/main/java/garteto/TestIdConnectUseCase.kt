package garteto

import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.UUID
import javax.inject.Inject
import menu.quor.data.dto.order.automatedcheckoutTest.AuthEventRequestDTO
import menu.quor.data.dto.order.automatedcheckoutTest.IDConnectorTestRequestDTO

/**
 * Test of the shown QR code: sends its text as the identity key of a scan at the test store, as
 * the store's gate would, and returns the visitor the service recognised.
 */
class TestIdConnectUseCase @Inject constructor(private val automateTestService: AutomateTestService) {
    suspend operator fun invoke(qrCodeText: String?): VisitorDetailsTest {
        // Every request gets fresh random ids and the current time, formatted by ISO_INSTANT in UTC.
        val request = IDConnectorTestRequestDTO(
            authEvent = AuthEventRequestDTO(
                id = UUID.randomUUID().toString(),
                location = STORE_ID,
                timestamp = DateTimeFormatter.ISO_INSTANT.format(Instant.now())
            ),
            identityKey = qrCodeText,
            requestId = UUID.randomUUID().toString(),
            storeId = STORE_ID
        )
        val visitor = automateTestService.testIdConnect(request).visitorDetails
        return VisitorDetailsTest(visitor.id.orEmpty(), visitor.type.orEmpty())
    }

    private companion object {
        // The test store, the same one TestShopperUseCase asks.
        const val STORE_ID = "US-GM-VTL-03"
    }
}
