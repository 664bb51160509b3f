package garteto

import android.content.Context
import androidx.room.Room
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import menu.quor.data.database.MobileOrderDatabase

/**
 * Opens the app's Room database (MobileOrderDatabase) on first use and hands out its CampusDao.
 */
@Singleton
class CampusDatabaseProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {
    val database: MobileOrderDatabase by lazy {
        Room.databaseBuilder(context, MobileOrderDatabase::class.java, DATABASE_NAME).build()
    }

    fun getDao(): CampusDao = database.getDao()

    companion object {
        const val DATABASE_NAME = "mobile_order_database"
    }
}
