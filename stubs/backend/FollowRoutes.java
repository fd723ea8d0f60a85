package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * What a user follows (authors, publishers, book and magazine categories) and the My Follow
 * widgets built from it:
 * <ul>
 * <li>the legacy service's Submit/UnFollow operations (POST {base}/SubmitUserFollowAuthor ... with
 * {"code": "{id}.…", "accountId": user}), answered inside the {"d": ...} wrapper; a guest's
 * (no account, -1) is refused;</li>
 * <li>the store's GetUserFollowInfo for the token's user, of the types asked;</li>
 * <li>the items of the My Follow widgets (follow_book, follow_magazine and their sorts), which
 * {@link StoreRoutes} serves as GetWidgetInfo.</li>
 * </ul>
 * Follows are kept in the store's "follows" records while the server runs.
 */
final class FollowRoutes {

    /** Follow types as the app numbers them. */
    private static final int BOOK_CATEGORY = 1, MAGAZINE_CATEGORY = 2, AUTHOR = 3, PUBLISHER = 4;

    static final String[] SORTS = {"default", "rank", "date", "price", "title"};

    void register(BackendServer server) {
        follow(server, "Author", AUTHOR);
        follow(server, "Publisher", PUBLISHER);
        follow(server, "BookCategory", BOOK_CATEGORY);
        follow(server, "MagazineCategory", MAGAZINE_CATEGORY);
        BackendServer.Handler info = call -> {
            JsonObject result = new JsonObject();
            result.add("GetUserFollowInfoResult", followInfo(call));
            return result;
        };
        server.route("POST", "/GetUserFollowInfo", info);
        server.route("POST", "/{service}/GetUserFollowInfo", info);
    }

    private static void follow(BackendServer server, String what, int type) {
        for (boolean on : new boolean[] {true, false}) {
            String name = (on ? "SubmitUserFollow" : "UnFollow") + what;
            BackendServer.Handler answer = call -> {
                JsonObject d = new JsonObject();
                d.addProperty("IsSuccess", setFollow(call, type, on));
                d.addProperty("Message", "");
                JsonObject wrapped = new JsonObject();
                wrapped.add("d", d);
                return wrapped;
            };
            server.route("POST", "/" + name, answer);
            server.route("POST", "/{service}/" + name, answer);
        }
    }

    /** Records or removes one follow; the followed id is the number before the code's first dot. */
    private static boolean setFollow(BackendServer.Call call, int type, boolean on) {
        JsonObject body = call.json();
        String code = Json.string(body, "code");
        int user = Json.integer(body, "accountId", 0);
        if (code == null || user == 0) throw new BackendServer.Failure(400, "BadRequest", "code and accountId are required");
        if (user < 0) throw new BackendServer.Failure(403, "Forbidden", "Sign in to follow.");
        int id;
        try {
            id = Integer.parseInt(code.substring(0, code.contains(".") ? code.indexOf('.') : code.length()));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "BadRequest", "No id in code " + code);
        }
        JsonArray follows = call.store().records("follows");
        synchronized (follows) {
            JsonObject existing = find(follows, user, type, id);
            if (on && existing == null) {
                JsonObject follow = new JsonObject();
                follow.addProperty("user", user);
                follow.addProperty("type", type);
                follow.addProperty("id", id);
                follow.addProperty("code", code);
                follows.add(follow);
            } else if (!on && existing != null) {
                follows.remove(existing);
            }
        }
        return true;
    }

    private static JsonObject find(JsonArray follows, int user, int type, int id) {
        for (JsonElement e : follows) {
            JsonObject f = e.getAsJsonObject();
            if (Json.integer(f, "user", 0) == user && Json.integer(f, "type", 0) == type && Json.integer(f, "id", 0) == id) return f;
        }
        return null;
    }

    /** Whether the token's user follows this author, publisher or category. */
    static boolean follows(BackendServer.Call call, int type, int id) {
        return followsOf(call).stream().anyMatch(f -> Json.integer(f, "type", 0) == type && Json.integer(f, "id", 0) == id);
    }

    /** The follows of the token's user, of the types asked (all when none). */
    private static JsonArray followInfo(BackendServer.Call call) {
        JsonArray types = call.json().getAsJsonArray("Type");
        JsonArray out = new JsonArray();
        for (JsonObject follow : followsOf(call)) {
            int type = Json.integer(follow, "type", 0);
            if (types != null && types.size() > 0 && !contains(types, type)) continue;
            JsonObject info = new JsonObject();
            info.add("Code", follow.get("code"));
            info.add("Id", follow.get("id"));
            info.addProperty("Name", nameOf(call.store(), type, Json.integer(follow, "id", 0)));
            info.addProperty("Type", type);
            out.add(info);
        }
        return out;
    }

    private static boolean contains(JsonArray values, int value) {
        for (JsonElement e : values) if (e.getAsInt() == value) return true;
        return false;
    }

    private static String nameOf(DataStore store, int type, int id) {
        String list = type == AUTHOR ? "authors" : type == PUBLISHER ? "publishers" : "categories";
        JsonObject found = store.find(list, "id", String.valueOf(id));
        return found == null ? "" : Json.string(found, "name");
    }

    /** The follows of the user whose token the request's TokenContext carries (none for a guest). */
    private static List<JsonObject> followsOf(BackendServer.Call call) {
        JsonObject context = call.json().getAsJsonObject("TokenContext");
        Integer user = context == null ? null : call.store().userOfAccessToken(Json.string(context, "TokenKey"));
        List<JsonObject> out = new ArrayList<>();
        if (user == null) return out;
        JsonArray follows = call.store().records("follows");
        synchronized (follows) {
            for (JsonElement e : follows) {
                if (Json.integer(e.getAsJsonObject(), "user", 0) == user) out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /**
     * The items of a My Follow widget (name without the "0." parent): null for follow_{kind}, whose
     * sub-widgets are its sorts (SORTS, "default" first, which the screen opens with); for a sort
     * follow_{kind}_{sort}[.desc].{all|category|author|publisher}, the items of that kind by
     * anything the user follows, or only by the followed categories, authors or publishers.
     */
    static List<JsonObject> items(BackendServer.Call call, String name) {
        String[] parts = name.split("\\.");
        String[] head = parts[0].split("_");
        if (head.length < 3) return null;
        String kind = head[1];
        String sort = head[2];
        boolean desc = parts.length > 2 && parts[1].equals("desc");
        String filter = parts.length > 1 ? parts[parts.length - 1] : "all";
        Predicate<JsonObject> followed = item -> false;
        for (JsonObject follow : followsOf(call)) {
            int type = Json.integer(follow, "type", 0);
            int id = Json.integer(follow, "id", 0);
            if (type == AUTHOR && (filter.equals("all") || filter.equals("author"))) {
                followed = followed.or(item -> item.has("authorIds") && contains(item.getAsJsonArray("authorIds"), id));
            } else if (type == PUBLISHER && (filter.equals("all") || filter.equals("publisher"))) {
                followed = followed.or(item -> Json.integer(item, "publisherId", 0) == id);
            } else if ((type == BOOK_CATEGORY || type == MAGAZINE_CATEGORY) && (filter.equals("all") || filter.equals("category"))) {
                followed = followed.or(item -> Json.integer(item, "categoryId", 0) == id);
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : call.store().catalog("items")) {
            if (kind.equals(Json.string(item, "kind")) && followed.test(item)) items.add(item);
        }
        Comparator<JsonObject> order = sort.equals("price")
                ? Comparator.comparingDouble((JsonObject i) -> i.has("price") ? i.get("price").getAsDouble() : 0)
                : ShopRoutes.order(sort);
        items.sort(desc ? order.reversed() : order);
        return items;
    }
}
