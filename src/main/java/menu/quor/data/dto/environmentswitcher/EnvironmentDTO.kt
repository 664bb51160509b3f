package menu.quor.data.dto.environmentswitcher

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Unlike the order DTOs, every field here is a non-null String. Each wire key comes from its
 * JsonField annotation, not the property name.
 */
data class EnvironmentDTO(
  @JsonField("baseUrl")
  var environmentBaseUrl: String,

  @JsonField("imageStoreUrl")
  var imageStoreBaseUrl: String,

  @JsonField("environment")
  var environmentType: String,

  @JsonField("hubName")
  var hubName: String,

  @JsonField("listener")
  var listener: String,

  @JsonField("product")
  var productName: String,

  @JsonField("bundleReg")
  var bundleName: String,

  @JsonField("apiKey")
  var apiKey: String,

  @JsonField("samlUrl")
  var samlUrl: String
)
