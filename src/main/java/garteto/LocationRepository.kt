package garteto

import com.google.gson.Gson
import javax.inject.Inject
import menu.quor.data.dto.registration.CampusRequestDTO
import singletons.Mediator

/**
 * The campuses of this app's bundle from the server, and the locations Mediator holds.
 */
class LocationRepository @Inject constructor(
    private val campusService: CampusService,
    private val campusMapper: CampusMapper
) {
    private val gson = Gson()

    /**
     * Asks the server for the campuses of this app's bundle, keeps them in Mediator as the legacy
     * Campus (the JSON names of CampusDTO are the legacy wire names) and returns them as CampusKt,
     * in the server's order. A bundle the server doesn't know gives an empty list.
     */
    suspend fun getCampuses(): List<CampusKt> {
        val response = campusService.getCampuses(CampusRequestDTO(AppInfo.getAppBundleName()))
        val campuses = response.campuses.map { gson.fromJson(gson.toJsonTree(it), Campus::class.java) }
        Mediator.getInstance().setCampuses(campuses)
        return campuses.map { campusMapper.mapCampus(it) }
    }

    fun getLocations(): List<Location2> = Mediator.getInstance().getLocations()
}
