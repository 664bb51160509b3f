package garteto

import androidx.sqlite.db.SupportSQLiteOpenHelper as OpenHelper

/**
 * An [OpenHelper.Factory] which creates a [DatabaseOpenHelper] from the given configuration.
 */
class SupportOpenHelperFactory : OpenHelper.Factory {

    /**
     * Create an instance of [DatabaseOpenHelper].
     */
    override fun create(configuration: OpenHelper.Configuration): OpenHelper {
        // Each call builds a new helper, passing all five configuration fields through unchanged
        // and in this order.
        val delegate = DatabaseOpenHelper(
                configuration.context,
                configuration.name,
                configuration.callback,
                configuration.useNoBackupDirectory,
                configuration.allowDataLossOnRecovery
        )
        return delegate
    }

}
