package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The user library endpoints LibraryService calls (LibrarySyncService): a user's whole library
 * (GET user/{userId}/app/{appCode}/library/all), the sync of the items changed on the device
 * (POST app/{appCode}/user/{userId}/sync/library) and the init sync that takes items out
 * (POST app/{appCode}/user/{userId}/initsync).
 *
 * <p>A user's library is the items users.json lists for them ("library"), each described from
 * catalog.json and bought on its date in data/library.json, and what syncs recorded while the
 * server runs (records "library/{userId}"): a synced removal marks the item removed, a synced item
 * that is not removed is in the library (again); the courses courses.json enrols them in are there
 * too, and so are the open loans of a member of the partner library (account.json), each with the
 * loan's itemCode, loanDate and dueDate. Sync bodies are the app's SyncLibraryRequestBody
 * ({"items": [{key, isRemove, timeStamp, itemType}]}) and InitSycLibraryBody
 * ({"removedItems": [{BookCode, BookId}]}); both answer the ValueBooleanCore {"value": true}.
 *
 * <p>Beside them, under the signed-in user's own path only (another user's answers 403): adding
 * an item to the library (POST app/{appCode}/user/{userId}/library/{item}, free or bought items
 * only), the wish list (GET .../wishlist, and GET/POST/DELETE .../wishlist/{item}, records
 * "wishlist/{userId}") and the collections (shelves) of My Library (GET .../collection, POST
 * .../collection/sync, records "collections/{userId}") that CollectionService calls.
 */
final class LibraryRoutes {

    private static final Map<String, String> ITEM_TYPES = new LinkedHashMap<>();

    static {
        // kind in catalog.json -> itemType the app's UserLibraryInfo reads
        ITEM_TYPES.put("book", "Book");
        ITEM_TYPES.put("magazine", "Magazine");
        ITEM_TYPES.put("newspaper", "Newspaper");
        ITEM_TYPES.put("novel", "Novel");
        ITEM_TYPES.put("disney", "Disney");
        ITEM_TYPES.put("audio", "Audio");
        ITEM_TYPES.put("skilllane", "Skilllane");
    }

    private final JsonArray purchases;

    LibraryRoutes() {
        try {
            purchases = load().getAsJsonArray("purchases");
        } catch (IOException e) {
            throw new IllegalStateException("library.json of the backend stand-in could not be read", e);
        }
    }

    void register(BackendServer server) {
        server.route("GET", "/user/{user}/app/{app}/library/all", this::library);
        server.route("POST", "/app/{app}/user/{user}/sync/library", this::sync);
        server.route("POST", "/app/{app}/user/{user}/initsync", this::initSync);
        server.route("POST", "/app/{app}/user/{user}/library/{item}", this::addToLibrary);
        server.route("GET", "/app/{app}/user/{user}/wishlist", this::wishList);
        server.route("GET", "/app/{app}/user/{user}/wishlist/{item}", this::isWished);
        server.route("POST", "/app/{app}/user/{user}/wishlist/{item}", this::addWish);
        server.route("DELETE", "/app/{app}/user/{user}/wishlist/{item}", this::removeWish);
        server.route("GET", "/app/{app}/user/{user}/collection", this::collections);
        server.route("POST", "/app/{app}/user/{user}/collection/sync", this::syncCollections);
    }

    /** The user's library: every item owned or synced in, removed ones flagged isRemove. */
    private Object library(BackendServer.Call call) {
        int userId = user(call);
        Map<String, JsonObject> entries = new LinkedHashMap<>();
        JsonArray owned = call.store().userById(userId).getAsJsonArray("library");
        if (owned != null) {
            for (JsonElement code : owned) {
                JsonObject entry = entry(call, code.getAsString(), purchaseDate(userId, code.getAsString()));
                if (entry != null) entries.put(Json.string(entry, "code"), entry);
            }
        }
        // the courses the user is enrolled in (courses.json); redeemed ones arrive as synced items
        for (JsonElement e : MiscData.load("courses.json").getAsJsonArray("enrolments")) {
            JsonObject enrolment = e.getAsJsonObject();
            JsonObject entry = Json.integer(enrolment, "userId", 0) == userId ? entry(call, Json.string(enrolment, "courseId"), Json.string(enrolment, "enrolmentDate")) : null;
            if (entry != null) entries.put(Json.string(entry, "code"), entry);
        }
        // the partner library's open loans: a lent item is in the library with the loan's item code and dates
        for (JsonObject loan : AccountUiRoutes.openLoans(call.store(), userId)) {
            String code = Json.string(loan, "itemCode");
            JsonObject entry = entries.containsKey(code) ? entries.get(code) : entry(call, code, Json.string(loan, "loanDate"));
            if (entry == null) continue;
            entry.addProperty("itemCode", code);
            entry.addProperty("loanDate", isoDate(Json.string(loan, "loanDate")));
            entry.addProperty("dueDate", isoDate(Json.string(loan, "dueDate")));
            entries.put(code, entry);
        }
        String lastSync = null;
        for (JsonElement e : call.store().records("library/" + userId)) {
            JsonObject change = e.getAsJsonObject();
            String code = Json.string(change, "code");
            JsonObject entry = entries.get(code);
            if (entry == null) {
                entry = entry(call, code, Json.string(change, "timeStamp"));
                if (entry == null) continue;
                entries.put(Json.string(entry, "code"), entry);
            }
            entry.addProperty("isRemove", Json.bool(change, "isRemove"));
            lastSync = Json.string(change, "timeStamp");
        }
        JsonArray items = new JsonArray();
        for (JsonObject entry : entries.values()) items.add(entry);
        JsonObject data = new JsonObject();
        data.addProperty("lastestSyncLibrary", lastSync);
        data.add("items", items);
        return Json.envelope(data);
    }

    /** Records the changed items of a sync: each is removed or in the library as it says. */
    private Object sync(BackendServer.Call call) {
        int userId = user(call);
        JsonArray items = call.json().getAsJsonArray("items");
        if (items == null) throw new BackendServer.Failure(400, "BadRequest", "No items to sync");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String code = Json.string(item, "key");
            if (code == null) throw new BackendServer.Failure(400, "BadRequest", "An item has no key");
            record(call, userId, code, Json.bool(item, "isRemove"), Json.string(item, "timeStamp"));
        }
        return value();
    }

    /** Takes the items the body names out of the user's library. */
    private Object initSync(BackendServer.Call call) {
        int userId = user(call);
        JsonArray removed = call.json().getAsJsonArray("removedItems");
        if (removed == null) throw new BackendServer.Failure(400, "BadRequest", "No items to remove");
        String now = Instant.now().toString();
        for (JsonElement e : removed) {
            JsonObject item = e.getAsJsonObject();
            String code = Json.string(item, "BookCode");
            if (code == null || code.isEmpty()) code = Json.string(item, "BookId");
            if (code == null) throw new BackendServer.Failure(400, "BadRequest", "An item has no BookCode");
            record(call, userId, code, true, now);
        }
        return value();
    }

    // ---- adding to the library, wish list, collections (LibraryService, CollectionService) ----

    /**
     * Adds an item to the signed-in user's library: a free item, or one the user bought
     * (library.json purchases or the user's own library); anything else is refused with
     * isSuccess false, as the store only adds what may be read.
     */
    private Object addToLibrary(BackendServer.Call call) {
        int userId = owner(call);
        JsonObject item = catalogItem(call, call.param("item"));
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + call.param("item"));
        String code = Json.string(item, "code");
        if (!Json.bool(item, "isFree") && purchaseDate(userId, code) == null && !owns(call, userId, code)) {
            return Json.envelope(status(false, "This item has to be bought before it can be added."));
        }
        record(call, userId, call.param("item"), false, null);
        return Json.envelope(status(true, "Added to your library."));
    }

    /** The user's audio wishes as one widget of entries, without mature items when hideMature=true. */
    private Object wishList(BackendServer.Call call) {
        int userId = owner(call);
        boolean hideMature = call.queryBoolean("hideMature");
        JsonArray widgets = new JsonArray();
        for (JsonElement e : call.store().records("wishlist/" + userId)) {
            JsonObject item = catalogItem(call, e.getAsString());
            if (item == null || !"audio".equals(Json.string(item, "kind")) || (hideMature && Json.bool(item, "isMatureContent"))) continue;
            JsonObject widget = new JsonObject();
            widget.addProperty("id", Json.integer(item, "id", 0));
            widget.addProperty("name", Json.string(item, "title"));
            widget.addProperty("title", Json.string(item, "title"));
            widget.addProperty("coverUrl", Json.string(item, "coverImageUrl"));
            widget.addProperty("imageUrl", Json.string(item, "coverImageUrl"));
            widget.addProperty("samepleFileUrl", item.has("sampleFileUrl") ? call.link(Json.string(item, "sampleFileUrl")) : null);
            widget.addProperty("language", Json.string(item, "language"));
            widget.addProperty("currency", Json.string(item, "currency"));
            widget.addProperty("price", (int) Math.round(item.has("price") ? item.get("price").getAsDouble() : 0));
            widget.addProperty("isFree", Json.bool(item, "isFree"));
            widget.addProperty("isMatureContent", Json.bool(item, "isMatureContent"));
            widget.addProperty("rank", Json.integer(item, "rank", 0));
            widget.addProperty("type", ShopRoutes.contentType(Json.string(item, "kind")));
            widget.addProperty("navigationHint", ShopRoutes.navigationHint(Json.string(item, "kind")));
            widgets.add(widget);
        }
        JsonObject list = new JsonObject();
        list.addProperty("name", "Wish list");
        list.addProperty("total", widgets.size());
        list.addProperty("widgetsIncluded", true);
        list.add("widgets", widgets);
        return Json.envelope(list);
    }

    private Object isWished(BackendServer.Call call) {
        int userId = owner(call);
        JsonObject wished = new JsonObject();
        wished.addProperty("isWished", indexOf(call.store().records("wishlist/" + userId), call.param("item")) >= 0);
        return Json.envelope(wished);
    }

    private Object addWish(BackendServer.Call call) {
        int userId = owner(call);
        String code = call.param("item");
        if (catalogItem(call, code) == null) throw new BackendServer.Failure(404, "NotFound", "No item " + code);
        JsonArray wishes = call.store().records("wishlist/" + userId);
        if (indexOf(wishes, code) >= 0) return Json.envelope(status(false, "Already in your wish list."));
        wishes.add(code);
        return Json.envelope(status(true, "Added to your wish list."));
    }

    private Object removeWish(BackendServer.Call call) {
        int userId = owner(call);
        JsonArray wishes = call.store().records("wishlist/" + userId);
        int index = indexOf(wishes, call.param("item"));
        if (index < 0) return Json.envelope(status(false, "Not in your wish list."));
        wishes.remove(index);
        return Json.envelope(status(true, "Removed from your wish list."));
    }

    /** The user's collections (shelves) with their book codes. */
    private Object collections(BackendServer.Call call) {
        return collectionList(call.store().records("collections/" + owner(call)));
    }

    /**
     * Applies the shelf actions of a sync in order, as CollectionService sends them
     * ([{CollectionId, collectionName, actionTimeUtc, action, BookCodes}]): action 1 adds the
     * books to the collection of that id (the app sends id "0" with each add, the collection then
     * found by its name), creating it when the server has none; 2 takes the books
     * out; 3 renames it; 4 deletes the shelf. Answers the user's collections afterwards.
     */
    private Object syncCollections(BackendServer.Call call) {
        int userId = owner(call);
        JsonElement body = call.jsonBody();
        if (!body.isJsonArray()) throw new BackendServer.Failure(400, "BadRequest", "The sync body is not a list of actions");
        JsonArray collections = call.store().records("collections/" + userId);
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject action = e.getAsJsonObject();
            String time = Json.string(action, "actionTimeUtc");
            if (time == null || time.isEmpty()) time = Instant.now().toString();
            JsonObject collection = collection(collections, Json.string(action, "CollectionId"));
            JsonArray codes = action.has("BookCodes") ? action.getAsJsonArray("BookCodes") : new JsonArray();
            switch (Json.string(action, "action") == null ? "" : Json.string(action, "action")) {
                case "1":
                    if (collection == null) collection = named(collections, Json.string(action, "collectionName"));
                    if (collection == null) {
                        collection = new JsonObject();
                        collection.addProperty("accountId", userId);
                        collection.addProperty("id", 1 + collections.size() + call.store().records("collections/deleted/" + userId).size());
                        collection.addProperty("collectionName", Json.string(action, "collectionName"));
                        collection.addProperty("collectionType", 0);
                        collection.addProperty("dateCreatedUtc", time);
                        collection.add("details", new JsonArray());
                        collections.add(collection);
                    }
                    for (JsonElement code : codes) {
                        if (detail(collection, code.getAsString()) != null) continue;
                        JsonObject detail = new JsonObject();
                        detail.addProperty("id", collection.getAsJsonArray("details").size() + 1);
                        detail.addProperty("bookCode", code.getAsString());
                        detail.addProperty("dateCreatedUtc", time);
                        detail.addProperty("syncTimeUtc", time);
                        collection.getAsJsonArray("details").add(detail);
                    }
                    break;
                case "2":
                    if (collection == null) break;
                    for (JsonElement code : codes) {
                        JsonObject detail = detail(collection, code.getAsString());
                        if (detail != null) collection.getAsJsonArray("details").remove(detail);
                    }
                    break;
                case "3":
                    if (collection != null) collection.addProperty("collectionName", Json.string(action, "collectionName"));
                    break;
                case "4":
                    if (collection != null) {
                        collections.remove(collection);
                        call.store().records("collections/deleted/" + userId).add(collection);
                    }
                    break;
                default:
                    throw new BackendServer.Failure(400, "BadRequest", "Unknown collection action " + Json.string(action, "action"));
            }
            if (collection != null) collection.addProperty("syncTimeUtc", time);
        }
        return collectionList(collections);
    }

    private static Object collectionList(JsonArray collections) {
        JsonObject list = new JsonObject();
        list.add("items", collections.deepCopy());
        return Json.envelope(list);
    }

    private static JsonObject collection(JsonArray collections, String id) {
        for (JsonElement e : collections) {
            if (String.valueOf(Json.integer(e.getAsJsonObject(), "id", -1)).equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject named(JsonArray collections, String name) {
        for (JsonElement e : collections) {
            if (name != null && name.equals(Json.string(e.getAsJsonObject(), "collectionName"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject detail(JsonObject collection, String code) {
        for (JsonElement e : collection.getAsJsonArray("details")) {
            if (code.equals(Json.string(e.getAsJsonObject(), "bookCode"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The path's user, who must be the one the access token was given to. */
    private static int owner(BackendServer.Call call) {
        int userId = user(call);
        Integer tokenUser = call.store().userOfAccessToken(call.accessToken());
        if (tokenUser == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in first");
        if (tokenUser != userId) throw new BackendServer.Failure(403, "Forbidden", "Not this user's library");
        return userId;
    }

    private static boolean owns(BackendServer.Call call, int userId, String code) {
        JsonArray owned = call.store().userById(userId).getAsJsonArray("library");
        return owned != null && indexOf(owned, code) >= 0;
    }

    /** A catalog item by code, or an audio book by its numeric id as the app keys audio books. */
    private static JsonObject catalogItem(BackendServer.Call call, String code) {
        JsonObject item = call.store().find("items", "code", code);
        if (item != null) return item;
        for (JsonObject candidate : call.store().catalog("items")) {
            if ("audio".equals(Json.string(candidate, "kind")) && code.equals(String.valueOf(Json.integer(candidate, "id", -1)))) return candidate;
        }
        return null;
    }

    private static int indexOf(JsonArray values, String value) {
        for (int i = 0; i < values.size(); i++) {
            if (value.equals(values.get(i).getAsString())) return i;
        }
        return -1;
    }

    /** The JsonResponseStatus the app's action results read: {"isSuccess", "userMessage"}. */
    private static JsonObject status(boolean success, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("isSuccess", success);
        status.addProperty("userMessage", message);
        return status;
    }

    private static void record(BackendServer.Call call, int userId, String code, boolean removed, String timeStamp) {
        JsonObject change = new JsonObject();
        change.addProperty("code", code);
        change.addProperty("isRemove", removed);
        change.addProperty("timeStamp", timeStamp == null ? Instant.now().toString() : timeStamp);
        call.store().records("library/" + userId).add(change);
    }

    private static Object value() {
        JsonObject value = new JsonObject();
        value.addProperty("value", true);
        return Json.envelope(value);
    }

    private static int user(BackendServer.Call call) {
        int userId;
        try {
            userId = Integer.parseInt(call.param("user"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "BadRequest", "User id is not a number");
        }
        if (call.store().userById(userId) == null) throw new BackendServer.Failure(404, "NotFound", "No user " + userId);
        return userId;
    }

    private String purchaseDate(int userId, String code) {
        for (JsonElement e : purchases) {
            JsonObject purchase = e.getAsJsonObject();
            if (purchase.get("userId").getAsInt() == userId && code.equals(Json.string(purchase, "code"))) {
                return Json.string(purchase, "purchaseDate");
            }
        }
        return null;
    }

    /**
     * An item of the library as GetMagazineLibraryInfo reads it, described from catalog.json; an
     * audio book is keyed by its numeric id, as the app keys audio books. Null for a code the
     * catalog does not know.
     */
    private static JsonObject entry(BackendServer.Call call, String code, String purchaseDate) {
        JsonObject item = call.store().find("items", "code", code);
        if (item == null) {
            for (JsonObject candidate : call.store().catalog("items")) {
                if ("audio".equals(Json.string(candidate, "kind")) && code.equals(String.valueOf(Json.integer(candidate, "id", -1)))) item = candidate;
            }
        }
        if (item == null) return null;
        String kind = Json.string(item, "kind");
        JsonObject entry = new JsonObject();
        int id = Json.integer(item, "id", 0);
        entry.addProperty("id", id);
        entry.addProperty("code", "audio".equals(kind) ? String.valueOf(id) : Json.string(item, "code"));
        entry.addProperty("name", Json.string(item, "title"));
        entry.addProperty("displayName", displayName(call, item));
        entry.addProperty("itemType", ITEM_TYPES.getOrDefault(kind, "Book"));
        entry.addProperty("isDisney", "disney".equals(kind));
        entry.addProperty("headCode", Json.string(item, "headCode"));
        entry.addProperty("coverUrl", Json.string(item, "coverImageUrl"));
        entry.addProperty("issueDate", isoDate(Json.string(item, "issueDate")));
        entry.addProperty("purchaseDate", isoDate(purchaseDate == null ? Json.string(item, "issueDate") : purchaseDate));
        entry.addProperty("author", authors(call, item));
        entry.addProperty("narrator", Json.string(item, "narrator"));
        entry.addProperty("duration", seconds(Json.string(item, "duration")));
        entry.addProperty("isMatureContent", Json.bool(item, "isMatureContent"));
        entry.addProperty("readDirection", Json.integer(item, "readDirection", 0));
        entry.addProperty("isRemove", false);
        entry.addProperty("expired", false);
        JsonObject formats = new JsonObject();
        formats.addProperty("supportsPdf", Json.bool(item, "pdf"));
        formats.addProperty("supportsEpub", Json.bool(item, "epub"));
        formats.addProperty("supportsIxvavel", false);
        entry.add("contentFormats", formats);
        entry.addProperty("defaultFormat", Json.bool(item, "epub") ? "epub" : Json.bool(item, "pdf") ? "pdf" : "");
        return entry;
    }

    /** A magazine or newspaper issue shows under its title's name; anything else under its own. */
    private static String displayName(BackendServer.Call call, JsonObject item) {
        String head = Json.string(item, "headCode");
        JsonObject title = head == null ? null : call.store().find("magazines", "headCode", head);
        return title == null ? Json.string(item, "title") : Json.string(title, "title");
    }

    private static String authors(BackendServer.Call call, JsonObject item) {
        JsonArray ids = item.getAsJsonArray("authorIds");
        if (ids == null) return null;
        List<String> names = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject author = call.store().find("authors", "id", id.getAsString());
            if (author != null) names.add(Json.string(author, "name"));
        }
        return String.join(", ", names);
    }

    /** A date of the data ("2024-02-10" or an ISO time) in the app's ISO form, "2024-02-10T00:00:00Z". */
    static String isoDate(String date) {
        return date == null || date.contains("T") ? date : date + "T00:00:00Z";
    }

    /** "hh:mm:ss" as seconds; 0 for none. */
    private static int seconds(String duration) {
        if (duration == null) return 0;
        int total = 0;
        for (String part : duration.split(":")) total = total * 60 + Integer.parseInt(part.trim());
        return total;
    }

    private static JsonObject load() throws IOException {
        String named = System.getProperty(BackendServer.DATA_PROPERTY);
        File dir = named != null ? new File(named) : null;
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir == null && d != null; d = d.getParentFile()) {
            if (new File(d, "stubs/backend/data").isDirectory()) dir = new File(d, "stubs/backend/data");
        }
        if (dir == null) throw new IOException("stubs/backend/data not found from " + System.getProperty("user.dir"));
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "library.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
