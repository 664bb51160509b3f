package garteto

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Creates a delegate that provides a single-process preferences [DataStore].
 *
 * @param name The preferences file name.
 * @param corruptionHandler The data integrity solution implementation, if any.
 * @param produceMigrations Produces the migrations; none by default.
 * @param scope The scope in which IO operations and transform functions will execute.
 */
fun createDataStore(
    name: String,
    corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
    produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
    scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
): ReadOnlyProperty<Context, DataStore<Preferences>> =
    PreferencesDelegate(name, corruptionHandler, produceMigrations, scope)
