package garteto

import javax.inject.Inject

/**
 * Maps a campus tender as the server sends it (Tender) to the stored CampusTender: ct_id is its
 * id, and it is available while currently_available is 1.
 */
class TenderMapper @Inject constructor() {
    fun map(tender: Tender): CampusTender = CampusTender(
        id = tender.ct_id,
        name = tender.name,
        available = tender.currently_available == 1
    )
}
