/*
 * Gson-serialized body with string user and campus ids and a nullable location id.
 */
package menu.quor.data.dto

import com.google.gson.annotations.SerializedName

data class IdentifierRequestDTO(
    @SerializedName("userid") val userid: String,
    @SerializedName("campusid") val campusid: String,
    @SerializedName("locationid") val locationid: Int?,

)
