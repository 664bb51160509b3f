/*
 * Opens the app's local SQLite store of campus records through Room and supplies the data-access
 * object that reads and writes it. createOpenHelper hands Room a delegate that builds, drops and
 * checks the single campus_table. Room calls that delegate as the file is created, migrated or
 * opened. onOpen stores the open database in mDatabase, starts change tracking and then runs the
 * registered callbacks. getDao lazily builds one CampusDaoImpl over this instance, and
 * clearAllTables empties the table off the main thread.
 */
package menu.quor.data.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import garteto.CampusDao;
import garteto.CampusDaoImpl;

/**
 * Concrete Room database behind MobileOrderDatabase. The table, column set and identity hash below
 * must stay in step with one another, or opening an existing file fails validation.
 */
public final class MobileOrderDatabase_Impl extends MobileOrderDatabase {
    /**
     * Volatile so that a DAO published by one thread under the lock in getDao is seen fully built
     * by threads that read it without the lock.
     */
    public volatile CampusDao campusDao;

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // The first map is for shadow tables and the second is for view-to-table links. Both are
        // empty because only one plain table exists, so only writes to campus_table reach
        // observers.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "campus_table");
    }

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The argument 1 is the schema version Room compares with the file's stored version to
        // decide between onCreate, a migration, or a destructive rebuild.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Kotlin non-null fields map to NOT NULL and nullable ones leave it off, while
                // booleans are stored as INTEGER 0 or 1. campusID alone is the primary key, so
                // inserting an existing ID collides with that row. Any change here must be matched
                // in the column map in onValidateSchema and in the identity hash.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `campus_table` (`campusID` INTEGER NOT NULL, `campusKey` TEXT, `isHidden` INTEGER NOT NULL, `campusName` TEXT, `searchKeywords` TEXT, `campusCity` TEXT NOT NULL, `campusProvince` TEXT NOT NULL, `campusCountry` TEXT NOT NULL, `campusIconUrl` TEXT NOT NULL, `campusCoverImageUrl` TEXT NOT NULL, `baseUrl` TEXT NOT NULL, `imageBaseUrl` TEXT NOT NULL, `bonusPoints` INTEGER NOT NULL, `minimumOrderAmount` INTEGER NOT NULL, `maxOrderAmount` INTEGER NOT NULL, `isLoyaltyEnabled` INTEGER NOT NULL, `isLoyaltyPointsEnabled` INTEGER NOT NULL, `isLoyaltyChallengesEnabled` INTEGER NOT NULL, `isLoyaltyContestsEnabled` INTEGER NOT NULL, `isLoyaltyRewardsEnabled` INTEGER NOT NULL, `isLoyaltyPunchCardsEnabled` INTEGER NOT NULL, `timeZone` TEXT NOT NULL, `timZoneOffSetInMinutes` INTEGER NOT NULL, `isCreditCardPaymentsEnabled` INTEGER NOT NULL, `isMealPlanPaymentsAllowed` INTEGER NOT NULL, `creditCardProcessor` TEXT NOT NULL, `mealplanSsoType` INTEGER NOT NULL, `mealPlanName` TEXT NOT NULL, `mealPlanProvider` TEXT NOT NULL, `mealPlanSignupUrl` TEXT NOT NULL, `mealPlanSuccessUrl` TEXT NOT NULL, `mealPlanLdapDropdownNames` TEXT, `mealPlanLdapPlaceHolder` TEXT NOT NULL, `brandLogoImageUrl` TEXT NOT NULL, `brandAndroidBundleName` TEXT NOT NULL, `brandPrimaryColour` TEXT, `navBarTextColour` TEXT, `welcomeBackgroundColour` TEXT, `tabBarIconColour` TEXT, `tabBarUnselectedIconColour` TEXT, `tabBarBackgroundColour` TEXT, `navBarBackgroundColour` TEXT, `supportEmail` TEXT, `refundOwedContactText` TEXT, `ssoLoginButtonText` TEXT, `emailLoginButtonText` TEXT, `returnLoginButtonText` TEXT, `termsUrl` TEXT, `privacyUrl` TEXT, `rewardsUrl` TEXT, `referralPoints` INTEGER NOT NULL, `referralCredit` INTEGER NOT NULL, `referralNoOfOrders` INTEGER NOT NULL, `referrerPoints` INTEGER NOT NULL, `referrerCredit` INTEGER NOT NULL, `referrerNumberOfOrders` INTEGER NOT NULL, `features` TEXT NOT NULL, `campusTenders` TEXT NOT NULL, `customizedLinks` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `isPointsEnabled` INTEGER, `isPointsDisabled` INTEGER, `isContestsEnabled` INTEGER, `isDirectRewardsEnabled` INTEGER, `isChallengesEnabled` INTEGER, `isPunchCardsEnabled` INTEGER, `hasLoyaltyV1orV2` INTEGER, `iconImageUrl` TEXT, `coverImageUrl` TEXT, `logoImageUrl` TEXT, `isChecked` INTEGER NOT NULL, `automatedCheckoutTitle` TEXT, `automatedCheckoutProviderName` TEXT, `automatedCheckoutDescription` TEXT, PRIMARY KEY(`campusID`))");
                // Room stores the schema's identity hash in its own bookkeeping table and checks
                // it on later opens to spot a schema that changed without a version bump.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 with INSERT OR REPLACE keeps exactly one row, so re-running
                // creation overwrites the hash instead of adding a second row.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40e26e7134224a73639f9d83df276f33')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs when Room rebuilds the file destructively and deletes every stored campus
                // row before createAllTables runs again.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `campus_table`");
                // mCallbacks may be null when no callback was registered, so each hook below
                // checks it before looping.
                if (MobileOrderDatabase_Impl.this.mCallbacks != null) {
                    int size = MobileOrderDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MobileOrderDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The tables already exist at this point, so callbacks may seed rows into
                // campus_table.
                if (MobileOrderDatabase_Impl.this.mCallbacks != null) {
                    int size = MobileOrderDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MobileOrderDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The handle must be stored before the tracker and callbacks run, since both may
                // issue queries through this database.
                MobileOrderDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                // Sets up the triggers and bookkeeping that let writes to campus_table notify
                // observers registered through the InvalidationTracker.
                MobileOrderDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (MobileOrderDatabase_Impl.this.mCallbacks != null) {
                    int size = MobileOrderDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MobileOrderDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            // No work is needed before a migration because there are no foreign keys to disable
            // and no FTS tables to prepare.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any FTS content-sync triggers left in the file after migrations have
                // run.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The capacity of 75 matches the number of columns put below, so the map holds
                // them all without resizing.
                HashMap hashMap = new HashMap(75);
                // The arguments are name, declared type, NOT NULL, primary-key position, default
                // value and a created-from marker. The position of 1 makes campusID the first and
                // only key column, and 0 on every other column means it is not part of the key.
                hashMap.put("campusID", new TableInfo.Column("campusID", "INTEGER", true, 1, null, 1));
                hashMap.put("campusKey", new TableInfo.Column("campusKey", "TEXT", false, 0, null, 1));
                hashMap.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, 1));
                hashMap.put("campusName", new TableInfo.Column("campusName", "TEXT", false, 0, null, 1));
                hashMap.put("searchKeywords", new TableInfo.Column("searchKeywords", "TEXT", false, 0, null, 1));
                hashMap.put("campusCity", new TableInfo.Column("campusCity", "TEXT", true, 0, null, 1));
                hashMap.put("campusProvince", new TableInfo.Column("campusProvince", "TEXT", true, 0, null, 1));
                hashMap.put("campusCountry", new TableInfo.Column("campusCountry", "TEXT", true, 0, null, 1));
                hashMap.put("campusIconUrl", new TableInfo.Column("campusIconUrl", "TEXT", true, 0, null, 1));
                hashMap.put("campusCoverImageUrl", new TableInfo.Column("campusCoverImageUrl", "TEXT", true, 0, null, 1));
                hashMap.put("baseUrl", new TableInfo.Column("baseUrl", "TEXT", true, 0, null, 1));
                hashMap.put("imageBaseUrl", new TableInfo.Column("imageBaseUrl", "TEXT", true, 0, null, 1));
                hashMap.put("bonusPoints", new TableInfo.Column("bonusPoints", "INTEGER", true, 0, null, 1));
                hashMap.put("minimumOrderAmount", new TableInfo.Column("minimumOrderAmount", "INTEGER", true, 0, null, 1));
                hashMap.put("maxOrderAmount", new TableInfo.Column("maxOrderAmount", "INTEGER", true, 0, null, 1));
                hashMap.put("isLoyaltyEnabled", new TableInfo.Column("isLoyaltyEnabled", "INTEGER", true, 0, null, 1));
                hashMap.put("isLoyaltyPointsEnabled", new TableInfo.Column("isLoyaltyPointsEnabled", "INTEGER", true, 0, null, 1));
                hashMap.put("isLoyaltyChallengesEnabled", new TableInfo.Column("isLoyaltyChallengesEnabled", "INTEGER", true, 0, null, 1));
                hashMap.put("isLoyaltyContestsEnabled", new TableInfo.Column("isLoyaltyContestsEnabled", "INTEGER", true, 0, null, 1));
                hashMap.put("isLoyaltyRewardsEnabled", new TableInfo.Column("isLoyaltyRewardsEnabled", "INTEGER", true, 0, null, 1));
                hashMap.put("isLoyaltyPunchCardsEnabled", new TableInfo.Column("isLoyaltyPunchCardsEnabled", "INTEGER", true, 0, null, 1));
                hashMap.put("timeZone", new TableInfo.Column("timeZone", "TEXT", true, 0, null, 1));
                hashMap.put("timZoneOffSetInMinutes", new TableInfo.Column("timZoneOffSetInMinutes", "INTEGER", true, 0, null, 1));
                hashMap.put("isCreditCardPaymentsEnabled", new TableInfo.Column("isCreditCardPaymentsEnabled", "INTEGER", true, 0, null, 1));
                hashMap.put("isMealPlanPaymentsAllowed", new TableInfo.Column("isMealPlanPaymentsAllowed", "INTEGER", true, 0, null, 1));
                hashMap.put("creditCardProcessor", new TableInfo.Column("creditCardProcessor", "TEXT", true, 0, null, 1));
                hashMap.put("mealplanSsoType", new TableInfo.Column("mealplanSsoType", "INTEGER", true, 0, null, 1));
                hashMap.put("mealPlanName", new TableInfo.Column("mealPlanName", "TEXT", true, 0, null, 1));
                hashMap.put("mealPlanProvider", new TableInfo.Column("mealPlanProvider", "TEXT", true, 0, null, 1));
                hashMap.put("mealPlanSignupUrl", new TableInfo.Column("mealPlanSignupUrl", "TEXT", true, 0, null, 1));
                hashMap.put("mealPlanSuccessUrl", new TableInfo.Column("mealPlanSuccessUrl", "TEXT", true, 0, null, 1));
                // Like the other nullable TEXT columns, this one passes false for NOT NULL,
                // matching the missing NOT NULL in the CREATE statement above.
                hashMap.put("mealPlanLdapDropdownNames", new TableInfo.Column("mealPlanLdapDropdownNames", "TEXT", false, 0, null, 1));
                hashMap.put("mealPlanLdapPlaceHolder", new TableInfo.Column("mealPlanLdapPlaceHolder", "TEXT", true, 0, null, 1));
                hashMap.put("brandLogoImageUrl", new TableInfo.Column("brandLogoImageUrl", "TEXT", true, 0, null, 1));
                hashMap.put("brandAndroidBundleName", new TableInfo.Column("brandAndroidBundleName", "TEXT", true, 0, null, 1));
                hashMap.put("brandPrimaryColour", new TableInfo.Column("brandPrimaryColour", "TEXT", false, 0, null, 1));
                hashMap.put("navBarTextColour", new TableInfo.Column("navBarTextColour", "TEXT", false, 0, null, 1));
                hashMap.put("welcomeBackgroundColour", new TableInfo.Column("welcomeBackgroundColour", "TEXT", false, 0, null, 1));
                hashMap.put("tabBarIconColour", new TableInfo.Column("tabBarIconColour", "TEXT", false, 0, null, 1));
                hashMap.put("tabBarUnselectedIconColour", new TableInfo.Column("tabBarUnselectedIconColour", "TEXT", false, 0, null, 1));
                hashMap.put("tabBarBackgroundColour", new TableInfo.Column("tabBarBackgroundColour", "TEXT", false, 0, null, 1));
                hashMap.put("navBarBackgroundColour", new TableInfo.Column("navBarBackgroundColour", "TEXT", false, 0, null, 1));
                hashMap.put("supportEmail", new TableInfo.Column("supportEmail", "TEXT", false, 0, null, 1));
                hashMap.put("refundOwedContactText", new TableInfo.Column("refundOwedContactText", "TEXT", false, 0, null, 1));
                hashMap.put("ssoLoginButtonText", new TableInfo.Column("ssoLoginButtonText", "TEXT", false, 0, null, 1));
                hashMap.put("emailLoginButtonText", new TableInfo.Column("emailLoginButtonText", "TEXT", false, 0, null, 1));
                hashMap.put("returnLoginButtonText", new TableInfo.Column("returnLoginButtonText", "TEXT", false, 0, null, 1));
                hashMap.put("termsUrl", new TableInfo.Column("termsUrl", "TEXT", false, 0, null, 1));
                hashMap.put("privacyUrl", new TableInfo.Column("privacyUrl", "TEXT", false, 0, null, 1));
                hashMap.put("rewardsUrl", new TableInfo.Column("rewardsUrl", "TEXT", false, 0, null, 1));
                hashMap.put("referralPoints", new TableInfo.Column("referralPoints", "INTEGER", true, 0, null, 1));
                hashMap.put("referralCredit", new TableInfo.Column("referralCredit", "INTEGER", true, 0, null, 1));
                hashMap.put("referralNoOfOrders", new TableInfo.Column("referralNoOfOrders", "INTEGER", true, 0, null, 1));
                hashMap.put("referrerPoints", new TableInfo.Column("referrerPoints", "INTEGER", true, 0, null, 1));
                hashMap.put("referrerCredit", new TableInfo.Column("referrerCredit", "INTEGER", true, 0, null, 1));
                hashMap.put("referrerNumberOfOrders", new TableInfo.Column("referrerNumberOfOrders", "INTEGER", true, 0, null, 1));
                hashMap.put("features", new TableInfo.Column("features", "TEXT", true, 0, null, 1));
                hashMap.put("campusTenders", new TableInfo.Column("campusTenders", "TEXT", true, 0, null, 1));
                hashMap.put("customizedLinks", new TableInfo.Column("customizedLinks", "TEXT", true, 0, null, 1));
                // Coordinates are REAL and nullable, so rows saved without a location keep NULL
                // rather than 0.0.
                hashMap.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
                hashMap.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
                // The flags from here to hasLoyaltyV1orV2 are nullable INTEGERs, unlike the NOT
                // NULL isLoyalty columns above. This lets a stored NULL stay distinct from false.
                hashMap.put("isPointsEnabled", new TableInfo.Column("isPointsEnabled", "INTEGER", false, 0, null, 1));
                hashMap.put("isPointsDisabled", new TableInfo.Column("isPointsDisabled", "INTEGER", false, 0, null, 1));
                hashMap.put("isContestsEnabled", new TableInfo.Column("isContestsEnabled", "INTEGER", false, 0, null, 1));
                hashMap.put("isDirectRewardsEnabled", new TableInfo.Column("isDirectRewardsEnabled", "INTEGER", false, 0, null, 1));
                hashMap.put("isChallengesEnabled", new TableInfo.Column("isChallengesEnabled", "INTEGER", false, 0, null, 1));
                hashMap.put("isPunchCardsEnabled", new TableInfo.Column("isPunchCardsEnabled", "INTEGER", false, 0, null, 1));
                hashMap.put("hasLoyaltyV1orV2", new TableInfo.Column("hasLoyaltyV1orV2", "INTEGER", false, 0, null, 1));
                hashMap.put("iconImageUrl", new TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                hashMap.put("coverImageUrl", new TableInfo.Column("coverImageUrl", "TEXT", false, 0, null, 1));
                hashMap.put("logoImageUrl", new TableInfo.Column("logoImageUrl", "TEXT", false, 0, null, 1));
                hashMap.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0, null, 1));
                hashMap.put("automatedCheckoutTitle", new TableInfo.Column("automatedCheckoutTitle", "TEXT", false, 0, null, 1));
                hashMap.put("automatedCheckoutProviderName", new TableInfo.Column("automatedCheckoutProviderName", "TEXT", false, 0, null, 1));
                hashMap.put("automatedCheckoutDescription", new TableInfo.Column("automatedCheckoutDescription", "TEXT", false, 0, null, 1));
                // These are the expected foreign keys and indices. Both sets are empty, so an
                // index or foreign key added to the file by hand also makes validation fail.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("campus_table", hashMap, hashSet, hashSet2);
                // Reads the live column, foreign-key and index layout of campus_table from the
                // file so it can be compared with the expected layout.
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "campus_table");
                // Equality compares names, types, nullability and key positions. A column whose
                // type or NOT NULL setting differs in the file makes the open fail.
                if (tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // Room stops the open and reports this text, which prints both layouts so the
                // differing column can be found by comparing them.
                return new RoomOpenHelper.ValidationResult(false, "campus_table(menu.quor.features.register.domain.model.CampusKt).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
        }, "40e26e7134224a73639f9d83df276f33", "11da84784ec26b26de80b4e2d7dc03e2");
        // The RoomOpenHelper is the SQLite callback, so its version check and the delegate methods
        // above run whenever the file is created, upgraded or opened.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper).build();
        // The configured factory builds the actual helper, so the SQLite implementation comes from
        // the DatabaseConfiguration rather than from this class.
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Room throws here when called on the main thread, because the delete, checkpoint and
        // VACUUM below block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Row deletion runs inside Room's transaction, so observers learn of the change only
            // after it commits.
            super.beginTransaction();
            // Only rows are removed. The table, its schema and the room_master_table hash stay, so
            // no re-validation is needed on the next open.
            db.execSQL("DELETE FROM `campus_table`");
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction in finally, so a failed delete is rolled back instead of
            // leaving the transaction open.
            super.endTransaction();
            // A full checkpoint copies the write-ahead log into the main file. The returned cursor
            // is closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. When the caller already holds an outer
            // transaction, space is not reclaimed here, but the rows are still deleted.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // With a single schema version there are no automatic migrations, so the map of specs is
        // not used.
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // The set is empty because no automatic migration needs a spec object from the caller.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Room checks that each converter class listed against a DAO was supplied when the
        // database was built, and fails early if one is missing.
        HashMap hashMap = new HashMap();
        // The converter list for CampusDao is whatever CampusDaoImpl reports, so adding a
        // converter there needs no change in this class.
        hashMap.put(CampusDao.class, CampusDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override // menu.quor.data.database.MobileOrderDatabase
    public CampusDao getDao() {
        CampusDao campusDao;
        // Fast path: after the first call, the DAO is returned without taking the lock.
        if (this.campusDao != null) {
            return this.campusDao;
        }
        // Double-checked locking means that when two threads both see null above, the second one
        // inside the lock finds the first one's DAO. Only one CampusDaoImpl is ever built per
        // database.
        synchronized (this) {
            if (this.campusDao == null) {
                this.campusDao = new CampusDaoImpl(this);
            }
            // The value is copied into a local while still holding the lock, so the return does
            // not need a second volatile read.
            campusDao = this.campusDao;
        }
        return campusDao;
    }
}
