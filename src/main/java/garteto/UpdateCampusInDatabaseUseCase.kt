package garteto

import javax.inject.Inject
import singletons.Mediator

/**
 * Stores Mediator's current campus, as sent by the server, in the Room database, replacing the row
 * kept for the same campus. With no current campus nothing is stored.
 */
class UpdateCampusInDatabaseUseCase @Inject constructor(
    private val databaseProvider: CampusDatabaseProvider,
    private val campusMapper: CampusMapper
) {
    suspend operator fun invoke() {
        val campus = Mediator.getInstance().getCampus() ?: return
        databaseProvider.getDao().insertCampus(campusMapper.mapCampus(campus))
    }
}
