// Stand-in for the app's backend server, which can't be had here: the small web pages the app
// opens in a WebView — campus sign-in overlay and its success page, the CBORD-style sign-in,
// the card entry form and its result pages, the legal and rewards pages — and uploaded photos.
package stubserver;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;

import static stubserver.Store.i;
import static stubserver.Store.s;

final class Pages {

    static final class Reply {
        final int status;
        final String type;
        final Object body;
        final String redirect;

        Reply(int status, String type, Object body, String redirect) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.redirect = redirect;
        }
    }

    private static final String HTML = "text/html; charset=utf-8";

    private final Store store;
    private final Map<String, JsonObject> ssoResults = new HashMap<>(); // success page id -> its hidden inputs

    Pages(Store store) {
        this.store = store;
    }

    /** Page paths under /api_user/, which are not JSON calls. */
    static boolean handles(String path) {
        return path.equals("/api_user/sso_login") || path.equals("/api_user/sso_success") || path.equals("/api_user/cbord_login");
    }

    Reply serve(String path, String method, Map<String, String> p) {
        synchronized (store) {
            boolean post = "POST".equals(method);
            switch (path) {
                case "/api_user/sso_login":
                    return post ? ssoSubmit(p) : ssoForm(p, "");
                case "/api_user/sso_success":
                    return ssoSuccess(p);
                case "/api_user/cbord_login":
                    return post ? cbordSubmit(p) : cbordForm("");
                case "/verify_email":
                    return store.verifyEmail(p.getOrDefault("code", "")) ? page(200, "Email verified", "<p>Your email address is verified. You can return to the app.</p>")
                            : page(404, "Link expired", "<p>This verification link has expired. Please ask the app for a new one.</p>");
                case "/mobileapp_login_validator.php":
                    return page(200, "Signed in", "<p>You are signed in. Returning to the app&hellip;</p>");
                case "/paymentexpress/form":
                    return post ? cardSubmit(p) : cardForm(p.getOrDefault("login_token", ""), "");
                case "/paymentexpresssuccess":
                    return cardResult("1", "0", "Your card was added.");
                case "/paymentexpressfailed":
                    return cardResult("0", p.getOrDefault("error", "The card could not be added."), p.getOrDefault("error", "The card could not be added."));
                default:
                    break;
            }
            if (path.startsWith("/pages/") && !post) {
                JsonObject pages = store.seed.getAsJsonObject("pages");
                String name = path.substring("/pages/".length());
                if (pages != null && pages.has(name)) {
                    JsonObject pg = pages.getAsJsonObject(name);
                    return page(200, s(pg, "title"), s(pg, "body"));
                }
                return page(404, "Not found", "<p>This page does not exist.</p>");
            }
            if (path.startsWith("/images/") && !post) {
                byte[] jpeg = store.images.get(path.substring("/images/".length()));
                return jpeg == null ? new Reply(404, "text/plain; charset=utf-8", "No such image.", null)
                        : new Reply(200, "image/jpeg", jpeg, null);
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ campus sign-in overlay

    private Reply ssoForm(Map<String, String> p, String error) {
        if (!p.getOrDefault("api_key", StubServer.API_KEY).equals(StubServer.API_KEY)) {
            return page(403, "Not allowed", "<p>This app is not allowed to use campus sign-in.</p>");
        }
        JsonObject campus = store.campuses.get(parse(p.get("campusid")));
        String title = campus == null ? "Campus sign-in" : s(campus, "name") + " sign-in";
        return page(200, title, errorLine(error)
                + "<form method='post' action='/api_user/sso_login'>"
                + hidden("campusid", p.getOrDefault("campusid", "")) + hidden("login_token", p.getOrDefault("login_token", ""))
                + field("Campus username", "username", "text") + field("Password", "password", "password")
                + "<button type='submit'>Sign in</button></form>");
    }

    private Reply ssoSubmit(Map<String, String> p) {
        int campusid = parse(p.get("campusid"));
        JsonObject account = store.ssoAccountFor(campusid, p.getOrDefault("username", ""), p.getOrDefault("password", ""));
        if (account == null) return ssoForm(p, "Your campus username or password is incorrect.");
        JsonObject user = store.find(p.getOrDefault("login_token", ""));
        JsonObject result = new JsonObject();
        for (String k : new String[]{"email", "cardid", "first_name", "last_name", "extra1", "extra2"}) result.addProperty(k, s(account, k));
        String token = Store.code(32);
        if (user != null) {
            store.linkMealPlan(user);   // a signed-in user links a card: no registration follows
            store.markChallenges(user, true);
            result.addProperty("from_reg", "0");
            result.addProperty("temp_token", "");
        } else {
            JsonObject session = new JsonObject();
            session.addProperty("kind", "sso");
            session.add("account", account.deepCopy());
            session.addProperty("campusid", campusid);
            store.ssoSessions.put(token, session);
            result.addProperty("from_reg", "1");
            result.addProperty("temp_token", token);
        }
        ssoResults.put(token, result);
        return new Reply(302, HTML, "", "/api_user/sso_success?result=" + token);
    }

    private Reply ssoSuccess(Map<String, String> p) {
        JsonObject result = ssoResults.get(p.getOrDefault("result", ""));
        if (result == null) return page(404, "Sign-in expired", "<p>This sign-in has expired. Please try again.</p>");
        StringBuilder inputs = new StringBuilder();
        for (String k : new String[]{"email", "cardid", "first_name", "last_name", "extra1", "extra2", "from_reg", "temp_token"}) {
            inputs.append(hidden(k, s(result, k)));
        }
        return page(200, "Signed in", "<p>You are signed in as " + esc(s(result, "first_name")) + ". Returning to the app&hellip;</p>" + inputs);
    }

    // ------------------------------------------------------------------ CBORD-style sign-in

    private Reply cbordForm(String error) {
        return page(200, "Campus card sign-in", errorLine(error)
                + "<form method='post' action='/api_user/cbord_login'>"
                + field("Username", "username", "text") + field("Password", "password", "password")
                + "<button type='submit'>Sign in</button></form>");
    }

    private Reply cbordSubmit(Map<String, String> p) {
        for (JsonObject campus : store.campuses.values()) {
            if (!"G".equalsIgnoreCase(s(campus, "mealplan_provider"))) continue;
            JsonObject account = store.ssoAccountFor(i(campus, "campusid"), p.getOrDefault("username", ""), p.getOrDefault("password", ""));
            if (account == null) continue;
            String token = Store.code(32);
            JsonObject session = new JsonObject();
            session.addProperty("kind", "cbord");
            session.add("account", account.deepCopy());
            session.addProperty("campusid", i(campus, "campusid"));
            store.ssoSessions.put(token, session);
            return new Reply(302, HTML, "", "/mobileapp_login_validator.php?token=" + token);
        }
        return cbordForm("Your username or password is incorrect.");
    }

    // ------------------------------------------------------------------ card entry

    private Reply cardForm(String loginToken, String error) {
        return page(200, "Add a card", errorLine(error)
                + "<form method='post' action='/paymentexpress/form'>" + hidden("login_token", loginToken)
                + field("Name on card", "name", "text") + field("Card number", "number", "text")
                + field("Expiry (MM/YY)", "expiry", "text") + field("CVV", "cvv", "text")
                + "<button type='submit'>Add card</button></form>");
    }

    private Reply cardSubmit(Map<String, String> p) {
        JsonObject user = store.find(p.getOrDefault("login_token", ""));
        String number = p.getOrDefault("number", "").replaceAll("[\\s-]", "");
        String error = "";
        if (user == null) error = "Your session has expired. Please log in again.";
        else if (!number.matches("\\d{13,19}") || !luhn(number)) error = "The card number is not valid.";
        else if (!futureExpiry(p.getOrDefault("expiry", ""))) error = "The expiry date is not valid.";
        else if (!p.getOrDefault("cvv", "").trim().matches("\\d{3,4}")) error = "The security code is not valid.";
        if (!error.isEmpty()) {
            return new Reply(302, HTML, "", "/paymentexpressfailed?error=" + URLEncoder.encode(error, StandardCharsets.UTF_8));
        }
        store.addCard(user, number);
        return new Reply(302, HTML, "", "/paymentexpresssuccess?result=1");
    }

    private Reply cardResult(String success, String errorMessage, String text) {
        return page(200, "1".equals(success) ? "Card added" : "Card not added", "<p>" + esc(text) + "</p>"
                + hidden("success", success) + hidden("error_message", errorMessage));
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int k = 0; k < digits.length(); k++) {
            int d = digits.charAt(digits.length() - 1 - k) - '0';
            if (k % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static boolean futureExpiry(String text) {
        String[] parts = text.trim().split("/");
        if (parts.length != 2 || !parts[0].trim().matches("\\d{1,2}") || !parts[1].trim().matches("\\d{2}|\\d{4}")) return false;
        int month = Integer.parseInt(parts[0].trim()), year = Integer.parseInt(parts[1].trim());
        if (month < 1 || month > 12) return false;
        if (year < 100) year += 2000;
        return !YearMonth.of(year, month).isBefore(YearMonth.now(ZoneOffset.UTC));
    }

    // ------------------------------------------------------------------ HTML

    private static Reply page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1'><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:1.5em}label{display:block;margin:.6em 0}"
                + "input{width:100%;padding:.4em}button{margin-top:1em;padding:.6em 1.2em}.error{color:#b00020}</style>"
                + "</head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Reply(status, HTML, html, null);
    }

    private static String field(String label, String name, String type) {
        return "<label>" + esc(label) + "<input type='" + type + "' id='" + name + "' name='" + name + "'></label>";
    }

    private static String hidden(String id, String value) {
        return "<input type='hidden' id='" + id + "' name='" + id + "' value='" + esc(value) + "'>";
    }

    private static String errorLine(String error) {
        return error.isEmpty() ? "" : "<p class='error'>" + esc(error) + "</p>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
