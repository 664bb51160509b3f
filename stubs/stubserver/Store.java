// Stand-in for the app's backend server, which can't be had here: the server's state and rules.
// Campuses, menus, tenders, rewards and the rest come from seed.json; users, carts, orders and
// points live in memory and every answer is computed from them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {

    /** An answer other than success: HTTP 200 with status "error" unless http says otherwise. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http;
        final String reason;
        final String details;

        Fail(String reason, String message) {
            this(200, reason, message, "");
        }

        Fail(int http, String reason, String message, String details) {
            super(message);
            this.http = http;
            this.reason = reason;
            this.details = details;
        }
    }

    static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();

    final String base;
    final long started = System.currentTimeMillis();
    final JsonObject seed;
    final JsonObject templates;
    final Map<Integer, JsonObject> campuses = new LinkedHashMap<>();
    final List<JsonObject> users = new ArrayList<>();
    final Map<String, JsonObject> ssoSessions = new HashMap<>();   // temp/cbord token -> {account, campusid}
    final Map<String, byte[]> images = new HashMap<>();            // path under images/ -> JPEG
    final Map<String, String> mailbox = new HashMap<>();           // email -> the last mail sent to it
    final Checkout checkout;
    private int nextUserId = 1;
    private int nextTransactionId = 1;
    private int nextNoticeId = 100;
    private int appEvents = 0;

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            this.seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        this.templates = seed.getAsJsonObject("templates");
        for (JsonElement c : seed.getAsJsonArray("campuses")) campuses.put(i(c.getAsJsonObject(), "campusid"), merged("campus", c.getAsJsonObject()));
        for (JsonObject campus : campuses.values()) {
            if (!s(campus, "icon_picture_url").isEmpty()) images.put(s(campus, "icon_picture_url"), icon(s(campus, "brand_hexcolor_primary")));
        }
        for (JsonElement l : seed.getAsJsonArray("locations")) {
            if (!s(l.getAsJsonObject(), "icon_picture_url").isEmpty()) images.put(s(l.getAsJsonObject(), "icon_picture_url"), icon("#8A8A8A"));
        }
        this.checkout = new Checkout(this);
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject raw = u.getAsJsonObject();
            JsonObject user = newUser(s(raw, "email"), s(raw, "first_name"), s(raw, "last_name"), i(raw, "campusid"), s(raw, "registration_type"));
            raw.entrySet().forEach(e -> {
                if (!e.getKey().equals("days_ago")) user.add(e.getKey(), e.getValue().deepCopy());
            });
            user.addProperty("registration_datetime", time(daysAgo(raw)));
            nextUserId = Math.max(nextUserId, i(user, "userid") + 1);
        }
        checkout.seedOrders();
        for (JsonObject user : users) markChallenges(user, false);
    }

    /** A campus icon: a square of the campus colour, as a JPEG. */
    private static byte[] icon(String hex) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = hex.matches("#[0-9A-Fa-f]{6}") ? Integer.parseInt(hex.substring(1), 16) : 0x808080;
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return jpeg.toByteArray();
    }

    // ================================================================== the calls

    /** Runs one JSON call; the result is the payload (without the envelope). */
    synchronized JsonObject call(String action, JsonObject body, String token) {
        checkout.tick();
        JsonObject out = new JsonObject();
        switch (action) {
            // ---------------------------------------------------------- campuses (Retrofit)
            case "getcampuseswithbundlename":
            case "getcampuseswithbundlenamesecondary": {
                JsonArray list = new JsonArray();
                JsonObject bundle = bundleNamed(s(body, "app_bundle_name"));
                if (bundle != null) {
                    for (JsonElement id : bundle.getAsJsonArray("_campusids")) {
                        JsonObject campus = campuses.get(id.getAsInt());
                        if (campus != null && i(campus, "is_hidden") == 0) list.add(campusWire(campus));
                    }
                }
                out.add("campuses", list);
                return out;
            }
            // ---------------------------------------------------------- sign-in and registration
            case "loginwithemailandpassword": {
                JsonObject user = userByEmail(s(body, "email"));
                if (user == null || !s(user, "_password").equals(s(body, "password")) || s(user, "_password").isEmpty()) {
                    throw new Fail("INVALID_CREDENTIALS", "Email or password is incorrect.");
                }
                if (i(user, "is_disabled") == 1) throw new Fail("ACCOUNT_DISABLED", "This account has been disabled.");
                return session(user, out);
            }
            case "loginwithtoken":                  // the token stays valid: the app's calls of the moment carry it
                return session(need(token), out, false);
            case "registerwithemail": {
                String email = s(body, "email").trim();
                checkEmail(email);
                if (userByEmail(email) != null) throw new Fail("EMAIL_EXISTS", "An account with this email already exists. Please log in.");
                checkPassword(s(body, "password"));
                if (s(body, "first_name").isBlank() || s(body, "last_name").isBlank()) {
                    throw new Fail("INVALID_NAME", "Please enter your first and last name.");
                }
                JsonObject user = newUser(email, s(body, "first_name").trim(), s(body, "last_name").trim(), campusFor(body), "E");
                user.addProperty("_password", s(body, "password"));
                sendEmailVerification(user);
                return session(user, out);
            }
            case "resetpassword": {
                checkEmail(s(body, "email").trim());   // no answer tells whether the account exists
                return out;
            }
            case "registerwithgoogle": {
                String email = s(body, "email").trim();
                JsonObject user = null;
                for (JsonObject u : users) {
                    if (!s(body, "google_userid").isEmpty() && s(body, "google_userid").equals(s(u, "_google_userid"))) user = u;
                }
                if (user == null && !email.isEmpty()) user = userByEmail(email);
                boolean returning = user != null;
                if (user == null) {
                    checkEmail(email);
                    String[] name = s(body, "name").trim().split("\\s+", 2);
                    user = newUser(email, name[0], name.length > 1 ? name[1] : "", campusFor(body), "G");
                    user.addProperty("registration_oauth", "google");
                    sendEmailVerification(user);
                }
                if (!s(body, "google_userid").isEmpty()) user.addProperty("_google_userid", s(body, "google_userid"));
                out.addProperty("returning_user", returning ? 1 : 0);
                return session(user, out);
            }
            case "registerwithcampusssotoken": {
                JsonObject sso = ssoSessions.remove(s(body, "temp_token"));
                if (s(body, "temp_token").isEmpty() || sso == null || !"sso".equals(s(sso, "kind"))) {
                    throw new Fail("INVALID_TEMP_TOKEN", "Your campus sign-in has expired. Please try again.");
                }
                JsonObject account = sso.getAsJsonObject("account");
                return ssoAccount(s(account, "email"), s(account, "first_name"), s(account, "last_name"), i(sso, "campusid"), out);
            }
            case "registerwithcampussso": {
                checkEmail(s(body, "email").trim());
                return ssoAccount(s(body, "email").trim(), s(body, "first_name"), s(body, "last_name"), campusFor(body), out);
            }
            case "getaffiliationswithcampus": {
                int campusid = i(body, "campusid");
                out.add("affiliations", listFor("affiliations", "affiliation", campusid));
                out.add("programs_of_study", listFor("programs_of_study", "program_of_study", campusid));
                return out;
            }
            case "logout": {
                JsonObject user = find(token);
                if (user != null) user.addProperty("login_token", "");
                return out;
            }
            case "sendappevents": {
                JsonArray events = body.has("events") && body.get("events").isJsonArray() ? body.getAsJsonArray("events") : new JsonArray();
                appEvents += events.size();
                out.addProperty("events_received", events.size());
                return out;
            }
            case "getfaqs":
                out.add("sections", faqs());
                return out;
            case "idconnect/test":
            case "shopper/identity":
                return checkout.testCall(action, body);
            default:
                break;
        }

        // Every other call belongs to a signed-in user.
        JsonObject user = need(token);
        JsonObject answer = userCall(action, body, user, out);
        markChallenges(user, true);
        if (answer.has("user")) answer.add("user", userWire(user));
        return answer;
    }

    private JsonObject userCall(String action, JsonObject body, JsonObject user, JsonObject out) {
        switch (action) {
            case "getuser":
                return withUser(out, user);
            case "resendemailverification": {
                if (i(user, "email_verified") == 1) throw new Fail("EMAIL_VERIFIED", "Your email address is already verified.");
                sendEmailVerification(user);
                return out;
            }
            case "registerenterphonenumber": {
                String digits = s(body, "phone_number").replaceAll("[^0-9]", "");
                if (digits.length() != 10) throw new Fail("INVALID_PHONE", "Please enter a valid 10-digit phone number.");
                if (!digits.equals(s(user, "phone_number"))) user.addProperty("phone_verified", 0);
                user.addProperty("phone_number", digits);
                out.addProperty("verification_code_sent", 1);
                return withUser(out, user);
            }
            case "registerenterphoneverificationcode": {
                if (s(user, "phone_number").isEmpty()) throw new Fail("NO_PHONE", "Please enter your phone number first.");
                if (!"1234".equals(s(body, "code").trim())) throw new Fail("INVALID_CODE", "The verification code is incorrect. Please try again.");
                user.addProperty("phone_verified", 1);
                return withUser(out, user);
            }
            // ---------------------------------------------------------- profile
            case "changename": {
                String first = s(body, "first_name").trim(), last = s(body, "last_name").trim();
                if (first.isEmpty() || last.isEmpty()) throw new Fail("INVALID_NAME", "Please enter your first and last name.");
                user.addProperty("first_name", first);
                user.addProperty("last_name", last);
                return withUser(out, user);
            }
            case "changeemail": {
                checkCurrentPassword(user, s(body, "password"), "The password is incorrect.");
                String email = s(body, "email").trim();
                checkEmail(email);
                JsonObject other = userByEmail(email);
                if (other != null && other != user) throw new Fail("EMAIL_EXISTS", "Another account already uses this email.");
                if (!email.equalsIgnoreCase(s(user, "email"))) user.addProperty("email_verified", 0);
                user.addProperty("email", email);
                return withUser(out, user);
            }
            case "changepassword": {
                checkCurrentPassword(user, s(body, "current_password"), "Your current password is incorrect.");
                checkPassword(s(body, "new_password"));
                user.addProperty("_password", s(body, "new_password"));
                return withUser(out, user);
            }
            case "changecampus": {
                JsonObject campus = campuses.get(i(body, "campusid"));
                if (campus == null || i(campus, "is_hidden") == 1) throw new Fail("CAMPUS_NOT_FOUND", "That campus could not be found.");
                if (i(campus, "campusid") != i(user, "campusid")) {
                    user.addProperty("campusid", i(campus, "campusid"));
                    user.addProperty("has_mealplancard", 0);
                    user.add("_tender_balances", new JsonObject());
                    if (i(user, "payment_method_default") == 0) user.addProperty("payment_method_default", firstPaymentMethod(user));
                }
                out.add("campus", campusWire(campus));
                return withUser(out, user);
            }
            case "changephoto": {
                byte[] jpeg;
                try {
                    jpeg = Base64.getMimeDecoder().decode(s(body, "photo"));
                } catch (IllegalArgumentException e) {
                    jpeg = new byte[0];
                }
                if (jpeg.length == 0) throw new Fail("INVALID_PHOTO", "The photo could not be read. Please try another one.");
                String path = "users/" + i(user, "userid") + "_" + Long.toString(System.nanoTime(), 36) + ".jpg";
                images.put(path, jpeg);
                user.addProperty("picture_url", base + "images/" + path);
                out.addProperty("picture_url", s(user, "picture_url"));
                return withUser(out, user);
            }
            // ---------------------------------------------------------- payment methods and promotions
            case "changedefaultpaymentmethod": {
                int type = i(body, "payment_method_default");
                if (!hasPaymentMethod(user, type)) throw new Fail("NO_PAYMENT_METHOD", "That payment method is not on your account.");
                user.addProperty("payment_method_default", type);
                return withUser(out, user);
            }
            case "addcreditcardgeturl":
                out.addProperty("url", base + "paymentexpress/form?login_token=" + s(user, "login_token"));
                return out;
            case "removepaymentmethod": {
                int type = i(body, "type");
                if (!hasPaymentMethod(user, type)) throw new Fail("NO_PAYMENT_METHOD", "There is no such payment method on your account.");
                if (type == 0) {
                    user.addProperty("has_mealplancard", 0);
                } else {
                    user.addProperty("has_creditcard_" + type, 0);
                    user.addProperty("creditcard_" + type + "_type", "");
                    user.addProperty("creditcard_" + type + "_last4", "");
                }
                if (i(user, "payment_method_default") == type) user.addProperty("payment_method_default", firstPaymentMethod(user));
                return withUser(out, user);
            }
            case "addmealplantoken": {
                JsonObject sso = ssoSessions.remove(s(body, "token"));
                if (sso == null || !"cbord".equals(s(sso, "kind"))) {
                    throw new Fail("INVALID_TOKEN_MEALPLAN", "Your campus card sign-in has expired. Please try again.");
                }
                linkMealPlan(user);
                return withUser(out, user);
            }
            case "addmealplandirectauth": {
                JsonObject account = ssoAccountFor(i(user, "campusid"), s(body, "username"), s(body, "password"));
                if (account == null) throw new Fail("INVALID_CREDENTIALS", "Your campus card username or password is incorrect.");
                linkMealPlan(user);
                return withUser(out, user);
            }
            case "validatepromocodeonetime": {
                JsonObject promo = checkout.promo(user, s(body, "promo_code"), i(body, "locationid"), i(body, "subtotal"));
                out.addProperty("promo_code", s(promo, "code"));
                out.addProperty("code_description", s(promo, "description"));
                return out;
            }
            case "applypromoregistration": {
                String code = s(body, "promo_code").trim();
                JsonObject promo = null;
                for (JsonElement p : seed.getAsJsonArray("registration_promos")) {
                    if (s(p.getAsJsonObject(), "code").equalsIgnoreCase(code)) promo = p.getAsJsonObject();
                }
                JsonObject referrer = null;                 // or another user's referral code
                for (JsonObject u : users) if (u != user && !code.isEmpty() && s(u, "referral_code").equalsIgnoreCase(code)) referrer = u;
                if (code.isEmpty() || promo == null && referrer == null) throw new Fail("INVALID_PROMO", "Promo code is invalid.");
                if (promo == null) return referral(user, referrer, out);
                if (i(user, "registration_promoid") != 0) throw new Fail("PROMO_USED", "You have already applied a promo code.");
                user.addProperty("registration_promoid", i(promo, "promoid"));
                user.addProperty("registration_promo_datetime", time(now()));
                add(user, "balance", i(promo, "credit"));
                add(user, "credits_promo", i(promo, "credit"));
                if (i(promo, "points") > 0) points(user, i(promo, "points"), "Promo code " + s(promo, "code"), 0);
                out.addProperty("promo_message", s(promo, "message"));
                return withUser(out, user);
            }
            // ---------------------------------------------------------- inbox and notices
            case "getinboxcategories":
                out.add("categories", categories(user));
                return out;
            case "changeinboxcategories": {
                JsonArray unsubscribed = new JsonArray();
                if (body.has("categories") && body.get("categories").isJsonArray()) {
                    for (JsonElement c : body.getAsJsonArray("categories")) {
                        if (c.isJsonObject() && i(c.getAsJsonObject(), "unsubscribed") == 1) unsubscribed.add(i(c.getAsJsonObject(), "categoryid"));
                    }
                }
                user.add("_unsubscribed", unsubscribed);
                out.add("categories", categories(user));
                return out;
            }
            case "getinboxmessages":
                out.add("messages", messages(user));
                return out;
            case "openedmessage": {
                long inboxid = l(body, "inboxid");
                JsonObject message = null;
                for (JsonElement m : seed.getAsJsonArray("messages")) {
                    if (l(m.getAsJsonObject(), "inboxid") == inboxid && i(m.getAsJsonObject(), "campusid") == i(user, "campusid")) message = m.getAsJsonObject();
                }
                if (message == null) throw new Fail("MESSAGE_NOT_FOUND", "That message could not be found.");
                JsonArray opened = arr(user, "_opened");
                if (!opened.contains(new JsonPrimitive(inboxid))) {
                    opened.add(inboxid);
                    int bonus = i(loyalty(user), "points_open_message");
                    if (bonus > 0) points(user, bonus, "Read: " + s(message, "title"), 0);
                }
                out.add("messages", messages(user));
                return withUser(out, user);
            }
            case "getpushmessages": {
                JsonArray notices = new JsonArray();
                for (JsonElement n : arr(user, "_notices")) notices.add(n.deepCopy());
                for (JsonElement n : seed.getAsJsonArray("notices")) {
                    JsonObject raw = n.getAsJsonObject();
                    if (i(raw, "campusid") != i(user, "campusid")) continue;
                    JsonObject notice = shape("notice", raw);
                    notice.addProperty("sent_datetime", time(daysAgo(raw)));
                    notices.add(notice);
                }
                out.add("notices", sortedByDate(notices, "sent_datetime"));
                return out;
            }
            // ---------------------------------------------------------- loyalty
            case "getrewards":
                return rewards(user, out);
            case "purchasereward": {
                JsonObject reward = null;
                for (JsonElement r : seed.getAsJsonArray("rewards")) {
                    JsonObject raw = r.getAsJsonObject();
                    if (l(raw, "rewardid") == l(body, "rewardid") && i(raw, "campusid") == i(user, "campusid")) reward = raw;
                }
                if (reward == null) throw new Fail("REWARD_NOT_FOUND", "That reward could not be found.");
                if (i(user, "points") < i(reward, "points_required")) {
                    throw new Fail("NOT_ENOUGH_POINTS", "Sorry, you do not have enough points for this reward.");
                }
                points(user, -i(reward, "points_required"), "Reward: " + s(reward, "title"), 0);
                add(user, "balance", i(reward, "_credit"));
                add(user, "credits_rewards", i(reward, "_credit"));
                JsonObject bought = shape("reward", reward);
                bought.addProperty("redeemed_datetime", time(now()));
                bought.addProperty("redemption_code", code(8));
                arr(user, "_rewards").add(bought);
                rewards(user, out);
                return withUser(out, user);
            }
            case "getcontests":
                out.add("contests", contests(user));
                return out;
            case "submitcontestentry": {
                JsonObject contest = null;
                for (JsonElement c : seed.getAsJsonArray("contests")) {
                    JsonObject raw = c.getAsJsonObject();
                    if (l(raw, "contestid") == l(body, "contestid") && i(raw, "campusid") == i(user, "campusid")) contest = raw;
                }
                if (contest == null) throw new Fail("CONTEST_NOT_FOUND", "That contest could not be found.");
                if (contestEntries(contest) >= i(contest, "max_entries") && i(contest, "max_entries") > 0) {
                    throw new Fail("CONTEST_FULL", "Sorry, this contest is full.");
                }
                if (i(user, "points") < i(contest, "points_per_entry")) {
                    throw new Fail("NOT_ENOUGH_POINTS", "Sorry, you do not have enough points to enter this contest.");
                }
                points(user, -i(contest, "points_per_entry"), "Contest entry: " + s(contest, "title"), 0);
                add(obj(user, "_contest_entries"), String.valueOf(i(contest, "contestid")), 1);
                out.add("contests", contests(user));
                return withUser(out, user);
            }
            case "getchallenges":
                out.add("challenges", challenges(user));
                return out;
            case "getpointstransactions": {
                JsonArray list = new JsonArray();
                JsonArray tx = arr(user, "_points_tx");
                for (int k = tx.size() - 1; k >= 0; k--) list.add(tx.get(k).deepCopy());
                out.add("points_transactions", list);
                return out;
            }
            case "getloyaltydata":
                out.add("punch_cards", punchCards(user));
                out.add("challenges", challenges(user));
                out.add("contests", contests(user));
                return rewards(user, out);
            case "rateapp":
                user.addProperty("rated_app", 1);
                return withUser(out, user);
            default:
                return checkout.call(action, body, user, out);
        }
    }

    // ================================================================== users and sessions

    JsonObject newUser(String email, String first, String last, int campusid, String type) {
        JsonObject user = shape("user", new JsonObject());
        user.addProperty("userid", nextUserId++);
        user.addProperty("email", email);
        user.addProperty("first_name", first);
        user.addProperty("last_name", last);
        user.addProperty("campusid", campusid);
        user.addProperty("registration_type", type.isEmpty() ? "E" : type);
        user.addProperty("registration_datetime", time(now()));
        user.addProperty("referral_code", (first.isEmpty() ? "U" : first.substring(0, 1)).toUpperCase(Locale.ROOT) + code(5));
        user.addProperty("_password", "");
        users.add(user);
        return user;
    }

    private JsonObject ssoAccount(String email, String first, String last, int campusid, JsonObject out) {
        JsonObject user = userByEmail(email);
        boolean returning = user != null;
        if (user == null) {
            user = newUser(email, first.trim(), last.trim(), campusid, "S");
            sendEmailVerification(user);
        }
        linkMealPlan(user);
        out.addProperty("returning_user", returning ? 1 : 0);
        return session(user, out);
    }

    /** A referral code, once per account: the new user gets the campus's referral credit and points. */
    private JsonObject referral(JsonObject user, JsonObject referrer, JsonObject out) {
        if (i(user, "referredby_userid") != 0) throw new Fail("REFERRAL_USED", "You have already applied a referral code.");
        JsonObject campus = campuses.get(i(user, "campusid"));
        user.addProperty("referredby_userid", i(referrer, "userid"));
        add(user, "balance", i(campus, "referral_credit"));
        add(user, "credits_referral", i(campus, "referral_credit"));
        points(user, i(campus, "referral_points"), "Referral code " + s(referrer, "referral_code"), 0);
        out.addProperty("promo_message", "Referral code applied! You received " + Checkout.money(i(campus, "referral_credit"))
                + " in credit and " + i(campus, "referral_points") + " points.");
        return withUser(out, user);
    }

    /** A sign-in answer: a fresh login token, the user, campus and settings bundle. */
    private JsonObject session(JsonObject user, JsonObject out) {
        return session(user, out, true);
    }

    private JsonObject session(JsonObject user, JsonObject out, boolean newToken) {
        if (newToken) user.addProperty("login_token", code(40).toLowerCase(Locale.ROOT));
        user.addProperty("last_online", time(now()));
        markChallenges(user, true);
        out.add("user", userWire(user));
        JsonObject campus = campuses.get(i(user, "campusid"));
        if (campus != null) out.add("campus", campusWire(campus));
        JsonObject bundle = bundleFor(i(user, "campusid"));
        if (bundle != null) out.add("bundle", shape("bundle", bundle));
        return out;
    }

    private JsonObject withUser(JsonObject out, JsonObject user) {
        out.add("user", userWire(user));
        return out;
    }

    /** "Mails" the user a verification link: a fresh code, kept as the last mail to the address. */
    private void sendEmailVerification(JsonObject user) {
        user.addProperty("_email_code", code(24));
        mailbox.put(s(user, "email").toLowerCase(Locale.ROOT), "Please verify your email address: " + base + "verify_email?code=" + s(user, "_email_code"));
    }

    /** The verification link was opened: the user with that code has a verified email. */
    boolean verifyEmail(String code) {
        for (JsonObject u : users) {
            if (!code.isEmpty() && code.equals(s(u, "_email_code"))) {
                u.addProperty("email_verified", 1);
                u.addProperty("_email_code", "");
                return true;
            }
        }
        return false;
    }

    JsonObject find(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonObject u : users) if (token.equals(s(u, "login_token"))) return u;
        return null;
    }

    JsonObject need(String token) {
        JsonObject user = find(token);
        if (user == null) throw new Fail(401, "INVALID_TOKEN", "Your session has expired. Please log in again.", "");
        return user;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users) if (!email.isEmpty() && s(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    JsonObject userById(int userid) {
        for (JsonObject u : users) if (i(u, "userid") == userid) return u;
        return null;
    }

    /** What the app is sent: no private keys, plus the computed fields. */
    JsonObject userWire(JsonObject user) {
        JsonObject w = wire(user);
        w.addProperty("full_name", (s(user, "first_name") + " " + s(user, "last_name")).trim());
        w.addProperty("messages_opened", arr(user, "_opened").size());
        w.addProperty("messages_open", arr(user, "_opened").size());
        JsonObject loyalty = loyalty(user);
        w.addProperty("points_base_per_order", i(loyalty, "points_per_dollar"));
        w.addProperty("level_increase_points_base_per_order", i(loyalty, "level_increase_points_per_dollar"));
        for (String k : new String[]{"points_reorder_bonus", "points_consecutivedays_bonus", "points_rateorder_bonus", "points_app_open", "points_open_message"}) {
            w.addProperty(k, i(loyalty, k));
            if (loyalty.has("level_increase_" + k)) w.addProperty("level_increase_" + k, i(loyalty, "level_increase_" + k));
        }
        int done = obj(user, "_challenges_done").size();
        w.addProperty("challlenges_completed", done);
        w.addProperty("challenges_level", level(user));
        w.addProperty("challenges_level_target", 3);
        w.addProperty("challenges_level_progress", done % 3);
        w.addProperty("retrieved_at_datetime", time(now()));
        checkout.addOrderState(user, w);
        return w;
    }

    private void checkEmail(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("INVALID_EMAIL", "Please enter a valid email address.");
    }

    private void checkPassword(String password) {
        if (password.length() < 6) throw new Fail("INVALID_PASSWORD", "Your password must be at least 6 characters.");
    }

    private void checkCurrentPassword(JsonObject user, String given, String message) {
        if (!s(user, "_password").isEmpty() && !s(user, "_password").equals(given)) throw new Fail("INVALID_PASSWORD", message);
    }

    private int campusFor(JsonObject body) {
        int id = i(body, "campusid");
        if (!campuses.containsKey(id)) throw new Fail("CAMPUS_NOT_FOUND", "Please choose your campus first.");
        return id;
    }

    // ================================================================== payment methods

    boolean hasPaymentMethod(JsonObject user, int type) {
        if (type == 0) return i(user, "has_mealplancard") == 1;
        if (type == 1 || type == 2) return i(user, "has_creditcard_" + type) == 1;
        return false;
    }

    private int firstPaymentMethod(JsonObject user) {
        for (int t : new int[]{1, 2, 0}) if (hasPaymentMethod(user, t)) return t;
        return 0;
    }

    /** A campus card linked through the campus sign-in: the campus's tenders get starting balances. */
    void linkMealPlan(JsonObject user) {
        user.addProperty("has_mealplancard", 1);
        JsonObject balances = obj(user, "_tender_balances");
        JsonObject campus = campuses.get(i(user, "campusid"));
        if (campus != null && campus.has("_tenders")) {
            for (JsonElement t : campus.getAsJsonArray("_tenders")) {
                JsonObject tender = t.getAsJsonObject();
                String id = String.valueOf(i(tender, "ct_id"));
                if (!balances.has(id)) balances.addProperty(id, i(tender, "casheq") == 1 ? 10 : 5000);
            }
        }
        if (!hasPaymentMethod(user, i(user, "payment_method_default"))) user.addProperty("payment_method_default", 0);
    }

    /** Stores a card entered on the card page in the first free slot (or the second one). */
    void addCard(JsonObject user, String number) {
        int slot = i(user, "has_creditcard_1") == 0 ? 1 : 2;
        // The app reads the card's brand from its leading digits (AppUtilities.getCardType).
        String type = number.substring(0, 6);
        user.addProperty("has_creditcard_" + slot, 1);
        user.addProperty("creditcard_" + slot + "_type", type);
        user.addProperty("creditcard_" + slot + "_last4", number.substring(number.length() - 4));
        if (!hasPaymentMethod(user, i(user, "payment_method_default"))) user.addProperty("payment_method_default", slot);
        markChallenges(user, true);
    }

    JsonObject ssoAccountFor(int campusid, String username, String password) {
        JsonObject campus = campuses.get(campusid);
        if (campus == null || !campus.has("_sso_accounts")) return null;
        for (JsonElement a : campus.getAsJsonArray("_sso_accounts")) {
            JsonObject account = a.getAsJsonObject();
            if (s(account, "username").equalsIgnoreCase(username.trim()) && s(account, "password").equals(password)) return account;
        }
        return null;
    }

    // ================================================================== loyalty

    /** The campus's loyalty settings at the user's level: each level adds level_increase_percent of an action's points. */
    JsonObject loyalty(JsonObject user) {
        JsonObject campus = campuses.get(i(user, "campusid"));
        JsonObject base = campus != null && campus.has("_loyalty") ? campus.getAsJsonObject("_loyalty") : new JsonObject();
        JsonObject atLevel = base.deepCopy();
        for (String k : new String[]{"points_per_dollar", "points_reorder_bonus", "points_consecutivedays_bonus", "points_rateorder_bonus", "points_open_message"}) {
            int increase = i(base, k) * i(base, "level_increase_percent") / 100;
            atLevel.addProperty(k, i(base, k) + (level(user) - 1) * increase);
            atLevel.addProperty("level_increase_" + k, increase);
        }
        return atLevel;
    }

    /** The challenge level: one more for every three challenges completed. */
    static int level(JsonObject user) {
        return obj(user, "_challenges_done").size() / 3 + 1;
    }

    /** Adds (or spends) points and records the transaction. */
    void points(JsonObject user, int amount, String description, long orderid) {
        if (amount == 0) return;
        add(user, "points", amount);
        JsonObject tx = shape("points_transaction", new JsonObject());
        tx.addProperty("transactionid", nextTransactionId++);
        tx.addProperty("points", amount);
        tx.addProperty("description", description);
        tx.addProperty("transaction_datetime", time(now()));
        tx.addProperty("orderid", orderid);
        arr(user, "_points_tx").add(tx);
    }

    void notice(JsonObject user, String title, String message, long orderid) {
        JsonObject notice = shape("notice", new JsonObject());
        notice.addProperty("noticeid", nextNoticeId++);
        notice.addProperty("title", title);
        notice.addProperty("message", message);
        notice.addProperty("sent_datetime", time(now()));
        notice.addProperty("orderid", orderid);
        arr(user, "_notices").add(notice);
    }

    private JsonObject rewards(JsonObject user, JsonObject out) {
        JsonArray list = new JsonArray();
        for (JsonElement r : seed.getAsJsonArray("rewards")) {
            if (i(r.getAsJsonObject(), "campusid") == i(user, "campusid")) list.add(shape("reward", r.getAsJsonObject()));
        }
        JsonArray past = new JsonArray();
        JsonArray bought = arr(user, "_rewards");
        for (int k = bought.size() - 1; k >= 0; k--) past.add(bought.get(k).deepCopy());
        out.add("rewards", list);
        out.add("past_rewards", past);
        return out;
    }

    private int contestEntries(JsonObject contest) {
        int total = i(contest, "_base_entries");
        for (JsonObject u : users) total += i(obj(u, "_contest_entries"), String.valueOf(i(contest, "contestid")));
        return total;
    }

    private JsonArray contests(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("contests")) {
            JsonObject raw = c.getAsJsonObject();
            if (i(raw, "campusid") != i(user, "campusid")) continue;
            JsonObject contest = shape("contest", raw);
            int total = contestEntries(raw);
            contest.addProperty("total_entries", total);
            contest.addProperty("user_entry_count", i(obj(user, "_contest_entries"), String.valueOf(i(raw, "contestid"))));
            contest.addProperty("is_contest_full", i(raw, "max_entries") > 0 && total >= i(raw, "max_entries") ? 1 : 0);
            contest.addProperty("end_datetime", time(started + i(raw, "end_days") * 86_400_000L));
            list.add(contest);
        }
        return list;
    }

    /** How often the user has done what a challenge counts. */
    private int occurrences(JsonObject user, String key) {
        switch (key) {
            case "ADDPAYMENTMETHOD":
                return hasPaymentMethod(user, 0) || hasPaymentMethod(user, 1) || hasPaymentMethod(user, 2) ? 1 : 0;
            case "ADDPROFILEPIC":
                return s(user, "picture_url").isEmpty() ? 0 : 1;
            case "RATEAPP":
                return i(user, "rated_app");
            case "ORDERS3":
                return i(user, "number_of_orders");
            case "RATE2":
                return checkout.ratedOrders(user);
            case "READ1":
                return arr(user, "_opened").size();
            case "REFERFRIEND1":
                return i(user, "number_of_referrals_converted");
            case "CONTESTENTRY1": {
                int n = 0;
                for (Map.Entry<String, JsonElement> e : obj(user, "_contest_entries").entrySet()) n += e.getValue().getAsInt();
                return n;
            }
            case "EXPLORER2":
                return checkout.distinctLocations(user);
            default:
                return 0;
        }
    }

    /** Completes the challenges the user has reached; with award, their points are given. */
    void markChallenges(JsonObject user, boolean award) {
        JsonObject done = obj(user, "_challenges_done");
        for (JsonElement c : seed.getAsJsonArray("challenges")) {
            JsonObject ch = c.getAsJsonObject();
            String key = s(ch, "challengekey");
            if (i(ch, "campusid") != i(user, "campusid") || done.has(key)) continue;
            if (occurrences(user, key) >= Math.max(1, i(ch, "target_occurrences"))) {
                done.addProperty(key, time(now()));
                if (award) points(user, i(ch, "points"), "Challenge completed: " + s(ch, "label"), 0);
            }
        }
    }

    private JsonArray challenges(JsonObject user) {
        JsonArray list = new JsonArray();
        JsonObject done = obj(user, "_challenges_done");
        for (JsonElement c : seed.getAsJsonArray("challenges")) {
            JsonObject raw = c.getAsJsonObject();
            if (i(raw, "campusid") != i(user, "campusid")) continue;
            JsonObject ch = shape("challenge", raw);
            String key = s(raw, "challengekey");
            int target = Math.max(1, i(raw, "target_occurrences"));
            ch.addProperty("number_of_occurrences", Math.min(target, occurrences(user, key)));
            ch.addProperty("is_completed", done.has(key) ? 1 : 0);
            ch.addProperty("completed_datetime", done.has(key) ? s(done, key) : "");
            list.add(ch);
        }
        return list;
    }

    JsonArray punchCards(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("punch_cards")) {
            JsonObject raw = p.getAsJsonObject();
            if (i(raw, "campusid") != i(user, "campusid")) continue;
            list.add(punchCard(user, raw, 0));
        }
        return list;
    }

    JsonObject punchCard(JsonObject user, JsonObject raw, int inCart) {
        JsonObject card = shape("punch_card", raw);
        int punches = i(obj(user, "_punches"), String.valueOf(i(raw, "punchid")));
        int size = Math.max(1, i(raw, "number_of_punches"));
        card.addProperty("user_number_of_punches", punches);
        card.addProperty("number_of_punches_earned", punches % size);
        card.addProperty("number_of_rewards_available", punches / size);
        card.addProperty("cart_number_of_punches_earned", inCart);
        return card;
    }

    // ================================================================== content

    private JsonArray categories(JsonObject user) {
        JsonArray list = new JsonArray();
        JsonArray unsubscribed = arr(user, "_unsubscribed");
        for (JsonElement c : seed.getAsJsonArray("inbox_categories")) {
            JsonObject category = shape("inbox_category", c.getAsJsonObject());
            category.addProperty("unsubscribed", unsubscribed.contains(new JsonPrimitive(i(category, "categoryid"))) ? 1 : 0);
            list.add(category);
        }
        return list;
    }

    private JsonArray messages(JsonObject user) {
        JsonArray list = new JsonArray();
        JsonArray opened = arr(user, "_opened");
        JsonArray unsubscribed = arr(user, "_unsubscribed");
        for (JsonElement m : seed.getAsJsonArray("messages")) {
            JsonObject raw = m.getAsJsonObject();
            if (i(raw, "campusid") != i(user, "campusid")) continue;
            if (unsubscribed.contains(new JsonPrimitive(i(raw, "categoryid")))) continue;
            JsonObject message = shape("message", raw);
            message.addProperty("is_opened", opened.contains(new JsonPrimitive(l(raw, "inboxid"))) ? 1 : 0);
            message.addProperty("sent_datetime", time(daysAgo(raw)));
            list.add(message);
        }
        return sortedByDate(list, "sent_datetime");
    }

    private JsonArray faqs() {
        JsonArray list = new JsonArray();
        for (JsonElement s : seed.getAsJsonArray("faq_sections")) {
            JsonObject raw = s.getAsJsonObject();
            JsonObject section = shape("faq_section", raw);
            section.addProperty("name", s(raw, "section_name"));
            JsonArray faqs = new JsonArray();
            for (JsonElement f : raw.getAsJsonArray("faqs")) {
                JsonObject faq = shape("faq", f.getAsJsonObject());
                faq.addProperty("sectionid", i(raw, "sectionid"));
                faqs.add(faq);
            }
            section.add("faqs", faqs);
            list.add(section);
        }
        return list;
    }

    private JsonArray listFor(String key, String template, int campusid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            if (i(e.getAsJsonObject(), "campusid") == campusid) list.add(shape(template, e.getAsJsonObject()));
        }
        return list;
    }

    private static JsonArray sortedByDate(JsonArray list, String key) {
        List<JsonElement> items = new ArrayList<>();
        list.forEach(items::add);
        items.sort((a, b) -> s(b.getAsJsonObject(), key).compareTo(s(a.getAsJsonObject(), key)));
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    // ================================================================== campuses and bundles

    JsonObject bundleNamed(String name) {
        for (JsonElement b : seed.getAsJsonArray("bundles")) {
            if (s(b.getAsJsonObject(), "bundle_name").equals(name)) return b.getAsJsonObject();
        }
        return null;
    }

    JsonObject bundleFor(int campusid) {
        for (JsonElement b : seed.getAsJsonArray("bundles")) {
            if (b.getAsJsonObject().getAsJsonArray("_campusids").contains(new JsonPrimitive(campusid))) return b.getAsJsonObject();
        }
        return null;
    }

    JsonObject campusWire(JsonObject raw) {
        JsonObject campus = shape("campus", raw);
        int id = i(raw, "campusid");
        campus.add("features", features(raw, id, 0));
        JsonArray tenders = new JsonArray();
        for (JsonObject t : tenders(raw)) tenders.add(t);
        campus.add("tenders", tenders);
        JsonArray links = new JsonArray();
        if (raw.has("links")) for (JsonElement l : raw.getAsJsonArray("links")) links.add(shape("link", l.getAsJsonObject()));
        campus.add("links", links);
        return campus;
    }

    JsonArray features(JsonObject raw, int campusid, int locationid) {
        JsonArray list = new JsonArray();
        if (!raw.has("_features")) return list;
        int n = 1;
        for (JsonElement f : raw.getAsJsonArray("_features")) {
            JsonObject feature = shape("feature", new JsonObject());
            feature.addProperty("featureid", campusid * 1000 + locationid * 100 + n++);
            feature.addProperty("campusid", campusid);
            feature.addProperty("locationid", locationid);
            feature.addProperty("featurekey", f.getAsString());
            list.add(feature);
        }
        return list;
    }

    static boolean hasFeature(JsonObject raw, String key) {
        return raw.has("_features") && raw.getAsJsonArray("_features").contains(new JsonPrimitive(key));
    }

    /** The campus's tenders as sent to the app. */
    List<JsonObject> tenders(JsonObject campusRaw) {
        List<JsonObject> list = new ArrayList<>();
        if (!campusRaw.has("_tenders")) return list;
        for (JsonElement t : campusRaw.getAsJsonArray("_tenders")) {
            JsonObject tender = shape("tender", t.getAsJsonObject());
            tender.addProperty("campusid", i(campusRaw, "campusid"));
            tender.addProperty("currently_unavailable", i(tender, "currently_available") == 1 ? 0 : 1);
            list.add(tender);
        }
        return list;
    }

    // ================================================================== JSON helpers

    /** A wire object: the template's keys and defaults, then the seed's public keys, {base} filled in. */
    JsonObject shape(String template, JsonObject raw) {
        JsonObject out = templates.getAsJsonObject(template).deepCopy();
        for (Map.Entry<String, JsonElement> e : raw.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("_") || k.equals("days_ago") || k.equals("end_days")) continue;
            out.add(k, e.getValue().deepCopy());
        }
        return (JsonObject) fill(out);
    }

    /** Server-side state of a seed object: the wire shape plus its private keys. */
    JsonObject merged(String template, JsonObject raw) {
        JsonObject out = shape(template, raw);
        raw.entrySet().forEach(e -> {
            if (e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue().deepCopy());
        });
        return out;
    }

    private JsonElement fill(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) return new JsonPrimitive(e.getAsString().replace("{base}", base));
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(x -> out.add(fill(x)));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> out.add(x.getKey(), fill(x.getValue())));
            return out;
        }
        return e;
    }

    /** A copy without the private ("_") keys, at every depth. */
    static JsonObject wire(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            JsonElement v = e.getValue();
            if (v.isJsonObject()) v = wire(v.getAsJsonObject());
            else if (v.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement x : v.getAsJsonArray()) a.add(x.isJsonObject() ? wire(x.getAsJsonObject()) : x.deepCopy());
                v = a;
            } else {
                v = v.deepCopy();
            }
            out.add(e.getKey(), v);
        }
        return out;
    }

    static JsonObject error(String reason, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        o.addProperty("reason", reason);
        return o;
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An int that may arrive as a number, a numeric string, "" or a boolean. */
    static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    static long l(JsonObject o, String k) {
        if (o == null || !o.has(k) || !o.get(k).isJsonPrimitive()) return 0;
        JsonPrimitive p = o.getAsJsonPrimitive(k);
        if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
        try {
            return p.isNumber() ? (long) p.getAsDouble() : (long) Double.parseDouble(p.getAsString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsDouble() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void add(JsonObject o, String k, int delta) {
        o.addProperty(k, i(o, k) + delta);
    }

    /** The array under k, created when missing. */
    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    /** The object under k, created when missing. */
    static JsonObject obj(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonObject()) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    /** The server's time, the system's in UTC; a test may set another (StubServer.at). */
    static Clock clock = Clock.systemUTC();

    static long now() {
        return clock.millis();
    }

    static String time(long millis) {
        return DATETIME.format(Instant.ofEpochMilli(millis));
    }

    long daysAgo(JsonObject raw) {
        return started - (long) (d(raw, "days_ago") * 86_400_000L);
    }

    static String code(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < length; k++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }
}
