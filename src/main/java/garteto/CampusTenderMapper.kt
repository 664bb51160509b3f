package garteto

import javax.inject.Inject
import menu.quor.data.dto.registration.CampusTenderDTO

/**
 * Maps a campus tender as the Retrofit services send it to CampusTender: ct_id is its id, and it
 * is available unless currently_unavailable is 1. The default flag goes to the tender sheets.
 */
class CampusTenderMapper @Inject constructor() {
    fun map(input: CampusTenderDTO): CampusTender = CampusTender(
        id = input.campusTenderId,
        name = input.campusTenderName,
        available = input.isCurrentlyAvailable != 1
    ).apply { isdefault = input.isDefault ?: 0 }
}
