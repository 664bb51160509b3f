/*
 * Retrofit service that posts a CampusRequestDTO body to one of two user API paths and suspends
 * until the parsed CampusResponseDTO arrives.
 */
package garteto

import menu.quor.data.dto.registration.CampusRequestDTO
import menu.quor.data.dto.registration.CampusResponseDTO
import retrofit2.http.Body
import retrofit2.http.POST

interface CampusService {
    @POST("api_user/getcampuseswithbundlename")
    suspend fun getCampuses(@Body request: CampusRequestDTO): CampusResponseDTO

    @POST("api_user/getcampuseswithbundlenamesecondary")
    suspend fun getCampusesSecondary(@Body request: CampusRequestDTO): CampusResponseDTO

}
