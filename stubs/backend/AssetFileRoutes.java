package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The legacy book service's page-list and asset-file operations, answered inside {"d": ...}. The
 * page list (MelnevexApiService.getBookPages: POST {base}/GetBookPages with {magazineIssueCode,
 * pageType}) lists a PDF issue's pages (PresentationPageIndex, SourcePageIndex, PageName, Width,
 * Height, Revision): all three for pageType "Libraries", the first two for "Sample" (open to all).
 * The asset files (MelnevexApiService.getAssetFiles: POST {base}/GetAssetFiles with
 * {magazineIssueCode, assetRequests: [{RequestId, Type, FileIdType, FileIds, Width, Height}],
 * optionalParams}) list one file (FileId, FileSize, PrimaryUrl, SecondURL, MagazineIssueCode,
 * Width, Height, RequestId, PP, PS; FileSize 0, as the loaders take the size from the download)
 * for each id asked for that the issue has, pointing at the content files ContentRoutes serves:
 * <ul>
 * <li>Type "PLIST" (PListLoader, id "0"): the plist, /content/{code}/plist;</li>
 * <li>Type "PDF" (PageDownloader, ids of source pages): the pages, /content/{code}/page/{id};</li>
 * <li>Type "EPUB" (EpubLoader, id "0"): the zipped EPUB, /content/{code}/book.zip, no pass key;</li>
 * <li>Type "JPG" (PreviewPageLoader, ids of source pages): the preview pictures,
 * /content/{code}/preview/{id}, open to all;</li>
 * <li>other types (a page's widget files): the stand-in's issues have none.</li>
 * </ul>
 * Full content goes only to a signed-in reader (the access token the app sends as the session token)
 * who owns the item or may read it, by the rule ContentRoutes applies: 401 without a session, 403
 * otherwise; previews, and the first two pages of an issue with a sample (SamplePageLoader asks
 * for them as for full pages), are open to all.
 */
final class AssetFileRoutes {

    private static final int PAGES = 3;
    private static final int SAMPLE_PAGES = 2;
    private static final int PREVIEWS = 2;

    /** Whose rule decides who may read an item. */
    private final ContentRoutes content;

    AssetFileRoutes(ContentRoutes content) {
        this.content = content;
    }

    void register(BackendServer server) {
        legacy(server, "GetBookPages", this::pages);
        legacy(server, "GetAssetFiles", this::files);
    }

    private static void legacy(BackendServer server, String name, java.util.function.Function<BackendServer.Call, JsonArray> handler) {
        BackendServer.Handler answer = call -> {
            JsonObject wrapped = new JsonObject();
            wrapped.add("d", handler.apply(call));
            return wrapped;
        };
        server.route("POST", "/" + name, answer);
        server.route("POST", "/{service}/" + name, answer);
    }

    private JsonArray pages(BackendServer.Call call) {
        JsonObject body = call.json();
        JsonObject item = item(call, Json.string(body, "magazineIssueCode"));
        boolean sample = "Sample".equals(Json.string(body, "pageType"));
        if (!sample) content.readable(call, item);
        if (!Json.bool(item, "pdf") || sample && !Json.bool(item, "hasSample")) return new JsonArray();
        JsonArray pages = new JsonArray();
        for (int i = 0; i < (sample ? SAMPLE_PAGES : PAGES); i++) {
            JsonObject page = new JsonObject();
            page.addProperty("PresentationPageIndex", i);
            page.addProperty("SourcePageIndex", i);
            page.addProperty("PageName", "Page " + (i + 1));
            page.addProperty("Width", 300);
            page.addProperty("Height", 400);
            page.addProperty("Revision", 0);
            pages.add(page);
        }
        return pages;
    }

    private JsonArray files(BackendServer.Call call) {
        JsonObject body = call.json();
        String code = Json.string(body, "magazineIssueCode");
        JsonObject item = item(call, code);
        JsonArray files = new JsonArray();
        JsonArray requests = body.has("assetRequests") && body.get("assetRequests").isJsonArray()
                ? body.getAsJsonArray("assetRequests") : new JsonArray();
        for (JsonElement e : requests) {
            JsonObject request = e.getAsJsonObject();
            String type = Json.string(request, "Type");
            for (JsonElement id : request.getAsJsonArray("FileIds")) {
                if (!open(item, type, id.getAsString())) content.readable(call, item);
                String path = path(item, type, id.getAsString());
                if (path != null) files.add(file(call, request, code, id.getAsString(), path));
            }
        }
        return files;
    }

    /** The content path of one asset, or null where the issue has no such file. */
    private static String path(JsonObject item, String type, String id) {
        String base = "/content/" + Json.string(item, "code");
        if ("EPUB".equals(type)) return Json.bool(item, "epub") && "0".equals(id) ? base + "/book.zip" : null;
        if (!Json.bool(item, "pdf")) return null;
        if ("PLIST".equals(type)) return "0".equals(id) ? base + "/plist" : null;
        int page;
        try {
            page = Integer.parseInt(id);
        } catch (NumberFormatException ex) {
            return null;
        }
        if ("PDF".equals(type)) return page >= 0 && page < PAGES ? base + "/page/" + page : null;
        if ("JPG".equals(type)) return page >= 0 && page < PREVIEWS ? base + "/preview/" + page : null;
        return null;
    }

    private static boolean open(JsonObject item, String type, String id) {
        if ("JPG".equals(type)) return true;
        if (!"PDF".equals(type) || !Json.bool(item, "hasSample")) return false;
        try {
            return Integer.parseInt(id) < SAMPLE_PAGES;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private static JsonObject file(BackendServer.Call call, JsonObject request, String code, String id, String path) {
        JsonObject file = new JsonObject();
        file.addProperty("FileId", id);
        file.addProperty("FileSize", 0);
        file.addProperty("PrimaryUrl", call.link(path));
        file.addProperty("SecondURL", "");
        file.addProperty("MagazineIssueCode", code);
        file.addProperty("Width", Json.integer(request, "Width", 0));
        file.addProperty("Height", Json.integer(request, "Height", 0));
        file.addProperty("RequestId", String.valueOf(Json.integer(request, "RequestId", 0)));
        file.addProperty("PP", "");
        file.addProperty("PS", "");
        return file;
    }

    private static JsonObject item(BackendServer.Call call, String code) {
        JsonObject item = code == null ? null : call.store().find("items", "code", code);
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + code);
        return item;
    }
}
