package menu.quor.data.dto

import javax.inject.Inject
import garteto.GetCampusesUseCase
import garteto.MediatorWrapper
import garteto.GetSelectedCampusUseCase

/**
 * Builds the identifier request DTO (Data Transfer Object) for a location.
 * It uses:
 *  - [mediatorWrapper] for the user identification.
 *  - [getSelectedCampusUseCase] for currently selected campus information.
 *  - [getAutomatedCheckoutEnabledLocationsUseCase] for the automated checkout enabled locations.
 */
class GetIdentifierRequestDTOUseCase @Inject constructor(
    private val mediatorWrapper: MediatorWrapper,
    private val getSelectedCampusUseCase: GetSelectedCampusUseCase,
    private val getAutomatedCheckoutEnabledLocationsUseCase: GetCampusesUseCase
) {
    /**
     * Invokes the use case to retrieve the identifier request DTO.
     *
     * @param locationId An optional integer representing the location ID.
     * @return An [IdentifierRequestDTO] containing the user and campus identifiers, along with the provided [locationId].
     */
    suspend operator fun invoke(locationId: Int?): IdentifierRequestDTO {
        // The campus id comes from the selected campus, but the user id comes from the mediator's
        // current campus.
        val selectedCampus = getSelectedCampusUseCase()
        val utsCampusId = selectedCampus.campusid
        // Without a current campus the user id falls back to 0 and is sent as "0".
        val utsUserId = mediatorWrapper.getCurrentCampus()?.userid ?: 0

        getAutomatedCheckoutEnabledLocationsUseCase.getCampuses()

        // Both ids become strings while locationId stays a nullable Int. For example, user 42 and
        // campus 7 give ("42", "7", locationId).
        return IdentifierRequestDTO(utsUserId.toString(), utsCampusId.toString(), locationId)
    }
}
