package garteto

import javax.inject.Inject

class GetCampusesUseCase @Inject constructor(
    val repository: LocationRepository
) {
    fun getCampuses(): List<Location2> {
        // Returns the repository result as is, with no filtering or sorting.
        return repository.getLocations()
    }
}
