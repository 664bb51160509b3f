// Stand-in for the app's backend server, which can't be had here: locations, menus, carts and
// orders. Opening hours and time slots are in UTC; money is int cents; a cart's items arrive one
// entry per unit (an optional "quantity" multiplies an entry).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.Signature;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.spongycastle.util.encoders.Hex;

import static stubserver.Store.Fail;
import static stubserver.Store.add;
import static stubserver.Store.arr;
import static stubserver.Store.d;
import static stubserver.Store.hasFeature;
import static stubserver.Store.i;
import static stubserver.Store.l;
import static stubserver.Store.now;
import static stubserver.Store.obj;
import static stubserver.Store.s;
import static stubserver.Store.time;

final class Checkout {

    private static final long MINUTE = 60_000L;
    private static final String[] STAGE_MESSAGES = {
            "verified", "Your order has been verified.",
            "payment_single", "Processing your payment...",
            "payment_split_1", "Processing your first payment...",
            "payment_split_2", "Processing your second payment...",
            "finalizing", "Sending your order to the kitchen...",
            "success", "Your order has been placed!"};

    private enum Mode { QUOTE, PLACE, SEED }

    /** A target date and time after the server's checks; date "" = today, time "" = ASAP. */
    private static final class Target {
        String date = "", time = "";
        LocalDate day;
        boolean asap;
        long preferred;
    }

    /** Everything worked out for one cart. */
    private static final class Calc {
        JsonObject user, loc, campus, body, cart, tender, tender2, promo;
        Map<Long, JsonObject> items;
        Target target;
        int retrieval, pm;
        int subtotal, itemBonus, valueBonus;
        final List<JsonObject> orderItems = new ArrayList<>();
        final List<long[]> units = new ArrayList<>();           // {itemid, unit price} of each top-level unit
        final Map<Long, Integer> stockUse = new LinkedHashMap<>();
        final Map<Integer, Integer> punchEarned = new LinkedHashMap<>();
        int redeemPunchid;
    }

    private final Store store;
    private final Map<Integer, JsonObject> locations = new LinkedHashMap<>();
    private final Map<String, JsonArray> menus = new HashMap<>();                // menu name -> wire sections
    private final Map<String, Map<Long, JsonObject>> menuItems = new HashMap<>(); // menu name -> itemid -> wire item
    private final Map<String, Integer> stock = new HashMap<>();                  // "locationid:itemid" -> units left
    private final Map<Integer, JsonObject> dietary = new LinkedHashMap<>();
    private final Map<Long, JsonObject> retired = new HashMap<>();                // itemid -> item retired from its menu
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, Integer> checkoutCodes = new HashMap<>();           // QR barcode -> userid
    private final Map<String, String[]> checkoutKeys = new HashMap<>();           // QR barcode -> public key X, Y it was asked with
    private static final Provider EC = new BouncyCastleProvider();                // the app's curve (secp128r1), which the JDK lacks
    private int nextOrderId = 1001;
    private int nextLine = 1;                                                      // order line ids

    Checkout(Store store) {
        this.store = store;
        for (JsonElement d : store.seed.getAsJsonArray("dietary_restrictions")) dietary.put(i(d.getAsJsonObject(), "dietaryid"), d.getAsJsonObject());
        for (JsonElement l : store.seed.getAsJsonArray("locations")) locations.put(i(l.getAsJsonObject(), "locationid"), store.merged("location", l.getAsJsonObject()));
        for (Map.Entry<String, JsonElement> m : store.seed.getAsJsonObject("menus").entrySet()) buildMenu(m.getKey(), m.getValue().getAsJsonArray());
    }

    // ================================================================== the calls

    JsonObject call(String action, JsonObject body, JsonObject user, JsonObject out) {
        switch (action) {
            case "getcampuslocations": {
                int campusid = i(body, "campusid") != 0 ? i(body, "campusid") : i(user, "campusid");
                JsonObject campus = store.campuses.get(campusid);
                if (campus == null) throw new Fail("CAMPUS_NOT_FOUND", "That campus could not be found.");
                JsonArray locs = new JsonArray();
                for (JsonObject loc : locations.values()) if (i(loc, "campusid") == campusid) locs.add(locationWire(loc));
                JsonArray cafeterias = new JsonArray();
                for (JsonElement c : store.seed.getAsJsonArray("cafeterias")) {
                    if (i(c.getAsJsonObject(), "campusid") == campusid) cafeterias.add(store.shape("cafeteria", c.getAsJsonObject()));
                }
                out.add("locations", locs);
                out.add("cafeterias", cafeterias);
                out.add("campus", store.campusWire(campus));
                out.addProperty("utc_datetime", time(now()));
                return out;
            }
            case "getmenu":
                return menu(body, out);
            case "calculatecart": {
                Calc c = calc(user, body, Mode.QUOTE);
                out.add("cart", c.cart);
                return out;
            }
            case "processorder":
                return place(user, body, out);
            case "processorderstatuscheck": {
                JsonObject order = own(user, l(body, "orderid"));
                if (!s(order, "_stage").equals("success")) advance(order);
                return stage(order, out, user);
            }
            case "checkinorder": {
                JsonObject order = own(user, l(body, "orderid"));
                refresh(order);
                if (!isPending(order)) throw new Fail("ORDER_NOT_PENDING", "This order is no longer waiting for you.");
                if (i(order, "requires_checkin") == 0) throw new Fail("ALREADY_CHECKED_IN", "This order is already checked in.");
                JsonObject loc = locations.get(i(order, "locationid"));
                String code = s(body, "code").trim();
                if (!code.isEmpty() && !code.equalsIgnoreCase(s(loc, "locationkey")) && !code.equals(String.valueOf(i(loc, "locationid")))) {
                    throw new Fail("INVALID_CHECKIN_CODE", "That code is not for " + s(loc, "name") + ".");
                }
                order.addProperty("requires_checkin", 0);
                order.addProperty("_checkin", now());
                out.add("orders", list(user, true));
                out.add("user", store.userWire(user));
                return out;
            }
            case "getpendingorders":
                out.add("orders", list(user, true));
                return out;
            case "cancelpendingorder": {
                JsonObject order = own(user, l(body, "orderid"));
                refresh(order);
                if (!isPending(order)) throw new Fail("ORDER_NOT_PENDING", "This order can no longer be cancelled.");
                if (!s(order, "printed_datetime").isEmpty()) {
                    throw new Fail("ORDER_IN_PROGRESS", "This order is already being prepared and can no longer be cancelled.");
                }
                cancel(order, user);
                out.add("orders", list(user, true));
                out.add("user", store.userWire(user));
                return out;
            }
            case "getpastorders":
            case "getpreviousorders":
                out.add("orders", list(user, false));
                return out;
            case "getorder":
                try {
                    return orderWire(own(user, l(body, "orderid")));
                } catch (Fail f) {
                    throw new Fail(404, f.reason, f.getMessage(), "");
                }
            case "emailorderreceipt": {
                JsonObject order = own(user, l(body, "orderid"));
                out.addProperty("receipt_email", s(user, "email"));
                out.addProperty("orderid", l(order, "orderid"));
                return out;
            }
            case "rateorder":
                return rate(user, body, out);
            // ---------------------------------------------------------- automated checkout (Retrofit)
            case "getautomatedcheckouttenders": {
                JsonArray list = new JsonArray();
                int locationid = i(body, "locationid");
                // Campus tenders pay only through a linked campus card.
                for (JsonObject t : store.tenders(store.campuses.get(i(user, "campusid")))) {
                    if (i(user, "has_mealplancard") == 1 && (locationid == 0 || i(t, "locationid") == 0 || i(t, "locationid") == locationid)) list.add(t);
                }
                out.add("automatedcheckout_tenders", list);
                return out;
            }
            case "getautomatedcheckoutqrcode":
                return qrCode(user, body, out);
            case "getcheckoutidentifier": {
                if (!s(body, "userid").isEmpty() && !s(body, "userid").equals(String.valueOf(i(user, "userid")))) {
                    throw new Fail(403, "WRONG_USER", "This identifier belongs to another user.", "");
                }
                String id = "ID" + i(user, "userid") + "-" + Store.code(12);
                checkoutCodes.put(id, i(user, "userid"));
                out.addProperty("identifier", id);
                out.addProperty("userid", String.valueOf(i(user, "userid")));
                out.addProperty("campusid", String.valueOf(i(user, "campusid")));
                out.addProperty("locationid", i(body, "locationid"));
                out.addProperty("expires_datetime", time(now() + 5 * MINUTE));
                return out;
            }
            default:
                throw new Fail(404, "UNKNOWN_ACTION", "The server does not know the call \"" + action + "\".", "");
        }
    }

    /** The automated-checkout test services; they need no signed-in user. */
    JsonObject testCall(String action, JsonObject body) {
        JsonObject out = new JsonObject();
        if (action.equals("idconnect/test")) {
            Integer userid = checkoutCodes.get(signedCode(s(body, "identityKey")));
            JsonObject visitor = new JsonObject();
            visitor.addProperty("id", userid == null ? "" : "user-" + userid);
            visitor.addProperty("type", userid == null ? "unknown" : "shopper");
            out.add("visitorDetails", visitor);
            return out;
        }
        String qr;
        try {
            qr = new String(Base64.getDecoder().decode(s(body, "shopperKey").trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            qr = "";
        }
        Integer userid = checkoutCodes.get(signedCode(qr));
        out.addProperty("shopperId", userid == null ? "" : "user-" + userid);
        out.addProperty("message", userid == null ? "Unknown shopper." : "Shopper identified.");
        out.addProperty("status", userid == null ? "error" : "success");
        return out;
    }

    /** The code of a scanned "<code>.<seconds>.<signature>" whose signature is by the key the code was asked with; else "". */
    private String signedCode(String scanned) {
        String[] part = scanned.split("\\.");
        String[] key = part.length == 3 ? checkoutKeys.get(part[0]) : null;
        if (key == null) return "";
        try {
            ECNamedCurveParameterSpec curve = ECNamedCurveTable.getParameterSpec("secp128r1");
            Signature check = Signature.getInstance("SHA1withECDSA", EC);
            check.initVerify(KeyFactory.getInstance("EC", EC).generatePublic(new ECPublicKeySpec(curve.getCurve().createPoint(
                    new BigInteger(1, Base64.getDecoder().decode(key[0])), new BigInteger(1, Base64.getDecoder().decode(key[1]))), curve)));
            check.update((part[0] + part[1]).getBytes(StandardCharsets.UTF_8));
            return check.verify(Hex.decode(part[2])) ? part[0] : "";
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }

    // ================================================================== locations and hours

    private JsonObject locationWire(JsonObject raw) {
        JsonObject w = store.shape("location", raw);
        int id = i(raw, "locationid"), campusid = i(raw, "campusid");
        JsonArray spots = new JsonArray();
        if (raw.has("pickup_spots")) {
            for (JsonElement p : raw.getAsJsonArray("pickup_spots")) {
                JsonObject spot = store.shape("pickup_spot", p.getAsJsonObject());
                spot.addProperty("campusid", campusid);
                spot.addProperty("locationid", id);
                spots.add(spot);
            }
        }
        w.add("pickup_spots", spots);
        JsonArray boxes = new JsonArray();
        if (raw.has("checkout_select_boxes")) {
            for (JsonElement b : raw.getAsJsonArray("checkout_select_boxes")) {
                JsonObject box = store.shape("checkout_box", b.getAsJsonObject());
                JsonArray choices = new JsonArray();
                for (JsonElement c : b.getAsJsonObject().getAsJsonArray("checkout_select_choices")) choices.add(store.shape("checkout_choice", c.getAsJsonObject()));
                box.add("checkout_select_choices", choices);
                boxes.add(box);
            }
        }
        w.add("checkout_select_boxes", boxes);
        w.add("features", store.features(raw, campusid, id));
        boolean takeout = openNow(raw, 0), delivery = i(raw, "delivery") == 1 && openNow(raw, 1);
        w.addProperty("is_currently_takeout_open", takeout ? 1 : 0);
        w.addProperty("is_currently_delivery_open", delivery ? 1 : 0);
        w.addProperty("takeout_status_hours", closedAllDay(raw, 0) ? -1 : takeout ? 1 : 0);
        w.addProperty("delivery_status_hours", i(raw, "delivery") != 1 || closedAllDay(raw, 1) ? -1 : delivery ? 1 : 0);
        w.addProperty("takeout_close_time_display", display(hours(raw, 0)[1]));
        w.addProperty("delivery_close_time_display", i(raw, "delivery") == 1 ? display(hours(raw, 1)[1]) : "");
        w.addProperty("app_takeout_status_display_text", statusText(raw, 0));
        w.addProperty("app_delivery_status_display_text", statusText(raw, 1));
        int queue = queue(id);
        w.addProperty("order_queue_count", queue);
        w.addProperty("estimated_wait_time", i(raw, "asap_max") + queue);
        w.addProperty("number_of_total_orders", (int) orders.stream().filter(o -> i(o, "locationid") == id && placed(o)).count());
        w.addProperty("retrieved_at_datetime", time(now()));
        return w;
    }

    private static LocalTime[] hours(JsonObject loc, int retrieval) {
        String p = retrieval == 1 ? "delivery" : "takeout";
        return new LocalTime[]{clock(s(loc, p + "_open_time")), clock(s(loc, p + "_close_time"))};
    }

    private static LocalTime clock(String text) {
        try {
            return LocalTime.parse(text.length() == 5 ? text + ":00" : text);
        } catch (DateTimeParseException e) {
            return LocalTime.MIDNIGHT;
        }
    }

    private static boolean closedAllDay(JsonObject loc, int retrieval) {
        LocalTime[] h = hours(loc, retrieval);
        return h[0].equals(h[1]) || i(loc, retrieval == 1 ? "delivery" : "takeout") != 1;
    }

    private static boolean openNow(JsonObject loc, int retrieval) {
        if (closedAllDay(loc, retrieval) || i(loc, "is_ordering_disabled") == 1) return false;
        LocalTime[] h = hours(loc, retrieval);
        LocalTime t = LocalTime.now(Store.clock);
        return h[1].isAfter(h[0]) ? !t.isBefore(h[0]) && t.isBefore(h[1]) : !t.isBefore(h[0]) || t.isBefore(h[1]);
    }

    /** The hours as Home shows them: open now, closed all day, opening later today or closed for the day; "" when not offered. */
    private static String statusText(JsonObject loc, int retrieval) {
        if (i(loc, retrieval == 1 ? "delivery" : "takeout") != 1) return "";
        if (closedAllDay(loc, retrieval)) return "Closed Today";
        LocalTime[] h = hours(loc, retrieval);
        if (openNow(loc, retrieval)) return "Open until " + display(h[1]);
        return LocalTime.now(Store.clock).isBefore(h[0]) ? "Opens at " + display(h[0]) : "Now Closed";
    }

    private static String display(LocalTime t) {
        return t.format(DateTimeFormatter.ofPattern("h:mm a", Locale.US));
    }

    private static LocalDate today() {
        return LocalDate.now(Store.clock);
    }

    private int queue(int locationid) {
        int n = 0;
        for (JsonObject o : orders) {
            if (i(o, "locationid") == locationid) {
                refresh(o);
                if (isPending(o) && s(o, "complete_datetime").isEmpty()) n++;
            }
        }
        return n;
    }

    /** The 15-minute slots of a day: [end time, available]. Today's slots too soon are unavailable. */
    private static List<Object[]> slots(JsonObject loc, int retrieval, LocalDate day) {
        List<Object[]> list = new ArrayList<>();
        if (closedAllDay(loc, retrieval) || i(loc, "allow_scheduling_orders") != 1 && !day.equals(today())) return list;
        LocalTime[] h = hours(loc, retrieval);
        int open = h[0].toSecondOfDay() / 60;
        int close = h[1].isAfter(h[0]) ? (h[1].toSecondOfDay() + 59) / 60 : 24 * 60;
        int earliest = day.equals(today()) ? LocalTime.now(Store.clock).toSecondOfDay() / 60 + i(loc, "asap_min") : 0;
        for (int end = open + 15; end <= close && end < 24 * 60; end += 15) {
            list.add(new Object[]{LocalTime.of(end / 60, end % 60), end >= earliest});
        }
        return list;
    }

    private static List<String> dateSlots(JsonObject loc) {
        List<String> list = new ArrayList<>();
        int ahead = i(loc, "allow_scheduling_orders") == 1 ? Math.max(0, i(loc, "scheduling_orders_days_ahead")) : 0;
        for (int k = 0; k <= ahead; k++) list.add(today().plusDays(k).toString());
        return list;
    }

    /** Checks the cart's date and time; a date or time no longer offered moves to the next one. */
    private Target target(JsonObject loc, int retrieval, String date, String time, boolean lenient) {
        Target t = new Target();
        List<String> dates = dateSlots(loc);
        t.date = dates.contains(date) ? date : "";
        t.day = t.date.isEmpty() ? today() : LocalDate.parse(t.date);
        boolean asapOk = t.day.equals(today()) && i(loc, "allow_asap_orders") == 1 && openNow(loc, retrieval);
        String wanted = time.length() >= 5 ? time.substring(0, 5) : "";
        String found = null;
        for (Object[] slot : slots(loc, retrieval, t.day)) {
            String hhmm = slot[0].toString().substring(0, 5);
            if (!(Boolean) slot[1]) continue;
            if (wanted.isEmpty() ? !asapOk : hhmm.compareTo(wanted) >= 0) {
                found = hhmm;
                break;
            }
        }
        if (wanted.isEmpty() && asapOk) {
            t.asap = true;
        } else if (found != null) {
            t.time = found;
        } else if (asapOk) {
            t.asap = true;
        } else if (lenient) {
            t.date = date;
            t.time = time;
            t.asap = time.isEmpty();
        } else {
            throw new Fail("LOCATION_CLOSED", s(loc, "name") + " is closed" + (t.date.isEmpty() ? " right now." : " at that time.")
                    + " Please choose another time.");
        }
        if (t.asap) {
            t.time = "";
            t.preferred = now() + i(loc, "asap_max") * MINUTE;
        } else {
            t.preferred = t.day.atTime(clock(t.time)).toInstant(ZoneOffset.UTC).toEpochMilli();
        }
        return t;
    }

    // ================================================================== menus

    private void buildMenu(String name, JsonArray raw) {
        JsonArray sections = new JsonArray();
        Map<Long, JsonObject> index = new LinkedHashMap<>();
        for (JsonElement se : raw) {
            JsonObject sectionRaw = se.getAsJsonObject();
            JsonObject section = store.shape("menu_section", sectionRaw);
            JsonArray items = new JsonArray();
            for (JsonElement ie : sectionRaw.getAsJsonArray("items")) {
                JsonObject itemRaw = ie.getAsJsonObject();
                long itemid = l(itemRaw, "itemid");
                JsonObject item = store.shape("menu_item", itemRaw);
                item.addProperty("sectionid", i(sectionRaw, "sectionid"));
                item.add("dietary_restrictions", dietary(itemRaw, itemid, 0));
                JsonArray options = new JsonArray();
                int optionPos = 1;
                if (itemRaw.has("options")) {
                    for (JsonElement oe : itemRaw.getAsJsonArray("options")) {
                        JsonObject optionRaw = oe.getAsJsonObject();
                        JsonObject option = store.shape("menu_option", optionRaw);
                        option.addProperty("itemid", itemid);
                        if (i(optionRaw, "position") == 0) option.addProperty("position", optionPos);
                        optionPos++;
                        JsonArray values = new JsonArray();
                        int valuePos = 1;
                        for (JsonElement ve : optionRaw.getAsJsonArray("values")) {
                            JsonObject valueRaw = ve.getAsJsonObject();
                            JsonObject value = store.shape("menu_value", valueRaw);
                            value.addProperty("optionid", l(optionRaw, "optionid"));
                            if (i(valueRaw, "position") == 0) value.addProperty("position", valuePos);
                            valuePos++;
                            value.add("dietary_restrictions", dietary(valueRaw, itemid, l(valueRaw, "valueid")));
                            values.add(value);
                        }
                        option.add("values", values);
                        options.add(option);
                    }
                }
                item.add("options", options);
                if (i(itemRaw, "_retired") == 1) {                // off the menu: only the seed's past orders price it
                    retired.put(itemid, item);
                    continue;
                }
                items.add(item);
                index.put(itemid, item);
            }
            section.add("items", items);
            sections.add(section);
        }
        menus.put(name, sections);
        menuItems.put(name, index);
    }

    private JsonArray dietary(JsonObject raw, long itemid, long valueid) {
        JsonArray list = new JsonArray();
        if (!raw.has("_dietary")) return list;
        for (JsonElement id : raw.getAsJsonArray("_dietary")) {
            JsonObject d = dietary.get(id.getAsInt());
            if (d == null) continue;
            JsonObject w = store.shape("dietary", d);
            w.addProperty("itemid", itemid);
            w.addProperty("valueid", valueid);
            list.add(w);
        }
        return list;
    }

    private int stockLeft(int locationid, JsonObject item) {
        return stock.computeIfAbsent(locationid + ":" + l(item, "itemid"), k -> i(item, "mobile_stock_current"));
    }

    private JsonObject location(JsonObject body) {
        JsonObject loc = locations.get(i(body, "locationid"));
        if (loc == null) throw new Fail("LOCATION_NOT_FOUND", "That location could not be found.");
        return loc;
    }

    private JsonObject menu(JsonObject body, JsonObject out) {
        JsonObject loc = location(body);
        int retrieval = i(body, "retrieval_type");
        Target t = target(loc, retrieval, s(body, "target_date"), s(body, "target_time"), true);
        JsonArray sections = menus.getOrDefault(s(loc, "_menu"), new JsonArray()).deepCopy();
        for (JsonElement se : sections) {
            for (JsonElement ie : se.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = ie.getAsJsonObject();
                if (i(item, "mobile_stock_total") <= 0) continue;      // stock is counted only for a finite total
                int left = stockLeft(i(loc, "locationid"), item);
                item.addProperty("mobile_stock_current", left);
                item.addProperty("mobile_stock_available", left > 0 ? 1 : 0);
                if (left <= 0) item.addProperty("unavailable_reason", 1);
            }
        }
        JsonObject menu = store.shape("menu", new JsonObject());
        menu.addProperty("locationid", i(loc, "locationid"));
        menu.add("sections_1", sections);
        JsonArray tenders = new JsonArray();
        for (JsonObject tender : store.tenders(store.campuses.get(i(loc, "campusid")))) {
            if (i(tender, "locationid") == 0 || i(tender, "locationid") == i(loc, "locationid")) tenders.add(tender);
        }
        menu.add("tenders", tenders);
        JsonArray timeSlots = new JsonArray();
        for (Object[] slot : slots(loc, retrieval, t.day)) {
            JsonObject w = new JsonObject();
            w.addProperty("end_time", slot[0].toString().length() == 5 ? slot[0] + ":00" : slot[0].toString());
            w.addProperty("is_available", (Boolean) slot[1] ? 1 : 0);
            timeSlots.add(w);
        }
        JsonArray dateSlots = new JsonArray();
        for (String date : dateSlots(loc)) {
            LocalDate day = LocalDate.parse(date);
            long days = day.toEpochDay() - today().toEpochDay();
            JsonObject w = new JsonObject();
            w.addProperty("date_local", date);
            w.addProperty("date_display", days == 0 ? "Today" : days == 1 ? "Tomorrow" : day.format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US)));
            w.addProperty("date_utc", date + " 00:00:00");
            dateSlots.add(w);
        }
        JsonArray diets = new JsonArray();
        for (JsonObject d : dietary.values()) diets.add(store.shape("dietary", d));
        int queue = queue(i(loc, "locationid"));
        out.add("menu", menu);
        out.add("menu_time_slots", timeSlots);
        out.add("menu_date_slots", dateSlots);
        out.addProperty("min_asap_wait_time", i(loc, "asap_min") + queue);
        out.addProperty("max_asap_wait_time", i(loc, "asap_max") + queue);
        out.add("dietary_restrictions", diets);
        out.addProperty("target_time", t.time);
        out.addProperty("target_date", t.date);
        return out;
    }

    // ================================================================== carts

    private Calc calc(JsonObject user, JsonObject body, Mode mode) {
        Calc c = new Calc();
        c.user = user;
        c.body = body;
        c.loc = location(body);
        c.campus = store.campuses.get(i(c.loc, "campusid"));
        c.items = menuItems.getOrDefault(s(c.loc, "_menu"), new HashMap<>());
        if (mode == Mode.SEED) {
            c.items = new HashMap<>(c.items);
            c.items.putAll(retired);
        }
        c.retrieval = i(body, "retrieval_type");
        String name = s(c.loc, "name");
        if (mode != Mode.SEED) {
            JsonObject busy = processing(user);
            if (busy != null) {
                throw new Fail(200, "INPROGRESS", "Your previous order is still being processed. Please wait a moment.",
                        String.valueOf(l(busy, "orderid")));
            }
            if (i(c.loc, "is_ordering_disabled") == 1) throw new Fail("ORDERING_DISABLED", name + " is not taking mobile orders right now.");
            if (c.retrieval == 1 && i(c.loc, "delivery") != 1) throw new Fail("DELIVERY_UNAVAILABLE", name + " does not deliver.");
            c.target = target(c.loc, c.retrieval, s(body, "target_date"), s(body, "target_time"), false);
        } else {
            c.target = new Target();
            c.target.asap = true;
        }

        // Items: base price plus option prices, per unit, times the entry's quantity.
        JsonArray cartItems = body.has("items") && body.get("items").isJsonArray() ? body.getAsJsonArray("items") : new JsonArray();
        for (JsonElement e : cartItems) {
            if (!e.isJsonObject()) continue;
            int qty = Math.max(1, i(e.getAsJsonObject(), "quantity"));
            int bonusItems = c.itemBonus, bonusValues = c.valueBonus;
            JsonObject orderItem = store.shape("order_item", new JsonObject());
            int unit = price(c, e.getAsJsonObject(), false, orderItem);
            c.itemBonus += (c.itemBonus - bonusItems) * (qty - 1);
            c.valueBonus += (c.valueBonus - bonusValues) * (qty - 1);
            for (int k = 0; k < qty; k++) {
                c.orderItems.add(k == 0 ? orderItem : renumber(c, orderItem.deepCopy()));
                c.units.add(new long[]{l(e.getAsJsonObject(), "itemid"), unit});
                c.subtotal += unit;
            }
            if (qty > 1) multiplyStock(c, orderItem, qty - 1);
        }
        if (mode != Mode.SEED) {
            for (Map.Entry<Long, Integer> use : c.stockUse.entrySet()) {
                JsonObject item = c.items.get(use.getKey());
                if (i(item, "mobile_stock_total") <= 0) continue;
                int left = stockLeft(i(c.loc, "locationid"), item);
                if (use.getValue() > left) {
                    throw new Fail("OUT_OF_STOCK", left <= 0 ? s(item, "name") + " is sold out."
                            : "Sorry, only " + left + " " + s(item, "name") + " left.");
                }
            }
        }

        // Payment: 0 = a campus tender (ct_id), 1 and 2 = the user's cards.
        c.pm = i(body, "payment_method_default");
        List<JsonObject> tenders = store.tenders(c.campus);
        c.tender = c.pm == 0 ? tender(tenders, i(body, "ct_id"), c.loc) : null;
        // With no ct_id the campus card pays with the first of the location's tenders, as the checkout shows it.
        for (JsonObject t : tenders) {
            if (c.pm == 0 && c.tender == null && (i(t, "locationid") == 0 || i(t, "locationid") == i(c.loc, "locationid"))) c.tender = t;
        }
        // A negative ct_id2 is one of the user's cards (-1, -2), not a campus tender.
        c.tender2 = i(body, "ct_id2") < 0 ? null : tender(tenders, i(body, "ct_id2"), c.loc);

        JsonObject cart = store.shape("cart", new JsonObject());
        int subtotal = c.subtotal;
        int mealplanDiscount = c.tender == null ? 0 : subtotal * i(c.tender, "discount_rate") / 100;

        // Promo code, punch card, then the account credit.
        int promoCredit = 0;
        String code = s(body, "promo_code").trim().toUpperCase(Locale.ROOT);
        if (!code.isEmpty() && mode != Mode.SEED) {
            c.promo = promo(user, code, i(c.loc, "locationid"), subtotal);
            int amount = i(c.promo, "amount");
            promoCredit = "percent".equals(s(c.promo, "type")) ? Math.round(subtotal * amount / 100f) : amount;
            promoCredit = Math.min(promoCredit, subtotal - mealplanDiscount);
            cart.addProperty("promo_code", s(c.promo, "code"));
            cart.addProperty("code_description", s(c.promo, "description"));
        }
        JsonArray earning = new JsonArray(), redeemable = new JsonArray();
        int punchCredit = 0;
        for (JsonElement p : store.seed.getAsJsonArray("punch_cards")) {
            JsonObject card = p.getAsJsonObject();
            if (i(card, "campusid") != i(c.loc, "campusid") || !card.getAsJsonArray("locationids").contains(new JsonPrimitive(i(c.loc, "locationid")))) continue;
            int count = 0, best = 0;
            for (long[] unit : c.units) {
                if (card.getAsJsonArray("_itemids").contains(new JsonPrimitive(unit[0]))) {
                    count++;
                    best = Math.max(best, (int) unit[1]);
                }
            }
            if (count == 0) continue;
            int punches = i(obj(user, "_punches"), String.valueOf(i(card, "punchid")));
            boolean canRedeem = punches >= Math.max(1, i(card, "number_of_punches"));
            boolean redeem = canRedeem && l(body, "redeem_punchid") == i(card, "punchid");
            int earned = redeem ? count - 1 : count;
            c.punchEarned.put(i(card, "punchid"), earned);
            earning.add(store.punchCard(user, card, earned));
            if (canRedeem) redeemable.add(store.punchCard(user, card, earned));
            if (redeem) {
                c.redeemPunchid = i(card, "punchid");
                punchCredit = Math.min(best, subtotal - mealplanDiscount - promoCredit);
            }
        }
        if (l(body, "redeem_punchid") != 0 && c.redeemPunchid == 0 && mode != Mode.SEED) {
            throw new Fail("PUNCH_NOT_REDEEMABLE", "That punch card reward can't be used with this order.");
        }
        int afterDiscounts = Math.max(0, subtotal - mealplanDiscount - promoCredit - punchCredit);
        int credit = Math.min(Math.max(0, i(user, "balance")), afterDiscounts);
        int taxable = afterDiscounts - credit;
        double rate = d(c.loc, "_tax_rate");
        boolean taxed = c.tender == null || i(c.tender, "istaxable") == 1;
        int tax = taxed ? (int) Math.round(taxable * rate / 100) : 0;
        int fee = c.subtotal == 0 ? 0 : i(c.loc, c.retrieval == 1 ? "delivery_fee" : "takeout_fee");
        int feeTax = taxed ? (int) Math.round(fee * rate / 100) : 0;
        int grand = taxable + tax + fee + feeTax;

        // Swipes of a cash-equivalent tender pay part of the total; the rest is tender2_subtotal.
        int swipes = 0, swipeTotal = 0;
        if (c.tender != null && i(c.tender, "casheq") == 1 && i(c.tender, "cash_eq_value") > 0 && grand > 0) {
            int value = i(c.tender, "cash_eq_value");
            int needed = (grand + value - 1) / value;
            swipes = i(body, "cash_eq_swipes") > 0 ? Math.min(i(body, "cash_eq_swipes"), needed) : needed;
            if (i(c.tender, "cash_eq_max_swipes") > 0) swipes = Math.min(swipes, i(c.tender, "cash_eq_max_swipes"));
            swipeTotal = Math.min(grand, swipes * value);
        }

        cart.addProperty("subtotal", subtotal);
        cart.addProperty("mealplan_discount", mealplanDiscount);
        cart.addProperty("promo_credit_total", promoCredit);
        cart.addProperty("punchcard_credit_total", punchCredit);
        cart.addProperty("credit_total", credit);
        cart.addProperty("subtotal_tax", tax);
        cart.addProperty("servicefee", fee);
        cart.addProperty("servicefee_tax", feeTax);
        cart.addProperty("grand_total", grand);
        cart.addProperty("cash_eq_swipes", swipes);
        cart.addProperty("cash_eq_total", swipeTotal);
        cart.addProperty("tender2_subtotal", swipes > 0 ? grand - swipeTotal : 0);
        cart.addProperty("meal_ex_swipes", 0);
        cart.add("punch_cards_earning", earning);
        cart.add("punch_cards_redeemable", redeemable);
        cart.addProperty("redeem_punchid", c.redeemPunchid);
        int queue = queue(i(c.loc, "locationid"));
        if (c.target.asap) {
            cart.addProperty("pickup_time_min", Math.max(1, i(c.loc, "asap_min") + queue));
            cart.addProperty("pickup_time_max", Math.max(1, i(c.loc, "asap_max") + queue));
        } else {
            int minutes = (int) Math.max(1, (c.target.preferred - now()) / MINUTE);
            cart.addProperty("pickup_time_min", minutes);
            cart.addProperty("pickup_time_max", minutes + 5);
        }
        points(c, cart, afterDiscounts);
        for (String k : new String[]{"reorderid", "ct_id2", "pickupspotid", "upsell_upsellid", "upsell_variantid", "upsell_itemid"}) {
            cart.addProperty(k, l(body, k));
        }
        cart.addProperty("upsell_message", s(body, "upsell_message"));
        cart.addProperty("special_comment", s(body, "special_comment"));
        cart.addProperty("target_time", c.target.time);
        cart.addProperty("target_date", c.target.date);
        cart.addProperty("banner_message", banner(c, cart, subtotal));
        c.cart = cart;
        return c;
    }

    private JsonObject tender(List<JsonObject> tenders, int ctId, JsonObject loc) {
        if (ctId == 0) return null;
        for (JsonObject t : tenders) {
            if (i(t, "ct_id") == ctId && (i(t, "locationid") == 0 || i(t, "locationid") == i(loc, "locationid"))) return t;
        }
        throw new Fail("TENDER_NOT_ACCEPTED", "That payment method is not accepted at " + s(loc, "name") + ".");
    }

    private String banner(Calc c, JsonObject cart, int subtotal) {
        int minimum = i(c.campus, "minimum_order_amount");
        if (c.retrieval == 1 && subtotal < i(c.loc, "location_delivery_minimum_amount")) {
            return "Add " + money(i(c.loc, "location_delivery_minimum_amount") - subtotal) + " more to your order for delivery.";
        }
        if (subtotal > 0 && subtotal < minimum) return "Add " + money(minimum - subtotal) + " more to reach the order minimum.";
        int points = i(cart, "points_total");
        return points > 0 ? "You'll earn " + points + " points with this order." : "";
    }

    /** One unit of a cart item: its price, with its order line written into orderItem. */
    private int price(Calc c, JsonObject cartItem, boolean combo, JsonObject orderItem) {
        long itemid = l(cartItem, "itemid");
        JsonObject item = c.items.get(itemid);
        if (item == null || i(item, "is_hidden") == 1 || i(item, "is_deleted") == 1
                || (c.retrieval == 1 && i(item, "is_hidden_delivery") == 1)) {
            throw new Fail("ITEM_UNAVAILABLE", "An item in your cart is no longer on the menu. Please remove it and try again.");
        }
        if (i(item, c.retrieval == 1 ? "manual_online_delivery" : "manual_online") == 0) {
            throw new Fail("ITEM_UNAVAILABLE", s(item, "name") + " is not available right now.");
        }
        c.stockUse.merge(itemid, 1, Integer::sum);
        c.itemBonus += i(item, "point_bonus");
        int total = combo ? 0 : i(item, "price_base");
        int line = nextLine++;
        orderItem.addProperty("itemid", line);
        orderItem.addProperty("menu_itemid", itemid);
        orderItem.addProperty("name", s(item, "name"));
        orderItem.addProperty("price_base", combo ? 0 : i(item, "price_base"));
        orderItem.addProperty("combo_itemid", combo ? itemid : 0);

        Map<Long, JsonArray> chosen = new HashMap<>();
        if (cartItem.has("options") && cartItem.get("options").isJsonArray()) {
            for (JsonElement oe : cartItem.getAsJsonArray("options")) {
                JsonObject o = oe.getAsJsonObject();
                JsonArray values = o.has("values") && o.get("values").isJsonArray() ? o.getAsJsonArray("values") : new JsonArray();
                chosen.computeIfAbsent(l(o, "optionid"), k -> new JsonArray()).addAll(values);
            }
        }
        JsonArray orderOptions = new JsonArray();
        for (JsonElement oe : item.getAsJsonArray("options")) {
            JsonObject option = oe.getAsJsonObject();
            long optionid = l(option, "optionid");
            JsonArray values = chosen.remove(optionid);
            if (values == null) values = new JsonArray();
            if (i(option, "is_hidden") == 1 || i(option, "is_deleted") == 1) continue;
            String what = s(option, "name") + " for " + s(item, "name");
            if (values.size() < i(option, "minimum")) throw new Fail("MISSING_OPTION", "Please choose " + what + ".");
            if (i(option, "maximum") > 0 && values.size() > i(option, "maximum")) {
                throw new Fail("TOO_MANY_OPTIONS", "Please choose no more than " + i(option, "maximum") + " " + what + ".");
            }
            if (values.size() == 0) continue;
            JsonObject orderOption = store.shape("order_item_option", new JsonObject());
            int optionLine = nextLine++;
            orderOption.addProperty("itemid", line);
            orderOption.addProperty("optionid", optionLine);
            orderOption.addProperty("menu_optionid", optionid);
            orderOption.addProperty("name", s(option, "name"));
            orderOption.addProperty("is_combo", i(option, "is_combo"));
            JsonArray orderValues = new JsonArray();
            for (JsonElement ve : values) {
                JsonObject cartValue = ve.getAsJsonObject();
                JsonObject value = null;
                for (JsonElement mv : option.getAsJsonArray("values")) {
                    if (l(mv.getAsJsonObject(), "valueid") == l(cartValue, "valueid")) value = mv.getAsJsonObject();
                }
                if (value == null || i(value, "is_hidden") == 1 || i(value, "is_deleted") == 1
                        || i(value, c.retrieval == 1 ? "manual_online_delivery" : "manual_online") == 0
                        || (c.retrieval == 1 && i(value, "is_hidden_delivery") == 1)) {
                    String label = value == null ? "A choice for " + s(item, "name") : s(value, "name");
                    throw new Fail("OPTION_UNAVAILABLE", label + " is not available right now.");
                }
                total += i(value, "price");
                c.valueBonus += i(value, "point_bonus");
                JsonObject orderValue = store.shape("order_item_option_value", new JsonObject());
                orderValue.addProperty("valueid", nextLine++);
                orderValue.addProperty("optionid", optionLine);
                orderValue.addProperty("menu_valueid", l(value, "valueid"));
                orderValue.addProperty("name", s(value, "name"));
                orderValue.addProperty("price", i(value, "price"));
                orderValue.addProperty("combo_itemid", l(value, "combo_itemid"));
                if (l(value, "combo_itemid") != 0) {
                    JsonArray combos = cartValue.has("combo_items") && cartValue.get("combo_items").isJsonArray()
                            ? cartValue.getAsJsonArray("combo_items") : new JsonArray();
                    JsonObject comboCart = combos.size() > 0 ? combos.get(0).getAsJsonObject() : defaults(c, l(value, "combo_itemid"));
                    comboCart.addProperty("itemid", l(value, "combo_itemid"));
                    JsonObject comboLine = store.shape("order_item", new JsonObject());
                    total += price(c, comboCart, true, comboLine);
                    orderValue.add("combo_item", comboLine);
                }
                orderValues.add(orderValue);
            }
            int overage = Math.max(0, values.size() - i(option, "list_free")) * i(option, "list_price_overage");
            total += overage;
            orderOption.addProperty("price", overage);
            orderOption.add("values", orderValues);
            orderOptions.add(orderOption);
        }
        if (!chosen.isEmpty()) throw new Fail("OPTION_UNAVAILABLE", "A choice for " + s(item, "name") + " is no longer available.");
        orderItem.add("options", orderOptions);
        return total;
    }

    /** A combo item the app sent without its own choices: each required option takes its defaults. */
    private JsonObject defaults(Calc c, long itemid) {
        JsonObject cartItem = new JsonObject();
        cartItem.addProperty("itemid", itemid);
        JsonArray options = new JsonArray();
        JsonObject item = c.items.get(itemid);
        if (item != null) {
            for (JsonElement oe : item.getAsJsonArray("options")) {
                JsonObject option = oe.getAsJsonObject();
                int need = i(option, "minimum");
                if (need == 0) continue;
                JsonArray values = new JsonArray();
                List<JsonObject> ordered = new ArrayList<>();
                option.getAsJsonArray("values").forEach(v -> {
                    if (i(v.getAsJsonObject(), "is_default") == 1) ordered.add(0, v.getAsJsonObject());
                    else ordered.add(v.getAsJsonObject());
                });
                for (int k = 0; k < need && k < ordered.size(); k++) {
                    JsonObject v = new JsonObject();
                    v.addProperty("valueid", l(ordered.get(k), "valueid"));
                    values.add(v);
                }
                JsonObject o = new JsonObject();
                o.addProperty("optionid", l(option, "optionid"));
                o.add("values", values);
                options.add(o);
            }
        }
        cartItem.add("options", options);
        return cartItem;
    }

    /** A copy of an order line with fresh line ids, for the second and later units of an entry. */
    private JsonObject renumber(Calc c, JsonObject orderItem) {
        int line = nextLine++;
        orderItem.addProperty("itemid", line);
        for (JsonElement oe : arr(orderItem, "options")) {
            JsonObject option = oe.getAsJsonObject();
            int optionLine = nextLine++;
            option.addProperty("itemid", line);
            option.addProperty("optionid", optionLine);
            for (JsonElement ve : arr(option, "values")) {
                JsonObject value = ve.getAsJsonObject();
                value.addProperty("valueid", nextLine++);
                value.addProperty("optionid", optionLine);
                if (value.has("combo_item")) renumber(c, value.getAsJsonObject("combo_item"));
            }
        }
        return orderItem;
    }

    private void multiplyStock(Calc c, JsonObject orderItem, int extra) {
        c.stockUse.merge(l(orderItem, "menu_itemid"), extra, Integer::sum);
        for (JsonElement oe : arr(orderItem, "options")) {
            for (JsonElement ve : arr(oe.getAsJsonObject(), "values")) {
                JsonObject value = ve.getAsJsonObject();
                if (value.has("combo_item")) multiplyStock(c, value.getAsJsonObject("combo_item"), extra);
            }
        }
    }

    private void points(Calc c, JsonObject cart, int spent) {
        JsonObject loyalty = store.loyalty(c.user);
        if (i(c.campus, "loyalty_enabled") == 0 || i(c.campus, "loyalty_points_enabled") != 1 || c.subtotal == 0) return;
        int perDollar = i(loyalty, "points_per_dollar");
        int base = spent * perDollar / 100;
        int multiplier = Math.max(1, i(c.loc, "point_multiplier"));
        int consecutive = 0;
        String yesterday = today().minusDays(1).toString();
        for (JsonObject o : orders) {
            if (i(o, "userid") == i(c.user, "userid") && placed(o) && s(o, "order_datetime").startsWith(yesterday)) {
                consecutive = i(loyalty, "points_consecutivedays_bonus");
            }
        }
        int[] bonus = {
                i(c.loc, "point_bonus"), c.itemBonus, c.valueBonus, c.tender == null ? 0 : i(c.tender, "point_bonus"),
                c.promo == null ? 0 : i(c.promo, "bonus_points"), l(c.body, "reorderid") > 0 ? i(loyalty, "points_reorder_bonus") : 0,
                consecutive, i(c.campus, "bonus_points")};
        String[] keys = {"points_bonus_location", "points_bonus_items", "points_bonus_values", "points_bonus_tender",
                "points_bonus_promo", "points_bonus_reorder", "points_bonus_consecutivedays", "points_bonus_campus"};
        int total = base * multiplier;
        for (int k = 0; k < keys.length; k++) {
            cart.addProperty(keys[k], bonus[k]);
            total += bonus[k];
        }
        cart.addProperty("points_base_order_per_dollar", perDollar);
        cart.addProperty("points_base_order", base);
        cart.addProperty("points_multiplier_location", base * (multiplier - 1));
        cart.addProperty("multiplier_location", multiplier);
        cart.addProperty("multiplier_order", 1);
        cart.addProperty("multiplier_promo", 1);
        cart.addProperty("points_total", total);
    }

    /** A promo code the user may use here now, or the reason it can't be used. */
    JsonObject promo(JsonObject user, String code, int locationid, int subtotal) {
        JsonObject promo = null;
        for (JsonElement p : store.seed.getAsJsonArray("promo_codes")) {
            if (s(p.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) promo = p.getAsJsonObject();
        }
        if (code.trim().isEmpty() || promo == null) throw new Fail("INVALID_PROMO", "Promo code is invalid.");
        if (promo.has("locationids") && !promo.getAsJsonArray("locationids").contains(new JsonPrimitive(locationid))) {
            List<String> names = new ArrayList<>();
            for (JsonElement id : promo.getAsJsonArray("locationids")) {
                JsonObject loc = locations.get(id.getAsInt());
                if (loc != null) names.add(s(loc, "name"));
            }
            throw new Fail("PROMO_WRONG_LOCATION", "This promo code can only be used at " + String.join(", ", names) + ".");
        }
        if (subtotal < i(promo, "min_subtotal")) {
            throw new Fail("PROMO_MINIMUM", "This promo code needs a subtotal of at least " + money(i(promo, "min_subtotal")) + ".");
        }
        if (i(promo, "one_time") == 1 && arr(user, "_promos_used").contains(new JsonPrimitive(s(promo, "code")))) {
            throw new Fail("PROMO_USED", "You have already used this promo code.");
        }
        return promo;
    }

    // ================================================================== placing orders

    private JsonObject place(JsonObject user, JsonObject body, JsonObject out) {
        Calc c = calc(user, body, Mode.PLACE);
        JsonObject cart = c.cart;
        String name = s(c.loc, "name");
        if (c.orderItems.isEmpty()) throw new Fail("EMPTY_CART", "Your cart is empty.");
        if (c.subtotal < i(c.campus, "minimum_order_amount")) {
            throw new Fail("BELOW_MINIMUM", "The minimum order is " + money(i(c.campus, "minimum_order_amount")) + ".");
        }
        if (i(c.campus, "maximum_order_amount") > 0 && c.subtotal > i(c.campus, "maximum_order_amount")) {
            throw new Fail("ABOVE_MAXIMUM", "The maximum order is " + money(i(c.campus, "maximum_order_amount")) + ".");
        }
        if (c.retrieval == 1 && c.subtotal < i(c.loc, "location_delivery_minimum_amount")) {
            throw new Fail("BELOW_DELIVERY_MINIMUM", "Delivery orders need a subtotal of at least "
                    + money(i(c.loc, "location_delivery_minimum_amount")) + ".");
        }
        String commentKey = c.retrieval == 1 ? "special_comment_required_delivery" : "special_comment_required";
        if (i(c.loc, commentKey) == 1 && s(body, "special_comment").isBlank()) {
            String ask = s(c.loc, c.retrieval == 1 ? "special_comment_instructions_delivery" : "special_comment_instructions");
            throw new Fail("COMMENT_REQUIRED", ask.isEmpty() ? "Please add a comment to your order." : ask);
        }
        // Checkout boxes: the chosen ids must exist; a required box needs a choice.
        List<String> choiceIds = new ArrayList<>(), choiceLabels = new ArrayList<>();
        JsonArray chosen = body.has("checkout_select_choiceids") && body.get("checkout_select_choiceids").isJsonArray()
                ? body.getAsJsonArray("checkout_select_choiceids") : new JsonArray();
        JsonArray boxes = c.loc.has("checkout_select_boxes") ? c.loc.getAsJsonArray("checkout_select_boxes") : new JsonArray();
        for (JsonElement be : boxes) {
            JsonObject box = be.getAsJsonObject();
            int count = 0;
            for (JsonElement ce : box.getAsJsonArray("checkout_select_choices")) {
                JsonObject choice = ce.getAsJsonObject();
                for (JsonElement id : chosen) {
                    if (id.getAsString().equals(String.valueOf(l(choice, "choiceid")))) {
                        count++;
                        choiceIds.add(id.getAsString());
                        choiceLabels.add(s(choice, "choice_label"));
                    }
                }
            }
            int min = Math.max(i(box, "min_selections"), i(box, "is_required"));
            if (count < min) throw new Fail("CHECKOUT_CHOICE_REQUIRED", "Please make a selection for " + s(box, "title") + ".");
            if (i(box, "max_selections") > 0 && count > i(box, "max_selections")) {
                throw new Fail("CHECKOUT_CHOICE_LIMIT", "Please select no more than " + i(box, "max_selections") + " for " + s(box, "title") + ".");
            }
        }
        if (choiceIds.size() < chosen.size()) throw new Fail("CHECKOUT_CHOICE_INVALID", "One of your checkout choices is no longer offered.");
        String spotName = "";
        if (l(body, "pickupspotid") != 0) {
            for (JsonElement p : arr(c.loc, "pickup_spots")) {
                if (l(p.getAsJsonObject(), "pickupspotid") == l(body, "pickupspotid")) spotName = s(p.getAsJsonObject(), "name");
            }
            if (spotName.isEmpty()) throw new Fail("PICKUP_SPOT_INVALID", "That pickup spot is not available at " + name + ".");
        }
        JsonObject order = store.shape("order", new JsonObject());
        order.add("_charges", pay(c, order));

        long orderid = nextOrderId++;
        fillOrder(order, c, orderid, now());
        order.addProperty("special_comment_choices", String.join("||", choiceLabels));
        order.addProperty("special_comment_choiceids", String.join("||", choiceIds));
        order.addProperty("pickupspot_name", spotName);
        order.addProperty("requires_checkin", hasFeature(c.loc, "FEA_LOC_USER_CHECKIN_REQUIRED") ? 1 : 0);
        JsonArray stages = new JsonArray();
        stages.add("verified");
        if (i(cart, "tender2_subtotal") > 0) {
            stages.add("payment_split_1");
            stages.add("payment_split_2");
        } else {
            stages.add("payment_single");
        }
        stages.add("finalizing");
        stages.add("success");
        order.add("_stages", stages);
        order.addProperty("_stage", "verified");
        for (Map.Entry<Long, Integer> use : c.stockUse.entrySet()) {
            JsonObject item = c.items.get(use.getKey());
            if (i(item, "mobile_stock_total") > 0) {
                stock.merge(i(c.loc, "locationid") + ":" + use.getKey(), -use.getValue(), Integer::sum);
                add(obj(order, "_stock"), String.valueOf(use.getKey()), use.getValue());
            }
        }
        if (c.redeemPunchid != 0) {
            JsonObject punches = obj(user, "_punches");
            String key = String.valueOf(c.redeemPunchid);
            for (JsonElement p : store.seed.getAsJsonArray("punch_cards")) {
                if (i(p.getAsJsonObject(), "punchid") == c.redeemPunchid) add(punches, key, -Math.max(1, i(p.getAsJsonObject(), "number_of_punches")));
            }
            order.addProperty("_punch_redeemed", c.redeemPunchid);
        }
        orders.add(order);

        // Legacy ordering (campus or location flag) finishes at once; otherwise the app polls the stages.
        if (hasFeature(c.campus, "FEA_PROCESSORDER_LEGACY_APICALL") || hasFeature(c.loc, "FEA_LOC_PROCESSORDER_LEGACY_APICALL")) {
            while (!s(order, "_stage").equals("success")) advance(order);
        }
        return stage(order, out, user);
    }

    /** Writes the order's fields from a worked-out cart. */
    private void fillOrder(JsonObject order, Calc c, long orderid, long at) {
        JsonObject cart = c.cart;
        order.addProperty("orderid", orderid);
        order.addProperty("orderid_short_string", String.format("%03d", orderid % 1000));
        order.addProperty("userid", i(c.user, "userid"));
        order.addProperty("locationid", i(c.loc, "locationid"));
        order.addProperty("campusid", i(c.loc, "campusid"));
        order.addProperty("cafeteriaid", i(c.loc, "cafeteriaid"));
        JsonArray items = new JsonArray();
        for (JsonObject item : c.orderItems) {
            setOrderId(item, orderid);
            items.add(item);
        }
        order.add("items", items);
        order.addProperty("location_subtotal", i(cart, "subtotal"));
        order.addProperty("location_subtotal_tax", i(cart, "subtotal_tax"));
        String fee = c.retrieval == 1 ? "location_delivery_" : "hangry_takeout_";
        order.addProperty(fee + "fee", i(cart, "servicefee"));
        order.addProperty(fee + "tax", i(cart, "servicefee_tax"));
        // The total before the credits and meal-plan discount, which the receipts take off it.
        order.addProperty("total", i(cart, "grand_total") + i(cart, "promo_credit_total") + i(cart, "campaign_credit_total")
                + i(cart, "punchcard_credit_total") + i(cart, "credit_total") + i(cart, "mealplan_discount"));
        order.addProperty("special_comment", s(cart, "special_comment"));
        order.addProperty("test_order", i(c.loc, "test_mode"));
        order.addProperty("promo_credit_total", i(cart, "promo_credit_total"));
        order.addProperty("campaign_credit_total", i(cart, "campaign_credit_total"));
        order.addProperty("punchcard_credit_total", i(cart, "punchcard_credit_total"));
        order.addProperty("account_credit_total", i(cart, "credit_total"));
        order.addProperty("mealplan_discount_amount", i(cart, "mealplan_discount"));
        order.addProperty("order_datetime", time(at));
        order.addProperty("asap", c.target.asap ? 1 : 0);
        long preferred = c.target.asap ? at + i(c.loc, "asap_max") * MINUTE : c.target.preferred;
        order.addProperty("preferred_datetime", time(preferred));
        order.addProperty("future_day", c.target.day != null && c.target.day.isAfter(today()) ? 1 : 0);
        order.addProperty("virtualqueue", i(c.loc, "virtualqueue"));
        order.addProperty("points_base", i(cart, "points_base_order"));
        order.addProperty("points_bonus", i(cart, "points_total") - i(cart, "points_base_order"));
        order.addProperty("reorderid", l(cart, "reorderid"));
        order.addProperty("retrieval_type", c.retrieval);
        order.addProperty("pickupspotid", l(cart, "pickupspotid"));
        order.addProperty("barcode_token", Store.code(16));
        order.addProperty("pos_ticket_number_string", "POS-" + orderid);
        order.addProperty("_created", at);
        order.addProperty("_preferred", preferred);
        order.addProperty("_asap_max", i(c.loc, "asap_max"));
        order.addProperty("_points_total", i(cart, "points_total"));
        order.addProperty("_promo", c.promo == null ? "" : s(c.promo, "code"));
        JsonObject earned = new JsonObject();
        c.punchEarned.forEach((k, v) -> earned.addProperty(String.valueOf(k), v));
        order.add("_punch_earned", earned);
    }

    private static void setOrderId(JsonObject orderItem, long orderid) {
        orderItem.addProperty("orderid", orderid);
        for (JsonElement oe : arr(orderItem, "options")) {
            for (JsonElement ve : arr(oe.getAsJsonObject(), "values")) {
                JsonObject value = ve.getAsJsonObject();
                if (value.has("combo_item")) setOrderId(value.getAsJsonObject("combo_item"), orderid);
            }
        }
    }

    /** Checks the payment and takes it: campus tender balances, swipes, cards, account credit. */
    private JsonObject pay(Calc c, JsonObject order) {
        JsonObject cart = c.cart, user = c.user;
        JsonObject charges = new JsonObject();
        JsonObject balances = obj(user, "_tender_balances");
        int grand = i(cart, "grand_total"), rest = i(cart, "tender2_subtotal");
        int onCard = 0;
        if (grand > 0) {
            if (c.pm == 0) {
                if (c.tender == null) throw new Fail("NO_PAYMENT_METHOD", "Please choose a payment method.");
                if (i(user, "has_mealplancard") != 1) {
                    throw new Fail("NO_PAYMENT_METHOD", "Please link your " + nonEmpty(s(c.campus, "mealplan_name"), "campus card") + " first.");
                }
                String ct = String.valueOf(i(c.tender, "ct_id"));
                if (i(c.tender, "casheq") == 1) {
                    int swipes = i(cart, "cash_eq_swipes");
                    if (swipes > i(balances, ct)) {
                        throw new Fail("INSUFFICIENT_FUNDS", "You only have " + i(balances, ct) + " " + s(c.tender, "name") + " left.");
                    }
                    if (rest > 0) {
                        if (c.tender2 != null && i(c.tender2, "casheq") == 0) {
                            String ct2 = String.valueOf(i(c.tender2, "ct_id"));
                            if (rest > i(balances, ct2)) throw new Fail("INSUFFICIENT_FUNDS", "Your " + s(c.tender2, "name") + " balance is too low for the rest of this order.");
                            add(balances, ct2, -rest);
                            add(obj(charges, "tenders"), ct2, rest);
                            order.addProperty("secondary_tenderid", i(c.tender2, "ct_id"));
                            order.addProperty("secondary_tender_total", rest);
                        } else if (i(user, "has_creditcard_1") == 1) {
                            onCard = rest;
                            card(order, user, 1, rest);
                        } else {
                            throw new Fail("NO_PAYMENT_METHOD", "Please choose how to pay the remaining " + money(rest) + ".");
                        }
                    }
                    add(balances, ct, -swipes);
                    add(obj(charges, "tenders"), ct, swipes);
                    order.addProperty("mealplan_casheq_count", swipes);
                    order.addProperty("mealplan_casheq_total", i(cart, "cash_eq_total"));
                    order.addProperty("mealplan_total", i(cart, "cash_eq_total"));
                } else {
                    if (grand > i(balances, ct)) {
                        throw new Fail("INSUFFICIENT_FUNDS", "Your " + s(c.tender, "name") + " balance (" + money(i(balances, ct)) + ") is too low for this order.");
                    }
                    add(balances, ct, -grand);
                    add(obj(charges, "tenders"), ct, grand);
                    order.addProperty("mealplan_total", grand);
                }
                order.addProperty("campus_tenderid", i(c.tender, "ct_id"));
            } else {
                if (c.pm != 1 && c.pm != 2 || i(user, "has_creditcard_" + c.pm) != 1) {
                    throw new Fail("NO_PAYMENT_METHOD", "Please add a credit card first.");
                }
                onCard = grand;
                card(order, user, c.pm, grand);
            }
        }
        int credit = i(cart, "credit_total");
        add(user, "balance", -credit);
        charges.addProperty("credit", credit);
        charges.addProperty("card", onCard);
        return charges;
    }

    private static void card(JsonObject order, JsonObject user, int slot, int amount) {
        order.addProperty("creditcard_total", amount);
        order.addProperty("creditcard_type", s(user, "creditcard_" + slot + "_type"));
        order.addProperty("creditcard_last4", s(user, "creditcard_" + slot + "_last4"));
    }

    /** Moves a processing order one stage on; reaching success completes it. */
    private void advance(JsonObject order) {
        JsonArray stages = order.getAsJsonArray("_stages");
        int at = stages.asList().indexOf(new JsonPrimitive(s(order, "_stage")));
        if (at < 0 || at + 1 >= stages.size()) return;
        order.addProperty("_stage", stages.get(at + 1).getAsString());
        if (s(order, "_stage").equals("success")) complete(order);
    }

    /** A placed order: points, punches, order count, one-time promo, and a notice. */
    private void complete(JsonObject order) {
        JsonObject user = store.userById(i(order, "userid"));
        order.addProperty("_placed", now());
        if (user == null) return;
        JsonObject loc = locations.get(i(order, "locationid"));
        store.points(user, i(order, "_points_total"), "Order #" + s(order, "orderid_short_string") + " at " + s(loc, "name"), l(order, "orderid"));
        add(user, "number_of_orders", 1);
        for (Map.Entry<String, JsonElement> e : obj(order, "_punch_earned").entrySet()) add(obj(user, "_punches"), e.getKey(), e.getValue().getAsInt());
        if (!s(order, "_promo").isEmpty()) arr(user, "_promos_used").add(s(order, "_promo"));
        store.notice(user, "Order placed", "Your order #" + s(order, "orderid_short_string") + " from " + s(loc, "name") + " has been placed.", l(order, "orderid"));
        store.markChallenges(user, true);
    }

    private JsonObject stage(JsonObject order, JsonObject out, JsonObject user) {
        String stage = s(order, "_stage");
        String message = "";
        for (int k = 0; k < STAGE_MESSAGES.length; k += 2) if (STAGE_MESSAGES[k].equals(stage)) message = STAGE_MESSAGES[k + 1];
        out.addProperty("order_status_stage", stage);
        out.addProperty("order_status_message", message);
        out.addProperty("order_status_orderid", l(order, "orderid"));
        out.add("user", store.userWire(user));
        return out;
    }

    /** Orders left processing for over a minute (the app stopped polling) are completed. */
    void tick() {
        for (JsonObject o : orders) {
            if (!placed(o) && i(o, "iscancelled") == 0 && now() - l(o, "_created") > MINUTE) {
                while (!placed(o)) advance(o);
            }
        }
    }

    private JsonObject processing(JsonObject user) {
        for (JsonObject o : orders) {
            if (i(o, "userid") == i(user, "userid") && !placed(o) && i(o, "iscancelled") == 0) return o;
        }
        return null;
    }

    private void cancel(JsonObject order, JsonObject user) {
        JsonObject charges = obj(order, "_charges");
        JsonObject balances = obj(user, "_tender_balances");
        for (Map.Entry<String, JsonElement> e : obj(charges, "tenders").entrySet()) add(balances, e.getKey(), e.getValue().getAsInt());
        add(user, "balance", i(charges, "credit"));
        for (Map.Entry<String, JsonElement> e : obj(order, "_punch_earned").entrySet()) add(obj(user, "_punches"), e.getKey(), -e.getValue().getAsInt());
        if (i(order, "_punch_redeemed") != 0) {
            for (JsonElement p : store.seed.getAsJsonArray("punch_cards")) {
                JsonObject card = p.getAsJsonObject();
                if (i(card, "punchid") == i(order, "_punch_redeemed")) add(obj(user, "_punches"), String.valueOf(i(card, "punchid")), Math.max(1, i(card, "number_of_punches")));
            }
        }
        for (Map.Entry<String, JsonElement> e : obj(order, "_stock").entrySet()) {
            stock.merge(i(order, "locationid") + ":" + e.getKey(), e.getValue().getAsInt(), Integer::sum);
        }
        if (!s(order, "_promo").isEmpty()) arr(user, "_promos_used").remove(new JsonPrimitive(s(order, "_promo")));
        store.points(user, -i(order, "_points_total"), "Order #" + s(order, "orderid_short_string") + " cancelled", l(order, "orderid"));
        add(user, "number_of_orders", -1);
        order.addProperty("iscancelled", 1);
        order.addProperty("isrefunded", 1);
        order.addProperty("refunded_datetime", time(now()));
        order.addProperty("refunded_text", "You cancelled this order. Your payment has been refunded.");
    }

    private JsonObject rate(JsonObject user, JsonObject body, JsonObject out) {
        JsonObject order = own(user, l(body, "orderid"));
        if (!placed(order) || i(order, "iscancelled") == 1) throw new Fail("ORDER_NOT_RATEABLE", "This order can't be rated.");
        if (!s(order, "rating_datetime").isEmpty()) throw new Fail("ALREADY_RATED", "You have already rated this order.");
        int service = i(body, "rating_service"), food = i(body, "rating_food");
        if (service < 1 || service > 5 || food < 1 || food > 5) throw new Fail("INVALID_RATING", "Please rate from 1 to 5 stars.");
        order.addProperty("rating_service", service);
        order.addProperty("rating_food", food);
        order.addProperty("rating_datetime", time(now()));
        order.addProperty("_feedback_service", s(body, "feedback_service"));
        order.addProperty("_feedback_food", s(body, "feedback_food"));
        int bonus = i(store.loyalty(user), "points_rateorder_bonus");
        if (bonus > 0) store.points(user, bonus, "Rated order #" + s(order, "orderid_short_string"), l(order, "orderid"));
        out.add("user", store.userWire(user));
        return out;
    }

    private JsonObject qrCode(JsonObject user, JsonObject body, JsonObject out) {
        for (String k : new String[]{"public_token_x", "public_token_y"}) {
            try {
                if (s(body, k).isEmpty() || Base64.getDecoder().decode(s(body, k)).length == 0) throw new IllegalArgumentException();
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "INVALID_KEY", "The checkout key is missing or unreadable.", "");
            }
        }
        JsonObject balances = obj(user, "_tender_balances");
        JsonObject campus = store.campuses.get(i(user, "campusid"));
        for (String k : new String[]{"ct_id", "ct_id2"}) {
            if (i(body, k) == 0) continue;
            boolean known = false;
            for (JsonObject t : store.tenders(campus)) known |= i(t, "ct_id") == i(body, k);
            if (!known) throw new Fail(400, "TENDER_NOT_ACCEPTED", "That payment method is not accepted here.", "");
        }
        String token = Store.code(24);
        String barcode = "AC1" + String.format("%08d", i(user, "userid")) + token;
        checkoutCodes.put(barcode, i(user, "userid"));
        checkoutKeys.put(barcode, new String[]{s(body, "public_token_x"), s(body, "public_token_y")});
        checkoutCodes.put(token, i(user, "userid"));
        out.addProperty("automatedcheckout_recognitiontoken", token);
        out.addProperty("automatedcheckout_barcodeprefix", "AC");
        out.addProperty("automatedcheckout_barcodeversion", "1");
        out.addProperty("automatedcheckout_customertype", i(body, "is_associate") == 1 ? "associate" : "customer");
        out.addProperty("automatedcheckout_tender_balance", (long) i(balances, String.valueOf(i(body, "ct_id"))));
        out.addProperty("automatedcheckout_tender_balance2", i(body, "has_secondary_tender") == 1 ? (long) i(balances, String.valueOf(i(body, "ct_id2"))) : 0L);
        out.addProperty("automatedcheckout_timestamp", Instant.now(Store.clock).getEpochSecond());
        out.addProperty("automatedcheckout_barcode", barcode);
        return out;
    }

    // ================================================================== order state

    private static boolean placed(JsonObject o) {
        return "success".equals(s(o, "_stage"));
    }

    private static boolean isPending(JsonObject o) {
        return placed(o) && i(o, "iscancelled") == 0 && s(o, "pickup_datetime").isEmpty();
    }

    /** The kitchen's progress, from the clock: printed, ready, then picked up (or delivered). */
    private void refresh(JsonObject o) {
        if (!placed(o) || i(o, "iscancelled") == 1 || i(o, "requires_checkin") == 1) return;
        long start = Math.max(l(o, "_placed"), l(o, "_checkin"));
        long prep = l(o, "_asap_max") * MINUTE;
        boolean asap = i(o, "asap") == 1;
        long ready = asap ? start + prep : Math.max(l(o, "_preferred"), start + MINUTE);
        long printed = asap ? start + MINUTE : Math.max(start + MINUTE, ready - prep);
        long now = now();
        if (now >= printed && s(o, "printed_datetime").isEmpty()) o.addProperty("printed_datetime", time(printed));
        if (now >= ready && s(o, "complete_datetime").isEmpty()) {
            o.addProperty("complete_datetime", time(ready));
            o.addProperty("iscomplete", 1);
        }
        if (i(o, "retrieval_type") == 1) {
            if (now >= ready && s(o, "delivery_start_datetime").isEmpty()) o.addProperty("delivery_start_datetime", time(ready));
            if (now >= ready + 15 * MINUTE && s(o, "pickup_datetime").isEmpty()) {
                o.addProperty("isdelivered", 1);
                o.addProperty("pickup_datetime", time(ready + 15 * MINUTE));
            }
        } else if (now >= ready + 30 * MINUTE && s(o, "pickup_datetime").isEmpty()) {
            o.addProperty("pickup_datetime", time(ready + 30 * MINUTE));
        }
    }

    private JsonObject orderWire(JsonObject o) {
        refresh(o);
        JsonObject w = Store.wire(o);
        JsonObject session = new JsonObject();
        session.addProperty("amount_still_owing", 0);
        w.add("automated_checkout_session", session);
        return w;
    }

    private JsonObject own(JsonObject user, long orderid) {
        for (JsonObject o : orders) {
            if (l(o, "orderid") == orderid && i(o, "userid") == i(user, "userid")) return o;
        }
        throw new Fail("ORDER_NOT_FOUND", "That order could not be found.");
    }

    /** The user's placed orders, newest first: only those still to collect when pending. */
    private JsonArray list(JsonObject user, boolean pending) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders) {
            if (i(o, "userid") != i(user, "userid") || !placed(o)) continue;
            refresh(o);
            if (!pending || isPending(o)) mine.add(o);
        }
        mine.sort((a, b) -> Long.compare(l(b, "_created"), l(a, "_created")));
        JsonArray out = new JsonArray();
        for (JsonObject o : mine) out.add(orderWire(o));
        return out;
    }

    /** last_order, last_order_placed, last_orderid and pending_orders_count of a user. */
    void addOrderState(JsonObject user, JsonObject w) {
        JsonObject last = null;
        int pending = 0;
        for (JsonObject o : orders) {
            if (i(o, "userid") != i(user, "userid") || !placed(o)) continue;
            refresh(o);
            if (isPending(o)) pending++;
            if (i(o, "iscancelled") == 0 && (last == null || l(o, "_created") >= l(last, "_created"))) last = o;
        }
        w.addProperty("pending_orders_count", pending);
        if (last != null) {
            w.add("last_order", orderWire(last));
            w.add("last_order_placed", orderWire(last));
            w.addProperty("last_orderid", l(last, "orderid"));
        }
    }

    int ratedOrders(JsonObject user) {
        int n = 0;
        for (JsonObject o : orders) if (i(o, "userid") == i(user, "userid") && !s(o, "rating_datetime").isEmpty()) n++;
        return n;
    }

    int distinctLocations(JsonObject user) {
        return (int) orders.stream().filter(o -> i(o, "userid") == i(user, "userid") && placed(o) && i(o, "iscancelled") == 0)
                .map(o -> i(o, "locationid")).distinct().count();
    }

    /** The seed's past orders, worked out like any cart and already collected. */
    void seedOrders() {
        for (JsonElement e : store.seed.getAsJsonArray("orders")) {
            JsonObject raw = e.getAsJsonObject();
            JsonObject user = store.userByEmail(s(raw, "_email"));
            if (user == null) continue;
            Calc c = calc(user, raw, Mode.SEED);
            long at = store.daysAgo(raw);
            JsonObject order = store.shape("order", new JsonObject());
            fillOrder(order, c, nextOrderId++, at);
            List<String> ids = new ArrayList<>(), labels = new ArrayList<>();
            JsonArray chosen = raw.has("checkout_select_choiceids") ? raw.getAsJsonArray("checkout_select_choiceids") : new JsonArray();
            for (JsonElement be : arr(c.loc, "checkout_select_boxes")) {
                for (JsonElement ce : be.getAsJsonObject().getAsJsonArray("checkout_select_choices")) {
                    JsonObject choice = ce.getAsJsonObject();
                    if (chosen.contains(new JsonPrimitive(String.valueOf(l(choice, "choiceid"))))) {
                        ids.add(String.valueOf(l(choice, "choiceid")));
                        labels.add(s(choice, "choice_label"));
                    }
                }
            }
            order.addProperty("special_comment_choices", String.join("||", labels));
            order.addProperty("special_comment_choiceids", String.join("||", ids));
            for (JsonElement p : arr(c.loc, "pickup_spots")) {
                if (l(p.getAsJsonObject(), "pickupspotid") == l(raw, "pickupspotid")) order.addProperty("pickupspot_name", s(p.getAsJsonObject(), "name"));
            }
            if (c.pm == 1 || c.pm == 2) card(order, user, c.pm, i(c.cart, "grand_total"));
            order.addProperty("_stage", "success");
            order.addProperty("_placed", at);
            order.add("_stages", new JsonArray());
            order.add("_charges", new JsonObject());
            orders.add(order);
            add(user, "number_of_orders", 1);
            add(user, "balance", -i(c.cart, "credit_total"));
        }
    }

    static String money(int cents) {
        return String.format("$%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    private static String nonEmpty(String a, String b) {
        return a.isEmpty() ? b : a;
    }
}
