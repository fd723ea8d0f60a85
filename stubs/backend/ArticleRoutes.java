package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The articles service the news feed reads (SlothnewsClient, base path /article/) over
 * data/articles.json: the article list, newest first and paged (pageIndex from 0, pageSize,
 * optional categoryId), one article, the categories, and the articles of one source; and each
 * article as the page the app's web view opens (its title and content as HTML).
 *
 * <p>Articles are answered as the app's SNArticle: the category and the source ("createdBy") are
 * filled in from their lists. An unknown article, category or source answers 404, and so does an
 * article its editors withdrew after it was listed (the "withdrawn_articles" records, its id), as
 * data or as a page; the service's errors are its ApiResponse with the error as "errorData" {code,
 * message, reason} (BackendServer).
 */
final class ArticleRoutes {

    private static final String DATA_FILE = "articles.json";

    private final JsonObject data;

    ArticleRoutes() {
        this.data = MiscData.load(DATA_FILE);
    }

    void register(BackendServer server) {
        server.route("GET", "/article/api/articles", this::articles);
        server.route("GET", "/article/api/articles/{id}", this::article);
        server.route("GET", "/article/api/categories", this::categories);
        server.route("GET", "/article/api/users/{source}/articles", this::sourceArticles);
        server.route("GET", "/article/page/{id}", this::page);
    }

    private Object articles(BackendServer.Call call) {
        String category = call.query("categoryId", null);
        if (category != null) find("categories", category);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject article : newestFirst()) {
            if (category == null || category.equals(Json.string(article, "categoryId"))) list.add(article);
        }
        JsonObject page = new JsonObject();
        page.add("pagedData", items(call, list));
        return Json.envelope(page);
    }

    private Object article(BackendServer.Call call) {
        refuseWithdrawn(call);
        return Json.envelope(describe(find("articles", call.param("id"))));
    }

    /** The article as a web page: its title, then its content (HTML already). */
    private Object page(BackendServer.Call call) {
        refuseWithdrawn(call);
        JsonObject article = find("articles", call.param("id"));
        String title = Json.string(article, "title").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + Json.string(article, "content") + "</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    private Object categories(BackendServer.Call call) {
        JsonObject result = new JsonObject();
        result.add("categories", data.getAsJsonArray("categories").deepCopy());
        return Json.envelope(result);
    }

    private Object sourceArticles(BackendServer.Call call) {
        String source = call.param("source");
        find("sources", source);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject article : newestFirst()) {
            if (source.equals(Json.string(article, "sourceId"))) list.add(article);
        }
        return Json.envelope(items(call, list));
    }

    // ---- helpers ----

    private static void refuseWithdrawn(BackendServer.Call call) {
        if (call.store().records("withdrawn_articles").contains(new JsonPrimitive(call.param("id")))) {
            throw new BackendServer.Failure(404, "NotFound", "Article " + call.param("id") + " was withdrawn");
        }
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles")) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject a) -> Json.string(a, "originPublishedDate")).reversed());
        return list;
    }

    /** {"items": [...]}: the page pageIndex of pageSize articles (defaults 0 and 10). */
    private JsonObject items(BackendServer.Call call, List<JsonObject> list) {
        int index = call.queryInt("pageIndex", 0);
        int size = call.queryInt("pageSize", 10);
        if (index < 0 || size < 1) throw new BackendServer.Failure(400, "BadRequest", "Bad page");
        JsonArray items = new JsonArray();
        for (int i = index * size; i < Math.min(list.size(), (index + 1) * size); i++) {
            items.add(describe(list.get(i)));
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        return page;
    }

    private JsonObject describe(JsonObject article) {
        JsonObject out = article.deepCopy();
        out.remove("categoryId");
        out.remove("sourceId");
        out.add("categoryInfo", find("categories", Json.string(article, "categoryId")).deepCopy());
        out.add("createdBy", find("sources", Json.string(article, "sourceId")).deepCopy());
        if (!out.has("mediaContents")) out.add("mediaContents", new JsonArray());
        out.addProperty("sourceType", 0);
        out.addProperty("status", 1);
        return out;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new BackendServer.Failure(404, "NotFound", "No " + list + " entry " + id);
    }
}
