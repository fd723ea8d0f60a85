package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The reading-position and bookmark sync of the library service (LibrarySyncService): a signed-in
 * user's bookmarks of a book (app/{appCode}/user/{userId}/usersync/bookmark/{bookCode}), adding
 * one (.../sync), renaming the one on a page (.../update) and deleting one by id, and the last page
 * read (.../usersync/lastestpage/{bookCode}[/{type}/page/{index}]).
 *
 * <p>What the app sends is kept in the store while the server runs: records "bookmarks/{userId}"
 * (each with its book, id and the SubmitSyncBookmarkBody fields) and "lastpages/{userId}", so a
 * second device of the same user reads what the first synced. Calls need the user's access token
 * ("Authorization: Token token=...": 401 without it, 403 for another user's path); a book with
 * no last page yet answers 404.
 */
final class BookmarkRoutes {

    void register(BackendServer server) {
        server.route("GET", "/app/{app}/user/{user}/usersync/bookmark/{book}", this::bookmarks);
        server.route("POST", "/app/{app}/user/{user}/usersync/bookmark/{book}/sync", this::addBookmark);
        server.route("POST", "/app/{app}/user/{user}/usersync/bookmark/{book}/update", this::renameBookmark);
        server.route("DELETE", "/app/{app}/user/{user}/usersync/bookmark/{book}", this::deleteBookmark);
        server.route("GET", "/app/{app}/user/{user}/usersync/lastestpage/{book}", this::lastPage);
        server.route("POST", "/app/{app}/user/{user}/usersync/lastestpage/{book}/{type}/page/{index}", this::saveLastPage);
    }

    private Object bookmarks(BackendServer.Call call) {
        JsonArray items = new JsonArray();
        for (JsonElement e : call.store().records("bookmarks/" + signedInUser(call))) {
            if (call.param("book").equals(Json.string(e.getAsJsonObject(), "bookCode"))) items.add(e.deepCopy());
        }
        JsonObject list = new JsonObject();
        list.add("items", items);
        return Json.envelope(list);
    }

    private Object addBookmark(BackendServer.Call call) {
        JsonArray bookmarks = call.store().records("bookmarks/" + signedInUser(call));
        JsonObject body = call.json();
        JsonObject bookmark = new JsonObject();
        int id = 1;
        for (JsonElement e : bookmarks) id = Math.max(id, Json.integer(e.getAsJsonObject(), "bookMarkId", 0) + 1);
        bookmark.addProperty("bookMarkId", id);
        bookmark.addProperty("bookCode", call.param("book"));
        bookmark.addProperty("markName", Json.string(body, "markName"));
        bookmark.addProperty("pageIndex", Json.integer(body, "pageIndex", 0));
        bookmark.addProperty("chapterIndex", Json.integer(body, "chapterIndex", 0));
        bookmark.addProperty("amountPage", Json.integer(body, "amountPage", 0));
        bookmark.addProperty("type", Json.string(body, "type"));
        bookmark.addProperty("syncLastDate", Instant.now().toString());
        bookmarks.add(bookmark);
        return value(true);
    }

    private Object renameBookmark(BackendServer.Call call) {
        JsonObject body = call.json();
        int page = Json.integer(body, "pageIndex", -1);
        for (JsonElement e : call.store().records("bookmarks/" + signedInUser(call))) {
            JsonObject bookmark = e.getAsJsonObject();
            if (call.param("book").equals(Json.string(bookmark, "bookCode")) && Json.integer(bookmark, "pageIndex", -2) == page) {
                bookmark.addProperty("markName", Json.string(body, "markName"));
                bookmark.addProperty("syncLastDate", Instant.now().toString());
                return value(true);
            }
        }
        throw new BackendServer.Failure(404, "NotFound", "No bookmark on page " + page);
    }

    /** The path's last segment is the bookmark's id here. */
    private Object deleteBookmark(BackendServer.Call call) {
        JsonArray bookmarks = call.store().records("bookmarks/" + signedInUser(call));
        for (int i = 0; i < bookmarks.size(); i++) {
            if (call.param("book").equals(String.valueOf(Json.integer(bookmarks.get(i).getAsJsonObject(), "bookMarkId", 0)))) {
                bookmarks.remove(i);
                return value(true);
            }
        }
        throw new BackendServer.Failure(404, "NotFound", "No bookmark " + call.param("book"));
    }

    private Object lastPage(BackendServer.Call call) {
        for (JsonElement e : call.store().records("lastpages/" + signedInUser(call))) {
            if (call.param("book").equals(Json.string(e.getAsJsonObject(), "bookCode"))) return Json.envelope(e.deepCopy());
        }
        throw new BackendServer.Failure(404, "NotFound", "No last page of " + call.param("book"));
    }

    private Object saveLastPage(BackendServer.Call call) {
        JsonArray pages = call.store().records("lastpages/" + signedInUser(call));
        int index;
        try {
            index = Integer.parseInt(call.param("index"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "BadRequest", "Page is not a number");
        }
        for (int i = 0; i < pages.size(); i++) {
            if (call.param("book").equals(Json.string(pages.get(i).getAsJsonObject(), "bookCode"))) pages.remove(i--);
        }
        JsonObject page = new JsonObject();
        page.addProperty("bookCode", call.param("book"));
        page.addProperty("type", call.param("type"));
        page.addProperty("lastPageIndex", index);
        page.addProperty("syncLastDate", Instant.now().toString());
        pages.add(page);
        JsonObject status = new JsonObject();
        status.addProperty("isSuccess", true);
        status.addProperty("userMessage", "");
        return Json.envelope(status);
    }

    private static JsonObject value(boolean value) {
        JsonObject result = new JsonObject();
        result.addProperty("value", value);
        return Json.envelope(result);
    }

    /** The user of the path, once the call's access token is shown to be that user's. */
    private static String signedInUser(BackendServer.Call call) {
        String token = call.accessToken();
        Integer owner = token == null ? null : call.store().userOfAccessToken(token);
        if (owner == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in first");
        if (!String.valueOf(owner).equals(call.param("user"))) {
            throw new BackendServer.Failure(403, "Forbidden", "Bookmarks of another user");
        }
        return call.param("user");
    }
}
