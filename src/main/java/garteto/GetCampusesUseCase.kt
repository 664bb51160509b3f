package garteto

import javax.inject.Inject

class GetCampusesUseCase @Inject constructor(
    val repository: LocationRepository
) {
    fun getCampuses(): List<Location2> {
        // Returns the repository result as is, with no filtering or sorting.
        return repository.getLocations()
    }

    /**
     * The campuses of this app's bundle from the server, as the repository returns them.
     */
    suspend fun execute(): List<CampusKt> = repository.getCampuses()
}
