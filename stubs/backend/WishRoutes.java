package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The legacy book service's session and wish-list operations (MelnevexApiService, POST
 * {base}/{Operation}, answered inside {"d": ...}):
 * <ul>
 * <li>RequestSessionID: opens a session for the machine the body names (machineID) and sets its
 * cookie; the session acts for the user last signed in (POST /auth, AccountRoutes) on that
 * machine, while that sign-in lasts; a call with the access token as its session token
 * (Authorization header) acts for that token's user;</li>
 * <li>SubmitUserWishBook / RemoveUserWishBook ({"bookCode"}) and SubmitUserWishMagazine /
 * RemoveUserWishMagazine ({"issueCode"}): add to or take from that user's wish list, the one list
 * ("wishlist/{userId}") that user/{id}/wishlist and the IsUserWish checks read.</li>
 * </ul>
 */
final class WishRoutes {

    private static final String COOKIE = "LegacySessionId";

    void register(BackendServer server) {
        legacy(server, "RequestSessionID", this::requestSession);
        legacy(server, "SubmitUserWishBook", call -> wish(call, "bookCode", true));
        legacy(server, "RemoveUserWishBook", call -> wish(call, "bookCode", false));
        legacy(server, "SubmitUserWishMagazine", call -> wish(call, "issueCode", true));
        legacy(server, "RemoveUserWishMagazine", call -> wish(call, "issueCode", false));
    }

    private static void legacy(BackendServer server, String name, BackendServer.Handler handler) {
        BackendServer.Handler answer = call -> {
            JsonObject wrapped = new JsonObject();
            wrapped.add("d", (JsonElement) handler.handle(call));
            return wrapped;
        };
        server.route("POST", "/" + name, answer);
        server.route("POST", "/{service}/" + name, answer);
    }

    private Object requestSession(BackendServer.Call call) {
        String machine = Json.string(call.json(), "machineID");
        if (machine == null) throw new BackendServer.Failure(400, "BadRequest", "machineID is required");
        String id = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("id", id);
        session.addProperty("machine", machine);
        call.store().records("legacy_sessions").add(session);
        call.setCookie(COOKIE, id);
        return new com.google.gson.JsonPrimitive(id);
    }

    /** The UserWishListInfo answer: {"IsSuccess", "Message"}; "Success" when the list changed. */
    private Object wish(BackendServer.Call call, String field, boolean add) {
        String code = Json.string(call.json(), field);
        if (code == null) throw new BackendServer.Failure(400, "BadRequest", field + " is required");
        JsonObject item = call.store().find("items", "code", code);
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + code);
        Integer user = sessionUser(call);
        JsonObject status = new JsonObject();
        if (user == null) {
            status.addProperty("IsSuccess", false);
            status.addProperty("Message", "Please sign in.");
            return status;
        }
        JsonArray wishes = call.store().records("wishlist/" + user);
        synchronized (wishes) {
            int index = -1;
            for (int i = 0; i < wishes.size(); i++) {
                String wished = wishes.get(i).getAsString();
                if (wished.equals(code) || wished.equals(Json.string(item, "id"))) index = i;
            }
            boolean changed = add ? index < 0 : index >= 0;
            if (add && changed) wishes.add(code);
            if (!add && changed) wishes.remove(index);
            status.addProperty("IsSuccess", true);
            status.addProperty("Message", changed ? "Success" : add ? "Already in your wish list." : "Not in your wish list.");
        }
        return status;
    }

    /**
     * The user a legacy call acts for: the one of the access token the app sends as the session
     * token ("Authorization" header, in the app's debug mode), else the one the cookie's session
     * acts for, the last live sign-in on the session's machine.
     */
    private static Integer sessionUser(BackendServer.Call call) {
        Integer tokenUser = call.store().userOfAccessToken(call.accessToken());
        if (tokenUser != null) return tokenUser;
        String id = call.cookie(COOKIE);
        String machine = null;
        for (JsonElement e : call.store().records("legacy_sessions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) machine = Json.string(e.getAsJsonObject(), "machine");
        }
        if (machine == null) return null;
        JsonArray signIns = call.store().records("device_users");
        for (int i = signIns.size() - 1; i >= 0; i--) {
            JsonObject signIn = signIns.get(i).getAsJsonObject();
            if (!machine.equals(Json.string(signIn, "device"))) continue;
            return call.store().userOfRefreshToken(Json.string(signIn, "refreshToken"));
        }
        return null;
    }
}
