package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's data: the plain JSON files of stubs/backend/data (users.json, catalog.json), read
 * once at start, and what requests record while the server runs (sessions, the request log, and
 * named record lists that later endpoint groups add to). The files are found from the working
 * directory (the project root under Maven) or at the folder the system property
 * {@link BackendServer#DATA_PROPERTY} names.
 */
public final class DataStore {

    private final JsonArray users;
    private int tokenLifetimeSeconds;
    private final JsonObject catalog;
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, String> sessionAccess = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, JsonArray> records = new HashMap<>();

    private DataStore(JsonObject users, JsonObject catalog) {
        this.users = users.getAsJsonArray("users");
        this.tokenLifetimeSeconds = users.get("accessTokenLifetimeInSeconds").getAsInt();
        this.catalog = catalog;
    }

    static DataStore load() throws IOException {
        File dir = dataDir();
        return new DataStore(parse(new File(dir, "users.json")).getAsJsonObject(),
                parse(new File(dir, "catalog.json")).getAsJsonObject());
    }

    /** The stand-in's data folder: the one DATA_PROPERTY names, else stubs/backend/data found from the working directory up. */
    static File dataDir() throws IOException {
        String named = System.getProperty(BackendServer.DATA_PROPERTY);
        if (named != null) return new File(named);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/backend/data");
            if (data.isDirectory()) return data;
        }
        throw new IOException("stubs/backend/data not found from " + System.getProperty("user.dir"));
    }

    private static JsonElement parse(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    // ---- data files ----

    /** A top-level list of catalog.json ("items", "categories", "publishers", "magazines"...). */
    public synchronized List<JsonObject> catalog(String list) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray array = catalog.getAsJsonArray(list);
        if (array != null) for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    /** The catalog entry of a list whose field has the value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonObject o : catalog(list)) {
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    public synchronized JsonObject userByName(String username) {
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equalsIgnoreCase(username)) return user;
        }
        return null;
    }

    /** The user whose Facebook account ("facebook" in users.json) a Facebook access token was given to, or null. */
    public synchronized JsonObject userByFacebookToken(String token) {
        for (JsonElement e : users) {
            JsonObject facebook = e.getAsJsonObject().getAsJsonObject("facebook");
            if (facebook != null && token != null && token.equals(Json.string(facebook, "accessToken"))) return e.getAsJsonObject();
        }
        return null;
    }

    public synchronized JsonObject userById(int id) {
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("melnevexNumericId").getAsInt() == id) return user;
        }
        return null;
    }

    /** The item codes each user owns ("library" in users.json). */
    public synchronized List<JsonArray> libraries() {
        List<JsonArray> out = new ArrayList<>();
        for (JsonElement e : users) {
            JsonArray library = e.getAsJsonObject().getAsJsonArray("library");
            if (library != null) out.add(library);
        }
        return out;
    }

    /** Adds a user (registration); the new id follows the highest one. */
    public synchronized JsonObject addUser(JsonObject user) {
        int next = 1;
        for (JsonElement e : users) next = Math.max(next, e.getAsJsonObject().get("melnevexNumericId").getAsInt() + 1);
        user.addProperty("melnevexNumericId", next);
        user.addProperty("userId", next);
        users.add(user);
        return user;
    }

    // ---- sessions ----

    /** How long an access token lives, from users.json. */
    public synchronized int tokenLifetimeSeconds() {
        return tokenLifetimeSeconds;
    }

    /** How long the access tokens given from now on live (a test's own setting; users.json's otherwise). */
    public synchronized void setTokenLifetimeSeconds(int seconds) {
        tokenLifetimeSeconds = seconds;
    }

    /** Opens a session for the user: a new access and refresh token pair. */
    public synchronized String[] openSession(int userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        accessExpiry.put(access, System.currentTimeMillis() + tokenLifetimeSeconds * 1000L);
        refreshTokens.put(refresh, userId);
        sessionAccess.put(refresh, access);
        return new String[]{access, refresh};
    }

    /** Replaces the access token of the session a refresh token belongs to; null when unknown. */
    public synchronized String refresh(String refreshToken) {
        Integer userId = refreshTokens.get(refreshToken);
        if (userId == null) return null;
        accessTokens.remove(sessionAccess.get(refreshToken));
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        accessExpiry.put(access, System.currentTimeMillis() + tokenLifetimeSeconds * 1000L);
        sessionAccess.put(refreshToken, access);
        return access;
    }

    public synchronized Integer userOfRefreshToken(String refreshToken) {
        return refreshTokens.get(refreshToken);
    }

    /** The user a live access token belongs to, or null (also once its lifetime is over). */
    public synchronized Integer userOfAccessToken(String accessToken) {
        if (accessToken != null && accessExpiry.getOrDefault(accessToken, Long.MAX_VALUE) < System.currentTimeMillis()) return null;
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    /** Ends the session of a refresh token: it and its access token stop working. */
    public synchronized boolean closeSession(String refreshToken) {
        if (refreshTokens.remove(refreshToken) == null) return false;
        accessTokens.remove(sessionAccess.remove(refreshToken));
        return true;
    }

    // ---- what requests record ----

    synchronized void record(String method, String path) {
        requests.add(method + " " + path);
    }

    /** Every request served so far, as "METHOD /path". */
    public synchronized List<String> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** A named list of records (created empty on first use) that endpoints add to and read. */
    public synchronized JsonArray records(String name) {
        return records.computeIfAbsent(name, k -> new JsonArray());
    }
}
