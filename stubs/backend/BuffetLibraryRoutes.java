package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The items a reader reads through the buffet, by kind, as the library sync asks for them
 * (MeUserService.getLibrary: GET user/{userId}/app/{appCode}/library/books, .../library/audios and
 * .../library/magazines, the last for every other kind).
 *
 * <p>A reader with buffet access (a permissionLevel above 0 in users.json) has in the buffet
 * library the items of the buffet offer of data/buffet.json (item codes, or a magazine's head code
 * for all its issues) of the kinds asked for; a reader without buffet access has none. The answer
 * is LibraryCore ({"items": [LibraryIssueInfo]}), each described from catalog.json.
 */
final class BuffetLibraryRoutes {

    private final JsonArray offer;

    BuffetLibraryRoutes() {
        try {
            offer = load().getAsJsonArray("offer");
        } catch (IOException e) {
            throw new IllegalStateException("buffet.json of the backend stand-in could not be read", e);
        }
    }

    void register(BackendServer server) {
        server.route("GET", "/user/{user}/app/{app}/library/books", call -> library(call, Arrays.asList("book", "novel")));
        server.route("GET", "/user/{user}/app/{app}/library/audios", call -> library(call, Arrays.asList("audio")));
        server.route("GET", "/user/{user}/app/{app}/library/magazines", call -> library(call, Arrays.asList("magazine", "newspaper", "disney")));
    }

    private Object library(BackendServer.Call call, List<String> kinds) {
        int userId;
        try {
            userId = Integer.parseInt(call.param("user"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "BadRequest", "User id is not a number");
        }
        JsonObject user = call.store().userById(userId);
        if (user == null) throw new BackendServer.Failure(404, "NotFound", "No user " + userId);
        JsonArray items = new JsonArray();
        if (Json.integer(user, "permissionLevel", 0) > 0) {
            for (JsonObject item : call.store().catalog("items")) {
                if (kinds.contains(Json.string(item, "kind")) && offered(item)) items.add(issue(call, item));
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return Json.envelope(data);
    }

    private boolean offered(JsonObject item) {
        for (JsonElement e : offer) {
            String code = e.getAsString();
            if (code.equals(Json.string(item, "code")) || code.equals(Json.string(item, "headCode"))) return true;
        }
        return false;
    }

    private static JsonObject issue(BackendServer.Call call, JsonObject item) {
        String kind = Json.string(item, "kind");
        String head = Json.string(item, "headCode");
        JsonObject magazine = head == null ? null : call.store().find("magazines", "headCode", head);
        JsonObject issue = new JsonObject();
        issue.addProperty("code", Json.string(item, "code"));
        issue.addProperty("audioId", "audio".equals(kind) ? Json.integer(item, "id", 0) : 0);
        issue.addProperty("title", magazine == null ? Json.string(item, "title") : Json.string(magazine, "title"));
        issue.addProperty("smallTitle", Json.string(item, "title"));
        // 1 is a book-like item shown by its own title; 0 an issue of a magazine or newspaper.
        issue.addProperty("kind", magazine == null ? 1 : 0);
        issue.addProperty("magazineCode", head);
        issue.addProperty("magazineName", magazine == null ? null : Json.string(magazine, "title"));
        issue.addProperty("permissionLevel", 1);
        issue.addProperty("coverImageUrl", Json.string(item, "coverImageUrl"));
        issue.addProperty("isMatureContent", Json.bool(item, "isMatureContent"));
        issue.addProperty("isRtl", Json.integer(item, "readDirection", 0) == 1);
        issue.addProperty("isDisney", "disney".equals(kind));
        issue.addProperty("issueDate", Json.string(item, "issueDate"));
        JsonObject formats = new JsonObject();
        formats.addProperty("supportsPdf", Json.bool(item, "pdf"));
        formats.addProperty("supportsEpub", Json.bool(item, "epub"));
        formats.addProperty("supportsIxvavel", false);
        issue.add("contentFormats", formats);
        return issue;
    }

    private static JsonObject load() throws IOException {
        String named = System.getProperty(BackendServer.DATA_PROPERTY);
        File data = named != null ? new File(named) : null;
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); data == null && dir != null; dir = dir.getParentFile()) {
            if (new File(dir, "stubs/backend/data").isDirectory()) data = new File(dir, "stubs/backend/data");
        }
        if (data == null) throw new IOException("stubs/backend/data not found from " + System.getProperty("user.dir"));
        File file = new File(data, "buffet.json");
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
