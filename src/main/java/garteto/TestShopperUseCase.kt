package garteto

import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID

import javax.inject.Inject

import menu.quor.data.dto.order.automatedcheckoutTest.ShopperIdentityRequestDTO

class TestShopperUseCase @Inject constructor(
     private val repository: ShopperRepository,
    private val mapper: ShopperIdMapper
) {
   suspend fun requestShopperIdentity(shopperId: String?) : ShopperResponse {
     // The shopper id is sent Base64-encoded.
     val encodedShopperId = Base64.getEncoder().encodeToString( shopperId.orEmpty().toByteArray())

       // Every request gets a fresh random requestId and the current time, formatted by ISO_INSTANT
       // in UTC with a trailing Z.
       val request = ShopperIdentityRequestDTO(
           storeId = "US-GM-VTL-03",
           shopperKey = encodedShopperId,
           requestId = UUID.randomUUID().toString(),
           timeStamp = DateTimeFormatter.ISO_INSTANT.format(Instant.now()) ,
       )
       var response =  repository.requestIdentity(request)
       return mapper.map(response)
   }
}
