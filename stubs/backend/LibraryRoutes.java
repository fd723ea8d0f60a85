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
 * The user library endpoints LibraryService calls (LibrarySyncService): a user's whole library
 * (GET user/{userId}/app/{appCode}/library/all), the sync of the items changed on the device
 * (POST app/{appCode}/user/{userId}/sync/library) and the init sync that takes items out
 * (POST app/{appCode}/user/{userId}/initsync).
 *
 * <p>A user's library is the items users.json lists for them ("library"), each described from
 * catalog.json and bought on its date in data/library.json, and what syncs recorded while the
 * server runs (records "library/{userId}"): a synced removal marks the item removed, a synced item
 * that is not removed is in the library (again). Sync bodies are the app's SyncLibraryRequestBody
 * ({"items": [{key, isRemove, timeStamp, itemType}]}) and InitSycLibraryBody
 * ({"removedItems": [{BookCode, BookId}]}); both answer the ValueBooleanCore {"value": true}.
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
        entry.addProperty("issueDate", Json.string(item, "issueDate"));
        entry.addProperty("purchaseDate", purchaseDate == null ? Json.string(item, "issueDate") : purchaseDate);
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
