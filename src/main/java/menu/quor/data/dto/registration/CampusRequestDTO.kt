/*
 * Request body that sends appBundle under the snake_case key app_bundle_name.
 */
package menu.quor.data.dto.registration

import com.google.gson.annotations.SerializedName

data class CampusRequestDTO(
    @SerializedName("app_bundle_name") val appBundle: String
)
