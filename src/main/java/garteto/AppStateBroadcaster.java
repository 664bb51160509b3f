/*
 * Static helpers that keep the shared Mediator singleton in step with incoming data and announce
 * each change through LocalBroadcastManager intents. Update methods store users, campuses, orders,
 * menus, locations and cafeterias, relink related objects by id through the find helpers, persist
 * through the Mediator's save calls, and then broadcast a named action. A Handler-driven runnable
 * repeats the system-time broadcast every 30 seconds between startTimeTick and stopTimeTick.
 * Static fields hold the shared state: the handler, the tick flag, and whether user analytics were
 * already sent.
 */
package garteto;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import singletons.Mediator;
import singletons.MyApplication;

public class AppStateBroadcaster {
    /**
     * Created lazily by startTimeTick; while it is still null, stopTimeTick returns without doing
     * anything.
     */
    public static Handler handler;
    public static boolean timeTickActive;
    public static boolean userSaved;
    /**
     * The reschedule sits in finally, so a throwing broadcast still keeps the 30000 ms chain
     * going; clearing timeTickActive ends the chain after the run in progress.
     */
    public static Runnable timeTickRunnable = new Runnable() {
        public void run() {
            try {
                AppStateBroadcaster.broadcastSystemTimeUpdated();
            } finally {
                if (AppStateBroadcaster.isTimeTickActive()) {
                    AppStateBroadcaster.getHandler().postDelayed(AppStateBroadcaster.timeTickRunnable, 30000);
                }
            }
        }
    };

    public static Handler getHandler() {
        return handler;
    }

    public static boolean isTimeTickActive() {
        return timeTickActive;
    }

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Linear search by id; any exception, such as a null cafeterias list, is swallowed and gives
     * null, the same result as no match.
     */
    public static Cafeteria findCafeteriaById(long caffeteria_id) {
        try {
            for (Cafeteria c : Mediator.getInstance().cafeterias) {
                if (c.cafeteriaid == caffeteria_id) {
                    return c;
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Returns null while sections are not loaded; otherwise the first faq with a matching id,
     * scanning sections in list order.
     */
    public static Faq findFaqById(long faq_id) {
        if (Mediator.getInstance().getSections() == null) {
            return null;
        }

        for (Section s : Mediator.getInstance().getSections()) {
            for (Faq f : s.faqs) {
                if (f.faqid == faq_id) {
                    return f;
                }
            }
        }

        return null;
    }

    public static Section findSectionById(long section_id) {
        if (Mediator.getInstance().getSections() == null) {
            return null;
        }

        for (Section s : Mediator.getInstance().getSections()) {
            if (s.sectionid == section_id) {
                return s;
            }
        }

        return null;
    }

    public static Location2 findLocationById(long location_id) {
        try {
            for (Location2 l : Mediator.getInstance().locations) {
                if (l.locationid == location_id) {
                    return l;
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * A null punch card list gives null; otherwise the first card whose id matches.
     */
    public static PunchCard findPunchById(long punch_id) {
        List<PunchCard> punch_cards = Mediator.getInstance().getPunchCards();
        if (punch_cards == null) {
            return null;
        }

        for (int i = 0; i < punch_cards.size(); i++) {
            PunchCard p = punch_cards.get(i);

            if (punch_id == p.punchid) {
                return p;
            }
        }

        return null;
    }

    /**
     * Counts messages whose is_opened is exactly 0; any other value counts as opened, so flags 0,
     * 1, 0 give 2.
     */
    public static int countUnopenedOrders() {
        List<Message2> messages = Mediator.getInstance().getMessages();
        int count = 0;

        for (int i = 0; i < messages.size(); i++) {
            if (0 == messages.get(i).is_opened) {
                count++;
            }
        }

        return count;
    }

    /**
     * A group id of 0 means ungrouped and returns null at once; otherwise this gives the first
     * cafeteria in the given list sharing that group id.
     */
    public static Cafeteria findGroupById(int group_id, ArrayList<Cafeteria> cafeterias) {
        if (group_id == 0) {
            return null;
        }

        for (Cafeteria c : cafeterias) {
            if (c.groupid == group_id) {
                return c;
            }
        }

        return null;
    }

    public static void broadcastSystemTimeUpdated() {
        Intent intent = new Intent("notification_mediator_system_time_updated");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Rebuilds each cafeteria's locations and grouped_locations and publishes the visible group
     * heads as groupedCafeterias. Example: A (group 5), B (group 5), C (group 0), none hidden: A
     * finds no head, keeps its own locations and is added; B finds A, so B's locations go into A's
     * grouped_locations and B is skipped; C is added alone, giving [A, C].
     */
    public static void regroupCafeterias() {
        ArrayList<Cafeteria> arr = new ArrayList<Cafeteria>();

        for (Cafeteria c : Mediator.getInstance().cafeterias) {
            // Lists are replaced rather than appended to, so repeated calls do not duplicate
            // locations.
            c.locations = new ArrayList<Location2>();

            for (Location2 l : Mediator.getInstance().locations) {
                if (l.cafeteriaid == c.cafeteriaid) {
                    c.locations.add(l);
                }
            }
        }

        for (Cafeteria c : Mediator.getInstance().cafeterias) {
            c.grouped_locations = new ArrayList<Location2>();

            // Only cafeterias already in arr can act as a group head, so the first visible
            // cafeteria of a group in list order becomes its head.
            Cafeteria group = findGroupById(c.groupid, arr);
            if (group != null) {
                for (Location2 l : Mediator.getInstance().locations) {
                    if (l.cafeteriaid == c.cafeteriaid) {
                        group.grouped_locations.add(l);
                    }
                }

                continue;
            }

            for (Location2 l : Mediator.getInstance().locations) {
                if (l.cafeteriaid == c.cafeteriaid) {
                    c.grouped_locations.add(l);
                }
            }

            // A hidden cafeteria never enters arr, so a later member of its group finds no head
            // and starts its own entry.
            if (c.is_hidden == 0) {
                arr.add(c);
            }
        }

        Mediator.getInstance().groupedCafeterias = arr;
    }

    /**
     * Resolves each past order's location and cafeteria ids to objects, then links its items to
     * that location's menu; the method does nothing while past orders are not loaded.
     */
    public static void linkOrderRelations() {
        if (Mediator.getInstance().pastOrders == null) {
            return;
        }

        List<Order> pastOrders = Mediator.getInstance().pastOrders;
        for (Order order : pastOrders) {
            order.location = findLocationById(order.locationid);
            order.cafeteria = findCafeteriaById(order.cafeteriaid);

            // Without a resolved location or loaded menu, the order's items stay unlinked.
            if (order.location == null || order.location.menu == null) {
                continue;
            }

            for (OrderItem item : order.items) {
                linkMenuItem(item, order.location.menu.sections_1);
            }
        }
    }

    public static void updateUser(User u) {
        AppUtilities.logDebug("updating user object");
        // A null user is ignored: nothing is stored and no broadcast is sent.
        if (u == null) {
            return;
        }

        User mediatorUser = Mediator.getInstance().getUser();

        // With no stored user, the incoming data is merged into a fresh User.
        if (mediatorUser == null) {
            mediatorUser = new User();
        }

        // Update the user with the changed data
        mediatorUser.updateWithNewObject(u);

        Mediator.getInstance().setUser(mediatorUser);
        AppUtilities.logDebug("finished saving");

        // Analytics go out only while the flag is false, and the flag is set right after, so
        // repeated updates send them once.
        if (AppStateBroadcaster.userSaved == false) {
            sendUserAnalytics();
        }
        AppStateBroadcaster.userSaved = true;

        final Intent intent = new Intent("notification_mediator_user_updated");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Replaces a location's cart with the incoming one while carrying the local items, special
     * comment and checkout choices over from the old cart; an unknown location id leaves
     * everything unchanged.
     */
    public static void updateCart(Cart c, int location_id) {
        Location2 l = findLocationById(location_id);

        if (l == null) {
            return;
        }

        Cart oldCart = l.cart;

        String code_description = c.code_description;

        // An empty incoming code description keeps the old one: old "X" with new "" stays "X",
        // while any non-empty new value replaces it.
        if (oldCart.code_description.length() > 0 && c.code_description.length() == 0) {
            code_description = oldCart.code_description;
        }

        l.cart = c;
        // Items always come from the old cart, so the incoming cart's own item list is discarded.
        c.items = oldCart.items;
        c.code_description = code_description;

        if (oldCart.special_comment != null) {
            c.special_comment = oldCart.special_comment;
        }

        if (oldCart.checkout_select_choices != null) {
            c.checkout_select_choices = oldCart.checkout_select_choices;
        }

        AppUtilities.logDebug(l.cart.items.size() + "");
    }

    /**
     * Both user and campus must be loaded; if either is null, no values are sent.
     */
    public static void sendUserAnalytics() {
        User user = Mediator.getInstance().getUser();
        Campus campus = Mediator.getInstance().getCampus();

        if (user != null && campus != null) {
            CrashReporter cr = CrashReporter.getInstance();

            cr.setUserId("" + user.userid);

            cr.setValue("admin_account", user.admin_account);
            cr.setValue("messages_opened", user.messages_opened);
            cr.setValue("campusid", user.campusid);
            cr.setValue("userid", user.userid);
            cr.setStringValue("campus_name", campus.name);

            cr.setStringValue("os_version", user.os_version);
            cr.setStringValue("app_version", user.app_version);
            cr.setStringValue("device_timezone", user.device_timezone);
            cr.setStringValue("device_name", user.device_name);
            cr.setStringValue("device_model", user.device_model);
            cr.setStringValue("carrier_name", user.carrier_name);
            cr.setStringValue("os_language", user.os_language);
        }
    }

    /**
     * Stores the list first so receivers of the broadcast read the new orders.
     */
    public static void notifyPendingOrdersUpdated(List<Order> pendingOrders) {
        Mediator.getInstance().setUpcomingOrders(pendingOrders);

        Intent intent = new Intent("notification_mediator_pendingorders_updated");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Stores the list first so receivers of the broadcast read the new past orders.
     */
    public static void notifyPastOrdersUpdated(List<Order> pastOrders) {
        Mediator.getInstance().setPastOrders(pastOrders);

        Intent intent = new Intent("notification_mediator_pastorders_updated");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Sends the same action as the time tick, but adds the timestamp as the utc_datetime extra
     * after storing it as lastEvent.
     */
    public static void setSystemTime(String last_event) {
        Mediator.getInstance().lastEvent = last_event;
        Intent intent = new Intent("notification_mediator_system_time_updated");
        intent.putExtra("utc_datetime", last_event);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Searches each section's live items, then its deleted items; break leaves only the current
     * loop, so the search continues and a later match overwrites an earlier one. Deleted items are
     * searched so older orders can still resolve.
     */
    public static void linkMenuItem(OrderItem i, List<MenuSection> sections_1) {
        for (MenuSection sec : sections_1) {
            for (MenuItem2 mi : sec.items) {
                if (i.menu_itemid == mi.itemid) {
                    i.menu_item = mi;
                    linkItemOptions(i, mi);
                    break;
                }
            }

            for (MenuItem2 mi : sec.items_deleted) {
                if (i.menu_itemid == mi.itemid) {
                    i.menu_item = mi;
                    linkItemOptions(i, mi);
                    break;
                }
            }
        }

        return;
    }

    /**
     * Same pattern one level down: each order value is matched against live, then deleted option
     * values, and a match in the deleted list wins.
     */
    public static void linkOptionValues(OrderItemOption i, MenuItemOption mi) {
        for (OrderItemOptionValue v : i.values) {
            for (MenuItemOptionValue mv : mi.values) {
                if (v.menu_valueid == mv.valueid) {
                    v.menu_item_option_value = mv;
                    break;
                }
            }
            for (MenuItemOptionValue mv : mi.values_deleted) {
                if (v.menu_valueid == mv.valueid) {
                    v.menu_item_option_value = mv;
                    break;
                }
            }
        }

        return;
    }

    /**
     * Links each order option to its menu option by id, checking deleted options after live ones,
     * and then links that option's values.
     */
    public static void linkItemOptions(OrderItem i, MenuItem2 mi) {
        for (OrderItemOption oi : i.options) {
            for (MenuItemOption mio : mi.options) {
                if (oi.menu_optionid == mio.optionid) {
                    oi.menu_item_option = mio;
                    linkOptionValues(oi, mio);
                    break;
                }
            }
            for (MenuItemOption mio : mi.options_deleted) {
                if (oi.menu_optionid == mio.optionid) {
                    oi.menu_item_option = mio;
                    linkOptionValues(oi, mio);
                    break;
                }
            }
        }

        return;
    }

    /**
     * Pending callbacks are removed first so two reschedule chains never run at once; run() is
     * called directly, so the first broadcast happens immediately on the calling thread. The
     * no-argument Handler binds to the calling thread's Looper.
     */
    public static void startTimeTick() {
        if (AppStateBroadcaster.handler == null) {
            AppStateBroadcaster.handler = new Handler();
        }

        AppStateBroadcaster.handler.removeCallbacks(AppStateBroadcaster.timeTickRunnable);
        AppStateBroadcaster.timeTickActive = true;
        AppStateBroadcaster.timeTickRunnable.run();
    }

    public static void stopTimeTick() {
        if (AppStateBroadcaster.handler == null) {
            return;
        }

        // Clearing the flag also stops a run already in progress from reposting itself.
        AppStateBroadcaster.timeTickActive = false;
        AppStateBroadcaster.handler.removeCallbacks(AppStateBroadcaster.timeTickRunnable);
    }

    /**
     * Each menu is stored with transmit false, so no menu broadcast is sent, and locations are
     * saved once after the loop.
     */
    public static void updateMenus(List<Menu2> event) {
        for (int i = 0; i < event.size(); i++) {
            updateLocationMenu(event.get(i), event.get(i).locationid, false);
        }
        Mediator.getInstance().saveLocations();
    }

    public static void storeSettings(AppBundle bundle) {
        // A null bundle leaves the stored settings unchanged.
        if (bundle != null) {
            Mediator.getInstance().setBundle(bundle);
        }
    }

    public static void updateCampus(Campus campus) {
        if (null != campus) {
            Mediator.getInstance().setCampus(campus);
        }

        // The campus-updated broadcast goes out even when a null campus was ignored.
        Intent intent = new Intent("notification_mediator_campus_updated");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Merges incoming locations and cafeterias into the stored lists, then drops stored entries
     * missing from the input. Example: stored ids {1, 2}, incoming {2, 3}: 2 is updated in place,
     * 3 is appended and 1 is removed, giving [2, 3] in stored order.
     */
    public static void updateLocationsAndCafeterias(List<Location2> locations, List<Cafeteria> caffeterias) {
        AppUtilities.logDebug("updating caf loc object");

        if (Mediator.getInstance().locations == null) {
            Mediator.getInstance().locations = new ArrayList<Location2>();
        }

        if (Mediator.getInstance().cafeterias == null) {
            Mediator.getInstance().cafeterias = new ArrayList<Cafeteria>();
        }

        // Update existing locations with new data received
        for (Location2 l : locations) {
            Location2 existing = findLocationById(l.locationid);
            if (existing != null) {
                existing.updateWithNewObject(l);
                continue;
            }

            // New locations are added at the end of the list, after all existing ones.
            Mediator.getInstance().locations.add(l);
        }

        // Remove locations they should not be
        List<Location2> updated = new ArrayList<Location2>();
        // The incoming list is the authority on which locations exist; each stored id absent from
        // it is dropped.
        for (Location2 l : Mediator.getInstance().locations) {
            boolean found = false;
            for (Location2 _l : locations) {
                if (l.locationid == _l.locationid) {
                    found = true;
                    break;
                }
            }

            if (found) {
                updated.add(l);
            }
        }
        Mediator.getInstance().locations = updated;
        // Locations are saved before the cafeteria pass starts.
        Mediator.getInstance().saveLocations();

        // Update existing caffeterias with new data received
        for (Cafeteria c : caffeterias) {
            Cafeteria existing = findCafeteriaById(c.cafeteriaid);
            if (existing != null) {
                existing.updateWithNewObject(c);
                continue;
            }

            Mediator.getInstance().cafeterias.add(c);
        }

        // Remove caffeterias they should not be
        List<Cafeteria> updated_caffeterias = new ArrayList<Cafeteria>();
        // Same pruning as for locations: only cafeterias whose id appears in the incoming list are
        // kept.
        for (int i = 0; i < Mediator.getInstance().cafeterias.size(); i++) {
            Cafeteria l = Mediator.getInstance().cafeterias.get(i);
            boolean found = false;

            for (Cafeteria _c : caffeterias) {
                if (l.cafeteriaid == _c.cafeteriaid) {
                    found = true;
                    break;
                }
            }

            if (found) {
                updated_caffeterias.add(l);
            }
        }

        Mediator.getInstance().cafeterias = updated_caffeterias;
        // Regrouping runs only after both lists are replaced, because it reads both lists.
        regroupCafeterias();
        Mediator.getInstance().saveCafeterias();

        Intent intent = new Intent("notification_mediator_locationscafeteria_updated");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * An unknown location or a null menu stores nothing. The menu is filtered and linked before it
     * is attached and saved, and the broadcast is sent only when transmit is true.
     */
    public static void updateLocationMenu(Menu2 menu, int location_id, boolean transmit) {
        Location2 l = findLocationById(location_id);

        if (l == null || menu == null) {
            return;
        }

        // apply menu filters and store the location menu
        menu.filterDeleted();
        menu.applyRelationshipsToHeadingsAndCategories();
        l.menu = menu;
        Mediator.getInstance().saveMenu(menu, location_id);

        final Intent intent = new Intent("notification_mediator_menu_updated");
        intent.putExtra("locationid", l.locationid);

        if (transmit) {
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
        }
    }
}
