package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The message service MessageService calls (MessageAPIRepo) over data/messages.json: the app's
 * messages to everyone (app/{appCode}/appmessage/...), a signed-in user's inbox and notifications
 * (app/{appCode}/user/{userId}/...), their counts and the read marks.
 *
 * <p>Lists are newest first. A page is asked for with "id=fromId,offset" and "length": fromId "n"
 * starts at the newest message, another id starts at the messages older than it; offset skips that
 * many more. "autoDisplayOnly=true" keeps only the messages flagged to show by themselves. The
 * user calls need the user's access token ("Authorization: Token token=...") and answer 401
 * without one and 403 for another user's path. A read mark is recorded in the store (records
 * "message_reads/app" and "message_reads/{userId}") and the message then lists as read; unread
 * counts count the messages after "afterId" not yet marked read.
 */
final class MessageRoutes {

    private static final String DATA_FILE = "messages.json";

    private final JsonObject data;

    MessageRoutes() {
        this.data = MiscData.load(DATA_FILE);
    }

    void register(BackendServer server) {
        server.route("GET", "/app/{app}/appmessage/newmessagecount", this::appMessageCount);
        server.route("GET", "/app/{app}/appmessage/messages", this::appMessages);
        server.route("POST", "/app/{app}/appmessage/{message}/read", this::markAppMessageRead);
        server.route("GET", "/app/{app}/user/{user}/messages", this::userMessages);
        server.route("GET", "/app/{app}/user/{user}/notifications", this::notifications);
        server.route("POST", "/app/{app}/user/{user}/message/{message}/read", this::markUserMessageRead);
        server.route("GET", "/app/{app}/user/{user}/unreadcount", this::userUnreadCount);
    }

    // ---- app messages ----

    private Object appMessageCount(BackendServer.Call call) {
        return Json.envelope(new JsonPrimitive(countUnread(appMessages(), call, "app")));
    }

    private Object appMessages(BackendServer.Call call) {
        return items(page(withReadMarks(appMessages(), call, "app"), call));
    }

    private Object markAppMessageRead(BackendServer.Call call) {
        return markRead(call, appMessages(), "app");
    }

    // ---- a user's messages and notifications ----

    private Object userMessages(BackendServer.Call call) {
        String user = signedInUser(call);
        return items(page(withReadMarks(ofUser(data.getAsJsonArray("userMessages"), user), call, user), call));
    }

    private Object notifications(BackendServer.Call call) {
        String user = signedInUser(call);
        return items(page(withReadMarks(ofUser(data.getAsJsonArray("notifications"), user), call, user), call));
    }

    private Object markUserMessageRead(BackendServer.Call call) {
        String user = signedInUser(call);
        return markRead(call, ofUser(data.getAsJsonArray("userMessages"), user), user);
    }

    private Object userUnreadCount(BackendServer.Call call) {
        String user = signedInUser(call);
        return Json.envelope(new JsonPrimitive(countUnread(ofUser(data.getAsJsonArray("userMessages"), user), call, user)));
    }

    // ---- helpers ----

    private List<JsonObject> appMessages() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("appMessages")) list.add(e.getAsJsonObject());
        return list;
    }

    private static List<JsonObject> ofUser(JsonArray all, String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject message = e.getAsJsonObject();
            if (user.equals(Json.string(message, "userId"))) list.add(message);
        }
        return list;
    }

    /** The user of the path, once the call's access token is shown to be that user's. */
    private static String signedInUser(BackendServer.Call call) {
        String token = call.accessToken();
        Integer owner = token == null ? null : call.store().userOfAccessToken(token);
        if (owner == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in first");
        if (!String.valueOf(owner).equals(call.param("user"))) {
            throw new BackendServer.Failure(403, "Forbidden", "Messages of another user");
        }
        return call.param("user");
    }

    /** Copies of the messages, newest first, each with "isRead" from the recorded read marks. */
    private static List<JsonObject> withReadMarks(List<JsonObject> messages, BackendServer.Call call, String reader) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages) {
            JsonObject copy = message.deepCopy();
            copy.remove("userId");
            copy.addProperty("isRead", isRead(call, reader, Json.integer(message, "id", 0)));
            list.add(copy);
        }
        list.sort(Comparator.comparingInt((JsonObject m) -> Json.integer(m, "id", 0)).reversed());
        return list;
    }

    private static boolean isRead(BackendServer.Call call, String reader, int id) {
        for (JsonElement e : call.store().records("message_reads/" + reader)) {
            if (e.getAsInt() == id) return true;
        }
        return false;
    }

    /** The page "id=fromId,offset" and "length" ask for, of a newest-first list. */
    private static List<JsonObject> page(List<JsonObject> messages, BackendServer.Call call) {
        String[] range = call.query("id", "n,0").split(",", -1);
        String from = range[0];
        int offset = range.length > 1 && !range[1].isEmpty() ? parse(range[1], "id") : 0;
        int length = call.queryInt("length", messages.size());
        boolean autoDisplayOnly = call.queryBoolean("autoDisplayOnly");

        List<JsonObject> older = new ArrayList<>();
        for (JsonObject message : messages) {
            if (!"n".equals(from) && Json.integer(message, "id", 0) >= parse(from, "id")) continue;
            if (autoDisplayOnly && !Json.bool(message, "autoDisplay")) continue;
            older.add(message);
        }
        int start = Math.min(offset, older.size());
        return older.subList(start, Math.min(older.size(), start + Math.max(length, 0)));
    }

    private static int parse(String value, String name) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "BadRequest", "Parameter " + name + " is not a number");
        }
    }

    private static JsonObject items(List<JsonObject> page) {
        JsonArray items = new JsonArray();
        for (JsonObject message : page) items.add(message);
        JsonObject list = new JsonObject();
        list.add("items", items);
        return Json.envelope(list);
    }

    private static int countUnread(List<JsonObject> messages, BackendServer.Call call, String reader) {
        int after = call.queryInt("afterId", 0);
        int count = 0;
        for (JsonObject message : messages) {
            int id = Json.integer(message, "id", 0);
            if (id > after && !isRead(call, reader, id)) count++;
        }
        return count;
    }

    private static Object markRead(BackendServer.Call call, List<JsonObject> messages, String reader) {
        int id = parse(call.param("message"), "message");
        boolean known = false;
        for (JsonObject message : messages) {
            if (Json.integer(message, "id", 0) == id) known = true;
        }
        if (!known) throw new BackendServer.Failure(404, "NotFound", "No message " + id);
        if (!isRead(call, reader, id)) call.store().records("message_reads/" + reader).add(id);
        JsonObject result = new JsonObject();
        result.addProperty("isSuccess", true);
        result.addProperty("userMessage", "");
        return Json.envelope(result);
    }
}
