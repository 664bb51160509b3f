/*
 * Gson target for the automated-checkout QR code response: a recognition token, the barcode's
 * prefix, version and value, a customer type, two tender balances and a timestamp.
 */
package menu.quor.data.dto.order.automatedcheckout

import com.google.gson.annotations.SerializedName

/**
 * The properties are non-null in Kotlin, but Gson fills them reflectively, so a missing key leaves
 * a String null and a Long zero.
 */
data class AutomatedCheckoutQRCodeResponseDTO(
        @SerializedName("automatedcheckout_recognitiontoken")
        var automatedCheckoutToken: String,
        @SerializedName("automatedcheckout_barcodeprefix")
        var automatedCheckoutBarCodePrefix: String,
        @SerializedName("automatedcheckout_barcodeversion")
        var automatedCheckoutBarcodeVersion: String,
        @SerializedName("automatedcheckout_customertype")
        var customerType: String,
        @SerializedName("automatedcheckout_tender_balance")
        var tenderBalance: Long,
        @SerializedName("automatedcheckout_tender_balance2")
        var secondaryTenderBalance: Long,
        @SerializedName("automatedcheckout_timestamp")
        var timeStamp: Long,
        @SerializedName("automatedcheckout_barcode")
        var barcode: String
)
