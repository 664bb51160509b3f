package menu.quor.data.dto.environmentswitcher

import com.google.gson.annotations.SerializedName

/**
 * Unlike the order DTOs, every field here is a non-null String. Each wire key comes from its
 * SerializedName annotation, not the property name.
 */
data class EnvironmentDTO(
  @SerializedName("baseUrl")
  var environmentBaseUrl: String,

  @SerializedName("imageStoreUrl")
  var imageStoreBaseUrl: String,

  @SerializedName("environment")
  var environmentType: String,

  @SerializedName("hubName")
  var hubName: String,

  @SerializedName("listener")
  var listener: String,

  @SerializedName("product")
  var productName: String,

  @SerializedName("bundleReg")
  var bundleName: String,

  @SerializedName("apiKey")
  var apiKey: String,

  @SerializedName("samlUrl")
  var samlUrl: String
)
