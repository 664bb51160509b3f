package menu.quor.data.dto.registration

import garteto.JsonName

/**
 * campuses is a non-null List, so a JSON array of zero campuses gives an empty list.
 */
data class CampusResponseDTO(
    @JsonName("campuses") var campuses: List<CampusDTO>,
)
