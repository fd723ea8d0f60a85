package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The store service's per-user item operations (ObShopAPI), answered as {"{Operation}Result": ...}:
 * <ul>
 * <li>IsUserWishBook / IsUserWishmagazine: whether the book or issue is on the wish list of the
 * TokenContext's user, the same list LibraryRoutes serves as user/{id}/wishlist (records
 * "wishlist/{userId}", items named by code or by an audio book's id);</li>
 * <li>GetUserWishBookInfo / GetUserWishMagazineInfo: a page of that list's books (novels,
 * cartoons) or magazine issues (newspapers, Disney books: what the app wishes as an issue), as
 * store widgets;</li>
 * <li>SubmitItemReview (a rating, the reviewer named by the access token the app sends as
 * "Reviewer") and SubmitItemMessage (a comment of the TokenContext's user): kept in the records
 * "reviews", which the item pages' review and rating lists (ShopRoutes) show with the catalog's
 * own reviews. ItemId is "bookcode_", "magazinecode_" or "issuecode_" and the code.</li>
 * </ul>
 */
final class ItemReviewRoutes {

    void register(BackendServer server) {
        operation(server, "IsUserWishBook", call -> isWished(call, Json.string(call.json(), "BookCode")));
        operation(server, "IsUserWishmagazine", call -> isWished(call, Json.string(call.json(), "IssueCode")));
        operation(server, "GetUserWishBookInfo", call -> wishes(call, "book", "novel", "cartoon"));
        operation(server, "GetUserWishMagazineInfo", call -> wishes(call, "magazine", "newspaper", "disney"));
        operation(server, "SubmitItemReview", this::submitReview);
        operation(server, "SubmitItemMessage", this::submitMessage);
    }

    private static void operation(BackendServer server, String name, BackendServer.Handler handler) {
        BackendServer.Handler answer = call -> {
            JsonObject result = new JsonObject();
            result.add(name + "Result", (JsonElement) handler.handle(call));
            return result;
        };
        server.route("POST", "/" + name, answer);
        server.route("POST", "/{service}/" + name, answer);
    }

    private Object isWished(BackendServer.Call call, String code) {
        int user = tokenUser(call, Json.string(call.json().getAsJsonObject("TokenContext"), "TokenKey"));
        JsonObject item = call.store().find("items", "code", String.valueOf(code));
        for (JsonElement wish : call.store().records("wishlist/" + user)) {
            String wished = wish.getAsString();
            if (wished.equals(code) || (item != null && wished.equals(Json.string(item, "id")))) {
                return new com.google.gson.JsonPrimitive(true);
            }
        }
        return new com.google.gson.JsonPrimitive(false);
    }

    /**
     * A page (Start, Length) of the TokenContext's user's wishes of those kinds, as store widgets;
     * without mature items when the HideMature header says so.
     */
    private Object wishes(BackendServer.Call call, String... kinds) {
        int user = tokenUser(call, Json.string(call.json().getAsJsonObject("TokenContext"), "TokenKey"));
        boolean hideMature = "true".equalsIgnoreCase(call.header("HideMature"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement wish : call.store().records("wishlist/" + user)) {
            JsonObject item = call.store().find("items", "code", wish.getAsString());
            if (item == null || !Arrays.asList(kinds).contains(Json.string(item, "kind"))) continue;
            if (!(hideMature && Json.bool(item, "isMatureContent"))) items.add(item);
        }
        int start = Math.max(0, Json.integer(call.json(), "Start", 0));
        int length = Math.max(0, Json.integer(call.json(), "Length", items.size()));
        JsonArray page = new JsonArray();
        for (int i = start; i < items.size() && i < start + length; i++) page.add(StoreRoutes.itemWidget(call, items.get(i), page.size()));
        return page;
    }

    private Object submitReview(BackendServer.Call call) {
        JsonObject review = call.json().getAsJsonObject("Review");
        if (review == null) throw new BackendServer.Failure(400, "BadRequest", "Review is required");
        int user = tokenUser(call, Json.string(review, "Reviewer"));
        int rating = Json.integer(review, "Rating", 0);
        if (rating < 1 || rating > 5) throw new BackendServer.Failure(400, "BadRequest", "Rating is 1 to 5");
        JsonObject stored = store(call, user, Json.string(review, "Subject"), Json.string(review, "ReviewText"));
        stored.addProperty("rating", rating);
        return new com.google.gson.JsonPrimitive(true);
    }

    private Object submitMessage(BackendServer.Call call) {
        JsonObject message = call.json().getAsJsonObject("Message");
        if (message == null) throw new BackendServer.Failure(400, "BadRequest", "Message is required");
        int user = tokenUser(call, Json.string(call.json().getAsJsonObject("TokenContext"), "TokenKey"));
        String text = Json.string(message, "MessageText");
        if (text == null || text.trim().isEmpty()) throw new BackendServer.Failure(400, "BadRequest", "MessageText is required");
        store(call, user, Json.string(message, "Subject"), text);
        return new com.google.gson.JsonPrimitive(true);
    }

    /** Records a review of the item the ItemId names, by the user, in the catalog's review shape. */
    private static JsonObject store(BackendServer.Call call, int user, String subject, String text) {
        String itemId = String.valueOf(Json.string(call.json(), "ItemId"));
        String code = itemId.substring(itemId.indexOf('_') + 1);
        JsonObject item = call.store().find("items", "code", code);
        if (item == null) {
            // a magazine is reviewed by its head code: the review goes to its latest issue
            for (JsonObject issue : call.store().catalog("items")) {
                if (code.equals(Json.string(issue, "headCode")) && (item == null
                        || String.valueOf(Json.string(issue, "issueDate")).compareTo(String.valueOf(Json.string(item, "issueDate"))) > 0)) {
                    item = issue;
                }
            }
        }
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + itemId);
        JsonObject reviewer = call.store().userById(user);
        String now = Instant.now().toString();
        JsonObject review = new JsonObject();
        review.addProperty("itemCode", Json.string(item, "code"));
        review.addProperty("userId", user);
        review.addProperty("messager", Json.string(reviewer, "firstName"));
        review.addProperty("subject", subject == null ? "" : subject);
        review.addProperty("messageText", text == null ? "" : text);
        review.addProperty("createDate", now.substring(0, 10));
        review.addProperty("createDatetime", now);
        review.addProperty("melnevexVeriflyPurchase", ownedBy(reviewer, Json.string(item, "code")));
        review.addProperty("userType", 0);
        JsonArray reviews = call.store().records("reviews");
        synchronized (reviews) {
            reviews.add(review);
        }
        return review;
    }

    private static boolean ownedBy(JsonObject user, String code) {
        JsonArray library = user == null ? null : user.getAsJsonArray("library");
        if (library != null) for (JsonElement owned : library) if (owned.getAsString().equals(code)) return true;
        return false;
    }

    private static int tokenUser(BackendServer.Call call, String accessToken) {
        Integer user = call.store().userOfAccessToken(accessToken);
        if (user == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in first");
        return user;
    }
}
