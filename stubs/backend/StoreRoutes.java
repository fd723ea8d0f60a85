package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The store service's JSON operations (ObShopAPI, and the legacy service's same operations):
 * POST {base}/{Operation} with a body carrying "TokenContext" and the operation's parameters,
 * answered as {"{Operation}Result": ...} with PascalCase fields, over data/catalog.json. The base
 * may be the server root or a service path ("/bookservice.asmx/").
 */
final class StoreRoutes {

    void register(BackendServer server) {
        operation(server, "GetBookInfos", call -> infos(call, "BookCodes"));
        operation(server, "GetMagazineIssueInfos", call -> infos(call, "MagazineIssueCodes"));
        operation(server, "GetMagazineInfosEx", this::magazines);
        operation(server, "GetMetaBookInfos", this::metaBooks);
        operation(server, "GetMetaMagazineIssueInfos", this::metaMagazineIssues);
        operation(server, "GetWidgetBackIssueMagazine", this::backIssueWidgets);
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

    /** The books or issues asked for by code, in the order asked; unknown codes are left out. */
    private Object infos(BackendServer.Call call, String codesField) {
        JsonArray out = new JsonArray();
        JsonArray codes = call.json().getAsJsonArray(codesField);
        if (codes == null) throw new BackendServer.Failure(400, "BadRequest", codesField + " is required");
        for (JsonElement code : codes) {
            JsonObject item = call.store().find("items", "code", code.getAsString());
            if (item != null) out.add(bookInfo(call.store(), item));
        }
        return out;
    }

    private Object magazines(BackendServer.Call call) {
        JsonArray out = new JsonArray();
        JsonArray codes = call.json().getAsJsonArray("MagazineCodes");
        if (codes == null) throw new BackendServer.Failure(400, "BadRequest", "MagazineCodes is required");
        for (JsonElement code : codes) {
            JsonObject magazine = call.store().find("magazines", "headCode", code.getAsString());
            if (magazine == null) continue;
            List<JsonObject> issues = issuesOf(call.store(), code.getAsString());
            JsonObject info = new JsonObject();
            info.add("Code", magazine.get("headCode"));
            info.add("Name", magazine.get("title"));
            info.addProperty("MagazineIssueCount", issues.size());
            if (!issues.isEmpty()) {
                JsonObject latest = issues.get(0);
                info.add("CoverUrl", latest.get("coverImageUrl"));
                info.add("Summary", latest.get("summary"));
                info.add("Language", latest.get("language"));
                info.add("Country", latest.get("country"));
                info.add("LatestIssue", bookInfo(call.store(), latest));
            }
            out.add(info);
        }
        return out;
    }

    /** Books whose title or author has the keyword, of one category or all ("_All"), paged. */
    private Object metaBooks(BackendServer.Call call) {
        JsonObject body = call.json();
        String category = Json.string(body, "CategoryCode");
        String keyword = String.valueOf(Json.string(body, "Keyword")).toLowerCase(Locale.ROOT);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject item : call.store().catalog("items")) {
            if (item.has("headCode") || "audio".equals(Json.string(item, "kind"))) continue;
            if (category != null && !category.equals("_All") && !category.equals(Json.string(item, "categoryId"))) continue;
            if (!String.valueOf(Json.string(item, "title")).toLowerCase(Locale.ROOT).contains(keyword)
                    && !Json.string(item, "code").toLowerCase(Locale.ROOT).equals(keyword)) continue;
            matches.add(item);
        }
        matches.sort(Comparator.comparingInt(i -> Json.integer(i, "rank", Integer.MAX_VALUE)));
        return page(call.store(), body, matches);
    }

    private Object metaMagazineIssues(BackendServer.Call call) {
        JsonObject body = call.json();
        return page(call.store(), body, issuesOf(call.store(), Json.string(body, "MagazineCode")));
    }

    /** A magazine's back issues as widgets, newest first, paged. */
    private Object backIssueWidgets(BackendServer.Call call) {
        JsonObject body = call.json();
        List<JsonObject> issues = issuesOf(call.store(), Json.string(body, "MagazineCode"));
        int start = Math.max(0, Json.integer(body, "Start", 0));
        int length = Math.max(0, Json.integer(body, "Length", issues.size()));
        JsonArray out = new JsonArray();
        for (int i = start; i < issues.size() && i < start + length; i++) {
            JsonObject issue = issues.get(i);
            JsonObject widget = new JsonObject();
            widget.add("Id", issue.get("code"));
            widget.add("ItemCode", issue.get("code"));
            widget.add("Title", issue.get("title"));
            widget.add("Description", issue.get("summary"));
            widget.add("ImageUrl", issue.get("coverImageUrl"));
            widget.add("coverUrl", issue.get("coverImageUrl"));
            widget.addProperty("ItemType", "newspaper".equals(Json.string(issue, "kind")) ? 2 : 0);
            widget.addProperty("IsGetSample", Json.bool(issue, "hasSample"));
            widget.addProperty("IsMatureContent", Json.bool(issue, "isMatureContent"));
            widget.addProperty("OrderWidget", i);
            out.add(widget);
        }
        return out;
    }

    private static JsonArray page(DataStore store, JsonObject body, List<JsonObject> items) {
        int start = Math.max(0, Json.integer(body, "Start", 0));
        int length = Math.max(0, Json.integer(body, "Length", items.size()));
        JsonArray out = new JsonArray();
        for (int i = start; i < items.size() && i < start + length; i++) out.add(bookInfo(store, items.get(i)));
        return out;
    }

    private static List<JsonObject> issuesOf(DataStore store, String head) {
        List<JsonObject> issues = new ArrayList<>();
        for (JsonObject item : store.catalog("items")) if (head != null && head.equals(Json.string(item, "headCode"))) issues.add(item);
        issues.sort(Comparator.comparing((JsonObject i) -> String.valueOf(Json.string(i, "issueDate"))).reversed());
        return issues;
    }

    /** An item as the store's BookInfo (PascalCase fields). */
    static JsonObject bookInfo(DataStore store, JsonObject item) {
        JsonObject info = new JsonObject();
        info.add("Code", item.get("code"));
        info.add("IssueName", item.get("title"));
        info.add("Summary", item.get("summary"));
        info.add("CoverUrl", item.get("coverImageUrl"));
        info.add("IssueDate", item.get("issueDate"));
        info.add("MelnevexSaleDate", item.get("issueDate"));
        info.add("Language", item.get("language"));
        info.add("Country", item.get("country"));
        info.addProperty("ISBN", Json.string(item, "isbn"));
        info.addProperty("HeadCode", Json.string(item, "headCode"));
        info.addProperty("Type", Json.string(item, "kind"));
        info.addProperty("PageCount", Json.integer(item, "pages", 0));
        info.addProperty("BestSellerRank", Json.integer(item, "rank", 0));
        info.addProperty("PrintListPrice", item.has("price") ? item.get("price").getAsFloat() : 0f);
        info.addProperty("PrintListPriceCurrency", Json.string(item, "currency"));
        info.addProperty("IsGetSample", Json.bool(item, "hasSample"));
        info.addProperty("IsMatureContent", Json.bool(item, "isMatureContent"));
        info.addProperty("IsNewspaper", "newspaper".equals(Json.string(item, "kind")));
        info.addProperty("IsDisney", "disney".equals(Json.string(item, "kind")));
        info.addProperty("ReadDirection", Json.integer(item, "readDirection", 0));
        JsonObject magazine = item.has("headCode") ? store.find("magazines", "headCode", Json.string(item, "headCode")) : null;
        if (magazine != null) info.add("MagazineName", magazine.get("title"));
        JsonObject category = store.find("categories", "id", String.valueOf(Json.string(item, "categoryId")));
        if (category != null) {
            info.add("Category", category.get("name"));
            info.add("PrimaryCategoryName", category.get("name"));
        }
        JsonObject publisher = store.find("publishers", "id", String.valueOf(Json.string(item, "publisherId")));
        if (publisher != null) info.add("Publisher", publisher.get("name"));
        if (item.has("authorIds") && item.getAsJsonArray("authorIds").size() > 0) {
            JsonObject author = store.find("authors", "id", item.getAsJsonArray("authorIds").get(0).getAsString());
            if (author != null) info.add("Author", author.get("name"));
        }
        return info;
    }
}
