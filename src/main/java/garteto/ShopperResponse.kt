package garteto

/**
 * The shopper a shopper-identity test recognised (TestShopperUseCase), with the service's message
 * and status.
 */
data class ShopperResponse(
    val shopperId: String?,
    val message: String?,
    val status: String?
)
