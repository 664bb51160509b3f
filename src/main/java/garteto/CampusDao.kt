package garteto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Room access to campus_table (MobileOrderDatabase.getDao(); CampusDaoImpl implements it).
 */
@Dao
interface CampusDao {

    /**
     * Inserting a campus whose campusID is already stored replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCampus(campus: CampusKt)

    @Query("SELECT * FROM campus_table ORDER BY campusID ASC")
    suspend fun getAllCampuses(): List<CampusKt>
}
