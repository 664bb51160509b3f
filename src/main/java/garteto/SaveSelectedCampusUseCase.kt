package garteto

import javax.inject.Inject

/**
 * Stores the campus the user selected in the Room database; a campus stored before under the same
 * campusID is replaced.
 */
class SaveSelectedCampusUseCase @Inject constructor(
    private val databaseProvider: CampusDatabaseProvider
) {
    suspend fun execute(campus: CampusKt) {
        databaseProvider.getDao().insertCampus(campus)
    }
}
