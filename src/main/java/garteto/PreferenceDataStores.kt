package garteto

import android.content.Context
import kotlin.properties.ReadOnlyProperty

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
    corruptionHandler: CorruptionHandler<Preferences>? = null,
    produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
    scope: CoroutineScope = ScopeFactory.create(DispatcherProvider.io() + SupervisorJobs.create())
): ReadOnlyProperty<Context, DataStore<Preferences>> =
    PreferencesDelegate(name, corruptionHandler, produceMigrations, scope)
