// Stand-in for the app's backend REST API (the POST endpoints of api/DefaultApi): state in memory,
// seeded from seed.json. Answers use the JSON names of the app's model classes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;

class Backend {

    /** A refused request: HTTP code and the reason for the user. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The domain of the short links (Branch's links; SplashActivity routes their paths). */
    static final String SHORT_LINK = "https://short-link.example/";

    final String base;
    final JsonObject seed;
    PusherChannel pusher;
    CallServer callServer;

    final Map<String, JsonObject> languages = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<String, JsonObject> tags = new LinkedHashMap<>();
    final Map<String, JsonObject> pranks = new LinkedHashMap<>();
    final Map<String, JsonObject> pages = new LinkedHashMap<>();
    final Map<String, JsonObject> countries = new LinkedHashMap<>();
    final List<JsonObject> users = new ArrayList<>();
    final Map<String, JsonObject> calls = new LinkedHashMap<>();
    final Map<String, Set<String>> likes = new HashMap<>();          // item id -> user ids
    final Map<String, Integer> views = new HashMap<>();               // item id -> views
    final Set<String> facebookTokens = new HashSet<>();
    final Set<String> usedReceipts = new HashSet<>();
    final Map<String, JsonObject> links = new HashMap<>();            // short link code -> link data
    final List<JsonObject> issueReports = new ArrayList<>();
    final List<JsonObject> suggestions = new ArrayList<>();
    final List<JsonObject> hallOfFame = new ArrayList<>();

    Backend(String base, String seedText) {
        this.base = base;
        this.seed = JsonParser.parseString(seedText.replace("{base}", base)).getAsJsonObject();
        index(languages, "languages");
        index(categories, "categories");
        index(tags, "tags");
        index(pranks, "pranks");
        index(pages, "pages");
        index(countries, "countries");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("calls")) {
            JsonObject call = e.getAsJsonObject().deepCopy();
            calls.put(str(call, "_id"), call);
            if ("completed".equals(str(call, "status"))) {
                addUrls(call);
            }
            views.put(str(call, "_id"), num(call, "views", 0));
            if (call.has("likedBy")) {
                for (JsonElement u : call.getAsJsonArray("likedBy")) {
                    likesOf(str(call, "_id")).add(u.getAsString());
                }
            }
        }
    }

    private void index(Map<String, JsonObject> map, String key) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            map.put(str(e.getAsJsonObject(), "_id"), e.getAsJsonObject());
        }
    }

    // ---------------------------------------------------------------- dispatch

    synchronized MockResponse handle(String path, String body) {
        try {
            if (path.equals("/api/v1/users/validate")) {
                return json(200, userData(user(form(body, "token"))));
            }
            JsonObject q = body == null || body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            switch (path) {
                case "/api/v1/app/signin-recover": return json(200, recoverPassword(q));
                case "/api/v1/app/signup-facebook": return json(200, signupFacebook(q));
                case "/api/v1/app/signup-email": return json(200, signUpEmail(q));
                case "/api/v1/app/signin-email": return json(200, signInEmail(q));
                case "/api/v1/users/resendValidationEmail": return json(200, resendValidation(q));
                case "/api/v1/users/canWatchVideos": return json(200, canWatchVideos(q));
                case "/api/v1/pages/getSlidePage": return json(200, slidePage(q));
                case "/api/v1/calls/list": return json(200, feed(q, str(q, "tag")));
                case "/api/v1/calls/listByTag": return json(200, feed(q, required(q, "tag")));
                case "/api/v1/calls/make": return json(200, makeCall(q));
                case "/api/v1/calls/listAreaCodesByCountry": return json(200, areaCodes(q));
                case "/api/v1/calls/listmy": return json(200, myCalls(q));
                case "/api/v1/calls/listMyFavorites": return json(200, favorites(q));
                case "/api/v1/pranks/isPrankFree": return json(200, isPrankFree(q));
                case "/api/v1/calls/like": return json(200, like(q));
                case "/api/v1/calls/addToFavorites": return json(200, favorite(q));
                case "/api/v1/calls/addView": return json(200, addView(q));
                case "/api/v1/calls/end": return json(200, endCall(q));
                case "/api/v1/pranks/getById": return json(200, renderPrank(prank(str(q, "id")), null, true));
                case "/api/v2/calls/reportCallTimeout": return json(200, reportCallTimeout(q));
                case "/api/v1/calls/deleteCall": return json(200, deleteCall(q));
                case "/api/v1/languages/list": return json(200, toArray(new ArrayList<>(languages.values())));
                case "/api/v1/countries/list": return json(200, countryList());
                case "/api/v1/pranks/search": return json(200, search(q));
                case "/api/v1/pranks/listByCategory": return json(200, byCategory(q));
                case "/api/v1/categories/get": return json(200, categoryList(q));
                case "/api/v1/categories/getById": return json(200, categoryById(q));
                case "/api/v1/pranks/listByTag": return json(200, pranksByTag(q));
                case "/api/v1/calls/reportIssueWithCall": return json(200, reportIssue(q));
                case "/api/v1/services/suggestAPrank": return json(200, suggest(q));
                case "/api/v1/calls/getCallStatus": return json(200, callStatus(q));
                case "/api/v1/sliders/getSlider": return json(200, sliders(q));
                case "/api/v1/packages/list": return json(200, packages(q));
                case "/api/v1/users/addCredit": return json(200, purchase(q, false));
                case "/api/v1/users/validateSubscription": return json(200, purchase(q, true));
                case "/api/v1/services/sumbitToHallOfFame": return json(200, submitToHallOfFame(q));
                case "/api/v1/users/bindUserPushToken": return json(200, pushToken(q));
                case "/api/v1/users/redeemPromoCode": return json(200, redeemPromoCode(q));
                default: throw new Fail(404, "Unknown endpoint " + path);
            }
        } catch (Fail f) {
            return error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            return error(400, "Bad request");
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject recoverPassword(JsonObject q) {
        JsonObject u = userByEmail(str(q, "email"));
        if (u == null) {
            return signStatus(404, "No account was found with this email");
        }
        // Nothing is mailed here: the user is only flagged with recoveryRequested, even though the
        // answer says a recovery email was sent.
        u.addProperty("recoveryRequested", true);
        return signOk("Password recovery email sent", null);
    }

    private JsonObject signupFacebook(JsonObject q) {
        // The access token is not checked with Facebook in this stub. It is accepted only if it
        // was put into facebookTokens beforehand, and the profile used is always the seed's
        // "facebook" object, whatever the token.
        if (!facebookTokens.contains(str(q, "accessToken"))) {
            return signStatus(401, "Facebook login failed, please try again");
        }
        JsonObject fb = seed.getAsJsonObject("facebook");
        JsonObject u = null;
        for (JsonObject x : users) {
            if (str(fb, "id").equals(str(x, "facebookId"))) {
                u = x;
            }
        }
        if (u == null) {
            u = userByEmail(str(fb, "email"));
        }
        if (u == null) {
            u = newUser(str(fb, "email"), null, str(q, "referrar"));
            String[] parts = str(fb, "name").split(" ", 2);
            u.add("name", name(parts[0], parts.length > 1 ? parts[1] : ""));
        }
        u.addProperty("facebookId", str(fb, "id"));
        u.addProperty("validated", true);
        return signOk("Signed in with Facebook", u);
    }

    private JsonObject signUpEmail(JsonObject q) {
        String email = str(q, "email");
        String password = str(q, "password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return signStatus(400, "Invalid email");
        }
        if (password == null || password.length() < 6) {
            return signStatus(400, "Passwords should contain at least six characters");
        }
        if (userByEmail(email) != null) {
            return signStatus(409, "This email is already registered");
        }
        JsonObject u = newUser(email, password, str(q, "referrar"));
        u.add("name", name(str(u, "email").split("@")[0], ""));
        u.addProperty("deviceId", str(q, "deviceId"));
        u.addProperty("languageID", str(q, "languageID"));
        JsonObject answer = signOk("We sent you an email with a validation link", null);
        answer.addProperty("userId", str(u, "userId"));
        return answer;
    }

    private JsonObject signInEmail(JsonObject q) {
        JsonObject u = userByEmail(str(q, "email"));
        if (u == null || str(u, "password") == null || !str(u, "password").equals(str(q, "password"))) {
            return signStatus(401, "Wrong email or password");
        }
        if (!bool(u, "validated")) {
            return signStatus(506, "Please validate your email address first");
        }
        return signOk("Signed in", u);
    }

    private JsonObject resendValidation(JsonObject q) {
        JsonObject u = userByEmail(str(q, "email"));
        if (u == null) {
            return signStatus(404, "No account was found with this email");
        }
        if (bool(u, "validated")) {
            return signStatus(409, "This email is already validated");
        }
        // No mail goes out here. The account becomes validated only when the validateEmail link is
        // opened.
        return signOk("Validation email sent", null);
    }

    /** GET /validate?email= : the validation link of the email (no mail is sent). */
    synchronized MockResponse validateEmail(String email) {
        JsonObject u = userByEmail(email);
        if (u == null) {
            return error(404, "No account was found with this email");
        }
        u.addProperty("validated", true);
        JsonObject data = new JsonObject();
        data.addProperty("isAprrove", true);
        data.addProperty("token", token(u));
        data.addProperty("credit", num(u, "credit", 0));
        pusher.publish(str(u, "email"), "status", data.toString());
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body>Your email " + str(u, "email") + " is validated.</body></html>");
    }

    private JsonObject canWatchVideos(JsonObject q) {
        JsonObject u = user(str(q, "token"));
        boolean subscriber = bool(u, "activeSubscriber");
        return result(!subscriber, subscriber ? "Subscribers have no ads to watch" : "Videos are available");
    }

    private JsonElement pushToken(JsonObject q) {
        JsonObject u = user(str(q, "token"));
        String pushToken = required(q, "pushToken");
        if (!u.has("pushTokens")) {
            u.add("pushTokens", new JsonArray());
        }
        if (!u.getAsJsonArray("pushTokens").contains(new JsonPrimitive(pushToken))) {
            u.getAsJsonArray("pushTokens").add(pushToken);
        }
        return okString();
    }

    private JsonObject redeemPromoCode(JsonObject q) {
        JsonObject u = user(str(q, "token"));
        String code = required(q, "code").trim();
        JsonObject promo = null;
        for (JsonElement e : seed.getAsJsonArray("promoCodes")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                promo = e.getAsJsonObject();
            }
        }
        if (promo == null) {
            throw new Fail(404, "Invalid promo code");
        }
        if (!u.has("promoCodes")) {
            u.add("promoCodes", new JsonArray());
        }
        for (JsonElement e : u.getAsJsonArray("promoCodes")) {
            if (e.getAsString().equals(str(promo, "code"))) {
                throw new Fail(409, "You have already used this promo code");
            }
        }
        u.getAsJsonArray("promoCodes").add(str(promo, "code"));
        addCredit(u, num(promo, "credit", 0));
        return result(true, num(promo, "credit", 0) + " credits added");
    }

    /**
     * addCredit / validateSubscription: {"token":..,"googleReceipt":{"signature":..,"data":"{\"packageName\":..,
     * \"productId\":..,\"orderId\":..,\"purchaseToken\":..}"}}. A receipt can't be checked against a store here:
     * only a receipt whose data names this app's package and a known package alias (a subscription for
     * validateSubscription, a credit package for addCredit) is accepted, and each receipt only once.
     */
    private JsonObject purchase(JsonObject q, boolean subscription) {
        JsonObject u = user(str(q, "token"));
        JsonObject receipt = q.has("googleReceipt") ? q.getAsJsonObject("googleReceipt") : null;
        if (receipt == null || !receipt.has("data") || receipt.get("data").isJsonNull()) {
            throw new Fail(400, "Missing purchase receipt");
        }
        JsonElement dataElement = receipt.get("data");
        // Only the data part of the receipt is read; its signature is never looked at.
        JsonObject data = dataElement.isJsonObject() ? dataElement.getAsJsonObject() : JsonParser.parseString(dataElement.getAsString()).getAsJsonObject();
        JsonObject pkg = null;
        for (JsonElement e : seed.getAsJsonArray("packages")) {
            if (str(e.getAsJsonObject(), "alias").equals(str(data, "productId"))) {
                pkg = e.getAsJsonObject();
            }
        }
        if (!str(seed, "appPackage").equals(str(data, "packageName")) || pkg == null || bool(pkg, "subscription") != subscription) {
            throw new Fail(400, "Invalid purchase receipt");
        }
        String receiptId = str(data, "purchaseToken") != null ? str(data, "purchaseToken") : str(data, "orderId");
        if (receiptId == null || !usedReceipts.add(receiptId)) {
            throw new Fail(409, "This purchase was already used");
        }
        addCredit(u, num(pkg, "amount", 0));
        u.addProperty("havePurchased", true);
        if (subscription) {
            u.addProperty("activeSubscriber", true);
        }
        return result(true, num(pkg, "amount", 0) + " credits added");
    }

    private JsonArray packages(JsonObject q) {
        String platform = str(q, "platform");
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            if (platform == null || platform.equalsIgnoreCase(str(p, "platform"))) {
                out.add(pick(p, "_id", "alias", "title", "amount", "price"));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- lists

    private JsonElement slidePage(JsonObject q) {
        JsonObject page = pages.get(str(q, "id"));
        if (page == null) {
            throw new Fail(404, "Page not found");
        }
        JsonObject viewer = optionalUser(q);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : page.getAsJsonArray("pranks")) {
            items.add(pranks.get(e.getAsString()));
        }
        JsonObject out = pick(page, "_id", "title", "subtitle", "image");
        JsonArray list = new JsonArray();
        for (JsonObject p : page(items, q)) {
            list.add(renderPrank(p, viewer, false));
        }
        out.add("prankCalls", list);
        return out;
    }

    private JsonElement feed(JsonObject q, String tag) {
        JsonObject viewer = optionalUser(q);
        String lang = str(q, "languageID");
        return renderCalls(select(newestCalls(), c -> "completed".equals(str(c, "status")) && bool(c, "saveAudio")
                && !bool(c, "deleted") && inLanguage(pranks.get(str(c, "prankId")), lang)
                && (tag == null || hasTag(pranks.get(str(c, "prankId")), tag)), q), viewer);
    }

    private JsonElement myCalls(JsonObject q) {
        JsonObject u = user(str(q, "token"));
        Boolean completed = q.has("isCompleted") && !q.get("isCompleted").isJsonNull() ? q.get("isCompleted").getAsBoolean() : null;
        return renderCalls(select(newestCalls(), c -> str(u, "userId").equals(str(c, "userId")) && !bool(c, "deleted")
                && (completed == null || completed == "completed".equals(str(c, "status"))), q), u);
    }

    private JsonElement favorites(JsonObject q) {
        JsonObject u = user(str(q, "token"));
        List<JsonObject> items = new ArrayList<>();
        JsonArray favs = u.has("favorites") ? u.getAsJsonArray("favorites") : new JsonArray();
        for (int i = favs.size() - 1; i >= 0; i--) {
            JsonObject item = item(favs.get(i).getAsString());
            if (item != null && !bool(item, "deleted")) {
                items.add(item);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject item : page(items, q)) {
            out.add(calls.containsValue(item) ? renderCall(item, u) : renderPrank(item, u, false));
        }
        return out;
    }

    private JsonElement search(JsonObject q) {
        String text = str(q, "query") == null ? "" : str(q, "query").trim().toLowerCase(Locale.ROOT);
        String lang = lang(q);
        return renderPranks(select(pranks.values(), p -> inLanguage(p, lang)
                && (str(p, "title") + " " + str(p, "description")).toLowerCase(Locale.ROOT).contains(text), q), optionalUser(q));
    }

    private JsonElement byCategory(JsonObject q) {
        String id = str(q, "id");
        if (!categories.containsKey(id)) {
            throw new Fail(404, "Category not found");
        }
        String lang = lang(q);
        return renderPranks(select(pranks.values(), p -> id.equals(str(p, "categoryId")) && inLanguage(p, lang), q), optionalUser(q));
    }

    private JsonElement pranksByTag(JsonObject q) {
        String tag = required(q, "tag");
        String lang = lang(q);
        return renderPranks(select(pranks.values(), p -> hasTag(p, tag) && inLanguage(p, lang), q), optionalUser(q));
    }

    private JsonElement categoryList(JsonObject q) {
        String lang = lang(q);
        JsonArray out = new JsonArray();
        for (JsonObject c : select(categories.values(), c -> inLanguage(c, lang), q)) {
            out.add(pick(c, "_id", "name", "image"));
        }
        return out;
    }

    private JsonElement categoryById(JsonObject q) {
        JsonObject c = categories.get(str(q, "id"));
        if (c == null) {
            throw new Fail(404, "Category not found");
        }
        JsonArray out = new JsonArray();
        out.add(pick(c, "_id", "name", "image"));
        return out;
    }

    private JsonElement sliders(JsonObject q) {
        String lang = lang(q);
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("sliders")) {
            if (inLanguage(e.getAsJsonObject(), lang)) {
                out.add(pick(e.getAsJsonObject(), "_id", "type", "title", "subtitle", "image", "link", "youtubeLink"));
            }
        }
        return out;
    }

    private JsonElement countryList() {
        JsonArray out = new JsonArray();
        for (JsonObject c : countries.values()) {
            out.add(pick(c, "_id", "name", "countryCode"));
        }
        return out;
    }

    private JsonObject areaCodes(JsonObject q) {
        JsonObject country = countries.get(str(q, "id"));
        if (country == null) {
            throw new Fail(404, "Country not found");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : country.getAsJsonArray("areaCodes")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject c = pick(a, "name", "areaCode");
            c.addProperty("_id", str(country, "_id") + "-" + str(a, "areaCode"));
            c.addProperty("countryCode", str(country, "countryCode"));
            list.add(c);
        }
        JsonObject out = result(true, null);
        out.add("countries", list);
        return out;
    }

    // ---------------------------------------------------------------- pranks and calls

    private JsonObject isPrankFree(JsonObject q) {
        JsonObject p = prank(str(q, "prankId"));
        JsonObject out = new JsonObject();
        out.addProperty("id", str(p, "_id"));
        out.addProperty("status", num(p, "cost", 1) == 0);
        return out;
    }

    private JsonObject makeCall(JsonObject q) {
        JsonObject[] checked = checkCall(str(q, "token"), str(q, "prankId"), str(q, "phone"));
        JsonObject out = result(true, "Ready to call");
        out.addProperty("cost", num(checked[1], "cost", 1));
        out.addProperty("credit", num(checked[0], "credit", 0));
        return out;
    }

    /** Checks the caller, the prank, the number and the credit of a call: returns {user, prank}. */
    JsonObject[] checkCall(String token, String prankId, String phone) {
        JsonObject u = user(token);
        JsonObject p = prank(prankId);
        String digits = phone == null ? "" : phone.replaceAll("[\\s()\\-]", "").replaceFirst("^\\+", "");
        if (!digits.matches("[0-9]{7,15}")) {
            throw new Fail(400, "Invalid phone number");
        }
        if (num(u, "credit", 0) < num(p, "cost", 1)) {
            throw new Fail(402, "You don't have enough credits for this prank");
        }
        return new JsonObject[]{u, p};
    }

    /** A call placed by the calling server: recorded with status "ringing" and the voice of X-voiceId (else the prank's first). */
    JsonObject recordCall(JsonObject u, JsonObject p, Map<String, String> headers) {
        JsonObject c = new JsonObject();
        c.addProperty("_id", newId());
        c.addProperty("userId", str(u, "userId"));
        c.addProperty("prankId", str(p, "_id"));
        JsonObject voice = voice(p, headers.get("X-voiceId"));
        c.addProperty("voiceId", str(voice != null ? voice : p.getAsJsonArray("voices").get(0).getAsJsonObject(), "_id"));
        c.addProperty("toNumber", headers.get("X-phone").replaceAll("[^0-9]", ""));
        c.addProperty("countryCode", headers.get("X-countryCode"));
        c.addProperty("areaCode", headers.get("X-areaCode"));
        c.addProperty("revealPrank", "true".equals(headers.get("X-revealAudio")));
        c.addProperty("saveAudio", !"false".equals(headers.get("X-saveAudio")));
        c.addProperty("cost", num(p, "cost", 1));
        c.addProperty("status", "ringing");
        c.addProperty("createdAt", isoNow());
        calls.put(str(c, "_id"), c);
        return c;
    }

    /** The end of a call: a completed call spends the credit; a call that ends early is recorded as failed (or timeout). */
    void finishCall(JsonObject c, String status) {
        if ("completed".equals(status)) {
            JsonObject u = userById(str(c, "userId"));
            addCredit(u, -num(c, "cost", 1));
            addUrls(c);
        }
        c.addProperty("status", status);
    }

    /** The share page and (if saved) the recording of a completed call. */
    private void addUrls(JsonObject c) {
        c.addProperty("shareUrl", base + "share/" + str(c, "_id"));
        if (bool(c, "saveAudio")) {
            c.addProperty("fileUrl", base + "media/call-" + str(c, "_id") + ".wav");
        }
    }

    private JsonObject callStatus(JsonObject q) {
        JsonObject c = call(str(q, "callId"));
        JsonObject out = result(true, null);
        out.addProperty("status", str(c, "status"));
        return out;
    }

    private JsonElement reportCallTimeout(JsonObject q) {
        JsonObject c = ownCall(q);
        if (!callServer.end(str(c, "_id"), "timeout") && !isFinal(str(c, "status"))) {
            c.addProperty("status", "timeout");
        }
        return okString();
    }

    private JsonObject endCall(JsonObject q) {
        JsonObject c = ownCall(q);
        callServer.end(str(c, "_id"), "failed");
        JsonObject out = result(true, "Call ended");
        out.addProperty("status", str(c, "status"));
        return out;
    }

    private JsonObject deleteCall(JsonObject q) {
        JsonObject c = ownCall(q);
        c.addProperty("deleted", true);
        return result(true, "Call deleted");
    }

    private JsonObject reportIssue(JsonObject q) {
        JsonObject c = ownCall(q);
        String issue = required(q, "issue");
        if (!issue.matches("[0-2]")) {
            throw new Fail(400, "Unknown issue");
        }
        JsonObject report = pick(q, "callId", "issue");
        report.addProperty("userId", str(c, "userId"));
        report.addProperty("createdAt", isoNow());
        // Reports are only kept in this in-memory list, which issueReported reads. Nothing else
        // reviews them, whatever the answer message says.
        issueReports.add(report);
        return result(true, "Thank you! All reports are manually reviewed");
    }

    boolean issueReported(String callId) {
        for (JsonObject report : issueReports) {
            if (callId.equals(str(report, "callId"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject submitToHallOfFame(JsonObject q) {
        JsonObject c = ownCall(q);
        if (!"completed".equals(str(c, "status"))) {
            throw new Fail(400, "Only completed calls can be submitted");
        }
        for (JsonObject entry : hallOfFame) {
            if (str(entry, "callId").equals(str(c, "_id"))) {
                throw new Fail(409, "This call was already submitted");
            }
        }
        JsonObject entry = pick(q, "callId", "description");
        entry.addProperty("userId", str(c, "userId"));
        entry.addProperty("createdAt", isoNow());
        hallOfFame.add(entry);
        JsonObject out = result(true, "Submitted to the hall of fame");
        out.addProperty("status", "submitted");
        return out;
    }

    private JsonElement suggest(JsonObject q) {
        JsonObject u = user(str(q, "token"));
        JsonObject s = new JsonObject();
        s.addProperty("userId", str(u, "userId"));
        s.addProperty("title", required(q, "title"));
        s.addProperty("createdAt", isoNow());
        // The suggestion is only added to this in-memory list; nothing else is done with it.
        suggestions.add(s);
        return okString();
    }

    private JsonObject like(JsonObject q) {
        JsonObject u = user(str(q, "token"));
        String id = itemId(q);
        Set<String> set = likesOf(id);
        boolean liked = q.has("status") && !q.get("status").isJsonNull() ? q.get("status").getAsBoolean() : !set.contains(str(u, "userId"));
        if (liked) {
            set.add(str(u, "userId"));
        } else {
            set.remove(str(u, "userId"));
        }
        JsonObject out = result(true, null);
        out.addProperty("status", liked ? "liked" : "unliked");
        return out;
    }

    private JsonObject favorite(JsonObject q) {
        JsonObject u = user(str(q, "token"));
        String id = itemId(q);
        if (!u.has("favorites")) {
            u.add("favorites", new JsonArray());
        }
        JsonArray favs = u.getAsJsonArray("favorites");
        boolean had = false;
        for (int i = favs.size() - 1; i >= 0; i--) {
            if (favs.get(i).getAsString().equals(id)) {
                favs.remove(i);
                had = true;
            }
        }
        boolean favorite = q.has("status") && !q.get("status").isJsonNull() ? q.get("status").getAsBoolean() : !had;
        if (favorite) {
            favs.add(id);
        }
        JsonObject out = result(true, null);
        out.addProperty("status", favorite ? "favorite" : "unfavorite");
        return out;
    }

    private JsonObject addView(JsonObject q) {
        String id = itemId(q);
        views.merge(id, 1, Integer::sum);
        JsonObject out = result(true, null);
        out.addProperty("status", "viewed");
        return out;
    }

    // ---------------------------------------------------------------- rendering

    private JsonArray renderPranks(List<JsonObject> list, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list) {
            out.add(renderPrank(p, viewer, false));
        }
        return out;
    }

    private JsonArray renderCalls(List<JsonObject> list, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            out.add(renderCall(c, viewer));
        }
        return out;
    }

    /** The prank card (PrankCall JSON): image as {url}, tags resolved, voices with their prank id, the short link
     *  of its deep link (pranks/<id>) to share. */
    JsonObject renderPrank(JsonObject p, JsonObject viewer, boolean withVoices) {
        JsonObject out = pick(p, "_id", "title", "description", "image", "vipPrank", "prankOfTheWeek", "newPrank", "cost", "createdAt");
        out.add("tags", renderTags(p));
        JsonArray voices = new JsonArray();
        for (JsonElement v : p.getAsJsonArray("voices")) {
            voices.add(renderVoice(v.getAsJsonObject(), p));
        }
        out.add("defaultVoice", voices.get(0));
        out.addProperty("shareUrl", SHORT_LINK + "pranks/" + str(p, "_id"));
        if (withVoices) {
            out.add("voices", voices);
        }
        addCounters(out, str(p, "_id"), viewer);
        return out;
    }

    /** A call (PrankCall JSON): the prank's title/description, image as a plain url, the caller and the voice;
     *  the status only for a call that didn't complete (the cards show it in place of the caller's line). */
    JsonObject renderCall(JsonObject c, JsonObject viewer) {
        JsonObject p = pranks.get(str(c, "prankId"));
        boolean completed = "completed".equals(str(c, "status"));
        JsonObject out = pick(c, "_id", "toNumber", "createdAt", "fileUrl", "shareUrl");
        if (!completed) {
            out.add("status", c.get("status"));
        }
        out.addProperty("isCompleted", completed);
        out.addProperty("title", str(p, "title"));
        out.addProperty("description", str(p, "description"));
        out.addProperty("image", str(p.getAsJsonObject("image"), "url"));
        out.add("tags", renderTags(p));
        JsonObject voice = voice(p, str(c, "voiceId"));
        if (voice != null) {
            out.add("voice", renderVoice(voice, p));
        }
        JsonObject u = userById(str(c, "userId"));
        if (u != null) {
            JsonObject user = new JsonObject();
            user.add("name", u.get("name"));
            user.addProperty("profileImage", str(u, "image"));
            out.add("user", user);
        }
        addCounters(out, str(c, "_id"), viewer);
        return out;
    }

    private JsonObject renderVoice(JsonObject v, JsonObject p) {
        JsonObject out = pick(v, "_id", "character", "completeTrack");
        JsonObject prank = new JsonObject();
        prank.addProperty("_id", str(p, "_id"));
        out.add("prank", prank);
        return out;
    }

    private JsonArray renderTags(JsonObject p) {
        JsonArray out = new JsonArray();
        if (p.has("tags")) {
            for (JsonElement t : p.getAsJsonArray("tags")) {
                out.add(tags.get(t.getAsString()));
            }
        }
        return out;
    }

    private void addCounters(JsonObject out, String id, JsonObject viewer) {
        out.addProperty("likes", likesOf(id).size());
        out.addProperty("views", views.getOrDefault(id, 0));
        if (viewer != null) {
            out.addProperty("liked", likesOf(id).contains(str(viewer, "userId")));
            boolean fav = false;
            if (viewer.has("favorites")) {
                for (JsonElement e : viewer.getAsJsonArray("favorites")) {
                    fav |= e.getAsString().equals(id);
                }
            }
            out.addProperty("favorite", fav);
        }
    }

    private JsonObject userData(JsonObject u) {
        JsonObject out = pick(u, "userId", "email", "name", "image");
        out.addProperty("credit", num(u, "credit", 0));
        out.addProperty("activeSubscriber", bool(u, "activeSubscriber"));
        out.addProperty("havePurchased", bool(u, "havePurchased"));
        return out;
    }

    // ---------------------------------------------------------------- lookups

    JsonObject user(String token) {
        JsonObject u = token == null ? null : userByToken(token);
        if (u == null) {
            throw new Fail(401, "Invalid token, please sign in again");
        }
        return u;
    }

    JsonObject userByToken(String token) {
        for (JsonObject u : users) {
            if (token.equals(str(u, "token"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject optionalUser(JsonObject q) {
        return str(q, "token") == null ? null : userByToken(str(q, "token"));
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : users) {
            if (email != null && email.trim().equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userById(String id) {
        for (JsonObject u : users) {
            if (str(u, "userId").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject newUser(String email, String password, String referrar) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", newId());
        u.addProperty("email", email.trim());
        u.addProperty("password", password);
        u.addProperty("validated", false);
        u.addProperty("credit", num(seed, "signupCredit", 0));
        u.addProperty("referrar", referrar);
        users.add(u);
        return u;
    }

    /** The name object {first, last} that the app reads for every call's user. */
    private static JsonObject name(String first, String last) {
        JsonObject name = new JsonObject();
        name.addProperty("first", first);
        name.addProperty("last", last);
        return name;
    }

    private String token(JsonObject u) {
        if (str(u, "token") == null) {
            u.addProperty("token", "tok-" + randomHex(16));
        }
        return str(u, "token");
    }

    private void addCredit(JsonObject u, int amount) {
        u.addProperty("credit", num(u, "credit", 0) + amount);
    }

    JsonObject prank(String id) {
        JsonObject p = id == null ? null : pranks.get(id);
        if (p == null) {
            throw new Fail(404, "Prank not found");
        }
        return p;
    }

    /** The prank's voice of that id, or null. */
    private static JsonObject voice(JsonObject p, String id) {
        for (JsonElement v : p.getAsJsonArray("voices")) {
            if (str(v.getAsJsonObject(), "_id").equals(id)) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject call(String id) {
        JsonObject c = id == null ? null : calls.get(id);
        if (c == null && id != null) { // the app asks about a call that may not be connected yet by the SDK's call id
            c = calls.values().stream().filter(r -> id.equals(str(r, "clientCallId"))).findFirst().orElse(null);
        }
        if (c == null) {
            throw new Fail(404, "Call not found");
        }
        return c;
    }

    private JsonObject ownCall(JsonObject q) {
        JsonObject u = user(str(q, "token"));
        JsonObject c = call(str(q, "callId"));
        if (!str(u, "userId").equals(str(c, "userId"))) {
            throw new Fail(403, "This call belongs to another user");
        }
        return c;
    }

    private JsonObject item(String id) {
        return id == null ? null : calls.containsKey(id) ? calls.get(id) : pranks.get(id);
    }

    private String itemId(JsonObject q) {
        String id = str(q, "id");
        if (item(id) == null) {
            throw new Fail(404, "Prank not found");
        }
        return id;
    }

    private List<JsonObject> newestCalls() {
        List<JsonObject> list = new ArrayList<>(calls.values());
        list.sort(Comparator.comparing((JsonObject c) -> str(c, "createdAt")).reversed());
        return list;
    }

    private Set<String> likesOf(String id) {
        return likes.computeIfAbsent(id, k -> new HashSet<>());
    }

    private boolean hasTag(JsonObject p, String tag) {
        return p.has("tags") && p.getAsJsonArray("tags").contains(new JsonPrimitive(tag));
    }

    /** A known language id filters; no or an unknown id shows everything. */
    private boolean inLanguage(JsonObject item, String lang) {
        return lang == null || !languages.containsKey(lang) || str(item, "languageID") == null || lang.equals(str(item, "languageID"));
    }

    private static String lang(JsonObject q) {
        return str(q, "language") != null ? str(q, "language") : str(q, "languageID");
    }

    private static boolean isFinal(String status) {
        return "completed".equals(status) || "failed".equals(status) || "timeout".equals(status);
    }

    private static List<JsonObject> select(Iterable<JsonObject> all, Predicate<JsonObject> test, JsonObject q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return page(out, q);
    }

    /** Paging by skip/limit (no limit: all the rest). */
    private static <T> List<T> page(List<T> list, JsonObject q) {
        int skip = Math.max(0, num(q, "skip", 0));
        int limit = num(q, "limit", 0);
        int end = limit > 0 ? Math.min(list.size(), skip + limit) : list.size();
        return skip >= end ? new ArrayList<>() : new ArrayList<>(list.subList(skip, end));
    }

    // ---------------------------------------------------------------- JSON helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static String required(JsonObject q, String key) {
        String v = str(q, key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, "Missing " + key);
        }
        return v;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                out.add(k, o.get(k).deepCopy());
            }
        }
        return out;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static String form(String body, String key) {
        for (String pair : (body == null ? "" : body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static JsonObject result(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    /** SignUpStatus answers come with HTTP 200: the app reads success, status (506: email not validated) and message. */
    private static JsonObject signStatus(int status, String message) {
        JsonObject o = result(false, message);
        o.addProperty("status", status);
        return o;
    }

    private JsonObject signOk(String message, JsonObject u) {
        JsonObject o = result(true, message);
        o.addProperty("status", 200);
        if (u != null) {
            o.addProperty("token", token(u));
            o.addProperty("credit", num(u, "credit", 0));
            o.addProperty("userId", str(u, "userId"));
        }
        return o;
    }

    /** The answer of the endpoints typed Call<String>: a JSON string, readable by the Gson and the scalars converter. */
    private static JsonElement okString() {
        return new JsonPrimitive("OK");
    }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    /** Error answers: {"success":false,"message":..,"error":..} (Utils.checkForErrors reads "error"). */
    static MockResponse error(int code, String message) {
        JsonObject o = result(false, message);
        o.addProperty("error", message);
        return json(code, o);
    }

    static String newId() {
        return randomHex(12);
    }

    static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    static String isoNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
