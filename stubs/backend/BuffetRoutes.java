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
 */
final class BuffetRoutes {

    private final JsonObject freemium;
    private final JsonArray subscriptions;

    BuffetRoutes() {
        try {
            freemium = load("freemium.json");
            subscriptions = load("buffet.json").getAsJsonArray("subscriptions");
        } catch (IOException e) {
            throw new IllegalStateException("freemium.json or buffet.json of the backend stand-in could not be read", e);
        }
    }

    void register(BackendServer server) {
        server.route("GET", "/user/{user}/app/{app}/external", this::subscribed);
        server.route("GET", "/app/{app}/freemium/config", this::config);
        server.route("POST", "/app/{app}/freemium/read/start", this::start);
        server.route("POST", "/app/{app}/freemium/time/extend", this::extend);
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
        File file = new File(dataDir(), name);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static File dataDir() throws IOException {
        String named = System.getProperty(BackendServer.DATA_PROPERTY);
        if (named != null) return new File(named);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/backend/data");
            if (data.isDirectory()) return data;
        }
        throw new IOException("stubs/backend/data not found from " + System.getProperty("user.dir"));
    }

    private static final class Day {
        boolean started;
        int extensions;
        long remainingSeconds;
    }
}
