/*
 * Stores campus records in the Room table campus_table and reads them back, with each CampusKt
 * field mapped to one column. Writes go through insertCampus, which runs the shared insertion
 * adapter inside a transaction. The adapter's bind method turns object fields into statement
 * parameters by position, using the Converters instance for list fields and 0/1 integers for
 * nullable Boolean flags. Reads go through getAllCampuses, which runs one SELECT ordered by
 * campusID and rebuilds each row into a CampusKt with the same Converters instance. Four things
 * must stay aligned because nothing checks them against each other at compile time: the INSERT
 * column list, the parameter indices in bind, the column-name lookups in the read path and the
 * CampusKt constructor argument order.
 */
package garteto;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import menu.quor.data.database.Converters;

/**
 * Implements CampusDao on top of one RoomDatabase. The database, the converter set and the
 * insertion adapter are all final and set in the constructor, so an instance stays bound to the
 * database it was built with. Both DAO methods are suspend entry points that hand their work to
 * CoroutinesRoom.execute.
 */
public final class CampusDaoImpl implements CampusDao {
    /**
     * Shared by the write path (bind) and the read path (getAllCampuses), so a list field is
     * serialized and parsed by the same object. It is created here rather than supplied by the
     * database, which fits getRequiredConverters reporting an empty list.
     */
    public final Converters converters;
    public final RoomDatabase database;
    /**
     * Built once per DAO. EntityInsertionAdapter compiles the SQL returned by createQuery and
     * reuses that statement across inserts, binding fresh values on each call, so createQuery must
     * always return the same text.
     */
    public final EntityInsertionAdapter<CampusKt> insertionAdapter;

    /**
     * converters is assigned before the adapter, and the adapter's bind method reads it through
     * the outer instance. The adapter receives the database straight from the parameter, so it
     * does not depend on the database field, which is assigned last.
     */
    public CampusDaoImpl(RoomDatabase database2) {
        this.converters = new Converters();
        // Anonymous subclass that supplies the INSERT text and the field-by-field binding for one
        // CampusKt. insert on this adapter calls bind once for each row written.
        this.insertionAdapter = new EntityInsertionAdapter<CampusKt>(database2) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite delete any existing row that clashes on a primary
                // key or unique constraint and then insert the new one, so writing the same campus
                // again overwrites it instead of failing. The n-th ? receives the value bound at
                // index n in bind and fills the n-th column named here. For example, the first ?
                // is campusID and the sixtieth is latitude.
                return "INSERT OR REPLACE INTO `campus_table` (`campusID`,`campusKey`,`isHidden`,`campusName`,`searchKeywords`,`campusCity`,`campusProvince`,`campusCountry`,`campusIconUrl`,`campusCoverImageUrl`,`baseUrl`,`imageBaseUrl`,`bonusPoints`,`minimumOrderAmount`,`maxOrderAmount`,`isLoyaltyEnabled`,`isLoyaltyPointsEnabled`,`isLoyaltyChallengesEnabled`,`isLoyaltyContestsEnabled`,`isLoyaltyRewardsEnabled`,`isLoyaltyPunchCardsEnabled`,`timeZone`,`timZoneOffSetInMinutes`,`isCreditCardPaymentsEnabled`,`isMealPlanPaymentsAllowed`,`creditCardProcessor`,`mealplanSsoType`,`mealPlanName`,`mealPlanProvider`,`mealPlanSignupUrl`,`mealPlanSuccessUrl`,`mealPlanLdapDropdownNames`,`mealPlanLdapPlaceHolder`,`brandLogoImageUrl`,`brandAndroidBundleName`,`brandPrimaryColour`,`navBarTextColour`,`welcomeBackgroundColour`,`tabBarIconColour`,`tabBarUnselectedIconColour`,`tabBarBackgroundColour`,`navBarBackgroundColour`,`supportEmail`,`refundOwedContactText`,`ssoLoginButtonText`,`emailLoginButtonText`,`returnLoginButtonText`,`termsUrl`,`privacyUrl`,`rewardsUrl`,`referralPoints`,`referralCredit`,`referralNoOfOrders`,`referrerPoints`,`referrerCredit`,`referrerNumberOfOrders`,`features`,`campusTenders`,`customizedLinks`,`latitude`,`longitude`,`isPointsEnabled`,`isPointsDisabled`,`isContestsEnabled`,`isDirectRewardsEnabled`,`isChallengesEnabled`,`isPunchCardsEnabled`,`hasLoyaltyV1orV2`,`iconImageUrl`,`coverImageUrl`,`logoImageUrl`,`isChecked`,`automatedCheckoutTitle`,`automatedCheckoutProviderName`,`automatedCheckoutDescription`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills all 75 parameters for one campus. Adding or removing a column means changing
            // this method, the column list above, the lookups in getAllCampuses and the CampusKt
            // constructor call together.
            @Override
            public void bind(SupportSQLiteStatement statement, CampusKt campus) {
                // Indices are 1-based, as SQLite requires. campusID and the other primitive int
                // getters are passed straight to bindLong, widening int to long, and they have no
                // null branch.
                statement.bindLong(1, campus.getCampusID());
                // Each nullable String follows this pattern. Android's bindString rejects a null
                // argument, so a null field must go through bindNull, which stores SQL NULL. The
                // read path then turns NULL back into null with isNull.
                if (campus.getCampusKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, campus.getCampusKey());
                }
                // isHidden is an int rather than a boolean, so whatever integer the object holds
                // is stored and later read back unchanged with getInt from the same column.
                statement.bindLong(3, campus.isHidden());
                if (campus.getCampusName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, campus.getCampusName());
                }
                // The keyword list is stored as one string column. A null result from the
                // converter is written as NULL, and the read path hands the stored text, or null,
                // to toStringList.
                String searchKeywords = CampusDaoImpl.getConverters(CampusDaoImpl.this).serializeStrings(campus.getSearchKeywords());
                if (searchKeywords == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, searchKeywords);
                }
                if (campus.getCampusCity() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, campus.getCampusCity());
                }
                if (campus.getCampusProvince() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, campus.getCampusProvince());
                }
                if (campus.getCampusCountry() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, campus.getCampusCountry());
                }
                if (campus.getCampusIconUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, campus.getCampusIconUrl());
                }
                if (campus.getCampusCoverImageUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, campus.getCampusCoverImageUrl());
                }
                if (campus.getBaseUrl() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, campus.getBaseUrl());
                }
                if (campus.getImageBaseUrl() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, campus.getImageBaseUrl());
                }
                // Money amounts and counters are plain ints. The read path reads them with getInt
                // and no null check, so these columns are treated as always holding a value.
                statement.bindLong(13, campus.getBonusPoints());
                statement.bindLong(14, campus.getMinimumOrderAmount());
                statement.bindLong(15, campus.getMaxOrderAmount());
                // The six isLoyalty... flags are ints, not Booleans, so they keep their exact
                // integer on a round trip. For example, a 2 is stored as 2 and read back as 2,
                // whereas the nullable Boolean flags further down collapse every value to 0 or 1.
                statement.bindLong(16, campus.isLoyaltyEnabled());
                statement.bindLong(17, campus.isLoyaltyPointsEnabled());
                statement.bindLong(18, campus.isLoyaltyChallengesEnabled());
                statement.bindLong(19, campus.isLoyaltyContestsEnabled());
                statement.bindLong(20, campus.isLoyaltyRewardsEnabled());
                statement.bindLong(21, campus.isLoyaltyPunchCardsEnabled());
                if (campus.getTimeZone() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, campus.getTimeZone());
                }
                // The offset is a signed int. A value of -300 is bound as the long -300, and
                // getInt in the read path returns -300 again.
                statement.bindLong(23, campus.getTimZoneOffSetInMinutes());
                statement.bindLong(24, campus.isCreditCardPaymentsEnabled());
                statement.bindLong(25, campus.isMealPlanPaymentsAllowed());
                if (campus.getCreditCardProcessor() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, campus.getCreditCardProcessor());
                }
                // mealplanSsoType is stored as a raw int code. The read path returns it unchanged,
                // and nothing in this DAO interprets it.
                statement.bindLong(27, campus.getMealplanSsoType());
                if (campus.getMealPlanName() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, campus.getMealPlanName());
                }
                if (campus.getMealPlanProvider() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, campus.getMealPlanProvider());
                }
                if (campus.getMealPlanSignupUrl() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, campus.getMealPlanSignupUrl());
                }
                if (campus.getMealPlanSuccessUrl() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, campus.getMealPlanSuccessUrl());
                }
                // Stored with the same list converter as searchKeywords and read back with
                // toStringList.
                String ldapDropdownNames = CampusDaoImpl.getConverters(CampusDaoImpl.this).serializeStrings(campus.getMealPlanLdapDropdownNames());
                if (ldapDropdownNames == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, ldapDropdownNames);
                }
                if (campus.getMealPlanLdapPlaceHolder() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, campus.getMealPlanLdapPlaceHolder());
                }
                if (campus.getBrandLogoImageUrl() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, campus.getBrandLogoImageUrl());
                }
                if (campus.getBrandAndroidBundleName() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, campus.getBrandAndroidBundleName());
                }
                if (campus.getBrandPrimaryColour() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, campus.getBrandPrimaryColour());
                }
                if (campus.getNavBarTextColour() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, campus.getNavBarTextColour());
                }
                if (campus.getWelcomeBackgroundColour() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, campus.getWelcomeBackgroundColour());
                }
                if (campus.getTabBarIconColour() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, campus.getTabBarIconColour());
                }
                if (campus.getTabBarUnselectedIconColour() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, campus.getTabBarUnselectedIconColour());
                }
                if (campus.getTabBarBackgroundColour() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, campus.getTabBarBackgroundColour());
                }
                if (campus.getNavBarBackgroundColour() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, campus.getNavBarBackgroundColour());
                }
                if (campus.getSupportEmail() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, campus.getSupportEmail());
                }
                if (campus.getRefundOwedContactText() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, campus.getRefundOwedContactText());
                }
                if (campus.getSsoLoginButtonText() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, campus.getSsoLoginButtonText());
                }
                if (campus.getEmailLoginButtonText() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, campus.getEmailLoginButtonText());
                }
                if (campus.getReturnLoginButtonText() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, campus.getReturnLoginButtonText());
                }
                if (campus.getTermsUrl() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, campus.getTermsUrl());
                }
                if (campus.getPrivacyUrl() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, campus.getPrivacyUrl());
                }
                if (campus.getRewardsUrl() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, campus.getRewardsUrl());
                }
                statement.bindLong(51, campus.getReferralPoints());
                statement.bindLong(52, campus.getReferralCredit());
                statement.bindLong(53, campus.getReferralNoOfOrders());
                statement.bindLong(54, campus.getReferrerPoints());
                statement.bindLong(55, campus.getReferrerCredit());
                statement.bindLong(56, campus.getReferrerNumberOfOrders());
                // Features, tenders and custom links each have their own converter pair, and the
                // pairs must not be mixed up. serializeFeatures goes with toFeature at column 57,
                // serializeCampusTenders with toCampusTender at 58, and serializeCustomLinks with
                // toCustomLink at 59. As with the string lists, a null serialized value becomes
                // SQL NULL.
                String features = CampusDaoImpl.getConverters(CampusDaoImpl.this).serializeFeatures(campus.getFeatures());
                if (features == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, features);
                }
                String campusTenders = CampusDaoImpl.getConverters(CampusDaoImpl.this).serializeCampusTenders(campus.getCampusTenders());
                if (campusTenders == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, campusTenders);
                }
                String customizedLinks = CampusDaoImpl.getConverters(CampusDaoImpl.this).serializeCustomLinks(campus.getCustomizedLinks());
                if (customizedLinks == null) {
                    statement.bindNull(59);
                } else {
                    statement.bindString(59, customizedLinks);
                }
                // latitude and longitude are nullable Doubles, unboxed for bindDouble only after
                // the null check. Because the read path tests isNull separately, a real coordinate
                // of 0.0 comes back as 0.0, not as null.
                if (campus.getLatitude() == null) {
                    statement.bindNull(60);
                } else {
                    statement.bindDouble(60, campus.getLatitude());
                }
                if (campus.getLongitude() == null) {
                    statement.bindNull(61);
                } else {
                    statement.bindDouble(61, campus.getLongitude());
                }
                // Nullable booleans are stored as 0/1 integers, or NULL when absent.
                Boolean pointsEnabled = campus.isPointsEnabled();
                // Stays null unless the hasLoyaltyV1orV2 step further down finds a non-null getter
                // value. When the getter is null, parameter 68 is bound as NULL.
                Integer hasLoyaltyValue = null;
                Integer pointsEnabledValue;
                // Round trip for the Boolean flags at 62 to 68: TRUE is written as 1 and FALSE as
                // 0. The read path maps NULL to null, 0 to FALSE and any non-zero integer to TRUE.
                if (pointsEnabled == null) {
                    pointsEnabledValue = null;
                } else {
                    pointsEnabledValue = campus.isPointsEnabled().booleanValue() ? 1 : 0;
                }
                if (pointsEnabledValue == null) {
                    statement.bindNull(62);
                } else {
                    statement.bindLong(62, pointsEnabledValue.intValue());
                }
                Integer pointsDisabledValue;
                // isPointsDisabled has its own column, separate from isPointsEnabled. Each is
                // stored exactly as the object holds it, with no cross-check between the two.
                if (campus.isPointsDisabled() == null) {
                    pointsDisabledValue = null;
                } else {
                    pointsDisabledValue = campus.isPointsDisabled().booleanValue() ? 1 : 0;
                }
                if (pointsDisabledValue == null) {
                    statement.bindNull(63);
                } else {
                    statement.bindLong(63, pointsDisabledValue.intValue());
                }
                Integer contestsEnabledValue;
                if (campus.isContestsEnabled() == null) {
                    contestsEnabledValue = null;
                } else {
                    contestsEnabledValue = campus.isContestsEnabled().booleanValue() ? 1 : 0;
                }
                if (contestsEnabledValue == null) {
                    statement.bindNull(64);
                } else {
                    statement.bindLong(64, contestsEnabledValue.intValue());
                }
                Integer directRewardsEnabledValue;
                if (campus.isDirectRewardsEnabled() == null) {
                    directRewardsEnabledValue = null;
                } else {
                    directRewardsEnabledValue = campus.isDirectRewardsEnabled().booleanValue() ? 1 : 0;
                }
                if (directRewardsEnabledValue == null) {
                    statement.bindNull(65);
                } else {
                    statement.bindLong(65, directRewardsEnabledValue.intValue());
                }
                Integer challengesEnabledValue;
                if (campus.isChallengesEnabled() == null) {
                    challengesEnabledValue = null;
                } else {
                    challengesEnabledValue = campus.isChallengesEnabled().booleanValue() ? 1 : 0;
                }
                if (challengesEnabledValue == null) {
                    statement.bindNull(66);
                } else {
                    statement.bindLong(66, challengesEnabledValue.intValue());
                }
                Integer punchCardsEnabledValue;
                if (campus.isPunchCardsEnabled() == null) {
                    punchCardsEnabledValue = null;
                } else {
                    punchCardsEnabledValue = campus.isPunchCardsEnabled().booleanValue() ? 1 : 0;
                }
                if (punchCardsEnabledValue == null) {
                    statement.bindNull(67);
                } else {
                    statement.bindLong(67, punchCardsEnabledValue.intValue());
                }
                // Uses the same three-way mapping as the flags above, but tests the getter
                // directly instead of going through a separate local.
                if (campus.getHasLoyaltyV1orV2() != null) {
                    hasLoyaltyValue = campus.getHasLoyaltyV1orV2().booleanValue() ? 1 : 0;
                }
                if (hasLoyaltyValue == null) {
                    statement.bindNull(68);
                } else {
                    statement.bindLong(68, hasLoyaltyValue.intValue());
                }
                if (campus.getIconImageUrl() == null) {
                    statement.bindNull(69);
                } else {
                    statement.bindString(69, campus.getIconImageUrl());
                }
                if (campus.getCoverImageUrl() == null) {
                    statement.bindNull(70);
                } else {
                    statement.bindString(70, campus.getCoverImageUrl());
                }
                if (campus.getLogoImageUrl() == null) {
                    statement.bindNull(71);
                } else {
                    statement.bindString(71, campus.getLogoImageUrl());
                }
                // isChecked is a primitive boolean, so it is always written as 1 or 0, never NULL.
                // The read path turns any non-zero value back into true.
                statement.bindLong(72, (long) (campus.isChecked() ? 1 : 0));
                // The automated-checkout texts fill the last three columns, 73 to 75. A new column
                // appended after them would need index 76 here, one more ? and column name in the
                // SQL, a lookup in getAllCampuses and a matching constructor argument.
                if (campus.getAutomatedCheckoutTitle() == null) {
                    statement.bindNull(73);
                } else {
                    statement.bindString(73, campus.getAutomatedCheckoutTitle());
                }
                if (campus.getAutomatedCheckoutProviderName() == null) {
                    statement.bindNull(74);
                } else {
                    statement.bindString(74, campus.getAutomatedCheckoutProviderName());
                }
                if (campus.getAutomatedCheckoutDescription() == null) {
                    statement.bindNull(75);
                } else {
                    statement.bindString(75, campus.getAutomatedCheckoutDescription());
                }
            }
        };
        // Used by insertCampus and getAllCampuses through getDatabase. The adapter already holds
        // its own reference from the constructor parameter.
        this.database = database2;
    }

    /**
     * Reports no converter classes to be supplied from outside. The converters this DAO uses come
     * from the Converters instance it creates in its own constructor.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Suspends the caller while the insert runs. At the JVM level a suspend function returns
     * either its result or the coroutine suspension marker, hence Object. Passing true marks the
     * work as transactional, so Room runs it on its transaction dispatcher rather than the query
     * dispatcher.
     */
    @Override
    public Object insertCampus(final CampusKt campus, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The transaction wraps the insert. If insert throws, setTransactionSuccessful is
                // skipped and endTransaction in the finally block rolls the work back. The table
                // is then left unchanged, and the exception propagates to the awaiting coroutine.
                CampusDaoImpl.getDatabase(CampusDaoImpl.this).beginTransaction();
                try {
                    // The adapter takes its compiled statement, runs bind with this campus,
                    // executes the INSERT OR REPLACE and releases the statement for the next call.
                    CampusDaoImpl.getInsertionAdapter(CampusDaoImpl.this).insert(campus);
                    CampusDaoImpl.getDatabase(CampusDaoImpl.this).setTransactionSuccessful();
                    // Unit.INSTANCE is Kotlin's single no-value result, which the caller's
                    // Continuation<? super Unit> expects.
                    return Unit.INSTANCE;
                } finally {
                    CampusDaoImpl.getDatabase(CampusDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns every stored campus as a new list of new CampusKt objects. If the table is empty,
     * the result is an empty list.
     */
    @Override
    public Object getAllCampuses(Continuation<? super List<CampusKt>> continuation) {
        // The query has no ? placeholders, so it is acquired with 0 arguments. The pooled query
        // object must be released exactly once, which the finally block below does. ORDER BY
        // campusID ASC keeps the result order stable: stored IDs 7, 3 and 12 come back as 3, 7,
        // 12.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM campus_table ORDER BY campusID ASC", 0);
        // false means no transaction is opened for this read. The cancellation signal lets Room
        // cancel the running query if the awaiting coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<CampusKt>>() {
            @Override // java.util.concurrent.Callable
            public List<CampusKt> call() throws Exception {
                // These locals are declared once, outside the loop, but every one of them is
                // reassigned for each row before it is used. A value from one row therefore never
                // carries into the next.
                String str;
                String str2;
                String str3;
                String str4;
                String str5;
                String str6;
                String str7;
                String str8;
                String str9;
                String str10;
                String str11;
                String str12;
                String str13;
                String str14;
                String str15;
                String str16;
                String str17;
                String str18;
                String str19;
                String str20;
                String str21;
                String str22;
                String str23;
                String str24;
                String str25;
                String str26;
                String str27;
                String str28;
                String str29;
                String str30;
                String str31;
                String str32;
                String str33;
                String str34;
                String str35;
                String str36;
                Boolean bool;
                Boolean bool2;
                Boolean bool3;
                Boolean bool4;
                Boolean bool5;
                Boolean bool6;
                Boolean bool7;
                boolean bool8;
                // Fetched once for the whole result rather than once per row. It is the same
                // object that bind used to serialize the list fields.
                Converters converters = CampusDaoImpl.getConverters(CampusDaoImpl.this);
                // maybeCopy is false, so the live cursor is returned and read directly. It must be
                // closed, which the finally block does.
                Cursor query = DBUtil.query(CampusDaoImpl.getDatabase(CampusDaoImpl.this), acquire, false, null);
                try {
                    // Every index is looked up by name once, before any row is read, so the code
                    // does not depend on the column order of SELECT *. getColumnIndexOrThrow
                    // throws IllegalArgumentException for a missing name, so a table lacking any
                    // of these 75 columns fails before any row is built.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "campusID");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "campusKey");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "isHidden");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "campusName");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "searchKeywords");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "campusCity");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "campusProvince");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "campusCountry");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "campusIconUrl");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "campusCoverImageUrl");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "baseUrl");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "imageBaseUrl");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "bonusPoints");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "minimumOrderAmount");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "maxOrderAmount");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "isLoyaltyEnabled");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "isLoyaltyPointsEnabled");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "isLoyaltyChallengesEnabled");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "isLoyaltyContestsEnabled");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "isLoyaltyRewardsEnabled");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "isLoyaltyPunchCardsEnabled");
                    int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
                    int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "timZoneOffSetInMinutes");
                    int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "isCreditCardPaymentsEnabled");
                    int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "isMealPlanPaymentsAllowed");
                    int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "creditCardProcessor");
                    int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "mealplanSsoType");
                    int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "mealPlanName");
                    int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "mealPlanProvider");
                    int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "mealPlanSignupUrl");
                    int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "mealPlanSuccessUrl");
                    int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "mealPlanLdapDropdownNames");
                    int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "mealPlanLdapPlaceHolder");
                    int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "brandLogoImageUrl");
                    int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "brandAndroidBundleName");
                    int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "brandPrimaryColour");
                    int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "navBarTextColour");
                    int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query, "welcomeBackgroundColour");
                    int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query, "tabBarIconColour");
                    int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(query, "tabBarUnselectedIconColour");
                    int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(query, "tabBarBackgroundColour");
                    int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(query, "navBarBackgroundColour");
                    int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(query, "supportEmail");
                    int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(query, "refundOwedContactText");
                    int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(query, "ssoLoginButtonText");
                    int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(query, "emailLoginButtonText");
                    int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(query, "returnLoginButtonText");
                    int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(query, "termsUrl");
                    int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(query, "privacyUrl");
                    int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(query, "rewardsUrl");
                    int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(query, "referralPoints");
                    int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(query, "referralCredit");
                    int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(query, "referralNoOfOrders");
                    int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(query, "referrerPoints");
                    int columnIndexOrThrow55 = CursorUtil.getColumnIndexOrThrow(query, "referrerCredit");
                    int columnIndexOrThrow56 = CursorUtil.getColumnIndexOrThrow(query, "referrerNumberOfOrders");
                    int columnIndexOrThrow57 = CursorUtil.getColumnIndexOrThrow(query, "features");
                    int columnIndexOrThrow58 = CursorUtil.getColumnIndexOrThrow(query, "campusTenders");
                    int columnIndexOrThrow59 = CursorUtil.getColumnIndexOrThrow(query, "customizedLinks");
                    int columnIndexOrThrow60 = CursorUtil.getColumnIndexOrThrow(query, "latitude");
                    int columnIndexOrThrow61 = CursorUtil.getColumnIndexOrThrow(query, "longitude");
                    int columnIndexOrThrow62 = CursorUtil.getColumnIndexOrThrow(query, "isPointsEnabled");
                    int columnIndexOrThrow63 = CursorUtil.getColumnIndexOrThrow(query, "isPointsDisabled");
                    int columnIndexOrThrow64 = CursorUtil.getColumnIndexOrThrow(query, "isContestsEnabled");
                    int columnIndexOrThrow65 = CursorUtil.getColumnIndexOrThrow(query, "isDirectRewardsEnabled");
                    int columnIndexOrThrow66 = CursorUtil.getColumnIndexOrThrow(query, "isChallengesEnabled");
                    int columnIndexOrThrow67 = CursorUtil.getColumnIndexOrThrow(query, "isPunchCardsEnabled");
                    int columnIndexOrThrow68 = CursorUtil.getColumnIndexOrThrow(query, "hasLoyaltyV1orV2");
                    int columnIndexOrThrow69 = CursorUtil.getColumnIndexOrThrow(query, "iconImageUrl");
                    int columnIndexOrThrow70 = CursorUtil.getColumnIndexOrThrow(query, "coverImageUrl");
                    int columnIndexOrThrow71 = CursorUtil.getColumnIndexOrThrow(query, "logoImageUrl");
                    int columnIndexOrThrow72 = CursorUtil.getColumnIndexOrThrow(query, "isChecked");
                    int columnIndexOrThrow73 = CursorUtil.getColumnIndexOrThrow(query, "automatedCheckoutTitle");
                    int columnIndexOrThrow74 = CursorUtil.getColumnIndexOrThrow(query, "automatedCheckoutProviderName");
                    int columnIndexOrThrow75 = CursorUtil.getColumnIndexOrThrow(query, "automatedCheckoutDescription");
                    // getCount only sizes the initial capacity. With zero rows the loop body never
                    // runs, and the empty list is returned.
                    List<CampusKt> arrayList = new ArrayList<>(query.getCount());
                    // The cursor starts before the first row. Each moveToNext advances one row and
                    // returns false after the last, which ends the loop.
                    while (query.moveToNext()) {
                        // campusID was bound with bindLong from an int, so getInt reads it back
                        // without loss.
                        int i = query.getInt(columnIndexOrThrow);
                        String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        int i2 = query.getInt(columnIndexOrThrow3);
                        String string2 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                        // A NULL column is handed to toStringList as null instead of being
                        // skipped, so Converters decides what list, if any, a missing keyword
                        // column becomes.
                        if (query.isNull(columnIndexOrThrow5)) {
                            str = null;
                        } else {
                            str = query.getString(columnIndexOrThrow5);
                        }
                        List<String> parseStringList = converters.toStringList(str);
                        String string3 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                        String string4 = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                        String string5 = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                        String string6 = query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9);
                        String string7 = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                        String string8 = query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11);
                        if (query.isNull(columnIndexOrThrow12)) {
                            str2 = null;
                        } else {
                            str2 = query.getString(columnIndexOrThrow12);
                        }
                        // These int columns, and the others read with a bare getInt, have no
                        // isNull check. The constructor receives a primitive int for each of them.
                        int i3 = query.getInt(columnIndexOrThrow13);
                        int i4 = query.getInt(columnIndexOrThrow14);
                        int i5 = query.getInt(columnIndexOrThrow15);
                        int i6 = query.getInt(columnIndexOrThrow16);
                        int i7 = query.getInt(columnIndexOrThrow17);
                        int i8 = query.getInt(columnIndexOrThrow18);
                        int i9 = query.getInt(columnIndexOrThrow19);
                        int i10 = query.getInt(columnIndexOrThrow20);
                        int i11 = query.getInt(columnIndexOrThrow21);
                        if (query.isNull(columnIndexOrThrow22)) {
                            str3 = null;
                        } else {
                            str3 = query.getString(columnIndexOrThrow22);
                        }
                        int i12 = query.getInt(columnIndexOrThrow23);
                        int i13 = query.getInt(columnIndexOrThrow24);
                        int i14 = query.getInt(columnIndexOrThrow25);
                        if (query.isNull(columnIndexOrThrow26)) {
                            str4 = null;
                        } else {
                            str4 = query.getString(columnIndexOrThrow26);
                        }
                        int i15 = query.getInt(columnIndexOrThrow27);
                        if (query.isNull(columnIndexOrThrow28)) {
                            str5 = null;
                        } else {
                            str5 = query.getString(columnIndexOrThrow28);
                        }
                        if (query.isNull(columnIndexOrThrow29)) {
                            str6 = null;
                        } else {
                            str6 = query.getString(columnIndexOrThrow29);
                        }
                        if (query.isNull(columnIndexOrThrow30)) {
                            str7 = null;
                        } else {
                            str7 = query.getString(columnIndexOrThrow30);
                        }
                        if (query.isNull(columnIndexOrThrow31)) {
                            str8 = null;
                        } else {
                            str8 = query.getString(columnIndexOrThrow31);
                        }
                        if (query.isNull(columnIndexOrThrow32)) {
                            str9 = null;
                        } else {
                            str9 = query.getString(columnIndexOrThrow32);
                        }
                        // str9 is consumed here and not passed to the constructor itself. Its
                        // parsed list takes the mealPlanLdapDropdownNames position instead.
                        List<String> parseStringList2 = converters.toStringList(str9);
                        if (query.isNull(columnIndexOrThrow33)) {
                            str10 = null;
                        } else {
                            str10 = query.getString(columnIndexOrThrow33);
                        }
                        if (query.isNull(columnIndexOrThrow34)) {
                            str11 = null;
                        } else {
                            str11 = query.getString(columnIndexOrThrow34);
                        }
                        if (query.isNull(columnIndexOrThrow35)) {
                            str12 = null;
                        } else {
                            str12 = query.getString(columnIndexOrThrow35);
                        }
                        if (query.isNull(columnIndexOrThrow36)) {
                            str13 = null;
                        } else {
                            str13 = query.getString(columnIndexOrThrow36);
                        }
                        if (query.isNull(columnIndexOrThrow37)) {
                            str14 = null;
                        } else {
                            str14 = query.getString(columnIndexOrThrow37);
                        }
                        if (query.isNull(columnIndexOrThrow38)) {
                            str15 = null;
                        } else {
                            str15 = query.getString(columnIndexOrThrow38);
                        }
                        if (query.isNull(columnIndexOrThrow39)) {
                            str16 = null;
                        } else {
                            str16 = query.getString(columnIndexOrThrow39);
                        }
                        if (query.isNull(columnIndexOrThrow40)) {
                            str17 = null;
                        } else {
                            str17 = query.getString(columnIndexOrThrow40);
                        }
                        if (query.isNull(columnIndexOrThrow41)) {
                            str18 = null;
                        } else {
                            str18 = query.getString(columnIndexOrThrow41);
                        }
                        if (query.isNull(columnIndexOrThrow42)) {
                            str19 = null;
                        } else {
                            str19 = query.getString(columnIndexOrThrow42);
                        }
                        if (query.isNull(columnIndexOrThrow43)) {
                            str20 = null;
                        } else {
                            str20 = query.getString(columnIndexOrThrow43);
                        }
                        if (query.isNull(columnIndexOrThrow44)) {
                            str21 = null;
                        } else {
                            str21 = query.getString(columnIndexOrThrow44);
                        }
                        if (query.isNull(columnIndexOrThrow45)) {
                            str22 = null;
                        } else {
                            str22 = query.getString(columnIndexOrThrow45);
                        }
                        if (query.isNull(columnIndexOrThrow46)) {
                            str23 = null;
                        } else {
                            str23 = query.getString(columnIndexOrThrow46);
                        }
                        if (query.isNull(columnIndexOrThrow47)) {
                            str24 = null;
                        } else {
                            str24 = query.getString(columnIndexOrThrow47);
                        }
                        if (query.isNull(columnIndexOrThrow48)) {
                            str25 = null;
                        } else {
                            str25 = query.getString(columnIndexOrThrow48);
                        }
                        if (query.isNull(columnIndexOrThrow49)) {
                            str26 = null;
                        } else {
                            str26 = query.getString(columnIndexOrThrow49);
                        }
                        if (query.isNull(columnIndexOrThrow50)) {
                            str27 = null;
                        } else {
                            str27 = query.getString(columnIndexOrThrow50);
                        }
                        int i16 = query.getInt(columnIndexOrThrow51);
                        int i17 = query.getInt(columnIndexOrThrow52);
                        int i18 = query.getInt(columnIndexOrThrow53);
                        int i19 = query.getInt(columnIndexOrThrow54);
                        int i20 = query.getInt(columnIndexOrThrow55);
                        int i21 = query.getInt(columnIndexOrThrow56);
                        if (query.isNull(columnIndexOrThrow57)) {
                            str28 = null;
                        } else {
                            str28 = query.getString(columnIndexOrThrow57);
                        }
                        // Each structured column is parsed by the to... method that matches the
                        // serialize... method used in bind. A NULL column reaches the converter as
                        // null.
                        List<Feature> parseFeatures = converters.toFeature(str28);
                        if (query.isNull(columnIndexOrThrow58)) {
                            str29 = null;
                        } else {
                            str29 = query.getString(columnIndexOrThrow58);
                        }
                        List<CampusTender> parseCampusTenders = converters.toCampusTender(str29);
                        if (query.isNull(columnIndexOrThrow59)) {
                            str30 = null;
                        } else {
                            str30 = query.getString(columnIndexOrThrow59);
                        }
                        List<CustomLink2> parseCustomLinks = converters.toCustomLink(str30);
                        // The Double is boxed only when the column is non-NULL, so a missing
                        // coordinate stays null instead of turning into 0.0.
                        Double valueOf = query.isNull(columnIndexOrThrow60) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow60));
                        Double valueOf2 = query.isNull(columnIndexOrThrow61) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow61));
                        // Three-valued decoding: NULL gives null, 0 gives FALSE and any other
                        // integer gives TRUE. For example, a stored 1 yields TRUE, and so would a
                        // stored 5.
                        Integer valueOf3 = query.isNull(columnIndexOrThrow62) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow62));
                        if (valueOf3 == null) {
                            bool = null;
                        } else {
                            bool = Boolean.valueOf(valueOf3.intValue() != 0);
                        }
                        Integer valueOf4 = query.isNull(columnIndexOrThrow63) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow63));
                        if (valueOf4 == null) {
                            bool2 = null;
                        } else {
                            bool2 = Boolean.valueOf(valueOf4.intValue() != 0);
                        }
                        Integer valueOf5 = query.isNull(columnIndexOrThrow64) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow64));
                        if (valueOf5 == null) {
                            bool3 = null;
                        } else {
                            bool3 = Boolean.valueOf(valueOf5.intValue() != 0);
                        }
                        Integer valueOf6 = query.isNull(columnIndexOrThrow65) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow65));
                        if (valueOf6 == null) {
                            bool4 = null;
                        } else {
                            bool4 = Boolean.valueOf(valueOf6.intValue() != 0);
                        }
                        Integer valueOf7 = query.isNull(columnIndexOrThrow66) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow66));
                        if (valueOf7 == null) {
                            bool5 = null;
                        } else {
                            bool5 = Boolean.valueOf(valueOf7.intValue() != 0);
                        }
                        Integer valueOf8 = query.isNull(columnIndexOrThrow67) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow67));
                        if (valueOf8 == null) {
                            bool6 = null;
                        } else {
                            bool6 = Boolean.valueOf(valueOf8.intValue() != 0);
                        }
                        Integer valueOf9 = query.isNull(columnIndexOrThrow68) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow68));
                        if (valueOf9 == null) {
                            bool7 = null;
                        } else {
                            bool7 = Boolean.valueOf(valueOf9.intValue() != 0);
                        }
                        if (query.isNull(columnIndexOrThrow69)) {
                            str31 = null;
                        } else {
                            str31 = query.getString(columnIndexOrThrow69);
                        }
                        if (query.isNull(columnIndexOrThrow70)) {
                            str32 = null;
                        } else {
                            str32 = query.getString(columnIndexOrThrow70);
                        }
                        if (query.isNull(columnIndexOrThrow71)) {
                            str33 = null;
                        } else {
                            str33 = query.getString(columnIndexOrThrow71);
                        }
                        // Unlike the nullable flags, isChecked is read with getInt and no isNull
                        // check, and any non-zero value becomes true.
                        if (query.getInt(columnIndexOrThrow72) != 0) {
                            bool8 = true;
                        } else {
                            bool8 = false;
                        }
                        if (query.isNull(columnIndexOrThrow73)) {
                            str34 = null;
                        } else {
                            str34 = query.getString(columnIndexOrThrow73);
                        }
                        if (query.isNull(columnIndexOrThrow74)) {
                            str35 = null;
                        } else {
                            str35 = query.getString(columnIndexOrThrow74);
                        }
                        if (query.isNull(columnIndexOrThrow75)) {
                            str36 = null;
                        } else {
                            str36 = query.getString(columnIndexOrThrow75);
                        }
                        // The arguments follow the column order 1 to 75 exactly, with parsed lists
                        // standing in for columns 5, 32 and 57 to 59. Swapping two arguments of
                        // the same type, such as two Strings, still compiles but silently stores
                        // values in the wrong fields.
                        arrayList.add(new CampusKt(i, string, i2, string2, parseStringList, string3, string4, string5, string6, string7, string8, str2, i3, i4, i5, i6, i7, i8, i9, i10, i11, str3, i12, i13, i14, str4, i15, str5, str6, str7, str8, parseStringList2, str10, str11, str12, str13, str14, str15, str16, str17, str18, str19, str20, str21, str22, str23, str24, str25, str26, str27, i16, i17, i18, i19, i20, i21, parseFeatures, parseCampusTenders, parseCustomLinks, valueOf, valueOf2, bool, bool2, bool3, bool4, bool5, bool6, bool7, str31, str32, str33, bool8, str34, str35, str36));
                    }
                    // Returned before the finally block runs, so the cursor is closed and the
                    // query released before the caller receives the list.
                    return arrayList;
                } finally {
                    // The cursor is closed first, and only then is the pooled query released. Both
                    // run even if mapping a row throws.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Lets the anonymous adapter and callables reach the converters field of a given DAO. It
     * returns the field unchanged.
     */
    public static Converters getConverters(CampusDaoImpl dao) {
        return dao.converters;
    }

    /**
     * Same pattern for the database, used for the transaction calls in insertCampus and the query
     * in getAllCampuses.
     */
    public static RoomDatabase getDatabase(CampusDaoImpl dao) {
        return dao.database;
    }

    /**
     * Returns the raw EntityInsertionAdapter type without its type argument. insertCampus calls
     * insert on it with a CampusKt.
     */
    public static EntityInsertionAdapter getInsertionAdapter(CampusDaoImpl dao) {
        return dao.insertionAdapter;
    }
}
