package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * Endpoints of the second reader app (com.ixvavel.gapp) over data/lanes.json: its lane service
 * under /api/ (sign-in, collections, queued actions, lane permissions, private content, codes,
 * devices), the lanes' content under /lanes/{isbn}/ (index.json built from the lane's sections,
 * its public files, and its private files through the one-off links /api/lanes/.../private gives)
 * and the SMS purchase status of the shop (/store/sms.php).
 *
 * <p>Sign-in checks users.json and opens a session in the {@link DataStore}; the other /api/ calls
 * need its access token ("Authorization: Bearer ...") and answer 401 without it. A user may read
 * the private files of a lane while lanes.json or a redeemed code grants a permission on it that
 * has not ended; otherwise private content answers 403. What requests change is recorded in the
 * store: registered devices, created collections, collection items added and removed by synced
 * actions, every synced action, redeemed codes and the permissions they grant, and the links
 * given out. An SMS purchase is unpaid (sms.php answers nothing) unless a test records a paid
 * transaction in "lane_sms_payments" ({"trans_id", "code"}).
 */
final class LaneRoutes {

    private static final String DATA_FILE = "lanes.json";

    private final JsonObject data;

    LaneRoutes() {
        this.data = load();
    }

    void register(BackendServer server) {
        server.route("POST", "/api/auth/login", this::login);
        server.route("GET", "/api/collections", this::collections);
        server.route("POST", "/api/collections", this::createCollection);
        server.route("GET", "/api/collections/{id}/items", this::collectionItems);
        server.route("POST", "/api/actions", this::syncActions);
        server.route("GET", "/api/lanes/{isbn}/permission", this::permission);
        server.route("GET", "/api/lanes/{isbn}/private/{name}", this::privateContent);
        server.route("POST", "/api/codes/{code}/activate", this::activateCode);
        server.route("DELETE", "/api/devices/{id}", this::deregisterDevice);
        server.route("GET", "/store/sms.php", this::smsStatus);
        server.route("GET", "/lanes/{isbn}/index.json", this::index);
        server.route("GET", "/lanes/{isbn}/private/{name}", this::privateFile);
        server.route("GET", "/lanes/{isbn}/{dir}/{file}", this::file);
        server.route("GET", "/lanes/{isbn}/{file}", this::file);
    }

    // ---- the lane service ----

    private Object login(BackendServer.Call call) {
        JsonObject body = call.json();
        JsonObject user = call.store().userByName(Json.string(body, "email"));
        if (user == null || !Json.string(user, "password").equals(Json.string(body, "password"))) {
            throw new BackendServer.Failure(401, "Unauthorized", "Wrong email or password");
        }
        int userId = user.get("melnevexNumericId").getAsInt();
        String[] tokens = call.store().openSession(userId);

        JsonObject device = new JsonObject();
        device.addProperty("device_id", Json.string(body, "device_id"));
        device.addProperty("user", userId);
        call.store().records("lane_devices").add(device);

        JsonObject token = new JsonObject();
        token.addProperty("access_token", tokens[0]);
        token.addProperty("refresh_token", tokens[1]);
        token.addProperty("expires_in", call.store().tokenLifetimeSeconds());
        token.addProperty("user_id", String.valueOf(userId));
        token.addProperty("display_name", Json.string(user, "firstName") + " " + Json.string(user, "lastName"));
        return token;
    }

    private Object collections(BackendServer.Call call) {
        int userId = user(call);
        JsonArray list = new JsonArray();
        for (JsonObject collection : collectionsOf(call, userId)) {
            list.add(collectionJson(collection));
        }
        return list;
    }

    private Object createCollection(BackendServer.Call call) {
        int userId = user(call);
        int next = 1;
        for (JsonElement e : data.getAsJsonArray("collections")) {
            next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonArray created = call.store().records("lane_collections");
        for (JsonElement e : created) {
            next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("user", userId);
        collection.addProperty("id", next);
        collection.addProperty("name", Json.string(call.json(), "name"));
        collection.add("items", new JsonArray());
        created.add(collection);
        return collectionJson(collection);
    }

    private Object collectionItems(BackendServer.Call call) {
        int userId = user(call);
        int id = Integer.parseInt(call.param("id"));
        JsonObject collection = null;
        for (JsonObject c : collectionsOf(call, userId)) {
            if (c.get("id").getAsInt() == id) collection = c;
        }
        if (collection == null) {
            throw new BackendServer.Failure(404, "NotFound", "No collection " + id);
        }
        List<String> items = new ArrayList<>();
        for (JsonElement e : collection.getAsJsonArray("items")) {
            items.add(e.getAsString());
        }
        for (JsonElement e : call.store().records("lane_collection_items")) {
            JsonObject change = e.getAsJsonObject();
            if (change.get("collection_id").getAsInt() != id) continue;
            String isbn = Json.string(change, "isbn");
            items.remove(isbn);
            if (Json.bool(change, "added")) items.add(isbn);
        }
        JsonArray list = new JsonArray();
        for (String isbn : items) {
            JsonObject lane = lane(isbn);
            if (lane != null) list.add(laneInfo(call, lane));
        }
        return list;
    }

    /** Records each action of {"actions": [...]}; adding and removing collection items applies to the collection. */
    private Object syncActions(BackendServer.Call call) {
        int userId = user(call);
        JsonArray actions = call.json().getAsJsonArray("actions");
        if (actions == null) {
            throw new BackendServer.Failure(400, "BadRequest", "No actions");
        }
        for (JsonElement e : actions) {
            JsonObject action = e.getAsJsonObject().deepCopy();
            action.addProperty("user", userId);
            call.store().records("lane_actions").add(action);

            String name = Json.string(action, "action");
            if ("add_collection_item".equals(name) || "remove_collection_item".equals(name)) {
                JsonObject change = new JsonObject();
                change.add("collection_id", action.get("collection_id"));
                change.addProperty("isbn", Json.string(action, "isbn"));
                change.addProperty("added", "add_collection_item".equals(name));
                call.store().records("lane_collection_items").add(change);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("synced", actions.size());
        return result;
    }

    private Object permission(BackendServer.Call call) {
        int userId = user(call);
        JsonObject grant = permissionOf(call, userId, knownLane(call.param("isbn")));
        JsonObject result = new JsonObject();
        result.addProperty("permission", grant == null ? "" : Json.string(grant, "permission"));
        if (grant != null && Json.string(grant, "end_time") != null) {
            result.addProperty("end_time", Json.string(grant, "end_time"));
        }
        return result;
    }

    /** A one-off link to a private file of the lane, for a user whose permission on it has not ended. */
    private Object privateContent(BackendServer.Call call) {
        int userId = user(call);
        String isbn = knownLane(call.param("isbn"));
        String name = call.param("name");
        JsonObject files = lane(isbn).getAsJsonObject("private_files");
        if (files == null || !files.has(name)) {
            throw new BackendServer.Failure(404, "NotFound", "No private file " + name);
        }
        JsonObject grant = permissionOf(call, userId, isbn);
        if (grant == null || ended(Json.string(grant, "end_time"))) {
            throw new BackendServer.Failure(403, "Forbidden", "No permission to read " + isbn);
        }
        String key = UUID.randomUUID().toString();
        JsonObject link = new JsonObject();
        link.addProperty("grant", key);
        link.addProperty("isbn", isbn);
        link.addProperty("name", name);
        call.store().records("lane_grants").add(link);

        JsonObject result = new JsonObject();
        result.addProperty("url", call.link("/lanes/" + isbn + "/private/" + encode(name) + "?grant=" + key));
        return result;
    }

    /** Redeems a code once: it grants the purchase of its lane to the user. */
    private Object activateCode(BackendServer.Call call) {
        int userId = user(call);
        String code = call.param("code");
        JsonObject entry = null;
        for (JsonElement e : data.getAsJsonArray("codes")) {
            if (Json.string(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) entry = e.getAsJsonObject();
        }
        if (entry == null) {
            throw new BackendServer.Failure(405, "InvalidCode", "Unknown code " + code);
        }
        for (JsonElement e : call.store().records("lane_codes_used")) {
            if (Json.string(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                throw new BackendServer.Failure(406, "CodeUsed", "Code already used " + code);
            }
        }
        String isbn = Json.string(entry, "isbn");
        JsonObject used = new JsonObject();
        used.addProperty("code", Json.string(entry, "code"));
        used.addProperty("user", userId);
        call.store().records("lane_codes_used").add(used);

        JsonObject grant = new JsonObject();
        grant.addProperty("user", userId);
        grant.addProperty("isbn", isbn);
        grant.addProperty("permission", "purchased");
        call.store().records("lane_permissions").add(grant);

        JsonObject result = new JsonObject();
        result.addProperty("title", Json.string(lane(isbn), "title"));
        result.addProperty("url", call.link("/lanes/" + isbn + "/"));
        return result;
    }

    private Object deregisterDevice(BackendServer.Call call) {
        int userId = user(call);
        String deviceId = call.param("id");
        JsonArray devices = call.store().records("lane_devices");
        for (int i = 0; i < devices.size(); i++) {
            JsonObject device = devices.get(i).getAsJsonObject();
            if (deviceId.equals(Json.string(device, "device_id")) && device.get("user").getAsInt() == userId) {
                devices.remove(i);
                return new JsonObject();
            }
        }
        throw new BackendServer.Failure(404, "NotFound", "No device " + deviceId);
    }

    /** The code a paid SMS transaction bought, or nothing while it is unpaid. */
    private Object smsStatus(BackendServer.Call call) {
        String transaction = call.query("trans_id", "");
        for (JsonElement e : call.store().records("lane_sms_payments")) {
            if (transaction.equals(Json.string(e.getAsJsonObject(), "trans_id"))) {
                return Json.string(e.getAsJsonObject(), "code").getBytes(StandardCharsets.UTF_8);
            }
        }
        return new byte[0];
    }

    // ---- lane content ----

    private Object index(BackendServer.Call call) {
        JsonObject lane = lane(knownLane(call.param("isbn")));
        JsonObject meta = new JsonObject();
        for (String field : new String[]{"isbn", "title", "subtitle", "publisher", "publisher_id", "cover", "hero"}) {
            if (lane.has(field)) meta.add(field, lane.get(field));
        }
        JsonObject index = new JsonObject();
        index.add("meta", meta);
        index.add("sections", lane.getAsJsonArray("sections"));
        return index;
    }

    private Object file(BackendServer.Call call) {
        JsonObject lane = lane(knownLane(call.param("isbn")));
        String name = call.param("dir") == null ? call.param("file") : call.param("dir") + "/" + call.param("file");
        JsonObject files = lane.getAsJsonObject("files");
        if (!files.has(name)) {
            throw new BackendServer.Failure(404, "NotFound", "No file " + name);
        }
        return files.get(name).getAsString().getBytes(StandardCharsets.UTF_8);
    }

    private Object privateFile(BackendServer.Call call) {
        String isbn = knownLane(call.param("isbn"));
        String name = call.param("name");
        String key = call.query("grant", "");
        for (JsonElement e : call.store().records("lane_grants")) {
            JsonObject link = e.getAsJsonObject();
            if (key.equals(Json.string(link, "grant")) && isbn.equals(Json.string(link, "isbn"))
                    && name.equals(Json.string(link, "name"))) {
                return lane(isbn).getAsJsonObject("private_files").get(name).getAsString().getBytes(StandardCharsets.UTF_8);
            }
        }
        throw new BackendServer.Failure(403, "Forbidden", "No link to " + name);
    }

    // ---- helpers ----

    /** The signed-in user of the call's bearer token; 401 without a live session. */
    private static int user(BackendServer.Call call) {
        String header = call.header("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : null;
        Integer userId = call.store().userOfAccessToken(token);
        if (userId == null) {
            throw new BackendServer.Failure(401, "Unauthorized", "Not signed in");
        }
        return userId;
    }

    private JsonObject lane(String isbn) {
        for (JsonElement e : data.getAsJsonArray("lanes")) {
            if (Json.string(e.getAsJsonObject(), "isbn").equals(isbn)) return e.getAsJsonObject();
        }
        return null;
    }

    private String knownLane(String isbn) {
        if (lane(isbn) == null) {
            throw new BackendServer.Failure(404, "NotFound", "No lane " + isbn);
        }
        return isbn;
    }

    /** The lane as the app's LaneInfo reads it, with the base URL of its content. */
    private JsonObject laneInfo(BackendServer.Call call, JsonObject lane) {
        JsonObject info = new JsonObject();
        for (Map.Entry<String, JsonElement> field : lane.entrySet()) {
            if (field.getValue().isJsonPrimitive()) info.add(field.getKey(), field.getValue());
        }
        info.addProperty("url", call.link("/lanes/" + Json.string(lane, "isbn") + "/"));
        return info;
    }

    private List<JsonObject> collectionsOf(BackendServer.Call call, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("collections")) {
            if (e.getAsJsonObject().get("user").getAsInt() == userId) out.add(e.getAsJsonObject());
        }
        for (JsonElement e : call.store().records("lane_collections")) {
            if (e.getAsJsonObject().get("user").getAsInt() == userId) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject collectionJson(JsonObject collection) {
        JsonObject json = new JsonObject();
        json.add("id", collection.get("id"));
        json.add("name", collection.get("name"));
        return json;
    }

    /** The user's latest permission on the lane: a redeemed code's, else the one lanes.json gives; null when none. */
    private JsonObject permissionOf(BackendServer.Call call, int userId, String isbn) {
        JsonObject found = null;
        for (JsonElement e : data.getAsJsonArray("permissions")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("user").getAsInt() == userId && isbn.equals(Json.string(p, "isbn"))) found = p;
        }
        for (JsonElement e : call.store().records("lane_permissions")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("user").getAsInt() == userId && isbn.equals(Json.string(p, "isbn"))) found = p;
        }
        return found;
    }

    /** True when an end time ("yyyy-MM-dd HH:mm:ss", UTC) has passed; a permission without one does not end. */
    private static boolean ended(String endTime) {
        if (endTime == null) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(endTime).before(new Date());
        } catch (ParseException e) {
            throw new IllegalStateException("Bad end_time in " + DATA_FILE + ": " + endTime, e);
        }
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** lanes.json, from the folder the data property names or stubs/backend/data found from the working directory up. */
    private static JsonObject load() {
        String named = System.getProperty(BackendServer.DATA_PROPERTY);
        File dir = named == null ? null : new File(named);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir == null && d != null; d = d.getParentFile()) {
            if (new File(d, "stubs/backend/data").isDirectory()) dir = new File(d, "stubs/backend/data");
        }
        if (dir == null) {
            throw new IllegalStateException("stubs/backend/data not found from " + System.getProperty("user.dir"));
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(dir, DATA_FILE).toPath());
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(DATA_FILE + " could not be read", e);
        }
    }
}
