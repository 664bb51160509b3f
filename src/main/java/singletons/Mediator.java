/*
 * Holds the app's shared state in one lazily created instance: the signed-in user, campus,
 * locations, cafeterias, menus, orders, loyalty lists, current selections and remembered tender
 * choices. Building the instance starts three background loads from app-private storage, and their
 * results are announced to listeners through local broadcasts. Getters fill a null field from its
 * file on first use, and setters replace the field and write it back. Single objects and lists go
 * to JSON files through Gson, while cafeterias, locations and menus go to Java-serialized object
 * files guarded against duplicate writes. It also counts failed attempts toward a timed lockdown,
 * compares the app version with the server bundle, and wipes stored and in-memory data through
 * clearAllData.
 */
package singletons;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import menu.quor.features.rewards.RewardsChallengesActivity;

import garteto.AnalyticsInitializer;
import garteto.ApiClient;
import garteto.Affiliation;
import garteto.AppBundle;
import garteto.AppInfo;
import garteto.AppStateBroadcaster;
import garteto.AppUtilities;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import garteto.Cafeteria;
import garteto.Cart;
import garteto.CartItem;
import garteto.CartItemOptionValue;
import garteto.Challenge;
import garteto.Campus;
import garteto.Contest;
import garteto.CrashReporter;
import garteto.DeviceInfoFetcher;
import garteto.DietaryRestriction;
import garteto.Faq;
import garteto.FeatureFlags;
import garteto.InboxCategory;
import garteto.Location2;
import garteto.LocationProvider;
import garteto.Menu2;
import garteto.MenuDateSlot;
import garteto.MenuItem2;
import garteto.MenuTimeSlot;
import garteto.Message2;
import garteto.Notice;
import garteto.Order;
import garteto.PointsTransaction;
import garteto.ProfileForm;
import garteto.PunchCard;
import garteto.Reward;
import garteto.ScreenTimer;
import garteto.Section;
import garteto.StudyProgram;
import garteto.Tender;
import garteto.TrackingEvent;
import garteto.User;
import garteto.ViewUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Minutes;

/**
 * Other code reads and writes the public fields directly as well as through the accessors, so a
 * getter's lazy load runs only while its field is still null.
 */
public class Mediator {

    /**
     * Number of failed attempts allowed before a lockdown; incrementLockdownAttempts locks on the
     * attempt that takes the count above this value.
     */
    public final int   maxAttempts     = 10;
    /**
     * Length of a lockdown window in minutes, measured by isLockedDown from the stored lockdown
     * timestamp.
     */
    public final int   lockdownMinutes = 60;

    public boolean keepAlive            = false;
    /**
     * Set once an update dialog has been shown or the app version is found current;
     * checkAppVersion returns at once while it is true, and setBundle stops broadcasting bundle
     * updates.
     */
    public boolean versionChecked       = false;
    public boolean isInitialized;
    public boolean isLoading            = false;

    /**
     * Null until loaded or set; getPastOrders fills it from the orders JSON file, while upcoming
     * orders are kept only in memory by this class.
     */
    public List<Order> pastOrders;
    public List<Order> upcomingOrders;
    public List<DietaryRestriction>     menuCategories      = new ArrayList<>();
    /**
     * Null until loadCafeterias or setCafeterias runs; stored as a Java-serialized object file
     * rather than as JSON.
     */
    public List<Cafeteria>              cafeterias;
    /**
     * Kept in its own object file; getGroupedCafeterias turns a missing or unreadable file into an
     * empty list instead of null.
     */
    public List<Cafeteria>              groupedCafeterias;
    public List<PointsTransaction>      pointsTransactions  = new ArrayList<>();
    public List<Section>                sections            = new ArrayList<>();
    public List<Faq>                    faqs                = new ArrayList<>();
    public List<Campus>                 campuses            = new ArrayList<>();
    public List<Campus>                 pendingCampuses     = new ArrayList<>();
    public List<StudyProgram>           programsOfStudy     = new ArrayList<>();
    public List<Affiliation>            affiliations        = new ArrayList<>();
    public List<InboxCategory>          promotions          = new ArrayList<>();

    public User             user                                = null;
    /**
     * Null until loaded or set; loadLocations gives every location a fresh empty Cart, so carts do
     * not survive a reload from disk.
     */
    public List<Location2>  locations;
    public LocationProvider currentPayment                      = null;
    public Cafeteria        currentCafeteria                    = null;
    public Location2        currentLocation                     = null;
    public MenuItem2        currentItem                         = null;
    public MenuItem2        selectedItem                        = null;
    public CartItem         currentCartItem                     = null;
    public CartItem         pendingCartItem                     = null;
    public CartItemOptionValue currentPromo                     = null;
    public Order            currentOrder                        = null;
    public Campus           campus;
    public AppBundle        bundle;

    public boolean dataLoaded               = false;
    public List<String> recentSearches      = new ArrayList<>();
    public List<String> pendingTags         = new ArrayList<>();

    public String searchQuery               = "";

    public String  deviceModel      = "";
    public Affiliation      currentAffiliation = null;
    public StudyProgram     currentStudyProgram = null;
    public String           country;
    public PunchCard        currentPunchCard = null;
    public int              pendingCount    = 0;
    public String           lastEvent       = "";
    static public long      lastUpdateTime;
    static public long      lastSyncTime;

    public boolean flagged              = false;

    // profile data entered by the user
    public String firstName         = "";
    public String lastName          = "";
    public String cardId            = "";
    public String email             = "";
    public String extra1            = "";
    public String extra2            = "";
    public String tempToken         = "";
    public String selectedCode      = null;

    public com.kaopiz.kprogresshud.KProgressHUD progressDialog     = null;
    public int retryCount           = 0;
    /**
     * Raw map from a tender id, written as a decimal string, to the id last chosen for it, also a
     * string; storeTenderSelection fills it, saveTenders and loadTenders keep it in a JSON file,
     * and resolveTenderId reads it.
     */
    public Map tenderSelections     = new HashMap();
    public String orderNote         = "";
    public String deliveryNote      = "";

    public List<Contest>        contests        = new ArrayList<>();
    public List<Reward>         rewards         = new ArrayList<>();
    public List<Reward>         pastRewards     = new ArrayList<>();
    public List<PunchCard>      punchCards      = new ArrayList<>();
    public List<Challenge>      challenges      = new ArrayList<>();
    public List<Message2>       messages        = new ArrayList<>();
    public List<Notice>         notices         = new ArrayList<>();

    /**
     * Kept only in memory, so a restart counts from zero again; an active lockdown survives a
     * restart through the stored timestamp instead.
     */
    public int lockdownAttempts                     = 0;

    public boolean extendedNotificationDuration;
    public boolean isRefreshing                     = false;
    public boolean extraFlag;
    public String pushToken;

    /**
     * Shared statically with pendingSessions; addSession queues finished timers in the list, and
     * clearSessions empties it once TrackingEvent.batchSize entries have built up.
     */
    public static ScreenTimer currentSession;
    static public List<ScreenTimer> pendingSessions = new ArrayList<>();

    /**
     * Day-and-location keys of menus already written by saveObjectFile; isMenuDuplicate checks and
     * adds them, and the list lives only in memory.
     */
    public List<String> seenKeys = new ArrayList<>();
    /**
     * Object-file keys with a write in progress; acquireKey adds and releaseKey removes them, so
     * saveObject skips a second write of the same key meanwhile.
     */
    public List<String> pendingKeys = new ArrayList<>();
    public String sessionKey;

    public static Order lastOrder;
    public static String lastErrorMessage;

    /** How the current order is retrieved: an ApiEndpoints.PickupType ordinal (0 pickup, 1 delivery). */
    public int pickupType = 0;
    /** The hosted add-card page that addCreditCardGetUrl brought. */
    public String addCreditCardUrl = null;

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public String getAddCreditCardUrl() {
        return addCreditCardUrl;
    }
    public boolean calculateCartWithProgress = false; // checkout: the next cart calculation shows progress (one-shot)
    public boolean refreshOnReturn = false; // set when checkout sends the user home
    public boolean debugMode = false; // set when an order fails, cleared when one is placed

    //##################################################
    public static void notifyUserUpdated() {
        // Returns early before the singleton exists, so reporting a user change never creates one;
        // listeners get the user-null action when the in-memory user is null and the user-updated
        // action otherwise.
        if (instance == null) return;
        if (instance.user == null) {
            Intent resultIntent = new Intent("notification_mediator_user_null");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);
        } else {
            Intent resultIntent = new Intent("notification_mediator_user_updated");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);
        }
    }

    /**
     * Background job chosen by taskType: 1 reads the user file, 2 reads locations, cafeterias and
     * menus, 3 reads orders, loyalty lists and tenders, and 0 decrypts the stored login token.
     * Being an inner class, it writes straight into the enclosing Mediator's fields.
     */
    public class DataLoadTask extends AsyncTask<Void, Void, Void> {

        public int taskType;

        public DataLoadTask(int type) {
            super();
            taskType = type;
        }

        @Override
        public Void doInBackground(Void... params) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
                format.format(new Date());
                // Type 1 only reads the user; decryption is left to the type 0 task that
                // onPostExecute starts, so it runs only after the user field has been set.
                if (taskType == 1) {
                    loadUser();
                } else if (taskType == 2) {
                    loadLocations();
                    loadCafeterias();

                    // Regrouping and the combined broadcast need both lists; both loaders replace
                    // a missing or unreadable file with an empty list, so after they return
                    // normally this test passes.
                    if (getCafeterias() != null && getLocations() != null) {
                        AppStateBroadcaster.regroupCafeterias();
                        Intent resultIntent = new Intent("notification_mediator_locationscafeteria_updated");
                        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);
                    }
                    // Runs after the locations list is in place, since it walks that list and
                    // reads one menu file per visible location.
                    attachMenusToLocations();
                } else if (taskType == 3) {
                    // Each loader catches its own errors, so one unreadable file does not stop the
                    // others; tenders come last and may be skipped by a feature flag.
                    loadPastOrders();
                    loadMessages();
                    loadChallenges();
                    loadPunchCards();
                    loadContests();
                    loadRewards();
                    loadPointsTransactions();
                    loadTenders();
                } else if (taskType == 0) {     // decrypt user token
                    // Acts only when the loaded user has an encrypted token; the broadcast tells
                    // listeners whether decryption worked, and nothing is sent when there is no
                    // user or no token.
                    if (user != null && user.login_token_encrypted != null) {
                        AppUtilities.logDebug("decrpyting token");
                        boolean success = user.decryptLoginToken();
                        String message = success ? "notification_mediator_user_token_decrypted" :
                                "notification_invalid_token";
                        Intent resultIntent = new Intent(message);
                        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);
                    }
                }
                format.format(new Date());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Chains the steps on the main thread: after type 1 finishes a type 0 task is started,
            // and after type 0 finishes initUserSession checks the session with the server. Types
            // 2 and 3 have no follow-up step.
            if (taskType == 1) {
                DataLoadTask task = new Mediator.DataLoadTask(0);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (taskType == 0) {
                initUserSession();
            }
        }
    }
    // static so we can access the instance from static methods
    public static Mediator      instance        = null;

    // return the singleton instance of the Mediator.
    synchronized public static Mediator getInstance() {
        // Synchronized so two threads asking at the same time cannot build two instances; the
        // constructor returns quickly because its loads run on the thread pool.
        if (instance == null) {
            AppUtilities.logDebug("Mediator creating singleton");
            instance = new Mediator();
            AppUtilities.logDebug("Mediator done creating singleton");
        }
        return instance;
    }

    public Mediator() {
        // Reads the country synchronously from storage before any background task is started.
        initCountry();

        DataLoadTask task;

        // The three tasks run in parallel on the shared pool, so there is no fixed order among
        // them; code that needs a result should react to the matching broadcast rather than assume
        // completion.
        task = new DataLoadTask(1);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        task = new DataLoadTask(2);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        task = new DataLoadTask(3);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The device callback fills deviceModel later; until it runs the field keeps its empty
        // starting value.
        fetchDeviceInfo();

        orderNote = "";
        deliveryNote = "";
        AnalyticsInitializer.initialize(MyApplication.getAppContext());
        // Replaces the in-memory flag with the stored preference, keeping the current value, false
        // at construction, when none is stored.
        loadExtendedNotificationPref();
    }

    /**
     * Restores the cart item from its JSON file when the field is null; a missing or blank file
     * leaves it null, so callers must handle a null result.
     */
    public CartItem getCurrentCartItem() {
        if (currentCartItem == null) {
            String json = readFile("PrefCurrentCartItem");
            if (json == null || json.trim().equalsIgnoreCase("")) return currentCartItem;
            Gson gson = new Gson();
            currentCartItem = gson.fromJson(json, CartItem.class);
        }
        return currentCartItem;
    }

    public Menu2 loadMenu(String filename) {
        return readMenuFile(filename);
    }

    public void setPendingCartItem(CartItem cartItem) {
        pendingCartItem = cartItem;
    }

    public MenuItem2 getSelectedItem() {
        return selectedItem;
    }

    /**
     * Loads each visible location's menu from the file menu_<locationid>.obj; null entries, hidden
     * locations (is_hidden not 0) and locations without a readable menu file keep whatever menu
     * they already had.
     */
    public void attachMenusToLocations() {
        if (locations == null) return;
        for (int i=0; i<locations.size(); i++) {
            Location2 location = locations.get(i);
            if (location == null || location.is_hidden != 0) continue;
            Menu2 menu = loadMenu("menu_" + location.locationid + ".obj");
            if (menu == null) continue;
            location.menu = menu;
        }
    }

    public void setCurrentPromo(CartItemOptionValue currentPromo) {
        this.currentPromo = currentPromo;
    }

    public com.kaopiz.kprogresshud.KProgressHUD getProgressDialog() {
        return progressDialog;
    }

    /**
     * Shared loader pattern: a missing or blank file gives an empty list, a parse failure keeps
     * the previous list or an empty one if there was none, and out-of-memory is reported instead
     * of thrown.
     */
    public void loadMessages() {
        try {
            String json = readFile("PrefMessagesArray");
            if (json == null || json.trim().equalsIgnoreCase("")) {
                messages = new ArrayList<>();
                return;
            }
            Type listType = new TypeToken<ArrayList<Message2>>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(Contest.class, new ASerializer()).create();
            messages = gson.fromJson(json, listType);
            if (messages==null) messages = new ArrayList<>();
        }  catch (Exception e) {
            if (messages==null) messages = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (messages == null) messages = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. ()");
        }
    }

    /**
     * Keeps memory and file in step; with a null cart item the field is cleared but saveToFile
     * writes nothing, so the previous file remains and getCurrentCartItem can restore it later.
     */
    public void setCurrentCartItem(CartItem cartItem) {
        currentCartItem = cartItem;
        saveToFile("PrefCurrentCartItem", cartItem);
    }

    /**
     * Same lazy restore as the cart item, from the current-item file; a blank file leaves the
     * result null.
     */
    public MenuItem2 getCurrentItem() {
        if (currentItem == null) {
            String json = readFile("PrefCurrentItem");
            if (json == null || json.trim().equalsIgnoreCase("")) return currentItem;
            Gson gson = new Gson();
            currentItem = gson.fromJson(json, MenuItem2.class);
        }

        return currentItem;
    }

    /**
     * Broadcasts past-orders-updated only after a successful parse; an empty file or a parse
     * failure sets a list but sends nothing.
     */
    public void loadPastOrders() {
        try {
            String json = readFile("hangry_orders.json");
            if (json == null || json.trim().equalsIgnoreCase("")) {
                pastOrders = new ArrayList<>();
                return;
            }
            Type listType = new TypeToken<ArrayList<Order>>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(Order.class, new ASerializer()).create();
            pastOrders = gson.fromJson(json, listType);

            // notify listeners
            Intent resultIntent = new Intent("notification_mediator_pastorders_updated");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);

            if (pastOrders==null) pastOrders = new ArrayList<>();
        } catch (Exception e) {
            if (pastOrders==null) pastOrders = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (pastOrders == null) pastOrders = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. loadPastOrderFromStorage()");
        }
    }

    public void setSelectedItem(MenuItem2 selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Lazily restores the current location from its JSON file; the menu slot setters below work on
     * whatever this returns.
     */
    public Location2 getCurrentLocation() {
        if (currentLocation == null) {
            String json = readFile("PrefCurrentLocation");
            if (json == null || json.trim().equalsIgnoreCase("")) return currentLocation;
            Gson gson = new Gson();
            currentLocation = gson.fromJson(json, Location2.class);
        }
        return currentLocation;
    }

    /**
     * Same pattern as loadMessages, for the points transactions file.
     */
    public void loadPointsTransactions() {
        try {
            String json = readFile("PrefPointsTransactionsArray");
            if (json == null || json.trim().equalsIgnoreCase(""))
            {
                pointsTransactions = new ArrayList<>();
                return;
            }
            Type listType = new TypeToken<ArrayList<PointsTransaction>>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(PointsTransaction.class, new ASerializer()).create();
            pointsTransactions = gson.fromJson(json, listType);
            if (pointsTransactions==null) pointsTransactions = new ArrayList<>();
        } catch (Exception e) {
            if (pointsTransactions==null) pointsTransactions = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (pointsTransactions == null) pointsTransactions = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. loadPointsTransactionsFromStorage()");
        }
    }

    public void setProgressDialog(com.kaopiz.kprogresshud.KProgressHUD progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Lazily restores the current order from its JSON file; null when none was ever saved or the
     * file is blank.
     */
    public Order getCurrentOrder() {
        if (currentOrder == null) {
            String json = readFile("PrefCurrentOrder");
            if (json == null || json.trim().equalsIgnoreCase("")) return currentOrder;
            Gson gson = new Gson();
            currentOrder = gson.fromJson(json, Order.class);
        }

        return currentOrder;
    }

    /**
     * Same pattern as loadMessages, for the programs-of-study file.
     */
    public void loadProgramsOfStudy() {
        try {
            String json = readFile("PrefProgramsOfStudyArray");
            if (json == null || json.trim().equalsIgnoreCase("")) {
                programsOfStudy = new ArrayList<>();
                return;
            }
            Type listType = new TypeToken<ArrayList<StudyProgram>>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(StudyProgram.class, new ASerializer()).create();
            programsOfStudy = gson.fromJson(json, listType);
            if (programsOfStudy==null) programsOfStudy = new ArrayList<>();
        } catch (Exception e) {
            if (programsOfStudy==null) programsOfStudy = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (programsOfStudy == null) programsOfStudy = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. loadProgramsOfStudyFromStorage()");
        }
    }

    public void setCurrentItem(MenuItem2 currentItem) {
        this.currentItem = currentItem;
        saveToFile("PrefCurrentItem", currentItem);
    }

    public StudyProgram getCurrentStudyProgram() {
        if (currentStudyProgram == null) {
            String json = readFile("PrefCurrentStudyProgram");
            if (json == null || json.trim().equalsIgnoreCase("")) return currentStudyProgram;
            Gson gson = new Gson();
            currentStudyProgram = gson.fromJson(json, StudyProgram.class);
        }

        return currentStudyProgram;
    }

    /**
     * Same pattern as loadMessages, for the punch cards file.
     */
    public void loadPunchCards() {
        try {
            String json = readFile("PrefPunchCardsArray");
            if (json == null || json.trim().equalsIgnoreCase("")) {
                punchCards = new ArrayList<>();
                return;
            }
            Type listType = new TypeToken<ArrayList<PunchCard>>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(PunchCard.class, new ASerializer()).create();

            punchCards = gson.fromJson(json, listType);
            if (punchCards==null) punchCards = new ArrayList<>();
        } catch (Exception e) {
            if (punchCards==null) punchCards = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (punchCards == null) punchCards = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. loadPunchCardsFromStorage()");
        }
    }

    public void setCurrentLocation(Location2 currentLocation) {
        this.currentLocation = currentLocation;

        saveToFile("PrefCurrentLocation", currentLocation);
    }

    public ScreenTimer getCurrentSession() {
        return currentSession;
    }

    /**
     * Same pattern as loadMessages, for the rewards file.
     */
    public void loadRewards() {
        try {
            String json = readFile("PrefRewardsArray");
            if (json == null || json.trim().equalsIgnoreCase("")) {
                rewards = new ArrayList<>();
                return;
            }
            Type listType = new TypeToken<ArrayList<Reward>>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(Reward.class, new ASerializer()).create();
            rewards = gson.fromJson(json, listType);
            if (rewards==null) rewards = new ArrayList<>();
        } catch (Exception e) {
            if (rewards==null) rewards = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (rewards == null) rewards = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. loadRewardsFromStorage()");
        }
    }

    public void setCurrentOrder(Order currentOrder) {
        this.currentOrder = currentOrder;
        saveToFile("PrefCurrentOrder", currentOrder);
    }

    /**
     * Maps a tender id to the one to use now. Example: after storeTenderSelection(12, 7) the map
     * holds "7" to "12"; resolveTenderId(7) reads 12, finds tender 12 in the location's menu, and
     * returns 12, or an available tender of the same group if 12 is grouped and currently
     * unavailable.
     */
    public int resolveTenderId(int tenderId) {
        Location2 location;

        // Keys and values are strings, as storeTenderSelection writes them and as Gson reads them
        // back from JSON.
        String str_td = (String) tenderSelections.get(tenderId+"");
        int recent_tenderId = 0;
        try {
            // A missing entry gives null and parseInt throws, leaving 0; a stored non-numeric
            // value ends the same way, and 0 is returned below.
            recent_tenderId = Integer.parseInt(str_td);
        } catch (Exception e) {}

        if (recent_tenderId > 0) {
            // The same tenderId is passed as the location id; when no location is found the
            // remembered id is returned without checking any menu.
            location = AppStateBroadcaster.findLocationById(tenderId);
            if (location == null) return recent_tenderId;
            Tender tender = findMenuTender(location, recent_tenderId);
            if (tender == null) return 0;
            // A grouped tender that is not available now is swapped for an available one in the
            // same group; a null result means none was found, and 0 is returned.
            if (tender.groupid > 0 && tender.currently_available == 0) {
                tender = findAlternateTender(tender, location);
            }
            if (tender == null) return 0;
            return tender.ct_id;
        }
        return recent_tenderId;
    }

    public final void initCountry() {
        country = readFile("PrefCountry");
        // A missing or empty stored value falls back to the backend instance string from AppInfo.
        if (country == null || country.length() == 0) {
            country = AppInfo.getBackendInstanceStringFromBundle();
        }

        // the stored value is a JSON string, so strip its quotes
        country = country.trim();
        country = country.replace("\"", "");
    }

    public void setCurrentStudyProgram(StudyProgram currentStudyProgram) {
        this.currentStudyProgram = currentStudyProgram;
        saveToFile("PrefCurrentStudyProgram", currentStudyProgram);
    }

    public String getDeviceModel() {
        if (deviceModel == null) {
            String json = readFile("PrefDeviceModel");
            if (json == null || json.trim().equalsIgnoreCase("")) return deviceModel;
            Gson gson = new Gson();
            deviceModel = gson.fromJson(json, String.class);
        }
        return deviceModel;
    }

    /**
     * The flag is checked against getCampus(), which may load the campus file first; with the flag
     * set the in-memory selections stay as they are.
     */
    public void loadTenders() {
        if (FeatureFlags.hasFeatureWithKey("FEA_DO_NOT_LOAD_TENDERS_FROM_DISK", getCampus()))
            return;
        try {
            String json = readFile("PrefTendersHashmap");
            if (json == null || json.trim().equalsIgnoreCase("")) return;
            Gson gson = new Gson();
            // Gson reads an untyped Map, so the string values written by saveTenders come back as
            // strings; a JSON null leaves the current map in place.
            Map map =  gson.fromJson(json, Map.class);
            if (map == null) return;
            tenderSelections = map;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentSession(ScreenTimer screenTimer) {
        currentSession = screenTimer;
    }

    //###################################
    //## DATA LOAD / INIT HELPERS
    //###################################

    public final void fetchDeviceInfo() {
        // Asynchronous: when the callback runs, deviceModel becomes "M : N" for manufacturer M and
        // model N, or "unknown" if info is null or reading it throws.
        DeviceInfoFetcher.getInstance(MyApplication.getAppContext()).fetch(new DeviceInfoFetcher.Callback() {
            @Override
            public void onResult(DeviceInfoFetcher.Info info, Exception error) {
                try {
                    deviceModel = info.model;
                    String manufacturer = info.manufacturer;
                    deviceModel = manufacturer + " : " + deviceModel;
                } catch (Exception exc) {
                    deviceModel = "unknown";
                }
            }
        });
    }

    /**
     * Does not decrypt the login token; the background chain does that next. Any failure,
     * including bad JSON, is treated as no user and broadcasts user-null.
     */
    public void loadUser() {
        try {
            String json = readFile("hangry_user.json");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                AppUtilities.logDebug("user storage file not empty");
                Gson gson = new Gson();
                user = gson.fromJson(json, User.class);
                Intent resultIntent = new Intent("notification_mediator_user_updated");
                LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);
            } else {
                AppUtilities.logDebug("user storage file empty");
                user = null;
                Intent resultIntent = new Intent("notification_mediator_user_null");
                LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);
            }
        } catch (Exception e) {
            AppUtilities.logDebug("failed to load users from storage!");
            user = null;
            Intent resultIntent = new Intent("notification_mediator_user_null");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);
        }
    }

    /**
     * Applies only to the current location and only when its id matches, so slots for any other
     * location are dropped; a null list keeps the existing slots.
     */
    public void setMenuDateSlots(List<MenuDateSlot> menuDateSlots, int locationid) {
        Mediator mediator = Mediator.getInstance();
        Location2 location = mediator.getCurrentLocation();
        if (location == null) return;
        if (locationid != location.locationid) return;
        if (menuDateSlots != null) location.menu_date_slots = menuDateSlots;
    }

    public List<Section> getSections() {
        if (sections == null) {
            new ArrayList<>();
        }
        return sections;
    }

    /**
     * Starts a lockdown by storing the current timestamp, which isLockedDown then measures against
     * lockdownMinutes, and tells the user with an error toast.
     */
    public void loadLockdownPlaceholder() {
        String now = AppUtilities.getNowTimestamp();
        saveLockdownTimestamp(now);

        String message = "The application is locked for your security. Please contact support.";
        AppUtilities.showErrorToast(message);
    }

    public void setMenuCategories(List<DietaryRestriction> menuCategories) {
        this.menuCategories = menuCategories;
    }

    /**
     * Loads the stored token on first use; loadPushToken creates and saves a new random one when
     * none is stored.
     */
    public String getPushToken() {
        if (pushToken == null) loadPushToken();
        return pushToken;
    }

    /**
     * Example: with maxAttempts 10, attempts one to ten only count; the eleventh and each later
     * one store a fresh lockdown timestamp, restarting the window from that moment.
     */
    public void incrementLockdownAttempts() {
        lockdownAttempts++;
        if (lockdownAttempts > maxAttempts) {
            loadLockdownPlaceholder();
        }
    }

    /**
     * Saved to the default shared preferences right away, so the constructor restores the choice
     * on the next launch.
     */
    public void setExtendedNotificationDuration(boolean extendedNotificationDuration) {
        this.extendedNotificationDuration = extendedNotificationDuration;
        saveExtendedNotificationPref();
    }

    public List<Cafeteria> getGroupedCafeterias() {
        if (groupedCafeterias == null) {
            // The cast expects the list written by saveGroupedCafeterias; a missing or
            // undeserializable file yields null here and then an empty list.
            groupedCafeterias = (ArrayList<Cafeteria>) readObjectFile("PrefGroupedLocationsCafeteriasArray");
            if (groupedCafeterias == null) groupedCafeterias = new ArrayList<>();
        }
        return groupedCafeterias;
    }

    /**
     * Clears both the in-memory attempt count and the stored lockdown timestamp, so isLockedDown
     * returns false at once.
     */
    public void unlock() {
        resetLockdownAttempts();
    }

    /**
     * Rebuilds sections from the given list, dropping the flagged ignored section when the campus
     * has loyalty disabled, then sorts by position; FAQs of every kept section are appended to
     * faqs, which is added to rather than replaced.
     */
    public void setSections(List<Section> sections) {
        List<Section> new_sections = new ArrayList<>();
        // Needs campus and each section name to be set, since loyalty_enabled and section_name are
        // read for every section.
        for (Section section : sections) {
            // skip the ignored section when loyalty is disabled for the campus
            boolean ignore = (campus.loyalty_enabled == 0 &&
                    section.section_name.equalsIgnoreCase(FeatureFlags.getIgnoredSectionName()));
            if (ignore) continue;
            new_sections.add(section);

            for (Faq faq : section.faqs) {
                faqs.add(faq);
            }
        }
        // List.sort with Comparator.comparing orders by ascending getPosition and keeps sections
        // with equal positions in their input order.
        new_sections.sort(Comparator.comparing(Section::getPosition));
        this.sections = new_sections;
    }

    public List<InboxCategory> getPromotions() {
        if (promotions == null) {
            promotions = new ArrayList<>();
        }
        return promotions;
    }

    /**
     * Also writes the grouped list to its object file; a null or empty list is kept in memory
     * only.
     */
    public void setGroupedCafeterias(List<Cafeteria> groupedCafeterias) {
        this.groupedCafeterias = groupedCafeterias;
        saveGroupedCafeterias();
    }

    /**
     * Like the other list savers, a null or empty list is not written, so a file from an earlier
     * save keeps its contents until clearAllData empties it.
     */
    public void saveAffiliations() {
        if (affiliations == null) return;
        if (affiliations.size() == 0) return;

        saveToFile("PrefAffiliationsArrayObj", affiliations);
    }

    public void setPromotions(List<InboxCategory> promotions) {
        this.promotions = promotions;
    }

    public boolean isExtendedNotificationDuration() {
        return extendedNotificationDuration;
    }

    public void saveBundle() {
        if (bundle == null) return;
        saveToFile("PrefBundle", bundle);
    }

    /**
     * Copies the form's fields as they are, nulls included, into the profile strings; nothing is
     * saved to disk here.
     */
    public void updateProfile(ProfileForm profileForm) {
        firstName = profileForm.first_name;
        lastName = profileForm.last_name;
        cardId = profileForm.cardid;
        email = profileForm.email;
        extra1 = profileForm.extra1;
        extra2 = profileForm.extra2;
        tempToken = profileForm.temp_token;
    }

    /**
     * Lazily reads the locations object file, which also gives every location a new empty cart.
     */
    public List<Location2> getLocations() {
        if (locations == null) {
            loadLocations();
        }
        return locations;
    }

    public void saveCafeterias() {
        if (cafeterias == null) return;
        if (cafeterias.size() == 0) return;
        saveObject("hangry_cafeterias", cafeterias);
    }

    public void setLocations(List<Location2> locations) {
        this.locations = locations;
        saveLocations();
    }

    /**
     * On first use loads messages and caches each one's sort date; every call then sorts the list
     * in place in descending order of sort_datetime_string.
     */
    public List<Message2> getMessages() {
        if (messages == null) {
            loadMessages();

            // cache the date for this
            for (int i=0; i < messages.size(); i++ ) {
                Message2 msg = messages.get(i);
                msg.setSortDateTime();
            }
        }
        sortMessagesByDate();
        return messages;
    }

    public void saveCampus() {
        if (campus==null) return;
        saveToFile("PrefCampus", campus);
    }

    public void setKeepAlive(boolean value) {
        keepAlive = value;
    }

    /**
     * Each call runs putCombosInParentForAllOrders over the list before returning it, so callers
     * get the combo-adjusted orders.
     */
    public List<Order> getPastOrders() {
        if (pastOrders == null) {
            loadPastOrders();
        }

        // add combos to parent items if needed
        Order.putCombosInParentForAllOrders(pastOrders);

        return pastOrders;
    }

    public void saveCampuses() {
        if (campuses == null) return;
        if (campuses.size() == 0) return;
        saveToFile("PrefCampusesArray", campuses);
    }

    /**
     * Saves before broadcasting, so a listener reacting to messages-updated finds the file already
     * written; an empty list is kept in memory but not saved.
     */
    public void setMessages(List<Message2> newMessages) {
        AppUtilities.reportMessage("setMessagesArray mediator called");
        messages = newMessages;

        // store to file
        saveMessages();

        // notify listeners
        Intent resultIntent = new Intent("notification_mediator_messages_updated");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);

    }

    /**
     * Upcoming orders start as an empty list and get the same combo adjustment as past orders on
     * every call.
     */
    public List<Order> getUpcomingOrders() {
        if (upcomingOrders == null) upcomingOrders = new ArrayList<>();

        // add combos to parent items if needed
        Order.putCombosInParentForAllOrders(upcomingOrders);
        return upcomingOrders;
    }

    public void saveChallenges() {
        if (challenges == null) return;
        if (challenges.size() == 0) return;
        saveToFile("PrefChallengesArray", challenges);
    }

    /**
     * Writes the orders JSON file that loadPastOrders reads; upcoming orders get no such file.
     */
    public void setPastOrders(List<Order> pastOrders) {
        this.pastOrders = pastOrders;
        saveOrders();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void saveContests() {
        if (contests == null) return;
        if (contests.size() == 0) return;
        saveToFile("PrefContestsArray", contests);
    }

    public void setUpcomingOrders(List<Order> upcomingOrders) {
        this.upcomingOrders = upcomingOrders;
    }

    public List<PointsTransaction> getPointsTransactions() {
        if (pointsTransactions == null) {
            loadPointsTransactions();
        }
        return pointsTransactions;
    }

    //###################################
    //## SAVE TO FILE HELPERS
    //###################################
    public void saveToFile(String prefKey, Object object) {
        // JSON store for single objects and lists: the file named prefKey in app-private storage
        // is overwritten whole; a null key or object writes nothing, leaving any old file in
        // place.
        if (prefKey == null || object == null) return;
        try {
            GsonBuilder builder = new GsonBuilder();
            // Registers the custom serializer for the object's runtime class, so a list registers
            // it for the list class rather than for its elements.
            Gson gson = builder.registerTypeAdapter(object.getClass(), new ASerializer()).create();
            String json = gson.toJson(object);
            FileOutputStream fos = MyApplication.getAppContext().openFileOutput(prefKey, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which readFile also uses through its
            // InputStreamReader, so text round-trips.
            fos.write(json.getBytes());
            fos.close();
        } catch (Exception e) {
            AppUtilities.logException(e);
        }  catch (OutOfMemoryError e) {
            AppUtilities.reportMessage("Out of memory crash. Filename= " + prefKey + " - error:" + e.getMessage());
        }
    }

    public void setRetryCount(int value) {
        retryCount = value;
    }

    public List<StudyProgram> getProgramsOfStudy() {
        if (programsOfStudy == null) {
            loadProgramsOfStudy();
        }
        return programsOfStudy;
    }

    public void saveGroupedCafeterias() {
        if (groupedCafeterias == null) return;
        if (groupedCafeterias.size() == 0) return;
        saveObject("PrefGroupedLocationsCafeteriasArray", groupedCafeterias);
    }

    public void setPointsTransactions(List<PointsTransaction> pointsTransactions) {
        this.pointsTransactions = pointsTransactions;
        savePointsTransactions();
    }

    public List<PunchCard> getPunchCards() {
        if (punchCards == null) {
            loadPunchCards();
        }
        return punchCards;
    }

    public final void saveExtendedNotificationPref() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        sp.edit().putBoolean("PrefExtendedNotificationDuration", extendedNotificationDuration).apply();
        sp.edit().commit();
    }

    public void setProgramsOfStudy(List<StudyProgram> programsOfStudy) {
        this.programsOfStudy = programsOfStudy;
        saveProgramsOfStudy();
    }

    public List<Notice> getNotices() {
        if (notices == null) {
            notices = new ArrayList<>();
        }
        return notices;
    }

    public void saveLocations() {
        if (locations == null) return;
        if (locations.size() == 0) return;
        saveObject("hangry_locations", locations);
    }

    public void setPunchCards(List<PunchCard> punchCards) {
        this.punchCards = punchCards;
        savePunchCards();
    }

    /**
     * Records that realTenderId was last resolved to tenderId and saves at once; tenderId values
     * of 0 or below are ignored. Example: storeTenderSelection(12, 7) stores "7" to "12".
     */
    public void storeTenderSelection(int tenderId, int realTenderId) {
        if (tenderId > 0) {
            tenderSelections.put(realTenderId+"",tenderId+"");
            saveTenders();
        }
    }

    public List<Reward> getRewards() {
        if (rewards == null) {
            loadRewards();
        }
        return rewards;
    }

    /**
     * An empty string clears the lockdown, since isLockedDown ignores empty timestamps.
     */
    public void saveLockdownTimestamp(String timestamp) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        sp.edit().putString("PrefsKeyLockdownTimestamp", timestamp).apply();
        sp.edit().commit();
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
    }

    /**
     * Queues a finished screen timer; when the queue reaches TrackingEvent.batchSize,
     * clearSessions asks the API client to send app events and then empties it.
     */
    public void addSession(ScreenTimer sessionTimer) {
        if (pendingSessions == null) {
            pendingSessions = new ArrayList<>();
        }
        getInstance();
        pendingSessions.add(sessionTimer);
        getInstance();
        if (pendingSessions.size() >= TrackingEvent.batchSize) {
            clearSessions();
        }
    }

    public List<Reward> getPastRewards() {
        if (pastRewards == null) {
            pastRewards = new ArrayList<>();
        }
        return pastRewards;
    }

    /**
     * Writes a menu by Java serialization to the exact file name given, with no extension added.
     * isMenuDuplicate runs first and casts the object to Menu2, so only menus belong here, and a
     * menu for a location is written at most once per day key.
     */
    public void saveObjectFile(String prefKey, Object object) {
        // Runs before the null checks; a null object passes through it as not a duplicate and is
        // rejected by the next line.
        if (isMenuDuplicate((Menu2) object)) return;
        if (prefKey == null || object == null) return;

        ObjectOutputStream oos = null;
        try {
            FileOutputStream fileOutStream = new FileOutputStream(AppUtilities.getFile(prefKey));
            oos = new ObjectOutputStream(new BufferedOutputStream(fileOutStream));
            oos.writeObject(object);
            oos.flush();
        } catch (Exception e) {
            AppUtilities.logException(e);
        } catch (OutOfMemoryError e) {
            AppUtilities.reportMessage("Out of memory crash. Filename= " + prefKey + " - error:" + e.getMessage());
        } finally {
            // Closing in finally releases the file even when writing failed; errors from close are
            // ignored.
            try {
                if (oos != null) oos.close();
            } catch (Exception e) {
            }
        }
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
        saveRewards();
    }

    public void clearCafeteriaAndLocationFiles() {
        clearFile("hangry_cafeterias");
        clearFile("hangry_locations");
    }

    /**
     * Returns the first visible tender (is_hidden 0) in the campus list whose ct_id matches; the
     * flag is needed because tender still holds the last entry examined when no match is found.
     */
    public Tender findCampusTender(int tenderId) {
        boolean tenderFound = false;
        Mediator mediator = Mediator.getInstance();
        Campus campus = mediator.getCampus();
        if (campus == null) return null;
        Tender tender = null;
        for (int i=0; i < campus.tenders.size(); i++ ) {
            tender = campus.tenders.get(i);
            if (tender.ct_id == tenderId && tender.is_hidden == 0) {
                tenderFound = true;
                break;
            }
        }
        return tenderFound ? tender : null;
    }

    public void saveMenu(Menu2 menu, int locationId) {
        saveObjectFile("menu_" + locationId + ".obj", menu);
    }

    public void setPastRewards(List<Reward> pastRewards) {
        this.pastRewards = pastRewards;
    }

    /**
     * Returns true when the key is already pending, or null, telling the caller to skip; otherwise
     * marks it pending and returns false, which must be paired with releaseKey.
     */
    public final boolean acquireKey(String key) {
        if (key == null) return true;
        if (pendingKeys == null) pendingKeys = new ArrayList<>();
        boolean keyExists = pendingKeys.contains(key);
        if (!keyExists) pendingKeys.add(key);
        return keyExists;
    }

    /**
     * Same match as findCampusTender but over the location's menu tenders, skipping null entries;
     * a missing location, menu or tender list gives null.
     */
    public Tender findMenuTender(Location2 location, int tenderId) {
        boolean tenderFound = false;
        if (location == null) return null;
        Tender tender = null;
        Menu2 menu = location.menu;
        if (menu == null) return tender;
        if (menu.tenders == null) return tender;
        for (int i=0; i < menu.tenders.size() && !tenderFound; i++ ) {
            tender = menu.tenders.get(i);
            if (tender == null) continue;
            if (tender.ct_id == tenderId && tender.is_hidden == 0) {
                tenderFound = true;
            }
        }
        return tenderFound ? tender : null;
    }

    /**
     * Recomputes each message's sort date before writing; a null or empty list is not saved.
     */
    public void saveMessages() {
        if (messages == null) return;
        if (messages.size() == 0) return;

        // cache the date for this
        for (int i=0; i < messages.size(); i++ ) {
            Message2 msg = messages.get(i);
            msg.setSortDateTime();
        }

        saveToFile("PrefMessagesArray", messages);
    }

    public void setBundle(AppBundle bundle) {
        this.bundle = bundle;
        saveBundle();
        // Listeners hear about a new bundle only until the version check has run; the bundle is
        // saved either way.
        if (!versionChecked) {
            // notify listeners
            Intent resultIntent = new Intent("notification_bundle_updated");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);
        }
    }

    /**
     * Locked while fewer than lockdownMinutes have passed since the stored timestamp. Example:
     * locked 45 minutes ago gives 45, at most 60, so locked; 61 minutes gives unlocked; an empty
     * timestamp is never locked.
     */
    public boolean isLockedDown() {
        boolean isLockedDown = false;

        String lastLockTimestamp = getLockdownTimestamp();
        if (lastLockTimestamp != null && lastLockTimestamp.length() > 0) {
            try {
                DateTime enddate = DateTime.now(DateTimeZone.UTC); // now
                DateTime isoDate = AppUtilities.parseDateTime(lastLockTimestamp);

                // minutesBetween counts whole minutes from the lock time to now in UTC; a
                // timestamp that fails to parse leaves the app unlocked.
                int mins = Minutes.minutesBetween(isoDate, enddate).getMinutes();
                isLockedDown = mins <= lockdownMinutes;
            } catch (Exception e) {
            }
        }
        return isLockedDown;
    }

    public AppBundle getBundle() {
        if (bundle == null) loadBundle();
        return bundle;
    }

    /**
     * Writes key plus ".obj" by Java serialization, the name readObjectFile reads back. acquireKey
     * makes a concurrent save of the same key return at once, and releaseKey at the end frees the
     * key after every write attempt, since failures are caught above.
     */
    public void saveObject(String prefKey, Object object) {
        // acquireKey returns true for a null key, so the null check below is reached only with a
        // non-null key.
        if (acquireKey(prefKey)) return;
        if (prefKey == null || object == null) return;

        ObjectOutputStream oos = null;
        try {
            FileOutputStream fileOutStream = new FileOutputStream(AppUtilities.getFile(prefKey+".obj"));
            oos = new ObjectOutputStream(new BufferedOutputStream(fileOutStream));
            oos.writeObject(object);
            oos.flush();
        } catch (Exception e) {
            AppUtilities.logException(e);
        } catch (OutOfMemoryError e) {
            AppUtilities.reportMessage("Out of memory crash. Filename= " + prefKey + " - error:" + e.getMessage());
        } finally {
            try {
                if (oos != null) oos.close();
            } catch (Exception e) {
            }
        }
        releaseKey(prefKey);
    }

    /**
     * Keeps the existing Campus object and merges the new one into it with updateWithNewObject,
     * then writes the result to its file; on the first call the given object becomes the current
     * one.
     */
    public void setCampus(Campus campus) {
        if (this.campus==null) this.campus = campus;
        this.campus.updateWithNewObject(campus);
        // store to file
        saveCampus();
    }

    /**
     * Compares this app's version with the bundle's current and minimum Android versions and
     * offers an update dialog; a missing bundle or either version value skips the check without
     * marking it done.
     */
    public void checkAppVersion(Activity activity) {

        Mediator mediator = getInstance();

        // do not run this if it has already been ran
        if (mediator.versionChecked) return;
        if (mediator.getBundle()==null) return;

        String serverMinVersion = mediator.getBundle().android_version_minimum;
        String serverCurrentVersion = mediator.getBundle().android_version_current;

        if (serverMinVersion == null || serverCurrentVersion == null) return;

        // skip the check when the server reports version 1.0.0
        if (serverCurrentVersion.equalsIgnoreCase("1.0.0")) return;

        // The app's own version is the fixed string here; it and both server values go through the
        // same parseIntIgnoringDots conversion, so they compare as plain ints.
        int app_verion = AppUtilities.parseIntIgnoringDots("3.0.6");
        int serverVersion = AppUtilities.parseIntIgnoringDots(serverCurrentVersion);
        int minVersion = AppUtilities.parseIntIgnoringDots(serverMinVersion);
        String msg = mediator.getBundle().android_version_update_message;
        String msg2 = mediator.getBundle().android_version_update_message;
        String title = "";
        boolean isRequired = false;

        // An app at or above the server's current version marks the check done and shows nothing.
        if (app_verion >= serverVersion) {
            mediator.versionChecked = true;
            return;
        }

        if (app_verion < serverVersion) {
            AppUtilities.logDebug("app version = " + app_verion + " --  current serverVersion = " + serverVersion);
            title = "NEW VERSION AVAILABLE";
            // msg2 stays the server's message unless that is empty, in which case a default prompt
            // replaces it; the required case below overrides both the title and the default text.
            if (msg == null || msg.length() == 0) msg2 = "Would you like to update now?";
        } else {
            title = "A new version is available!\nWould you like to update now?";
        }

        // if app version is smaller than server required version - show update as forced
        if (app_verion < minVersion) {
            AppUtilities.logDebug("app version = " + app_verion + " --  min version = " + minVersion);
            title = "NEW VERSION REQUIRED";
            if (msg == null || msg.length() == 0) msg2 = "Please tap update to continue.";
            isRequired = true;
        }

        // showUpdateDialog sets versionChecked itself, so later calls return at the top even when
        // the update is required.
        showUpdateDialog(title, msg2, isRequired, activity);
        if (app_verion >= minVersion) {
            mediator.versionChecked = true;
        }
    }

    public Campus getCampus() {
        if (campus == null) {
            loadCampus();
        }
        return campus;
    }

    public void saveOrders() {
        if (pastOrders == null) return;
        if (pastOrders.size() == 0) return;
        saveToFile("hangry_orders.json", pastOrders);
    }

    /**
     * saveUser calls encryptLoginToken on this same object before writing the file.
     */
    public void setUser(User user) {
        this.user = user;
        saveUser();
    }

    /**
     * Gives every location a new empty Cart; locations must be non-null, which loadLocations
     * ensures before calling it.
     */
    public void initCarts() {
        for (Location2 location : locations) {
            location.cart = new Cart();
        }
    }

    /**
     * Unlike loadUser, decrypts the token right after reading and sends no broadcast; an empty or
     * missing file keeps user null.
     */
    public User getUser() {
        if (user == null) {
            String json = readFile("hangry_user.json");
            if (json != null && !json.trim().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                user = gson.fromJson(json, User.class);
                if (user != null) user.decryptLoginToken();
            }
        }
        return user;
    }

    public void savePointsTransactions() {
        if (pointsTransactions == null) return;
        if (pointsTransactions.size() == 0) return;
        saveToFile("PrefPointsTransactionsArray", pointsTransactions);
    }

    /**
     * The ASAP wait bounds are copied only together with a non-null slot list, and only for the
     * current location.
     */
    public void setMenuTimeSlots(List<MenuTimeSlot> menuTimeSlots,
                                 int locationid,
                                 int min_asap_wait_time,
                                 int max_asap_wait_time) {
        Mediator mediator = Mediator.getInstance();
        Location2 location = mediator.getCurrentLocation();
        if (location == null) return;
        if (locationid != location.locationid) return;
        if (menuTimeSlots != null) {
            location.menu_time_slots = menuTimeSlots;
            location.asap_min = min_asap_wait_time;
            location.asap_max = max_asap_wait_time;
        }
    }

    /**
     * Sign-out wipe: each listed storage file is overwritten with an empty string, which the
     * readers treat as missing, then in-memory state is reset and the stored FCM user id cleared.
     * Files not named here, such as menus, the push token and the country, keep their contents.
     */
    public void clearAllData() {
        // empty all locally stored files

        clearFile("hangry_user.json");
        clearFile("hangry_cafeterias");
        clearFile("hangry_locations");
        clearFile("hangry_orders.json");
        clearFile("PrefBundle");
        clearFile("PrefCampus");
        clearFile("PrefGroupedLocationsCafeteriasArray");
        clearFile("PrefCampusesArray");
        clearFile("PrefMessagesArray");
        clearFile("PrefChallengesArray");
        clearFile("PrefPointsTransactionsArray");
        clearFile("PrefContestsArray");
        clearFile("PrefRewardsArray");
        clearFile("PrefPunchCardsArray");
        clearFile("PrefProgramsOfStudyArray");
        clearFile("PrefAffiliationsArrayObj");
        clearFile("PrefCurrentCafeteria");
        clearFile("PrefCurrentLocation");
        clearFile("PrefCurrentItem");
        clearFile("PrefCurrentStudyProgram");
        clearFile("PrefThirdPartyTagsArray");
        clearFile("PrefThirdPartyPropertiesDict");
        clearFile("PrefDeviceModel");
        clearFile("PrefCurrentUTCTime");
        clearFile("hangry_mp.json");
        clearFile("PrefTendersHashmap");

        // clear the in-memory data as well
        user = null;
        // user, campus and bundle become null, so getCampus and getBundle rebuild them on next
        // use; with empty files that gives a new default Campus and AppBundle.
        campus = null;
        bundle = null;
        // Lists become empty rather than null, so lazy getters do not try to reload them from the
        // now-empty files.
        locations = new ArrayList<>();
        cafeterias = new ArrayList<>();
        groupedCafeterias = new ArrayList<>();
        pastOrders = new ArrayList<>();
        upcomingOrders = new ArrayList<>();
        campuses = new ArrayList<>();
        programsOfStudy = new ArrayList<>();
        affiliations = new ArrayList<>();
        messages = new ArrayList<>();
        challenges = new ArrayList<>();
        contests = new ArrayList<>();
        rewards = new ArrayList<>();
        punchCards = new ArrayList<>();
        pointsTransactions = new ArrayList<>();
        tenderSelections = new HashMap<>();
        menuCategories = new ArrayList<>();
        currentCafeteria = null;
        currentLocation = null;
        currentItem = null;
        currentOrder = null;
        currentCartItem = null;
        lastUpdateTime = 0;
        currentAffiliation = null;
        currentStudyProgram = null;
        currentPunchCard = null;
        recentSearches = new ArrayList<>();
        pendingTags = new ArrayList<>();
        deviceModel = "";
        lastEvent = "";
        sessionKey = "";

        // clear shared preferences used as storage
        SharedPreferences fsp = MyApplication.getAppContext().getSharedPreferences("PrefFCMTokens", Context.MODE_PRIVATE);
        // The FCM user id is cleared in its own preferences file, separate from the file-based
        // storage above.
        fsp.edit().putString("FCMuserid", "").apply();

        // clear cache
        try {
            // Cache clearing runs last, and a failure there is only logged, after all data has
            // already been reset.
            AppUtilities.clearCache(MyApplication.getAppContext());
        } catch (Exception e) {
            Log.d("crash", "CRASH - exception: "+e.getMessage()+" --- "+e.getStackTrace());
        }
    }

    /**
     * After a campus change: forgets what belonged to the old campus (the selection, orders,
     * messages, loyalty lists and tender choices) but keeps the user, who is fetched again next.
     */
    public void reset() {
        // Only memory changes here; stored files are left as they are and the user is not touched.
        currentCafeteria = null;
        currentLocation = null;
        currentItem = null;
        currentOrder = null;
        currentCartItem = null;
        groupedCafeterias = new ArrayList<>();
        pastOrders = new ArrayList<>();
        upcomingOrders = new ArrayList<>();
        messages = new ArrayList<>();
        challenges = new ArrayList<>();
        contests = new ArrayList<>();
        rewards = new ArrayList<>();
        punchCards = new ArrayList<>();
        pointsTransactions = new ArrayList<>();
        tenderSelections = new HashMap<>();
        menuCategories = new ArrayList<>();
    }

    /** A payment methods screen that wants to hear about a newly added method; null when none. */
    public interface PaymentMethodsListener {
        boolean isActive();
        void refresh();
    }

    /**
     * Set by the payment methods screen; null when no screen has registered.
     */
    public PaymentMethodsListener paymentMethodsListener = null;

    public PaymentMethodsListener getPaymentMethodsListener() {
        return paymentMethodsListener;
    }

    public List<Faq> getFaqs() {
        if (faqs == null) {
            new ArrayList<>();
        }
        return faqs;
    }

    public void saveProgramsOfStudy() {
        if (programsOfStudy == null) return;
        if (programsOfStudy.size() == 0) return;
        saveToFile("PrefProgramsOfStudyArray", programsOfStudy);
    }

    /**
     * Marks the version check done before building the dialog. The dialog cannot be cancelled by
     * back or outside taps, and when isRequired there is no Later button, so Update is the only
     * action.
     */
    public void showUpdateDialog(String title, final String message, boolean isRequired,
                                 final Activity activity) {
        Mediator mediator = getInstance();
        mediator.versionChecked = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        if (message != null && message.length() > 0)
            builder.setMessage(message);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AppBundle thebundle = Mediator.getInstance().getBundle();
                String packageid = "";
                if (thebundle != null) {
                    // The store link uses the bundle name lowercased as the package id; an empty
                    // id skips both store attempts and only dismisses the dialog.
                    packageid = Mediator.getInstance().getBundle().bundle_name.toLowerCase();
                }
                if (packageid.length()>0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageid));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        // If starting the store link throws, the bundle's app_url is tried next,
                        // and if that fails too an error toast is shown.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(thebundle.app_url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (Exception ex) {
                            AppUtilities.showErrorToast("Google Play Store is unavailable. Please launch the Play Store to update this app.");
                        }
                    }
                }
                dialog.dismiss();
            }
        });

        if (!isRequired) {
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        }
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                // Colors the buttons once the dialog is showing, when getButton can return them.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ViewUtils.getPrimaryColor());
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ViewUtils.getSecondaryColor());
            }
        });
        dialog.show();
    }

    /**
     * An empty timestamp is what isLockedDown treats as unlocked.
     */
    public void resetLockdownAttempts() {
        lockdownAttempts = 0;
        saveLockdownTimestamp("");
    }

    //#######################################
    //## DUPLICATE-SAVE GUARDS
    //##
    //### 1- a menu is written at most once per location and date key
    //### 2- an object file is not written again while a write of the same key is pending
    //#######################################

    public final boolean isMenuDuplicate(Menu2 object) {
        // Example: for location 42 the key is today's ISO date, a hyphen and 42; the first check
        // adds it and returns false, a later check with the same key returns true. Zero or
        // negative location ids, an empty date and any exception count as not duplicate.
        try {
            if (object == null || object.locationid <= 0) return false;
            String dateKey = AppUtilities.getTodayIsoDate();
            if (dateKey == null || dateKey.length() == 0) return false;
            String menuIdentifier = "" + dateKey + "-"+object.locationid;
            if (seenKeys != null) {
                boolean saved = seenKeys.contains(menuIdentifier);
                if (saved) {return true;}
                seenKeys.add(menuIdentifier);
            }
        } catch (Exception e) {}
        return false;
    }

    public void savePunchCards() {
        if (punchCards == null) return;
        if (punchCards.size() == 0) return;
        saveToFile("PrefPunchCardsArray", punchCards);
    }

    /**
     * Sorts in place in descending string order of sort_datetime_string; expects messages non-null
     * and every sort string set.
     */
    public final void sortMessagesByDate() {
        if (messages.size() > 0) {
            Collections.sort(messages, new Comparator<Message2>() {
                @Override
                public int compare(final Message2 object1, final Message2 object2) {
                    return object2.sort_datetime_string.compareTo(object1.sort_datetime_string);
                }
            });
        }
    }

    /**
     * Removes the key from pendingKeys so the next saveObject of it writes again; a null key does
     * nothing.
     */
    public final void releaseKey(String key) {
        if (pendingKeys == null) pendingKeys = new ArrayList<>();
        if (key == null) return;
        if (pendingKeys.contains(key)) pendingKeys.remove(key);
    }

    // validate a stored login token with the server
    public void initUserSession() {
        // A non-empty token starts a login-with-token call; otherwise listeners are told there is
        // no user.
        if (user != null && !user.getLoginToken().equalsIgnoreCase("")) {
            AppUtilities.logDebug("initializing user with api call - loginwithtoken");
            new ApiClient(null).loginWithToken(true);
        } else {
            AppUtilities.logDebug("token empty - new user - not calling loginwithtoken");
            Intent resultIntent = new Intent("notification_mediator_user_null");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(resultIntent);
        }
    }

    public void saveRewards() {
        if (rewards == null) return;
        if (rewards.size() == 0) return;
        saveToFile("PrefRewardsArray", rewards);
    }

    /**
     * Copies the fresh location into the first matching entry inside the cafeterias and into the
     * first match in locations; both lists must be non-null, and a list without a match is left
     * unchanged.
     */
    public void updateLocationEverywhere(Location2 location) {
        // loop the locations inside the cafeterias array
        boolean locationFound = false;
        for (int i=0; i<cafeterias.size() && !locationFound; i++) {
            Cafeteria caf = cafeterias.get(i);
            for (int j=0; j<caf.locations.size() && !locationFound; j++) {
                Location2 loc = caf.locations.get(j);
                if (loc.locationid == location.locationid) {
                    loc.updateWithNewObject(location);
                    locationFound = true;
                    break;
                }
            }
        }
        // loop the locations array
        locationFound = false;
        for (int i=0; i < locations.size() && !locationFound; i++) {
            Location2 loc =  locations.get(i);
            if (loc.locationid == location.locationid) {
                loc.updateWithNewObject(location);
                locationFound = true;
            }
        }
    }

    //##############################################################
    //## File storage functions.

    public final void clearFile(String prefKey) {
        // Truncates by opening for private write and writing nothing; readers then get an empty
        // string, which every loader treats like a missing file.
        String str = "";
        try {
            FileOutputStream fos = MyApplication.getAppContext().openFileOutput(prefKey, Context.MODE_PRIVATE);
            fos.write(str.getBytes());
            fos.close();
        } catch (Exception e) {
            AppUtilities.logException(e);
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Stored as a JSON string with quotes, which initCountry strips again when reading.
     */
    public final void saveCountry() {
        if (country == null || country.length()==0) {
            country = AppInfo.getBackendInstanceStringFromBundle();
        }
        saveToFile("PrefCountry", country);
    }

    /**
     * sendAppEvents is started before the static queue is cleared.
     */
    public void clearSessions() {
        new ApiClient(null).sendAppEvents();
        getInstance();
        pendingSessions.clear();
    }

    public boolean isCurrentLocationNull() {
        return (currentLocation == null);
    }

    /**
     * Writes the whole tender map as JSON to the file loadTenders reads; failures are only logged.
     */
    public void saveTenders() {
        try {
            String json;
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(tenderSelections.getClass(), new ASerializer()).create();
            json = gson.toJson(tenderSelections);

            FileOutputStream fos = MyApplication.getAppContext().openFileOutput("PrefTendersHashmap", Context.MODE_PRIVATE);
            fos.write(json.getBytes());
            fos.close();
        } catch (Exception e) {
            AppUtilities.logDebug(e.getMessage());
        }  catch (OutOfMemoryError e) {
            AppUtilities.reportMessage("Out of memory crash. SaveTendersSelection - error:" + e.getMessage());
        }
    }

    public List<Affiliation> getAffiliations() {
        if (affiliations == null) {
            loadAffiliations();
        }
        return affiliations;
    }

    /**
     * Same pattern as loadMessages, for the affiliations file written by saveAffiliations.
     */
    public void loadAffiliations() {
        try {

            // get the affiliations from storage
            String json = readFile("PrefAffiliationsArrayObj");

            // if no file found, start with an empty list
            if (json == null || json.trim().equalsIgnoreCase("")) {
                affiliations = new ArrayList<>();
                return;
            }

            Type listType = new TypeToken<ArrayList<Affiliation>>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(Affiliation.class, new ASerializer()).create();

            affiliations = gson.fromJson(json, listType);
            if (affiliations==null) affiliations = new ArrayList<>();
        } catch (Exception e) {
            if (affiliations==null) affiliations = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (affiliations == null) affiliations = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. loadAffiliationsFromStorage()");
        }
    }

    /**
     * Gson here uses an explicit modifier mask in place of its default static and transient
     * exclusion, and no custom serializer; saveUser writes the user file through it.
     */
    public void saveUserFile(String prefKey, Object object) {
        try {
            String json;
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.excludeFieldsWithModifiers(4).create();
            json = gson.toJson(object);
            FileOutputStream fos = MyApplication.getAppContext().openFileOutput(prefKey, Context.MODE_PRIVATE);
            fos.write(json.getBytes());
            fos.close();
        } catch (Exception e) {
            AppUtilities.logException(e);
        }  catch (OutOfMemoryError e) {
            AppUtilities.reportMessage("Out of memory crash. SaveUserFile. Filename= " + prefKey + " - error:" + e.getMessage());
        }
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * Unlike the list loaders, falls back to a new empty AppBundle, so getBundle returns non-null
     * after a normal return; out-of-memory is not caught here.
     */
    public void loadBundle() {
        try {
            String json = readFile("PrefBundle");
            if (json == null || json.trim().equalsIgnoreCase("")) {
                bundle = new AppBundle();
                return;
            }

            Type listType = new TypeToken<AppBundle>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(AppBundle.class, new ASerializer()).create();

            bundle = gson.fromJson(json, listType);
            if (bundle==null) bundle = new AppBundle();
        } catch (Exception e) {
            if (bundle==null) bundle = new AppBundle();
        }
    }

    /**
     * Skips a null user, so a signed-out state does not overwrite the file; clearAllData empties
     * it instead.
     */
    public void saveUser() {
        if (user == null) return;
        user.encryptLoginToken();
        saveUserFile("hangry_user.json", user);
    }

    /**
     * Example: an unavailable tender with ct_id 5 in group 3 is replaced by the first other menu
     * tender of group 3 whose currently_available is 1; ungrouped tenders, groupid 0 or below, are
     * never picked.
     */
    public final Tender findAlternateTender(Tender tender, Location2 location) {
        if (location == null) return null;
        Menu2 menu = location.menu;
        if (menu == null) return null;
        if (menu.tenders == null) return null;
        for (int i=0; i<menu.tenders.size(); i++) {
            Tender tedder = menu.tenders.get(i);
            if (tender.ct_id == tedder.ct_id) continue;
            if (tedder.groupid <= 0) continue;
            if (tedder.groupid == tender.groupid && tedder.currently_available == 1) {
                return tedder;
            }
        }
        return null;
    }

    public void loadCafeterias() {
        try {
            // readObjectFile adds ".obj", so this reads the file that saveCafeterias wrote through
            // saveObject.
            cafeterias = (ArrayList<Cafeteria>) readObjectFile("hangry_cafeterias");
            if (cafeterias==null) cafeterias = new ArrayList<>();
        } catch (Exception e) {
            if (cafeterias==null) cafeterias = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (cafeterias == null) cafeterias = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. loadCafeteriasFromStorage()");
        }
    }

    public void setAffiliations(List<Affiliation> affiliations) {
        this.affiliations = affiliations;
        saveAffiliations();
    }

    public Cafeteria findCafeteriaById(long cafeteriaId) {
        return AppStateBroadcaster.findCafeteriaById(cafeteriaId);
    }

    /**
     * An empty file or any failure gives a new default Campus, so getCampus returns non-null after
     * a normal return.
     */
    public void loadCampus() {
        try {
            String json = readFile("PrefCampus");
            if (json==null || json.trim().equalsIgnoreCase("")) {
                campus = new Campus();
                return;
            }

            Type listType = new TypeToken<Campus>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(Campus.class, new ASerializer()).create();

            campus = gson.fromJson(json, listType);
            if (campus==null) campus = new Campus();
        } catch (Exception e) {
            campus = new Campus();
        }
    }

    public void setPendingCount(int i) {
        pendingCount = i;
    }

    public List<Cafeteria> getCafeterias() {
        if (cafeterias == null) {
            loadCafeterias();
        }
        return cafeterias;
    }

    /**
     * Same pattern as loadMessages, for the campuses file written by saveCampuses.
     */
    public void loadCampuses() {
        try {
            String json = readFile("PrefCampusesArray");
            if (json==null || json.trim().equalsIgnoreCase("")) {
                campuses = new ArrayList<>();
                return;
            }
            Type listType = new TypeToken<ArrayList<Campus>>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(Campus.class, new ASerializer()).create();

            campuses = gson.fromJson(json, listType);
            if (campuses==null) campuses = new ArrayList<>();
        } catch (Exception e) {
            if (campuses==null) campuses = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (campuses == null) campuses = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. ()");
        }
    }

    public void setCafeterias(List<Cafeteria> cafeterias) {
        this.cafeterias = cafeterias;
        saveCafeterias();
    }

    public List<Campus> getCampuses() {
        if (campuses == null) {
            loadCampuses();
        }
        return campuses;
    }

    public void setCampuses(List<Campus> campuses) {
        this.campuses = campuses;
        saveCampuses();
    }

    public List<Campus> getPendingCampuses() {
        return pendingCampuses;
    }

    /**
     * Also reports parse failures and out-of-memory to the crash reporter, unlike most of the
     * other list loaders.
     */
    public void loadChallenges() {
        try {
            String json = readFile("PrefChallengesArray");
            if (json==null || json.trim().equalsIgnoreCase("")) {
                challenges = new ArrayList<>();
                return;
            }
            Type listType = new TypeToken<ArrayList<Challenge>>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(Contest.class, new ASerializer()).create();

            challenges = gson.fromJson(json, listType);
            if (challenges==null) challenges = new ArrayList<>();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
            if (challenges==null) challenges= new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (challenges == null) challenges = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. loadChallengesFromStorage()");
            CrashReporter.getInstance().recordException(e);
        }
    }

    public void setPendingCampuses(List<Campus> pendingCampuses) {
        this.pendingCampuses = pendingCampuses;
    }

    public void loadContests() {
        try {
            String json = readFile("PrefContestsArray");
            if (json==null || json.trim().equalsIgnoreCase("")) {
                contests = new ArrayList<>();
                return;
            }
            Type listType = new TypeToken<ArrayList<Contest>>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.registerTypeAdapter(Contest.class, new ASerializer()).create();

            contests = gson.fromJson(json, listType);
            if (contests==null) contests = new ArrayList<>();
        } catch (Exception e) {
            if (contests==null) contests = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (contests == null) contests = new ArrayList<>();
            AppUtilities.reportMessage("Out of memory crash. loadContestsFromStorage()");
        }
    }

    public List<Challenge> getChallenges() {
        if (challenges == null) {
            loadChallenges();
        }
        return challenges;
    }

    /**
     * Returns the file's lines joined with line breaks dropped, or null for a missing or
     * unreadable file; try-with-resources closes the reader chain on every path.
     */
    public String readFile(String filename) {
        try (FileInputStream fis = MyApplication.getAppContext().openFileInput(filename);
             InputStreamReader isr = new InputStreamReader(fis);
             BufferedReader bufferedReader = new BufferedReader(isr)) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes the new challenges to RewardsChallengesActivity.handleChallenges before saving them;
     * an empty list is not saved.
     */
    public void setChallenges(List<Challenge> challenges) {
        this.challenges = challenges;
        RewardsChallengesActivity.handleChallenges(challenges);
        saveChallenges();
    }

    public List<Contest> getContests() {
        if (contests == null) {
            loadContests();
        }
        return contests;
    }

    /**
     * Appends ".obj" to the key and returns null when that file is absent; a file that fails to
     * deserialize is deleted so the next load starts from nothing, while an out-of-memory read
     * keeps the file.
     */
    public Object readObjectFile(String prefKey ) {
        Object obj = null;
        ObjectInputStream ois = null;
        boolean persistedFileHasProblems = false;
        try {
            prefKey = prefKey+".obj";
            if (!AppUtilities.fileExists(prefKey)) return null;
            ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(AppUtilities.getFile(prefKey))));
            obj = ois.readObject();
        } catch(StreamCorruptedException sce) {
            if (sce != null) persistedFileHasProblems = true;
        } catch (Exception e) {
            if (e != null) persistedFileHasProblems = true;
        } catch (OutOfMemoryError e) {
            AppUtilities.reportMessage("Out of memory crash. loadFromObjectStream()");
        } finally {
            try {
                // The deletion uses the extended name, because prefKey was given its ".obj" suffix
                // above.
                if (persistedFileHasProblems) AppUtilities.deleteFile(prefKey);
                if (ois != null) ois.close();
            } catch (Exception e) {}
        }
        return obj;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * A missing token is replaced by a new id from AppStateBroadcaster.newUuid and saved as a JSON
     * string; quotes are stripped on read, so the stored value round-trips.
     */
    public void loadPushToken() {
        String json = readFile("PrefPushToken");
        if (json==null || json.trim().equalsIgnoreCase("")) {
            pushToken = AppStateBroadcaster.newUuid();
            saveToFile("PrefPushToken", pushToken);
            return;
        }
        pushToken = json.replace("\"","");
    }

    public void setContests(List<Contest> contests) {
        this.contests = contests;
        saveContests();
    }

    /**
     * Lazily restores the current affiliation from its JSON file; a blank file leaves it null.
     */
    public Affiliation getCurrentAffiliation() {
        if (currentAffiliation == null) {
            String json = readFile("PrefCurrentAffiliationObj");
            if (json == null || json.trim().equalsIgnoreCase("")) return currentAffiliation;
            Gson gson = new Gson();
            currentAffiliation = gson.fromJson(json, Affiliation.class);
        }
        return currentAffiliation;
    }

    public final void loadExtendedNotificationPref() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        extendedNotificationDuration = sp.getBoolean("PrefExtendedNotificationDuration",
                extendedNotificationDuration);
    }

    public void setCountry(String country) {
        this.country = country;
        saveCountry();
    }

    /**
     * Lazily restores the current cafeteria from its JSON file; a blank file leaves it null.
     */
    public Cafeteria getCurrentCafeteria() {
        if (currentCafeteria == null) {
            String json = readFile("PrefCurrentCafeteria");
            if (json == null || json.trim().equalsIgnoreCase("")) return currentCafeteria;
            Gson gson = new Gson();
            currentCafeteria = gson.fromJson(json, Cafeteria.class);
        }
        return currentCafeteria;
    }

    public void loadLocations() {
        try {
            locations = (ArrayList<Location2>) readObjectFile("hangry_locations");
            if (locations==null) locations = new ArrayList<>();
            // initCarts runs inside the try, so a failure there is reported to the crash reporter
            // and the loaded list is kept.
            initCarts();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
            if (locations==null) locations = new ArrayList<>();
        } catch (OutOfMemoryError e) {
            if (locations == null) locations = new ArrayList<>();
            CrashReporter.getInstance().recordException(e);
            AppUtilities.reportMessage("Out of memory crash. loadLocationsFromStorage()");
        }
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public CartItem getPendingCartItem() {
        return pendingCartItem;
    }

    /**
     * Returns the empty string when no lockdown was ever stored or after it was cleared.
     */
    public String getLockdownTimestamp() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        String timestamp = sp.getString("PrefsKeyLockdownTimestamp","");
        return timestamp;
    }

    public void setCurrentAffiliation(Affiliation currentAffiliation) {
        this.currentAffiliation = currentAffiliation;
        saveToFile("PrefCurrentAffiliationObj", currentAffiliation);
    }

    public CartItemOptionValue getCurrentPromo() {
        return currentPromo;
    }

    /**
     * Takes the full file name, ".obj" included, as saveMenu writes it; a file that fails to
     * deserialize or holds no Menu2 is deleted and null is returned.
     */
    public Menu2 readMenuFile(String prefKey ) {
        Menu2 obj = null;
        ObjectInputStream ois = null;
        try {
            if (!AppUtilities.fileExists(prefKey)) return obj;
            ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(AppUtilities.getFile(prefKey))));
            obj = (Menu2) ois.readObject();
        } catch(StreamCorruptedException sce) {
            if (sce != null) AppUtilities.deleteFile(prefKey);
        } catch (Exception e) {
            if (e != null) AppUtilities.deleteFile(prefKey);
        } catch (OutOfMemoryError e) {
            AppUtilities.reportMessage("Out of memory crash. loadMenuFromObjectStream()");
        } finally {
            try {
                if (ois != null) ois.close();
            } catch (Exception e) {}
        }
        return obj;
    }

    /**
     * Same save-on-set as the other current selections; a null cafeteria leaves the old file in
     * place.
     */
    public void setCurrentCafeteria(Cafeteria currentCafeteria) {
        this.currentCafeteria = currentCafeteria;
        saveToFile("PrefCurrentCafeteria", currentCafeteria);
    }
}
