/*
 * Abstract Room database whose only accessor returns a CampusDao.
 */
package menu.quor.data.database

import androidx.room.RoomDatabase
import garteto.CampusDao

abstract class MobileOrderDatabase : RoomDatabase() {
        abstract fun getDao(): CampusDao

    companion object
}
