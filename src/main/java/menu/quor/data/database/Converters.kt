package menu.quor.data.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import garteto.CampusTender
import garteto.CustomLink2
import garteto.Feature

/**
 * This class provides type converters for converting complex objects to and from JSON strings, which are stored in the database.
 *
 * The Room database doesn't natively support storing arbitrary objects, so we need to use converters to store them as JSON strings.
 * This class handles the conversion of lists of `CampusTender`, `CustomLink2`, `Feature` and `String` to a JSON string (and vice versa).
 */
class Converters {

    /**
     * Serializes a list of `CampusTender` objects to a JSON string to be stored in the database.
     *
     * @param campusTenders The list of `CampusTender` objects to be serialized.
     * @return A string representation of the list in JSON format.
     */
    @TypeConverter
    fun serializeCampusTenders(campusTenders: List<CampusTender>): String {
        // Each call builds a new Gson with default settings, so the stored JSON must be read back
        // by the matching to* converter below.
        return Gson().toJson(campusTenders)
    }

    @TypeConverter
    fun serializeCustomLinks(customLink: List<CustomLink2>): String? {
        return Gson().toJson(customLink)
    }

    @TypeConverter
    fun serializeFeatures(features: List<Feature?>): String? {
        return Gson().toJson(features)
    }

    /**
     * Null entries are kept as JSON null, so listOf("a", null) is stored as ["a",null].
     */
    @TypeConverter
    fun serializeStrings(strings: List<String?>?): String? {
        return Gson().toJson(strings)
    }


    /**
     * Deserializes a JSON string back into a list of `CampusTender` objects when retrieved from the database.
     *
     * @param data The JSON string stored in the database.
     * @return The corresponding list of `CampusTender` objects.
     */
    @TypeConverter
    fun toCampusTender(data: String?): List<CampusTender> {
        // The anonymous TypeToken subclass keeps the element type at runtime despite erasure. A
        // raw List type would make Gson build maps instead of CampusTender objects.
        val itemListType = object : TypeToken<List<CampusTender?>?>() {}.type
        return Gson().fromJson<List<CampusTender>>(data, itemListType)
    }

    @TypeConverter
    fun toCustomLink(data: String?): List<CustomLink2> {
        val itemListType = object : TypeToken<List<CustomLink2?>?>() {}.type
        return Gson().fromJson<List<CustomLink2>>(data, itemListType)
    }

    @TypeConverter
    fun toFeature(data: String?): List<Feature> {
        val itemListType = object : TypeToken<List<Feature?>?>() {}.type
        return Gson().fromJson<List<Feature>>(data, itemListType)
    }

    @TypeConverter
    fun toStringList(data: String?): List<String> {
        val itemListType = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(data, itemListType)
    }
}
