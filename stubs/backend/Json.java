package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/** JSON helpers of the backend stand-in: the response envelope the app's ApiResponse models read. */
final class Json {

    private Json() {
    }

    /** {"apiVersion": "1.0", "data": ..., "traceId": ...}, the shape of every ApiResponse. */
    static JsonObject envelope(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("apiVersion", "1.0");
        body.add("data", data);
        body.addProperty("traceId", UUID.randomUUID().toString());
        return body;
    }

    /** A string field, or null when absent or JSON null. */
    static String string(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int integer(JsonObject o, String field, int fallback) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    static boolean bool(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
