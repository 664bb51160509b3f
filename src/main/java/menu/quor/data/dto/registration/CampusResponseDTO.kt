/*
 * Response body that wraps a list of CampusDTO entries under the campuses key.
 */
package menu.quor.data.dto.registration

import com.google.gson.annotations.SerializedName

data class CampusResponseDTO(
    @SerializedName("campuses") var campuses: List<CampusDTO>,
)
