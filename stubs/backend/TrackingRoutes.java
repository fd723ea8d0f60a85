package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The session-analytics service the tracking SDK (com.dorvarix) calls, under /v1/{apiKey}/ for the
 * apps of data/tracking.json: the status check, answered as the XML apiResponse the SDK parses
 * (whether tracking is on for the app and when to check again: now plus the app's interval), and
 * the upload of events and user updates, form-encoded. Each upload is recorded in the store
 * (records "tracking_events" and "tracking_users", with the app key and the form fields). An
 * unknown key answers 401. Beside it, the ad events the app's analytics log (POST
 * app/{appCode}/ads/log, records "ads_logs").
 */
final class TrackingRoutes {

    private static final String DATA_FILE = "tracking.json";
    /** The date form the SDK reads back (its DeviceInfo). */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final JsonObject data;

    TrackingRoutes() {
        this.data = MiscData.load(DATA_FILE);
    }

    void register(BackendServer server) {
        server.route("GET", "/v1/{key}/status", this::status);
        server.route("POST", "/v1/{key}/events", call -> upload(call, "tracking_events"));
        server.route("POST", "/v1/{key}/users/{user}", call -> upload(call, "tracking_users"));
        server.route("POST", "/app/{app}/ads/log", this::adsLog);
    }

    private Object status(BackendServer.Call call) {
        JsonObject app = app(call);
        long next = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(Json.integer(app, "checkIntervalHours", 24));
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<apiResponse success=\"true\"><data><analytics>"
                + "<id>" + Json.string(app, "id") + "</id>"
                + "<statId>" + Json.string(app, "statId") + "</statId>"
                + "<isAlive>" + Json.bool(app, "enabled") + "</isAlive>"
                + "<nextStatusCheckingDate>" + new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(next)) + "</nextStatusCheckingDate>"
                + "<code>OK</code><label>" + (Json.bool(app, "enabled") ? "enabled" : "disabled") + "</label>"
                + "</analytics></data></apiResponse>";
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    private Object upload(BackendServer.Call call, String records) throws Exception {
        app(call);
        JsonObject record = new JsonObject();
        record.addProperty("apiKey", call.param("key"));
        if (call.param("user") != null) record.addProperty("user", call.param("user"));
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> field : BackendServer.parseQuery(call.body()).entrySet()) {
            fields.addProperty(field.getKey(), field.getValue());
        }
        record.add("fields", fields);
        call.store().records(records).add(record);
        JsonObject result = new JsonObject();
        result.addProperty("status", "OK");
        return result;
    }

    private JsonObject app(BackendServer.Call call) {
        for (JsonElement e : data.getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get("apiKey").getAsString().equals(call.param("key"))) return e.getAsJsonObject();
        }
        throw new BackendServer.Failure(401, "Unauthorized", "Unknown app key");
    }

    /**
     * An ad event of an app's analytics (MeUserService2.sendAdsLog, AdsLogBody): recorded in the
     * store (records "ads_logs", with the app code) when it names its ad type and action; the
     * answer is the JsonResponseStatus of AdsLogResult.
     */
    private Object adsLog(BackendServer.Call call) {
        JsonObject log = call.json();
        if (log.get("adType") == null || log.get("action") == null) {
            throw new BackendServer.Failure(400, "BadRequest", "An ad log names its ad type and action");
        }
        JsonObject recorded = log.deepCopy();
        recorded.addProperty("appCode", call.param("app"));
        call.store().records("ads_logs").add(recorded);
        JsonObject status = new JsonObject();
        status.addProperty("isSuccess", true);
        status.addProperty("userMessage", "Logged.");
        return Json.envelope(status);
    }
}
