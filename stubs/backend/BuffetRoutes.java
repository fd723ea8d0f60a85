package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The all-you-can-read (buffet) and timed free reading (freemium) endpoints: the magazines a
 * reader subscribed to in the buffet (GET user/{userId}/app/{appCode}/external, MeUserService),
 * and from the content service (ContentApiService) the reader's free reading state
 * (GET app/{appCode}/freemium/config), the start of free reading
 * (POST app/{appCode}/freemium/read/start) and an extension of the free time
 * (POST app/{appCode}/freemium/time/extend).
 *
 * <p>A reader's subscribed magazines are those data/buffet.json lists for them, each named after
 * the magazine in catalog.json and counted by the issues the catalog holds of it; the answer is
 * ExternalResponse ({"items": [{id, name, count}]}). Asking for another reader's list answers 403.
 *
 * <p>Every signed-in reader gets the free time of data/freemium.json each day; reading starts with
 * the first start call and the time left runs down from then on the server's clock. An extension
 * adds the extension time while the day's extensions last. Starts and extensions are recorded per
 * reader (records "freemium/{userId}") with their time, so the answers are worked out from what
 * was recorded: the config answers FreemiumConfigResult, the start PromotionResult and the
 * extension CatalogResult ({"isAvailable", "timeRemain"} as "HH:mm:ss"). A call without a valid
 * access token answers 401, as the service does for a signed-out reader.
 *
 * <p>Subscribing to and leaving a magazine (POST/DELETE app/{appCode}/user/{userId}/magazine/{head}/
 * subscription, LibraryService; the discover page's PUT user/{userId}/app/{appCode}/magazine/{head},
 * MeUserService) changes the reader's subscribed magazines. The buffet offer of
 * buffet.json ("offer": item codes, or a magazine's head code for all its issues) answers whether
 * an item is in the buffet (GET app/{appCode}/{type}/{code}/buffet/availability) and which items
 * are free under the Me offer (POST GetMelnevexMeFree[ForBook|ForAudio], ObCatalogAPI). A Me
 * reader takes an issue, a book or all issues of a magazine into the library (PUT
 * user/{userId}/app/{appCode}/magazineissue|book/{code}, .../magazine/{code}/issues; GET asks
 * whether it is there): free items, and the offer's items with the buffet permission.
 *
 * <p>A reader's package menu (GET user/{userId}/app/{appCode}/categories) lists the plans
 * buffet.json gives the reader, named after its packages, and the content its running packages
 * cover.
 */
final class BuffetRoutes {

    private final JsonObject freemium;
    private final JsonArray subscriptions;
    private final JsonArray offer;
    private final JsonArray packages;
    private final JsonArray plans;

    BuffetRoutes() {
        try {
            freemium = load("freemium.json");
            JsonObject buffet = load("buffet.json");
            subscriptions = buffet.getAsJsonArray("subscriptions");
            offer = buffet.getAsJsonArray("offer");
            packages = buffet.getAsJsonArray("packages");
            plans = buffet.getAsJsonArray("plans");
        } catch (IOException e) {
            throw new IllegalStateException("freemium.json or buffet.json of the backend stand-in could not be read", e);
        }
    }

    void register(BackendServer server) {
        server.route("GET", "/user/{user}/app/{app}/external", this::subscribed);
        server.route("GET", "/user/{user}/app/{app}/categories", this::packageMenu);
        server.route("GET", "/app/{app}/freemium/config", this::config);
        server.route("POST", "/app/{app}/freemium/read/start", this::start);
        server.route("POST", "/app/{app}/freemium/time/extend", this::extend);
        server.route("POST", "/app/{app}/user/{user}/magazine/{head}/subscription", this::subscribe);
        server.route("DELETE", "/app/{app}/user/{user}/magazine/{head}/subscription", this::unsubscribe);
        server.route("PUT", "/user/{user}/app/{app}/magazine/{head}", this::subscribeMagazine);
        server.route("GET", "/app/{app}/{type}/{code}/buffet/availability", this::availability);
        server.route("GET", "/user/{user}/app/{app}/magazineissue/{code}", call -> issue(call, false));
        server.route("PUT", "/user/{user}/app/{app}/magazineissue/{code}", call -> issue(call, true));
        server.route("GET", "/user/{user}/app/{app}/book/{code}", call -> issue(call, false));
        server.route("PUT", "/user/{user}/app/{app}/book/{code}", call -> issue(call, true));
        server.route("GET", "/user/{user}/app/{app}/magazine/{code}/issues", call -> issues(call, false));
        server.route("PUT", "/user/{user}/app/{app}/magazine/{code}/issues", call -> issues(call, true));
        server.route("POST", "/GetMelnevexMeFreeForBook", call -> meFree(call, "book"));
        server.route("POST", "/GetMelnevexMeFreeForAudio", call -> meFree(call, "audio"));
        server.route("POST", "/GetMelnevexMeFree", call -> meFree(call, "issue"));
        server.route("POST", "/{service}/GetMelnevexMeFreeForBook", call -> meFree(call, "book"));
        server.route("POST", "/{service}/GetMelnevexMeFreeForAudio", call -> meFree(call, "audio"));
        server.route("POST", "/{service}/GetMelnevexMeFree", call -> meFree(call, "issue"));
    }

    /** The signed-in reader's subscribed magazines. */
    private Object subscribed(BackendServer.Call call) {
        int userId = reader(call);
        if (!String.valueOf(userId).equals(call.param("user"))) {
            throw new BackendServer.Failure(403, "Forbidden", "Not this reader's subscriptions");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : subscriptions) {
            JsonObject subscription = e.getAsJsonObject();
            if (Json.integer(subscription, "userId", -1) != userId) continue;
            String head = Json.string(subscription, "headCode");
            JsonObject magazine = call.store().find("magazines", "headCode", head);
            if (magazine == null) continue;
            int issues = 0;
            for (JsonObject item : call.store().catalog("items")) {
                if (head.equals(Json.string(item, "headCode"))) issues++;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", head);
            entry.addProperty("name", Json.string(magazine, "title"));
            entry.addProperty("count", issues);
            items.add(entry);
        }
        JsonObject list = new JsonObject();
        list.add("items", items);
        return Json.envelope(list);
    }

    /**
     * The reader's package menu (MeUserService.getCategories, CategoryResult): the plans the reader
     * holds (buffet.json's plans, and those a paid package purchase added, records
     * "buffet_plans/{userId}"), packages as primary items and free plans as secondary ones, each
     * with its end date and whether it still runs; and the content categories of its running
     * packages.
     */
    private Object packageMenu(BackendServer.Call call) {
        int userId = ownReader(call);
        JsonArray primary = new JsonArray();
        JsonArray secondary = new JsonArray();
        java.util.Set<String> categories = new java.util.TreeSet<>();
        JsonArray held = plans.deepCopy();
        held.addAll(call.store().records("buffet_plans/" + userId));
        for (JsonElement e : held) {
            JsonObject plan = e.getAsJsonObject();
            if (Json.integer(plan, "userId", -1) != userId) continue;
            JsonObject pack = null;
            for (JsonElement p : packages) {
                if (p.getAsJsonObject().get("packageId").getAsString().equals(Json.string(plan, "packageId"))) pack = p.getAsJsonObject();
            }
            boolean running = java.time.Instant.parse(Json.string(plan, "until")).isAfter(java.time.Instant.now());
            JsonObject item = new JsonObject();
            item.addProperty("name", Json.string(pack != null ? pack : plan, "name"));
            item.addProperty("buttonText", running ? "Active" : "Expired");
            item.addProperty("amount", Json.integer(plan, "amount", 0));
            item.addProperty("isUnlimited", pack != null);
            item.addProperty("date", Json.string(plan, "until"));
            item.addProperty("isPackage", pack != null);
            (pack != null ? primary : secondary).add(item);
            if (pack != null && running) {
                for (JsonElement c : pack.getAsJsonArray("categories")) categories.add(c.getAsString());
            }
        }
        JsonObject menu = new JsonObject();
        JsonArray names = new JsonArray();
        categories.forEach(names::add);
        menu.add("categories", names);
        menu.add("primaryItems", primary);
        menu.add("secondaryItems", secondary);
        return Json.envelope(menu);
    }

    /**
     * Subscribes the signed-in reader to a magazine of the catalog (LibraryService.subscribe);
     * with addLatestIssue=true its newest issue also enters the reader's library. Answers the
     * JsonResponseStatus: false when the reader already follows it.
     */
    private Object subscribe(BackendServer.Call call) {
        int userId = ownReader(call);
        String head = call.param("head");
        if (call.store().find("magazines", "headCode", head) == null) {
            throw new BackendServer.Failure(404, "NotFound", "No magazine " + head);
        }
        if (subscription(userId, head) != null) return Json.envelope(status(false, "You already follow this magazine."));
        JsonObject subscription = new JsonObject();
        subscription.addProperty("userId", userId);
        subscription.addProperty("headCode", head);
        subscriptions.add(subscription);
        if (call.queryBoolean("addLatestIssue")) addLatestIssue(call, userId, head);
        return Json.envelope(status(true, "You now follow this magazine."));
    }

    /** The magazine's newest issue enters the reader's library. */
    private static void addLatestIssue(BackendServer.Call call, int userId, String head) {
        JsonObject latest = null;
        for (JsonObject item : call.store().catalog("items")) {
            if (!head.equals(Json.string(item, "headCode"))) continue;
            if (latest == null || Json.string(item, "issueDate").compareTo(Json.string(latest, "issueDate")) > 0) latest = item;
        }
        if (latest != null) {
            JsonObject change = new JsonObject();
            change.addProperty("code", Json.string(latest, "code"));
            change.addProperty("isRemove", false);
            change.addProperty("timeStamp", java.time.Instant.now().toString());
            call.store().records("library/" + userId).add(change);
        }
    }

    /**
     * Subscribes the signed-in reader to a magazine from the buffet's discover page
     * (MeUserService.updateMagazine): as above, its newest issue entering the library unless the
     * request's isSkipAddLibrary says not to. Answers MagazineResult: the magazine, with the time
     * the reader subscribed.
     */
    private Object subscribeMagazine(BackendServer.Call call) {
        int userId = ownReader(call);
        String head = call.param("head");
        JsonObject magazine = call.store().find("magazines", "headCode", head);
        if (magazine == null) throw new BackendServer.Failure(404, "NotFound", "No magazine " + head);
        JsonObject subscription = subscription(userId, head);
        if (subscription == null) {
            subscription = new JsonObject();
            subscription.addProperty("userId", userId);
            subscription.addProperty("headCode", head);
            subscription.addProperty("since", java.time.Instant.now().toString());
            subscriptions.add(subscription);
            if (!Json.bool(call.jsonBody().getAsJsonObject(), "isSkipAddLibrary")) addLatestIssue(call, userId, head);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("magazineCode", head);
        answer.addProperty("magazineName", Json.string(magazine, "title"));
        answer.addProperty("subscriptionDateTime", Json.string(subscription, "since"));
        return Json.envelope(answer);
    }

    /** Ends the reader's subscription to a magazine; answers whether there was one. */
    private Object unsubscribe(BackendServer.Call call) {
        int userId = ownReader(call);
        JsonObject subscription = subscription(userId, call.param("head"));
        if (subscription != null) subscriptions.remove(subscription);
        return subscription != null;
    }

    /**
     * A Me reader's issue or book (MeUserService.requestIssue): GET answers whether it is in the
     * reader's library, PUT takes it into the library when the reader may read it (free, owned, or
     * of the buffet offer with the buffet permission of account.json) and refuses it otherwise.
     * Answers the JsonResponseStatus of IssueResult.
     */
    private Object issue(BackendServer.Call call, boolean take) {
        int userId = AccountRoutes.signedInUser(call, call.param("user")).get("melnevexNumericId").getAsInt();
        JsonObject item = call.store().find("items", "code", call.param("code"));
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + call.param("code"));
        return Json.envelope(take ? take(call, userId, item) : status(inLibrary(call, userId, Json.string(item, "code")), null));
    }

    /** The same for every issue of a magazine (MeUserService.requestIssues). */
    private Object issues(BackendServer.Call call, boolean take) {
        int userId = AccountRoutes.signedInUser(call, call.param("user")).get("melnevexNumericId").getAsInt();
        String head = call.param("code");
        if (call.store().find("magazines", "headCode", head) == null) throw new BackendServer.Failure(404, "NotFound", "No magazine " + head);
        boolean all = true;
        String message = null;
        for (JsonObject item : call.store().catalog("items")) {
            if (!head.equals(Json.string(item, "headCode"))) continue;
            JsonObject one = take ? take(call, userId, item) : status(inLibrary(call, userId, Json.string(item, "code")), null);
            if (!Json.bool(one, "isSuccess")) {
                all = false;
                message = Json.string(one, "userMessage");
            }
        }
        return Json.envelope(status(all, message));
    }

    private JsonObject take(BackendServer.Call call, int userId, JsonObject item) {
        String code = Json.string(item, "code");
        if (inLibrary(call, userId, code)) return status(true, "Already in your library.");
        boolean buffet = false;
        for (JsonElement e : MiscData.load("account.json").getAsJsonArray("permissions")) {
            JsonObject permission = e.getAsJsonObject();
            if (Json.integer(permission, "user", -1) == userId) buffet = permission.getAsJsonArray("permissions").contains(new com.google.gson.JsonPrimitive("buffet"));
        }
        if (!Json.bool(item, "isFree") && !(buffet && inOffer(item))) {
            return status(false, "This item needs the all-you-can-read plan or a purchase.");
        }
        JsonObject change = new JsonObject();
        change.addProperty("code", code);
        change.addProperty("isRemove", false);
        change.addProperty("timeStamp", java.time.Instant.now().toString());
        call.store().records("library/" + userId).add(change);
        return status(true, "Added to your library.");
    }

    /** Owned (users.json) or synced in and not removed since (records "library/{userId}"). */
    private static boolean inLibrary(BackendServer.Call call, int userId, String code) {
        JsonArray owned = call.store().userById(userId).getAsJsonArray("library");
        boolean in = owned != null && owned.contains(new com.google.gson.JsonPrimitive(code));
        for (JsonElement e : call.store().records("library/" + userId)) {
            if (code.equals(Json.string(e.getAsJsonObject(), "code"))) in = !Json.bool(e.getAsJsonObject(), "isRemove");
        }
        return in;
    }

    /** Whether an item is in the buffet offer (BuffetStatusResult {"isAvailable"}). */
    private Object availability(BackendServer.Call call) {
        JsonObject item = call.store().find("items", "code", call.param("code"));
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + call.param("code"));
        JsonObject status = new JsonObject();
        status.addProperty("isAvailable", inOffer(item));
        return Json.envelope(status);
    }

    /**
     * An item free under the Me offer (ObCatalogAPI): the item's catalog entry as ObMeFreeInfo
     * when it is in the offer and of the kind the endpoint serves (books and picture books, audio
     * books, or magazine issues); 404 otherwise. The body names the item and the offer's user key.
     */
    private Object meFree(BackendServer.Call call, String endpointKind) {
        JsonObject body = call.json();
        String userKey = Json.string(body, "userKey");
        if (userKey == null || userKey.isEmpty()) throw new BackendServer.Failure(400, "BadRequest", "No user key");
        JsonObject item = call.store().find("items", "code", Json.string(body, "itemCode"));
        if (item == null) {
            for (JsonObject candidate : call.store().catalog("items")) {
                if (String.valueOf(Json.integer(candidate, "id", -1)).equals(Json.string(body, "itemCode"))) item = candidate;
            }
        }
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + Json.string(body, "itemCode"));
        String kind = Json.string(item, "kind");
        String served = "audio".equals(kind) ? "audio" : item.has("headCode") ? "issue" : "book";
        if (!served.equals(endpointKind) || !inOffer(item)) {
            throw new BackendServer.Failure(404, "NotInOffer", "This item is not free under the offer");
        }
        JsonObject info = new JsonObject();
        info.addProperty("code", Json.string(item, "code"));
        info.addProperty("title", Json.string(item, "title"));
        info.addProperty("issueName", Json.string(item, "title"));
        info.addProperty("coverImageUrl", Json.string(item, "coverImageUrl"));
        info.addProperty("releaseDate", Json.string(item, "issueDate"));
        info.addProperty("availableDate", Json.string(item, "issueDate"));
        info.addProperty("digitalPageCount", Json.integer(item, "pages", 0));
        info.addProperty("digitalFormat", Json.bool(item, "epub") ? "epub" : "pdf");
        // free items need no permission; the rest are read at the buffet's level
        info.addProperty("permissionLevel", Json.bool(item, "isFree") ? 0 : 1);
        String head = Json.string(item, "headCode");
        if (head != null) {
            info.addProperty("magazineCode", head);
            info.addProperty("magazineName", Json.string(call.store().find("magazines", "headCode", head), "title"));
        }
        return Json.envelope(info);
    }

    private boolean inOffer(JsonObject item) {
        for (JsonElement e : offer) {
            String code = e.getAsString();
            if (code.equals(Json.string(item, "code")) || code.equals(Json.string(item, "headCode"))) return true;
        }
        return false;
    }

    private JsonObject subscription(int userId, String head) {
        for (JsonElement e : subscriptions) {
            JsonObject subscription = e.getAsJsonObject();
            if (Json.integer(subscription, "userId", -1) == userId && head.equals(Json.string(subscription, "headCode"))) return subscription;
        }
        return null;
    }

    /** The signed-in reader, who must be the path's user. */
    private static int ownReader(BackendServer.Call call) {
        int userId = reader(call);
        if (!String.valueOf(userId).equals(call.param("user"))) {
            throw new BackendServer.Failure(403, "Forbidden", "Not this reader's subscriptions");
        }
        return userId;
    }

    private static JsonObject status(boolean success, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("isSuccess", success);
        status.addProperty("userMessage", message);
        return status;
    }

    /** The reader's free reading state for today. */
    private Object config(BackendServer.Call call) {
        Day day = today(call, reader(call));
        JsonObject config = new JsonObject();
        config.addProperty("occursEveryPageSwipe", Json.integer(freemium, "occursEveryPageSwipe", 0));
        config.addProperty("occursEveryTime", clock(Json.integer(freemium, "occursEverySeconds", 0)));
        boolean canExtend = day.extensions < Json.integer(freemium, "extensionsPerDay", 0);
        config.addProperty("isDisplayTimeExtend", canExtend);
        config.addProperty("displayTimeExtend", clock(canExtend ? Json.integer(freemium, "extensionSeconds", 0) : 0));
        config.addProperty("isStartedRead", day.started);
        config.addProperty("timeRemain", clock(day.remainingSeconds));
        config.addProperty("displayVipFreeTime", Json.string(freemium, "displayVipFreeTime"));
        config.addProperty("nextTimeLocal", LocalDate.now(ZoneId.systemDefault()).plusDays(1).atStartOfDay().toString());
        config.add("displayOnOpen", display("displayOnOpen"));
        config.add("displayOnClose", display("displayOnClose"));
        config.add("displayOnReading", display("displayOnReading"));
        return Json.envelope(config);
    }

    /** Starts free reading (once a day; a later start reads the same clock) and answers the time left. */
    private Object start(BackendServer.Call call) {
        int userId = reader(call);
        Day day = today(call, userId);
        if (!day.started && day.remainingSeconds > 0) {
            record(call, userId, "start");
            day = today(call, userId);
        }
        return Json.envelope(timeLeft(day.remainingSeconds > 0, day.remainingSeconds));
    }

    /** Adds the extension time while today's extensions last; otherwise answers not available. */
    private Object extend(BackendServer.Call call) {
        int userId = reader(call);
        Day day = today(call, userId);
        if (day.extensions >= Json.integer(freemium, "extensionsPerDay", 0)) {
            return Json.envelope(timeLeft(false, day.remainingSeconds));
        }
        record(call, userId, "extend");
        day = today(call, userId);
        return Json.envelope(timeLeft(true, day.remainingSeconds));
    }

    /** What the reader's records of today add up to. */
    private Day today(BackendServer.Call call, int userId) {
        Day day = new Day();
        long now = System.currentTimeMillis();
        String date = LocalDate.now(ZoneId.systemDefault()).toString();
        long startedAt = -1;
        for (JsonElement e : call.store().records("freemium/" + userId)) {
            JsonObject event = e.getAsJsonObject();
            if (!date.equals(Json.string(event, "date"))) continue;
            if ("start".equals(Json.string(event, "type"))) {
                day.started = true;
                startedAt = event.get("at").getAsLong();
            } else if ("extend".equals(Json.string(event, "type"))) {
                day.extensions++;
            }
        }
        long allowance = Json.integer(freemium, "dailyFreeSeconds", 0)
                + (long) day.extensions * Json.integer(freemium, "extensionSeconds", 0);
        long used = startedAt < 0 ? 0 : (now - startedAt) / 1000;
        day.remainingSeconds = Math.max(0, allowance - used);
        return day;
    }

    private static void record(BackendServer.Call call, int userId, String type) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.addProperty("date", LocalDate.now(ZoneId.systemDefault()).toString());
        event.addProperty("at", System.currentTimeMillis());
        call.store().records("freemium/" + userId).add(event);
    }

    private static JsonObject timeLeft(boolean available, long seconds) {
        JsonObject answer = new JsonObject();
        answer.addProperty("isAvailable", available);
        answer.addProperty("timeRemain", clock(seconds));
        return answer;
    }

    private JsonObject display(String field) {
        JsonObject display = new JsonObject();
        display.addProperty("isDisplay", Json.bool(freemium, field));
        return display;
    }

    /** The signed-in reader the access token belongs to; 401 without one. */
    private static int reader(BackendServer.Call call) {
        String token = call.accessToken();
        Integer userId = token == null ? null : call.store().userOfAccessToken(token);
        if (userId == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in to read for free");
        return userId;
    }

    /** Seconds as "HH:mm:ss", the form the app parses. */
    static String clock(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    private static JsonObject load(String name) throws IOException {
        File file = new File(DataStore.dataDir(), name);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static final class Day {
        boolean started;
        int extensions;
        long remainingSeconds;
    }
}
