package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * Catalog and shop endpoints over data/catalog.json, on the paths ShopAPI and BuffetShopAPI build
 * (/app/{appCode}/...): feature lists per content type, categories and publishers with their
 * sorted item lists, top charts and new arrivals, search, item details, back issues and other
 * issues (by the author, related, of the same magazine), reviews and ratings.
 *
 * <p>Lists are widget trees: every entry has a title, image and a linkUrl back to this server (an
 * item's to its detail, a category's to its list; an audio lane's is its widget path, which the audio
 * pages request as a widget id); a list answer carries "widgets" (the page of
 * entries asked for by start/length) and "items" (its sort menu), so the category, sort-menu and
 * widget-list models of the app each read their part of one shape. hideMature=true leaves out
 * mature items.
 *
 * <p>The catalog service's product paths CatalogService calls are served here too, from the same
 * data: books by author, product details, a magazine's issues, the issue of a scheme link, the
 * cross-sale counterpart of an item, the catalog package (one catalog per country) with its pages
 * and banners, the Play store plan packages (payment.json) and the SkillLane courses to explore.
 * Every item page and share asks for an item's link (itemurl).
 */
final class ShopRoutes {

    private static final String[][] KINDS = {
            // path token, kind in catalog.json, ContentType value
            {"books", "book", "1"}, {"book", "book", "1"},
            {"magazines", "magazine", "0"}, {"magazine", "magazine", "0"},
            {"newspapers", "newspaper", "2"}, {"newspaper", "newspaper", "2"},
            {"novel", "novel", "6"}, {"disney", "disney", "5"},
            {"audio", "audio", "3"}, {"audios", "audio", "3"}, {"skilllane", "skilllane", "8"}};

    private static final Map<String, String> SORTS = new LinkedHashMap<>();

    static {
        SORTS.put("rank", "Best selling");
        SORTS.put("date", "Newest");
        SORTS.put("title", "Title");
    }

    void register(BackendServer server) {
        server.route("GET", "/app/{app}/widgets/{kind}/feature", call -> feature(call, false));
        server.route("GET", "/app/{app}/widgets/{kind}/free", call -> feature(call, true));
        server.route("GET", "/app/{app}/widgets/{kind}/highlight", call -> feature(call, call.queryBoolean("isfree")));
        server.route("GET", "/app/{app}/widgets/{kind}/newcategories", this::categories);
        server.route("GET", "/app/{app}/widgets/{kind}/newpublisher", this::publishers);
        server.route("GET", "/app/{app}/widgets/{kind}/category/{id}", call -> itemList(call, "categoryId"));
        // a publisher's categories, each listing the publisher's items of it; its items (the item pages' link)
        server.route("GET", "/app/{app}/widgets/{kind}/publisher/{publisher}", this::categories);
        server.route("GET", "/app/{app}/widgets/{kind}/publisher/{publisher}/category/{id}", call -> itemList(call, "categoryId"));
        server.route("GET", "/app/{app}/widgets/{kind}/publisher/{id}/items", call -> itemList(call, "publisherId"));
        server.route("GET", "/app/{app}/widgets/{kind}/{chart}", this::chartMenu);
        server.route("GET", "/app/{app}/widgets/{kind}/{chart}/menu", this::chartPaymentMenu);
        server.route("GET", "/app/{app}/widgets/{kind}/{chart}/items", this::chartItems);
        server.route("GET", "/app/{app}/widgets/{kind}/{chart}/items/{category}", this::chartItems);
        server.route("GET", "/app/{app}/widget/search", this::search);
        server.route("GET", "/app/{app}/widget/feature", this::articleFeature);
        server.route("GET", "/app/{app}/widget/articles/{category}", this::articleList);
        server.route("GET", "/app/{app}/audios/search/keyword", call -> kindSearch(call, "audio", "query"));
        server.route("GET", "/app/{app}/books/search/keyword", call -> kindSearch(call, "book", "query"));
        server.route("GET", "/app/{app}/disney/search/keyword", call -> kindSearch(call, "disney", "query"));
        server.route("GET", "/app/{app}/magazines/meta", call -> kindSearch(call, "magazine", "query"));
        server.route("GET", "/app/{app}/books/meta", call -> catalogList(call, CATALOG_BOOKS));
        server.route("GET", "/app/{app}/audios/meta", call -> catalogList(call, CATALOG_AUDIOS));
        server.route("GET", "/app/{app}/books/disney/meta", call -> catalogList(call, CATALOG_DISNEY));
        server.route("GET", "/app/{app}/books/explore", call -> explore(call, CATALOG_BOOKS, "books"));
        server.route("GET", "/app/{app}/audios/explore", call -> explore(call, CATALOG_AUDIOS, "audios"));
        server.route("GET", "/app/{app}/books/disney/explore", call -> explore(call, CATALOG_DISNEY, "books/disney"));
        server.route("GET", "/app/{app}/magazines/explore", call -> explore(call, CATALOG_MAGAZINES, "magazines"));
        server.route("GET", "/app/{app}/books/explore/{id}", call -> subCategories(call, CATALOG_BOOKS, "books"));
        server.route("GET", "/app/{app}/audios/explore/{id}", call -> subCategories(call, CATALOG_AUDIOS, "audios"));
        server.route("GET", "/app/{app}/books/disney/explore/{id}", call -> subCategories(call, CATALOG_DISNEY, "books/disney"));
        server.route("GET", "/app/{app}/magazines/explore/{id}", call -> subCategories(call, CATALOG_MAGAZINES, "magazines"));
        server.route("GET", "/app/{app}/book/{code}", call -> detail(call, "book"));
        server.route("GET", "/app/{app}/audio/{code}", call -> detail(call, "audio"));
        server.route("GET", "/app/{app}/magazineissue/{code}", call -> detail(call, "magazine"));
        server.route("GET", "/app/{app}/magazine/{head}", this::magazine);
        server.route("GET", "/app/{app}/magazine/{head}/backissue", this::backIssues);
        server.route("GET", "/app/{app}/magazine/{head}/issue/{code}", this::otherIssues);
        server.route("GET", "/app/{app}/newspaper/{head}/issue/{code}", this::otherIssues);
        server.route("GET", "/app/{app}/book/{code}/author/{author}", this::byAuthor);
        server.route("GET", "/app/{app}/disney/{code}/author/{author}", this::byAuthor);
        server.route("GET", "/app/{app}/book/{code}/relate", this::related);
        server.route("GET", "/app/{app}/book/{code}/alsoBought", this::alsoBought);
        server.route("GET", "/app/{app}/book/{code}/review", this::reviews);
        server.route("GET", "/app/{app}/magazineissue/{code}/review", this::reviews);
        server.route("GET", "/app/{app}/book/{code}/rating", this::rating);
        server.route("GET", "/app/{app}/audio/{code}/rating", this::rating);
        server.route("GET", "/app/{app}/magazineissue/{code}/rating", this::rating);
        server.route("GET", "/app/{app}/share/{code}", this::share);
        server.route("GET", "/app/{app}/{type}/{code}/itemurl", this::itemUrl);
        server.route("GET", "/app/{app}/audios/{code}", this::audioBook);
        // the catalog service's product paths (CatalogService)
        server.route("GET", "/app/{app}/books/search/author", this::booksByAuthor);
        server.route("GET", "/app/{app}/product/{kind}/{code}", this::productDetail);
        server.route("GET", "/app/{app}/product/magazine/{code}/issues", this::productIssues);
        server.route("GET", "/app/{app}/product/magazineissue/{code}/scheme", this::schemeIssue);
        server.route("GET", "/app/{app}/product/{kind}/{code}/crosssale", this::crossSale);
        server.route("GET", "/app/global/catalogpackage/{app}", this::catalogPackage);
        server.route("GET", "/app/{app}/catalog/{country}", this::catalogPage);
        server.route("GET", "/app/{app}/catalog/{country}/banners", this::banners);
        server.route("GET", "/app/{app}/playstore/products/withdisney", this::playStoreProducts);
        server.route("GET", "/app/{app}/skilllane/explore", this::skillLaneExplore);
    }

    // ---- lists ----

    /** The feature page of a kind: sections of new arrivals, the top chart and each category. */
    private Object feature(BackendServer.Call call, boolean freeOnly) {
        String[] kind = kind(call);
        Predicate<JsonObject> filter = visible(call, kind[1]).and(item -> !freeOnly || Json.bool(item, "isFree"));
        JsonArray sections = new JsonArray();
        String base = "/app/" + call.param("app") + "/widgets/" + call.param("kind") + "/";
        sections.add(section(call, "New arrivals", base + "newarrival/items", items(call.store(), filter, "date"), kind));
        sections.add(section(call, "Top chart", base + "topchart/items", items(call.store(), filter, "rank"), kind));
        for (JsonObject category : call.store().catalog("categories")) {
            if (!kind[1].equals(Json.string(category, "kind"))) continue;
            String id = Json.string(category, "id");
            List<JsonObject> inCategory = items(call.store(), filter.and(i -> id.equals(Json.string(i, "categoryId"))), "rank");
            if (!inCategory.isEmpty()) {
                sections.add(section(call, Json.string(category, "name"), base + "category/" + id, inCategory, kind));
            }
        }
        return Json.envelope(list(freeOnly ? "Free" : "Feature", kind, sections, sections.size(), null));
    }

    /**
     * The article feature page (on the articles host): one section per article category, its
     * articles newest first, each linking to the article.
     */
    private Object articleFeature(BackendServer.Call call) {
        JsonObject articles = MiscData.load("articles.json");
        JsonArray sections = new JsonArray();
        for (JsonElement c : articles.getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject();
            List<JsonObject> inCategory = articlesOf(articles, category);
            if (inCategory.isEmpty()) continue;
            JsonArray widgets = new JsonArray();
            for (JsonObject article : inCategory) widgets.add(articleWidget(call, article, category));
            JsonObject section = new JsonObject();
            section.add("title", category.get("name"));
            section.addProperty("linkUrl", call.link("/article/api/articles?categoryId=" + Json.string(category, "id")));
            // the section's "see all" link (a section without one shows no articles): its list with its sort menu
            section.addProperty("sortLinkUrl", call.link("/app/" + call.param("app") + "/widget/articles/" + Json.string(category, "id")));
            section.addProperty("type", 9);
            section.add("widgets", widgets);
            section.addProperty("widgetsIncluded", true);
            sections.add(section);
        }
        return Json.envelope(list("Feature", new String[] {"article", "article", "9"}, sections, sections.size(), null));
    }

    /**
     * A section's "see all" list (ArticleListFragment): the category's articles newest first, the page asked for
     * by start/length, with a one-entry sort menu naming this list.
     */
    private Object articleList(BackendServer.Call call) {
        JsonObject articles = MiscData.load("articles.json");
        JsonObject category = null;
        for (JsonElement c : articles.getAsJsonArray("categories")) {
            if (call.param("category").equals(Json.string(c.getAsJsonObject(), "id"))) category = c.getAsJsonObject();
        }
        if (category == null) throw new BackendServer.Failure(404, "NotFound", "No article category " + call.param("category"));
        List<JsonObject> inCategory = articlesOf(articles, category);
        int start = Math.max(0, call.queryInt("start", 0));
        int length = Math.max(0, call.queryInt("length", 20));
        JsonArray widgets = new JsonArray();
        for (int i = start; i < inCategory.size() && i < start + length; i++) widgets.add(articleWidget(call, inCategory.get(i), category));
        JsonObject newest = new JsonObject();
        newest.addProperty("displayName", "default");
        newest.addProperty("linkUrl", call.link("/app/" + call.param("app") + "/widget/articles/" + Json.string(category, "id")));
        newest.addProperty("isDesc", true);
        JsonArray sortMenu = new JsonArray();
        sortMenu.add(newest);
        return Json.envelope(list(Json.string(category, "name"), new String[] {"article", "article", "9"}, widgets, inCategory.size(), sortMenu));
    }

    /** The articles of a category, newest first. */
    private static List<JsonObject> articlesOf(JsonObject articles, JsonObject category) {
        List<JsonObject> inCategory = new ArrayList<>();
        for (JsonElement a : articles.getAsJsonArray("articles")) {
            if (Json.string(category, "id").equals(Json.string(a.getAsJsonObject(), "categoryId"))) inCategory.add(a.getAsJsonObject());
        }
        inCategory.sort(Comparator.comparing((JsonObject a) -> String.valueOf(Json.string(a, "originPublishedDate"))).reversed());
        return inCategory;
    }

    /** One article as a widget, linking to its page. */
    private static JsonObject articleWidget(BackendServer.Call call, JsonObject article, JsonObject category) {
        JsonObject widget = new JsonObject();
        widget.addProperty("Id", Json.string(article, "id"));
        widget.addProperty("articleId", Json.string(article, "id"));
        widget.addProperty("title", Json.string(article, "title"));
        widget.addProperty("linkUrl", call.link("/article/page/" + Json.string(article, "id")));
        widget.addProperty("navigationHint", "article");
        widget.addProperty("type", 9);
        widget.add("primaryCategoryId", category.get("id"));
        widget.add("primaryCategoryName", category.get("name"));
        return widget;
    }

    private JsonObject section(BackendServer.Call call, String title, String path, List<JsonObject> items, String[] kind) {
        JsonObject section = new JsonObject();
        section.addProperty("title", title);
        section.addProperty("linkUrl", audioLink(call, kind, path));
        // The audio feature page reads a section's type as its row kind (WidgetAdapter: 2 a banner,
        // 3 a banner group of covers only, 1 a row of items), so its sections are rows.
        section.addProperty("type", kind[1].equals("audio") ? 1 : Integer.parseInt(kind[2]));
        JsonArray widgets = new JsonArray();
        for (JsonObject item : items.subList(0, Math.min(10, items.size()))) widgets.add(widget(call, item));
        section.add("widgets", widgets);
        section.addProperty("widgetsIncluded", true);
        return section;
    }

    /** The categories of a kind that have items (of the publisher the path names, if any). */
    private Object categories(BackendServer.Call call) {
        String[] kind = kind(call);
        String publisher = call.param("publisher");
        JsonArray widgets = new JsonArray();
        for (JsonObject category : call.store().catalog("categories")) {
            String id = Json.string(category, "id");
            if (!kind[1].equals(Json.string(category, "kind"))) continue;
            if (items(call.store(), visible(call, kind[1]).and(i -> id.equals(Json.string(i, "categoryId"))).and(ofPublisher(publisher)), "rank").isEmpty()) continue;
            widgets.add(entry(call, category, "/app/" + call.param("app") + "/widgets/" + call.param("kind")
                    + (publisher == null ? "" : "/publisher/" + publisher) + "/category/" + id));
        }
        return Json.envelope(list("Categories", kind, widgets, widgets.size(), null));
    }

    /** The publishers that have items of a kind. */
    private Object publishers(BackendServer.Call call) {
        String[] kind = kind(call);
        JsonArray widgets = new JsonArray();
        for (JsonObject publisher : call.store().catalog("publishers")) {
            String id = Json.string(publisher, "id");
            if (items(call.store(), visible(call, kind[1]).and(i -> id.equals(Json.string(i, "publisherId"))), "rank").isEmpty()) continue;
            widgets.add(entry(call, publisher, "/app/" + call.param("app") + "/widgets/" + call.param("kind") + "/publisher/" + id));
        }
        return Json.envelope(list("Publishers", kind, widgets, widgets.size(), null));
    }

    private static Predicate<JsonObject> ofPublisher(String publisher) {
        return i -> publisher == null || publisher.equals(Json.string(i, "publisherId"));
    }

    /** The items of one category (of the publisher the path names, if any) or publisher, sorted (sort=rank|date|title) and paged. */
    private Object itemList(BackendServer.Call call, String field) {
        String[] kind = kind(call);
        String id = call.param("id");
        JsonObject owner = call.store().find(field.equals("categoryId") ? "categories" : "publishers", "id", id);
        if (owner == null) throw new BackendServer.Failure(404, "NotFound", "No such " + (field.equals("categoryId") ? "category" : "publisher") + " " + id);
        List<JsonObject> items = items(call.store(), visible(call, kind[1]).and(i -> id.equals(Json.string(i, field))).and(ofPublisher(call.param("publisher"))), sort(call));
        return Json.envelope(list(Json.string(owner, "name"), kind, page(call, items), items.size(), sortMenu(call, call.path)));
    }

    /** The top chart or new arrivals menu of a kind: all items, then each category. */
    private Object chartMenu(BackendServer.Call call) {
        String[] kind = kind(call);
        String chart = chart(call);
        // an audio lane lists its audio books itself (Browse's audio page opens a lane as a widget)
        String base = "/app/" + call.param("app") + "/widgets/" + call.param("kind") + "/" + chart + (kind[1].equals("audio") ? "/items" : "/menu");
        JsonArray widgets = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("title", "All");
        all.addProperty("linkUrl", audioLink(call, kind, base));
        all.addProperty("widgetsIncluded", false);
        widgets.add(all);
        for (JsonObject category : call.store().catalog("categories")) {
            if (!kind[1].equals(Json.string(category, "kind"))) continue;
            // a widget id is a path (the app encodes a "?" in it), so an audio lane names its category in the path
            String path = base + (kind[1].equals("audio") ? "/" : "?category=") + Json.string(category, "id");
            JsonObject entry = entry(call, category, path);
            entry.addProperty("linkUrl", audioLink(call, kind, path));
            widgets.add(entry);
        }
        return Json.envelope(list(chart.equals("topchart") ? "Top chart" : "New arrivals", kind, widgets, widgets.size(), null));
    }

    /** A chart's paid and free lists, for the category the menu entry named. */
    private Object chartPaymentMenu(BackendServer.Call call) {
        String[] kind = kind(call);
        String chart = chart(call);
        String category = call.query("category", null);
        String base = "/app/" + call.param("app") + "/widgets/" + call.param("kind") + "/" + chart + "/items?"
                + (category == null ? "" : "category=" + category + "&");
        JsonArray widgets = new JsonArray();
        for (String paid : new String[]{"true", "false"}) {
            JsonObject menu = new JsonObject();
            menu.addProperty("title", paid.equals("true") ? "Paid" : "Free");
            menu.addProperty("linkUrl", call.link(base + "paid=" + paid));
            menu.addProperty("widgetsIncluded", false);
            widgets.add(menu);
        }
        return Json.envelope(list(chart, kind, widgets, widgets.size(), null));
    }

    /** A chart's items: by rank (top chart) or newest first (new arrivals), paged. */
    private Object chartItems(BackendServer.Call call) {
        String[] kind = kind(call);
        String chart = chart(call);
        String category = call.query("category", call.param("category"));
        String paid = call.query("paid", null);
        Predicate<JsonObject> filter = visible(call, kind[1])
                .and(i -> category == null || category.equals(Json.string(i, "categoryId")))
                .and(i -> paid == null || Boolean.parseBoolean(paid) != Json.bool(i, "isFree"));
        List<JsonObject> items = items(call.store(), filter, chart.equals("topchart") ? "rank" : "date");
        return Json.envelope(list(chart, kind, page(call, items), items.size(), null));
    }

    /** Keyword search over titles, authors and publishers, of one type or all, paged. */
    private Object search(BackendServer.Call call) {
        String keyword = call.query("keyword", "").toLowerCase(Locale.ROOT);
        String type = call.query("type", "all");
        Predicate<JsonObject> filter = visible(call, null)
                .and(i -> type.equals("all") || kindMatches(type, Json.string(i, "kind")))
                .and(i -> matches(call.store(), i, keyword));
        List<JsonObject> items = items(call.store(), filter, "rank");
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.add("widgets", page(call, items));
        return Json.envelope(data);
    }

    /**
     * The buffet catalog's searches: items of one kind whose title, author or publisher has the
     * keyword (the query parameter named), paged, as meta infos; without a keyword parameter in
     * the request (the magazine meta list), every item of the kind.
     */
    private Object kindSearch(BackendServer.Call call, String kind, String keywordParam) {
        String keyword = call.query(keywordParam, "").toLowerCase(Locale.ROOT);
        boolean all = !call.query.containsKey(keywordParam);
        List<JsonObject> items = items(call.store(), visible(call, kind).and(i -> all || matches(call.store(), i, keyword)), "rank");
        if (kind.equals("magazine")) {
            // One entry per magazine, carrying its latest issue.
            List<JsonObject> latest = new ArrayList<>();
            for (JsonObject issue : items(call.store(), visible(call, kind), "date")) {
                if (items.contains(issue) && latest.stream().noneMatch(l -> l.get("headCode").equals(issue.get("headCode")))) latest.add(issue);
            }
            latest.sort(order("rank"));
            items = latest;
        }
        int start = Math.max(0, call.queryInt("start", 0));
        int length = Math.max(0, call.queryInt("length", items.size()));
        JsonArray page = new JsonArray();
        for (int i = start; i < items.size() && i < start + length; i++) page.add(meta(call, items.get(i)));
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.add("items", page);
        return Json.envelope(data);
    }

    // ---- the buffet catalog's lists ----

    /** Item kinds of the catalog's list paths: books (with novels and comics), audios, disney books, magazines (with newspapers). */
    private static final List<String> CATALOG_BOOKS = List.of("book", "novel", "cartoon");
    private static final List<String> CATALOG_AUDIOS = List.of("audio");
    private static final List<String> CATALOG_DISNEY = List.of("disney");
    private static final List<String> CATALOG_MAGAZINES = List.of("magazine", "newspaper");

    /**
     * The catalog's items of some kinds, of one category (categoryId) or all, only free ones for
     * permission level 0, without mature items for hideMature=true, in the order asked
     * (orderBy: rank, availableDate or title, " desc" reversing it) and paged (start, length).
     */
    private Object catalogList(BackendServer.Call call, List<String> kinds) {
        String categoryId = call.query("categoryId", null);
        boolean freeOnly = call.queryInt("permissionLevel", 0) == 0;
        String orderBy = call.query("orderBy", "rank").trim();
        boolean descending = orderBy.endsWith(" desc");
        String field = descending ? orderBy.substring(0, orderBy.length() - " desc".length()).trim() : orderBy;
        Comparator<JsonObject> order = order(field.equals("availableDate") ? "date" : field.equals("title") ? "title" : "rank");
        // The date order is newest first already; " desc" reverses whichever order was asked.
        if (field.equals("availableDate")) order = order.reversed();
        if (descending) order = order.reversed();
        List<JsonObject> items = items(call.store(), visible(call, null)
                .and(i -> kinds.contains(Json.string(i, "kind")))
                .and(i -> categoryId == null || categoryId.equals(Json.string(i, "categoryId")))
                .and(i -> !freeOnly || Json.bool(i, "isFree")), "rank");
        items.sort(order);
        int start = Math.max(0, call.queryInt("start", 0));
        int length = Math.max(0, call.queryInt("length", items.size()));
        JsonArray page = new JsonArray();
        for (int i = start; i < items.size() && i < start + length; i++) page.add(meta(call, items.get(i)));
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.add("items", page);
        return Json.envelope(data);
    }

    /** The explore list of some kinds: their top-level categories. */
    private Object explore(BackendServer.Call call, List<String> kinds, String path) {
        JsonArray out = new JsonArray();
        for (JsonObject category : call.store().catalog("categories")) {
            if (!kinds.contains(Json.string(category, "kind")) || category.has("parentId")) continue;
            out.add(exploreItem(call, category, path));
        }
        JsonObject data = new JsonObject();
        data.add("items", out);
        return Json.envelope(data);
    }

    /** A category's sub-categories (those naming it as their parent). */
    private Object subCategories(BackendServer.Call call, List<String> kinds, String path) {
        JsonObject parent = call.store().find("categories", "id", call.param("id"));
        if (parent == null || !kinds.contains(Json.string(parent, "kind"))) {
            throw new BackendServer.Failure(404, "NotFound", "No category " + call.param("id"));
        }
        JsonArray out = new JsonArray();
        for (JsonObject category : call.store().catalog("categories")) {
            if (call.param("id").equals(Json.string(category, "parentId"))) out.add(exploreItem(call, category, path));
        }
        JsonObject data = new JsonObject();
        data.add("items", out);
        return Json.envelope(data);
    }

    /** A category as an explore entry, linking to its items' list at the path of its kinds. */
    private JsonObject exploreItem(BackendServer.Call call, JsonObject category, String path) {
        String id = Json.string(category, "id");
        int subcategories = 0;
        for (JsonObject other : call.store().catalog("categories")) if (id.equals(Json.string(other, "parentId"))) subcategories++;
        JsonObject item = new JsonObject();
        item.add("id", category.get("id"));
        item.add("name", category.get("name"));
        item.add("imageUrl", category.get("imageUrl"));
        item.add("iconUrl", category.get("imageUrl"));
        item.addProperty("subcategoryCount", subcategories);
        item.addProperty("linkUrl", call.link("/app/" + call.param("app") + "/" + path + "/meta?categoryId=" + id));
        return item;
    }

    /** An item as the buffet catalog's meta info. */
    private JsonObject meta(BackendServer.Call call, JsonObject item) {
        JsonObject meta = new JsonObject();
        JsonObject magazine = item.has("headCode") ? call.store().find("magazines", "headCode", Json.string(item, "headCode")) : null;
        meta.add("code", magazine != null ? magazine.get("headCode") : item.get("code"));
        meta.add("title", magazine != null ? magazine.get("title") : item.get("title"));
        meta.add("overview", item.get("summary"));
        meta.add("coverImageUrl", item.get("coverImageUrl"));
        meta.add("releaseDate", item.get("issueDate"));
        meta.add("availableDate", item.get("issueDate"));
        meta.add("country", item.get("country"));
        meta.addProperty("rank", Json.integer(item, "rank", 0));
        meta.addProperty("isFree", Json.bool(item, "isFree"));
        meta.addProperty("isMatureContent", Json.bool(item, "isMatureContent"));
        meta.addProperty("isDisney", "disney".equals(Json.string(item, "kind")));
        meta.addProperty("supportsPdf", Json.bool(item, "pdf"));
        meta.addProperty("supportsEpub", Json.bool(item, "epub"));
        meta.addProperty("linkUrl", call.link(detailPath(call, item)));
        List<JsonObject> authors = authorsOf(call.store(), item);
        if (!authors.isEmpty()) meta.add("author", authors.get(0).get("name"));
        JsonObject publisher = call.store().find("publishers", "id", String.valueOf(Json.string(item, "publisherId")));
        if (publisher != null) meta.add("publisherName", publisher.get("name"));
        if ("audio".equals(Json.string(item, "kind"))) {
            meta.add("audioId", item.get("id"));
            meta.addProperty("audioSampleUrl", sampleUrl(call, item));
        }
        if (item.has("headCode")) {
            meta.add("latestIssueCode", item.get("code"));
            meta.add("latestIssueName", item.get("title"));
            meta.add("latestIssueDate", item.get("issueDate"));
        }
        return meta;
    }

    // ---- the catalog service's product paths (CatalogService) ----

    /** Books (and novels, comics, picture books) by an author whose name holds the query, paged as the meta lists. */
    private Object booksByAuthor(BackendServer.Call call) {
        String query = call.query("query", "").toLowerCase(Locale.ROOT);
        String country = call.query("country", null);
        List<JsonObject> items = items(call.store(), visible(call, "book")
                .and(i -> country == null || country.equalsIgnoreCase(Json.string(i, "country")))
                .and(i -> !query.isEmpty() && authorsOf(call.store(), i).stream()
                        .anyMatch(a -> Json.string(a, "name").toLowerCase(Locale.ROOT).contains(query))), "rank");
        int start = Math.max(0, call.queryInt("start", 0));
        int length = Math.max(0, call.queryInt("length", items.size()));
        JsonArray page = new JsonArray();
        for (int i = start; i < items.size() && i < start + length; i++) page.add(meta(call, items.get(i)));
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.add("items", page);
        return Json.envelope(data);
    }

    /**
     * The detail (MagazineDetail) of a magazine by its head code (or an issue's code: its
     * magazine), or of a book or audio book by code: the meta entry with the price, sizes,
     * category and publisher; a magazine names its latest issue.
     */
    private Object productDetail(BackendServer.Call call) {
        String kind = call.param("kind");
        String code = call.param("code");
        JsonObject item;
        if (kind.equals("magazine")) {
            JsonObject issue = item(call.store(), code);
            String head = issue != null && issue.has("headCode") ? Json.string(issue, "headCode") : code;
            if (call.store().find("magazines", "headCode", head) == null) throw new BackendServer.Failure(404, "NotFound", "No magazine " + code);
            List<JsonObject> issues = issuesOf(call, head);
            if (issues.isEmpty()) throw new BackendServer.Failure(404, "NotFound", "No issues of " + head);
            item = issues.get(0);
        } else {
            item = item(call.store(), code);
            if (item == null || !kindMatches(kind, Json.string(item, "kind"))) throw new BackendServer.Failure(404, "NotFound", "No " + kind + " " + code);
        }
        JsonObject detail = meta(call, item);
        detail.addProperty("imageUrl", Json.string(item, "coverImageUrl"));
        detail.addProperty("coverUrl", Json.string(item, "coverImageUrl"));
        detail.addProperty("description", Json.string(item, "summary"));
        detail.addProperty("price", item.has("price") ? item.get("price").getAsDouble() : 0);
        detail.addProperty("currency", Json.string(item, "currency"));
        detail.addProperty("language", Json.string(item, "language"));
        detail.addProperty("isbn", Json.string(item, "isbn"));
        detail.addProperty("digitalPageCount", Json.integer(item, "pages", 0));
        detail.addProperty("googlePlayProductId", Json.string(item, "googleProductId"));
        detail.addProperty("narrator", Json.string(item, "narrator"));
        detail.addProperty("sampleFileUrl", sampleUrl(call, item));
        detail.addProperty("permissionLevel", Json.bool(item, "isFree") ? 0 : 1);
        JsonArray authorIds = new JsonArray();
        for (JsonObject author : authorsOf(call.store(), item)) authorIds.add(author.get("id"));
        detail.add("authorIds", authorIds);
        JsonObject category = call.store().find("categories", "id", String.valueOf(Json.string(item, "categoryId")));
        if (category != null) detail.add("primaryCategoryName", category.get("name"));
        return Json.envelope(detail);
    }

    /** The issues of a magazine (by head code), newest first, as MagazineIssueInfo. */
    private Object productIssues(BackendServer.Call call) {
        String head = call.param("code");
        if (call.store().find("magazines", "headCode", head) == null) throw new BackendServer.Failure(404, "NotFound", "No magazine " + head);
        JsonArray issues = new JsonArray();
        for (JsonObject issue : issuesOf(call, head)) issues.add(issueEntry(call, issue));
        JsonObject data = new JsonObject();
        data.add("items", issues);
        return Json.envelope(data);
    }

    /** The issue a magazine-issue scheme link names, with its magazine (SchemeMagazineIssueInfo). */
    private Object schemeIssue(BackendServer.Call call) {
        JsonObject issue = item(call.store(), call.param("code"));
        if (issue == null || !issue.has("headCode")) throw new BackendServer.Failure(404, "NotFound", "No issue " + call.param("code"));
        return Json.envelope(issueEntry(call, issue));
    }

    private JsonObject issueEntry(BackendServer.Call call, JsonObject issue) {
        JsonObject magazine = call.store().find("magazines", "headCode", Json.string(issue, "headCode"));
        JsonObject entry = new JsonObject();
        entry.add("code", issue.get("code"));
        entry.add("title", issue.get("title"));
        entry.add("issueName", issue.get("title"));
        entry.add("magazineCode", issue.get("headCode"));
        entry.add("magazineName", magazine == null ? null : magazine.get("title"));
        entry.add("coverImageUrl", issue.get("coverImageUrl"));
        entry.add("releaseDate", issue.get("issueDate"));
        entry.add("availableDate", issue.get("issueDate"));
        entry.addProperty("permissionLevel", Json.bool(issue, "isFree") ? 0 : 1);
        entry.addProperty("digitalPageCount", Json.integer(issue, "pages", 0));
        entry.addProperty("digitalFormat", Json.bool(issue, "epub") ? "epub" : "pdf");
        entry.addProperty("supportsPdf", Json.bool(issue, "pdf"));
        entry.addProperty("supportsEpub", Json.bool(issue, "epub"));
        return entry;
    }

    /**
     * The other-kind counterpart of an item: the audio book of a book, or the book of an audio
     * book, the item of the other kind with the same title (an audio book's title ending in
     * "(audio)"). Either part is null when there is none.
     */
    private Object crossSale(BackendServer.Call call) {
        JsonObject item = item(call.store(), call.param("code"));
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + call.param("code"));
        boolean isAudio = "audio".equals(Json.string(item, "kind"));
        String title = plainTitle(item);
        JsonObject data = new JsonObject();
        for (JsonObject other : call.store().catalog("items")) {
            boolean otherAudio = "audio".equals(Json.string(other, "kind"));
            if (otherAudio == isAudio || !title.equals(plainTitle(other)) || !kindMatches("book", Json.string(isAudio ? other : item, "kind"))) continue;
            JsonObject part = new JsonObject();
            if (otherAudio) {
                part.addProperty("audioId", Json.integer(other, "id", 0));
                data.add("audio", part);
            } else {
                part.addProperty("bookCode", Json.string(other, "code"));
                data.add("book", part);
            }
        }
        return Json.envelope(data);
    }

    private static String plainTitle(JsonObject item) {
        return String.valueOf(Json.string(item, "title")).replace("(audio)", "").trim().toLowerCase(Locale.ROOT);
    }

    /** The store's catalogs, one per country the catalog sells in, each linking its page and banners. */
    private Object catalogPackage(BackendServer.Call call) {
        List<String> countries = new ArrayList<>();
        for (JsonObject item : call.store().catalog("items")) {
            String country = Json.string(item, "country");
            if (country != null && !countries.contains(country)) countries.add(country);
        }
        JsonArray catalogs = new JsonArray();
        for (String country : countries) {
            JsonObject catalog = new JsonObject();
            catalog.addProperty("name", country);
            catalog.addProperty("displayText", new Locale("", country).getDisplayCountry(Locale.ENGLISH));
            catalog.addProperty("countryCode", country);
            catalog.addProperty("localeId", country.toLowerCase(Locale.ROOT));
            String base = "/app/" + call.param("app") + "/catalog/" + country;
            catalog.addProperty("itemRepositoryUrl", call.link(base));
            catalog.addProperty("magazineItemRepositoryUrl", call.link(base));
            catalog.addProperty("bookItemRepositoryUrl", call.link(base + "?kind=book"));
            catalog.addProperty("bannerRepositoryUrl", call.link(base + "/banners"));
            // The buffet's sections, one per kind the country sells, each with its page and banners.
            String[][] sections = {{"magazines", "magazine"}, {"books", "book"}, {"disneyBooks", "disney"}, {"audio", "audio"}};
            for (String[] section : sections) {
                boolean sold = call.store().catalog("items").stream().anyMatch(i -> country.equals(Json.string(i, "country"))
                        && kindMatches(section[1], Json.string(i, "kind")));
                if (!sold) continue;
                JsonObject part = new JsonObject();
                part.addProperty("name", country);
                part.addProperty("countryCode", country);
                part.addProperty("itemRepositoryUrl", call.link(base + "?kind=" + section[1]));
                part.addProperty("bannerRepositoryUrl", call.link(base + "/banners"));
                catalog.add(section[0], part);
            }
            catalogs.add(catalog);
        }
        JsonObject list = new JsonObject();
        list.addProperty("defaultCatalogIndex", 0);
        list.add("catalogs", catalogs);
        return Json.envelope(list);
    }

    /**
     * A catalog page of one country: its item groups, one per magazine (kind=magazine, the
     * default) with its issues, or one per category of books, picture books (kind=disney) or
     * audio books; mature items are left out with hideMature=true.
     */
    private Object catalogPage(BackendServer.Call call) {
        String country = call.param("country");
        String kind = call.query("kind", "magazine");
        JsonArray groups = new JsonArray();
        if (kind.equals("magazine")) {
            for (JsonObject magazine : call.store().catalog("magazines")) {
                String head = Json.string(magazine, "headCode");
                List<JsonObject> issues = issuesOf(call, head);
                issues.removeIf(i -> !country.equalsIgnoreCase(Json.string(i, "country")));
                if (!issues.isEmpty()) groups.add(group(call, Json.string(magazine, "title"), head,
                        "/app/" + call.param("app") + "/product/magazine/" + head + "/issues", issues));
            }
        } else {
            for (JsonObject category : call.store().catalog("categories")) {
                String id = Json.string(category, "id");
                List<JsonObject> items = items(call.store(), visible(call, kind)
                        .and(i -> id.equals(Json.string(i, "categoryId")))
                        .and(i -> country.equalsIgnoreCase(Json.string(i, "country"))), "rank");
                if (!items.isEmpty()) groups.add(group(call, Json.string(category, "name"), id,
                        "/app/" + call.param("app") + "/widgets/" + pathToken(kind) + "/category/" + id, items));
            }
        }
        JsonObject catalog = new JsonObject();
        catalog.addProperty("name", country);
        catalog.addProperty("displayText", new Locale("", country).getDisplayCountry(Locale.ENGLISH));
        catalog.addProperty("countryCode", country);
        catalog.addProperty("localeId", country.toLowerCase(Locale.ROOT));
        catalog.addProperty("bannerRepositoryUrl", call.link("/app/" + call.param("app") + "/catalog/" + country + "/banners"));
        catalog.add("itemGroups", groups);
        return Json.envelope(catalog);
    }

    private JsonObject group(BackendServer.Call call, String title, String name, String path, List<JsonObject> items) {
        JsonObject group = new JsonObject();
        group.addProperty("displayText", title);
        group.addProperty("linkName", name);
        group.addProperty("linkUrl", call.link(path));
        JsonArray entries = new JsonArray();
        for (JsonObject item : items) {
            // a card's entry (catalogapi.MagazineInfo) names its cover imageUrl and links its item in the app's own scheme
            JsonObject entry = meta(call, item);
            entry.add("imageUrl", item.get("coverImageUrl"));
            String scheme = item.has("headCode") ? "mi/" : "audio".equals(Json.string(item, "kind")) ? "au/" : "b/";
            entry.addProperty("linkUrl", "melnevex://" + scheme + Json.string(item, "code"));
            entries.add(entry);
        }
        group.add("items", entries);
        return group;
    }

    /** The banners of a catalog: the running promotions of its country's items, each linking its item. */
    private Object banners(BackendServer.Call call) {
        JsonArray banners = new JsonArray();
        for (JsonObject promotion : call.store().catalog("promotions")) {
            JsonObject item = item(call.store(), Json.string(promotion, "itemCode"));
            if (item == null || !call.param("country").equalsIgnoreCase(Json.string(item, "country"))) continue;
            JsonObject banner = new JsonObject();
            banner.add("imageUrl", promotion.get("imageUrl"));
            banner.addProperty("linkUrl", call.link(detailPath(call, item)));
            banner.add("bannerName", promotion.get("title"));
            banner.addProperty("visibleToFreeUser", true);
            banner.addProperty("visibleToPremiumPlanUser", true);
            banner.addProperty("visibleToFullPlanUser", true);
            banner.addProperty("visibleToBackIssuesPlanUser", true);
            banners.add(banner);
        }
        JsonObject data = new JsonObject();
        data.add("items", banners);
        return Json.envelope(data);
    }

    /** The Play store plan packages on sale (payment.json), the picture-book ("dsny") ones among them. */
    private Object playStoreProducts(BackendServer.Call call) {
        JsonObject data = new JsonObject();
        data.add("items", MiscData.load("payment.json").getAsJsonArray("playStorePackages").deepCopy());
        return Json.envelope(data);
    }

    /** The SkillLane courses to explore (courses.json), each linking its course; needs a signed-in reader. */
    private Object skillLaneExplore(BackendServer.Call call) {
        if (call.store().userOfAccessToken(call.accessToken()) == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in first");
        JsonArray widgets = new JsonArray();
        for (JsonElement e : MiscData.load("courses.json").getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            JsonObject widget = new JsonObject();
            widget.add("title", course.get("name"));
            widget.add("imageUrl", course.get("highlight_img"));
            widget.addProperty("linkUrl", call.link("/app/" + call.param("app") + "/skilllane/course/" + Json.string(course, "id")));
            widgets.add(widget);
        }
        JsonObject data = new JsonObject();
        data.add("widgets", widgets);
        return Json.envelope(data);
    }

    // ---- details ----

    private Object detail(BackendServer.Call call, String kind) {
        JsonObject item = item(call.store(), call.param("code"));
        if (item == null || !kindMatches(kind, Json.string(item, "kind"))) {
            throw new BackendServer.Failure(404, "NotFound", "No item " + call.param("code"));
        }
        if (kind.equals("magazine")) return Json.envelope(magazineDetail(call, item));
        if (kind.equals("audio")) return Json.envelope(audioDetail(call, item));
        return Json.envelope(bookDetail(call, item));
    }

    /**
     * An audio book (by id or code) as the audio catalog gives it: its texts and names, sample,
     * price, and its chapters' count, total length in seconds and total file size.
     */
    private Object audioBook(BackendServer.Call call) {
        JsonObject item = known(call);
        if (!"audio".equals(Json.string(item, "kind"))) throw new BackendServer.Failure(404, "NotFound", "No audio book " + call.param("code"));
        JsonObject book = new JsonObject();
        book.add("audioId", item.get("id"));
        book.add("title", item.get("title"));
        book.add("description", item.get("summary"));
        book.add("narrator", item.get("narrator"));
        List<JsonObject> authors = authorsOf(call.store(), item);
        if (!authors.isEmpty()) book.add("author", authors.get(0).get("name"));
        JsonObject category = call.store().find("categories", "id", String.valueOf(Json.string(item, "categoryId")));
        if (category != null) book.add("category", category.get("name"));
        JsonObject publisher = call.store().find("publishers", "id", String.valueOf(Json.string(item, "publisherId")));
        if (publisher != null) book.add("publisher", publisher.get("name"));
        book.add("coverUrl", item.get("coverImageUrl"));
        book.addProperty("sampleFileUrl", sampleUrl(call, item));
        book.add("language", item.get("language"));
        book.add("country", item.get("country"));
        book.add("isbn", item.get("isbn"));
        book.add("googlePlayProductId", item.get("googleProductId"));
        book.add("currency", item.get("currency"));
        book.add("price", item.get("price"));
        book.addProperty("isFree", Json.bool(item, "isFree"));
        book.addProperty("isMatureContent", Json.bool(item, "isMatureContent"));
        book.add("saleDate", item.get("issueDate"));
        book.add("audioSaleDate", item.get("issueDate"));
        book.add("publishDate", item.get("issueDate"));
        book.addProperty("rating", averageRating(call.store(), Json.string(item, "code")));
        JsonArray chapters = item.has("chapters") ? item.getAsJsonArray("chapters") : new JsonArray();
        long seconds = 0;
        long size = 0;
        for (JsonElement chapter : chapters) {
            seconds += Json.integer(chapter.getAsJsonObject(), "duration", 0);
            size += Json.integer(chapter.getAsJsonObject(), "fileSize", 0);
        }
        book.addProperty("chapter", chapters.size());
        book.addProperty("duration", seconds);
        book.addProperty("size", size);
        return Json.envelope(book);
    }

    /** What an item (by code or id) is shared with: its title and the link to its detail. */
    private Object share(BackendServer.Call call) {
        JsonObject item = known(call);
        JsonObject share = new JsonObject();
        share.add("title", item.get("title"));
        share.addProperty("linkUrl", call.link(detailPath(call, item)));
        return Json.envelope(share);
    }

    /**
     * The link that opens or shares an item (ContentApi.getItemUrl): its detail's address. The type
     * is the one the app asks it as (book, audio, skilllane, magazineissue); another kind answers 404.
     */
    private Object itemUrl(BackendServer.Call call) {
        JsonObject item = known(call);
        String type = call.param("type").equals("magazineissue") ? "magazine" : call.param("type");
        if (!kindMatches(type, Json.string(item, "kind"))) throw new BackendServer.Failure(404, "NotFound", "No " + call.param("type") + " " + call.param("code"));
        JsonObject access = new JsonObject();
        access.addProperty("url", call.link(detailPath(call, item)));
        return Json.envelope(access);
    }

    /** A magazine by head code: its detail with the latest issue. */
    private Object magazine(BackendServer.Call call) {
        List<JsonObject> issues = issuesOf(call, call.param("head"));
        if (issues.isEmpty()) throw new BackendServer.Failure(404, "NotFound", "No magazine " + call.param("head"));
        JsonObject detail = magazineDetail(call, issues.get(0));
        detail.add("latestIssue", detail.get("issue"));
        return Json.envelope(detail);
    }

    private Object backIssues(BackendServer.Call call) {
        List<JsonObject> issues = issuesOf(call, call.param("head"));
        if (issues.isEmpty()) throw new BackendServer.Failure(404, "NotFound", "No magazine " + call.param("head"));
        JsonArray page = new JsonArray();
        int start = Math.max(0, call.queryInt("start", 0));
        int length = Math.max(0, call.queryInt("length", issues.size()));
        for (JsonObject issue : issues.subList(Math.min(start, issues.size()), Math.min(issues.size(), start + length))) {
            page.add(issueInfo(call, issue));
        }
        JsonObject data = new JsonObject();
        data.add("items", page);
        return Json.envelope(data);
    }

    private Object otherIssues(BackendServer.Call call) {
        String code = call.param("code");
        List<JsonObject> issues = issuesOf(call, call.param("head"));
        if (issues.isEmpty()) throw new BackendServer.Failure(404, "NotFound", "No magazine " + call.param("head"));
        issues.removeIf(i -> code.equals(Json.string(i, "code")));
        return Json.envelope(otherList(call, issues));
    }

    private Object byAuthor(BackendServer.Call call) {
        JsonObject item = known(call);
        String author = call.param("author");
        List<JsonObject> items = items(call.store(), visible(call, Json.string(item, "kind"))
                .and(i -> !i.get("code").equals(item.get("code")))
                .and(i -> hasAuthor(i, author)), "date");
        return Json.envelope(otherList(call, items));
    }

    private Object related(BackendServer.Call call) {
        JsonObject item = known(call);
        String category = Json.string(item, "categoryId");
        List<JsonObject> items = items(call.store(), visible(call, Json.string(item, "kind"))
                .and(i -> !i.get("code").equals(item.get("code")))
                .and(i -> category != null && category.equals(Json.string(i, "categoryId"))), "rank");
        return Json.envelope(otherList(call, items));
    }

    /** What the owners of a book also own (users.json "library"), most owned first. */
    private Object alsoBought(BackendServer.Call call) {
        JsonObject item = known(call);
        String code = Json.string(item, "code");
        Map<String, Integer> owners = new LinkedHashMap<>();
        for (JsonArray library : call.store().libraries()) {
            boolean owns = false;
            for (JsonElement e : library) owns |= e.getAsString().equals(code);
            if (!owns) continue;
            for (JsonElement e : library) if (!e.getAsString().equals(code)) owners.merge(e.getAsString(), 1, Integer::sum);
        }
        List<JsonObject> items = items(call.store(), visible(call, null).and(i -> owners.containsKey(Json.string(i, "code"))), "rank");
        items.sort(Comparator.comparingInt((JsonObject i) -> owners.get(Json.string(i, "code"))).reversed());
        return Json.envelope(otherList(call, items));
    }

    private Object reviews(BackendServer.Call call) {
        JsonObject item = known(call);
        JsonArray reviews = new JsonArray();
        for (JsonObject review : reviews(call.store())) {
            if (!item.get("code").getAsString().equals(Json.string(review, "itemCode"))) continue;
            JsonObject out = review.deepCopy();
            out.remove("itemCode");
            out.remove("rating");
            out.addProperty("itemName", Json.string(item, "title"));
            reviews.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("items", reviews);
        return Json.envelope(data);
    }

    private Object rating(BackendServer.Call call) {
        JsonObject item = known(call);
        int[] counts = new int[6];
        int total = 0;
        for (JsonObject review : reviews(call.store())) {
            if (!item.get("code").getAsString().equals(Json.string(review, "itemCode"))) continue;
            int rate = Json.integer(review, "rating", 0);
            if (rate < 1 || rate > 5) continue;
            counts[rate]++;
            total++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("itemId", item.get("code").getAsString());
        data.addProperty("numberOfReview", total);
        int sum = 0;
        for (int rate = 1; rate <= 5; rate++) {
            data.addProperty("rate" + rate, counts[rate]);
            sum += rate * counts[rate];
        }
        data.addProperty("overallRating", total == 0 ? 0f : (float) sum / total);
        return Json.envelope(data);
    }

    // ---- shapes ----

    /** An item as a widget: the shape of the shop's widget, search and chart models. */
    private JsonObject widget(BackendServer.Call call, JsonObject item) {
        String kind = Json.string(item, "kind");
        JsonObject widget = new JsonObject();
        widget.addProperty("Id", Json.string(item, "code"));
        widget.addProperty("title", Json.string(item, "title"));
        // An issue's description is its name: the app shows a magazine's or newspaper's description as its title.
        widget.addProperty("description", Json.string(item, item.has("headCode") ? "title" : "summary"));
        widget.addProperty("imageUrl", Json.string(item, "coverImageUrl"));
        widget.addProperty("coverUrl", Json.string(item, "coverImageUrl"));
        widget.addProperty("linkUrl", call.link(detailPath(call, item)));
        widget.addProperty("navigationHint", navigationHint(kind));
        widget.addProperty("type", contentType(kind));
        widget.addProperty("isFree", Json.bool(item, "isFree"));
        widget.addProperty("isGetSample", Json.bool(item, "hasSample"));
        widget.addProperty("isMatureContent", Json.bool(item, "isMatureContent"));
        widget.addProperty("googlePlayProductId", Json.string(item, "googleProductId"));
        JsonObject category = call.store().find("categories", "id", String.valueOf(Json.string(item, "categoryId")));
        if (category != null) {
            widget.add("primaryCategoryId", category.get("id"));
            widget.add("primaryCategoryName", category.get("name"));
        }
        JsonObject publisher = call.store().find("publishers", "id", String.valueOf(Json.string(item, "publisherId")));
        if (publisher != null) {
            widget.add("publisherId", publisher.get("id"));
            widget.add("publisherName", publisher.get("name"));
        }
        JsonObject product = new JsonObject();
        // An audio book's product is its numeric audio id, as the audio service knows it.
        product.addProperty("id", Json.string(item, "audio".equals(kind) ? "id" : "code"));
        // Novels and comics are books to the shop (its product kinds: book, magazine, disney, audio, skilllane).
        product.addProperty("kind", "novel".equals(kind) || "cartoon".equals(kind) ? "book" : kind);
        if (item.has("headCode")) product.add("magazineCode", item.get("headCode"));
        widget.add("product", product);
        // The payment service's product of the item, whose price price/items answers (PaymentRoutes).
        JsonObject method = new JsonObject();
        method.addProperty("methodCode", "CC");
        method.addProperty("productId", Json.string(item, "code"));
        JsonArray methods = new JsonArray();
        methods.add(method);
        widget.add("otherPaymentMethods", methods);
        if ("audio".equals(kind)) {
            // the audio models read the same under their own names, the method keyed by the product
            JsonObject audioMethod = new JsonObject();
            audioMethod.addProperty("paymentMethodId", Json.string(item, "code"));
            audioMethod.addProperty("paymentMethodName", "CC");
            audioMethod.addProperty("productId", Json.string(item, "code"));
            JsonArray audioMethods = new JsonArray();
            audioMethods.add(audioMethod);
            widget.add("otherPaymentMethodInfoList", audioMethods);
            widget.addProperty("currency", Json.string(item, "currency"));
            // the audio lists price an item by this product (price/items)
            widget.addProperty("paysBuyProductId", Json.string(item, "code"));
        }
        widget.addProperty("rating", averageRating(call.store(), Json.string(item, "code")));
        return widget;
    }

    /**
     * A lane's link: the audio pages read an audio lane's link as a widget id, its path under the
     * app's widgets (as AppConfig's "audio/feature"); other kinds' lanes link back to this server.
     */
    private static String audioLink(BackendServer.Call call, String[] kind, String path) {
        if (!kind[1].equals("audio")) return call.link(path);
        return path.substring(("/app/" + call.param("app") + "/widgets/").length());
    }

    /** A category or publisher as a menu entry: title, images and the link to its list. */
    private JsonObject entry(BackendServer.Call call, JsonObject source, String path) {
        JsonObject entry = new JsonObject();
        entry.add("title", source.get("name"));
        if (source.has("imageUrl")) {
            entry.add("imageUrl", source.get("imageUrl"));
            entry.add("iconImageUrl", source.get("imageUrl"));
        }
        entry.addProperty("linkUrl", call.link(path));
        entry.addProperty("widgetsIncluded", false);
        return entry;
    }

    private JsonObject list(String title, String[] kind, JsonArray widgets, int total, JsonArray sortMenu) {
        JsonObject data = new JsonObject();
        data.addProperty("title", title);
        data.addProperty("type", Integer.parseInt(kind[2]));
        data.addProperty("typeName", kind[1]);
        data.addProperty("total", total);
        data.add("widgets", widgets);
        if (sortMenu != null) data.add("items", sortMenu);
        return data;
    }

    private JsonArray sortMenu(BackendServer.Call call, String path) {
        JsonArray menu = new JsonArray();
        for (Map.Entry<String, String> sort : SORTS.entrySet()) {
            JsonObject option = new JsonObject();
            option.addProperty("displayName", sort.getValue());
            option.addProperty("linkUrl", call.link(path + "?sort=" + sort.getKey()));
            option.addProperty("isDesc", sort.getKey().equals("date"));
            menu.add(option);
        }
        return menu;
    }

    private JsonObject otherList(BackendServer.Call call, List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            JsonObject other = new JsonObject();
            other.addProperty("id", Json.integer(item, "id", 0));
            other.addProperty("bookCode", Json.string(item, "code"));
            other.addProperty("issueCode", Json.string(item, "code"));
            other.addProperty("headCode", Json.string(item, "headCode"));
            other.addProperty("title", Json.string(item, "title"));
            other.addProperty("description", Json.string(item, "summary"));
            other.addProperty("imageUrl", Json.string(item, "coverImageUrl"));
            other.addProperty("linkUrl", call.link(detailPath(call, item)));
            other.addProperty("isMatureContent", Json.bool(item, "isMatureContent"));
            out.add(other);
        }
        JsonObject data = new JsonObject();
        data.add("items", out);
        return data;
    }

    private JsonObject bookDetail(BackendServer.Call call, JsonObject item) {
        JsonObject detail = new JsonObject();
        detail.addProperty("_Id", Json.integer(item, "id", 0));
        detail.addProperty("code", Json.string(item, "code"));
        detail.addProperty("name", Json.string(item, "title"));
        detail.addProperty("summary", Json.string(item, "summary"));
        detail.addProperty("coverImageUrl", Json.string(item, "coverImageUrl"));
        detail.addProperty("issueDate", Json.string(item, "issueDate"));
        detail.addProperty("melnevexSaleDate", LibraryRoutes.isoDate(Json.string(item, "issueDate")));
        detail.addProperty("isbn", Json.string(item, "isbn"));
        detail.addProperty("language", Json.string(item, "language"));
        detail.addProperty("country", Json.string(item, "country"));
        detail.addProperty("coverPrice", item.has("price") ? item.get("price").getAsFloat() : 0f);
        detail.addProperty("coverPriceCurrency", Json.string(item, "currency"));
        detail.addProperty("googleProductId", Json.string(item, "googleProductId"));
        detail.addProperty("bestSellerRank", Json.integer(item, "rank", 0));
        detail.addProperty("isFree", Json.bool(item, "isFree"));
        detail.addProperty("isFreemium", Json.bool(item, "isFreemium"));
        detail.addProperty("isFreeBackIssue", Json.bool(item, "isFreeBackIssue"));
        detail.addProperty("isGetSample", Json.bool(item, "hasSample"));
        detail.addProperty("isMatureContent", Json.bool(item, "isMatureContent"));
        detail.addProperty("isDisney", "disney".equals(Json.string(item, "kind")));
        detail.addProperty("readDirection", Json.integer(item, "readDirection", 0));
        JsonArray authors = new JsonArray();
        for (JsonObject author : authorsOf(call.store(), item)) {
            authors.add(entity(call, author, "/app/" + call.param("app") + "/book/" + Json.string(item, "code") + "/author/" + Json.string(author, "id")));
        }
        detail.add("authors", authors);
        addOwner(call, detail, item);
        JsonObject formats = new JsonObject();
        formats.addProperty("supportsPdf", Json.bool(item, "pdf"));
        formats.addProperty("supportsEpub", Json.bool(item, "epub"));
        detail.add("contentFormats", formats);
        return detail;
    }

    private JsonObject magazineDetail(BackendServer.Call call, JsonObject issue) {
        String head = Json.string(issue, "headCode");
        JsonObject magazine = call.store().find("magazines", "headCode", head);
        JsonObject detail = new JsonObject();
        detail.addProperty("headCode", head);
        detail.addProperty("magazineName", magazine == null ? Json.string(issue, "title") : Json.string(magazine, "title"));
        detail.addProperty("summary", Json.string(issue, "summary"));
        detail.addProperty("language", Json.string(issue, "language"));
        detail.addProperty("country", Json.string(issue, "country"));
        detail.addProperty("coverPrice", issue.has("price") ? issue.get("price").getAsFloat() : 0f);
        detail.addProperty("coverPriceCurrency", Json.string(issue, "currency"));
        detail.addProperty("bestSellerRank", Json.integer(issue, "rank", 0));
        detail.addProperty("isFree", Json.bool(issue, "isFree"));
        detail.addProperty("isMatureContent", Json.bool(issue, "isMatureContent"));
        detail.add("issue", issueInfo(call, issue));
        addOwner(call, detail, issue);
        return detail;
    }

    private JsonObject issueInfo(BackendServer.Call call, JsonObject issue) {
        JsonObject info = new JsonObject();
        info.addProperty("_Id", Json.integer(issue, "id", 0));
        info.addProperty("_HeadCode", Json.string(issue, "headCode"));
        info.addProperty("code", Json.string(issue, "code"));
        info.addProperty("name", Json.string(issue, "title"));
        info.addProperty("coverImageUrl", Json.string(issue, "coverImageUrl"));
        info.addProperty("issueDate", Json.string(issue, "issueDate"));
        info.addProperty("melnevexSaleDate", LibraryRoutes.isoDate(Json.string(issue, "issueDate")));
        info.addProperty("isbn", Json.string(issue, "isbn"));
        info.addProperty("googleProductId", Json.string(issue, "googleProductId"));
        info.addProperty("isFree", Json.bool(issue, "isFree"));
        info.addProperty("isFreemium", Json.bool(issue, "isFreemium"));
        info.addProperty("isFreeBackIssue", Json.bool(issue, "isFreeBackIssue"));
        info.addProperty("isGetSample", Json.bool(issue, "hasSample"));
        info.addProperty("printLength", Json.integer(issue, "pages", 0));
        info.addProperty("readDirection", Json.integer(issue, "readDirection", 0));
        JsonObject pdf = new JsonObject();
        pdf.addProperty("pageCount", Json.integer(issue, "pages", 0));
        pdf.addProperty("hasSample", Json.bool(issue, "hasSample"));
        info.add("pdfContentInfo", pdf);
        return info;
    }

    private JsonObject audioDetail(BackendServer.Call call, JsonObject item) {
        JsonObject detail = new JsonObject();
        detail.add("audioId", item.get("id"));
        detail.addProperty("title", Json.string(item, "title"));
        detail.addProperty("description", Json.string(item, "summary"));
        detail.addProperty("coverUrl", Json.string(item, "coverImageUrl"));
        // duration (seconds) and size (bytes) of all chapters, as the audio book's page shows them
        long seconds = 0;
        long size = 0;
        for (JsonElement chapter : item.has("chapters") ? item.getAsJsonArray("chapters") : new JsonArray()) {
            seconds += Json.integer(chapter.getAsJsonObject(), "duration", 0);
            size += Json.integer(chapter.getAsJsonObject(), "fileSize", 0);
        }
        detail.addProperty("duration", String.valueOf(seconds));
        detail.addProperty("size", String.valueOf(size));
        detail.addProperty("language", Json.string(item, "language"));
        detail.addProperty("country", Json.string(item, "country"));
        detail.addProperty("price", item.has("price") ? item.get("price").getAsFloat() : 0f);
        detail.addProperty("currency", Json.string(item, "currency"));
        detail.addProperty("publishDate", Json.string(item, "issueDate"));
        detail.addProperty("saleDate", LibraryRoutes.isoDate(Json.string(item, "issueDate")));
        detail.addProperty("isbn", Json.string(item, "isbn"));
        detail.addProperty("googlePlayProductId", Json.string(item, "googleProductId"));
        detail.addProperty("isFree", Json.bool(item, "isFree"));
        detail.addProperty("isMatureContent", Json.bool(item, "isMatureContent"));
        detail.addProperty("isFreemium", Json.bool(item, "isFreemium"));
        detail.addProperty("isFreeBackIssue", Json.bool(item, "isFreeBackIssue"));
        detail.addProperty("sampleFileUrl", sampleUrl(call, item));
        detail.addProperty("narrator", Json.string(item, "narrator"));
        detail.addProperty("rating", String.valueOf(averageRating(call.store(), Json.string(item, "code"))));
        JsonArray ids = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonObject author : authorsOf(call.store(), item)) {
            ids.add(author.get("id").getAsString());
            names.add(author.get("name"));
        }
        detail.add("authorIds", ids);
        detail.add("authorNames", names);
        detail.addProperty("author", names.size() > 0 ? names.get(0).getAsString() : null);
        JsonObject category = call.store().find("categories", "id", String.valueOf(Json.string(item, "categoryId")));
        if (category != null) {
            detail.add("categoryId", category.get("id"));
            detail.add("category", category.get("name"));
        }
        JsonObject subCategory = call.store().find("categories", "id", String.valueOf(Json.string(item, "subCategoryId")));
        if (subCategory != null) {
            detail.add("subCategoryId", subCategory.get("id"));
            detail.add("subCategory", subCategory.get("name"));
        }
        JsonObject publisher = call.store().find("publishers", "id", String.valueOf(Json.string(item, "publisherId")));
        if (publisher != null) {
            detail.add("publisherId", publisher.get("id"));
            detail.add("publisher", publisher.get("name"));
        }
        return detail;
    }

    /** Publisher and primary category as the detail models have them, with their list links. */
    private void addOwner(BackendServer.Call call, JsonObject detail, JsonObject item) {
        String kindToken = pathToken(Json.string(item, "kind"));
        JsonObject publisher = call.store().find("publishers", "id", String.valueOf(Json.string(item, "publisherId")));
        if (publisher != null) {
            detail.add("publisher", entity(call, publisher, "/app/" + call.param("app") + "/widgets/" + kindToken + "/publisher/" + Json.string(publisher, "id") + "/items"));
        }
        JsonObject category = call.store().find("categories", "id", String.valueOf(Json.string(item, "categoryId")));
        if (category != null) {
            detail.add("primaryCategory", entity(call, category, "/app/" + call.param("app") + "/widgets/" + kindToken + "/category/" + Json.string(category, "id")));
        }
    }

    private JsonObject entity(BackendServer.Call call, JsonObject source, String path) {
        JsonObject entity = new JsonObject();
        entity.add("id", source.get("id"));
        entity.add("name", source.get("name"));
        if (source.has("imageUrl")) entity.add("imageUrl", source.get("imageUrl"));
        entity.addProperty("linkUrl", call.link(path));
        entity.addProperty("linkSortUrl", call.link(path + "?sort=rank"));
        return entity;
    }

    // ---- data ----

    private static List<JsonObject> items(DataStore store, Predicate<JsonObject> filter, String sort) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : store.catalog("items")) if (filter.test(item)) out.add(item);
        out.sort(order(sort));
        return out;
    }

    static Comparator<JsonObject> order(String sort) {
        switch (sort) {
            case "date":
                return Comparator.comparing((JsonObject i) -> String.valueOf(Json.string(i, "issueDate"))).reversed();
            case "title":
                return Comparator.comparing((JsonObject i) -> String.valueOf(Json.string(i, "title")).toLowerCase(Locale.ROOT));
            default:
                return Comparator.comparingInt((JsonObject i) -> Json.integer(i, "rank", Integer.MAX_VALUE));
        }
    }

    private static String sort(BackendServer.Call call) {
        String sort = call.query("sort", "rank");
        if (!SORTS.containsKey(sort)) throw new BackendServer.Failure(400, "BadRequest", "Unknown sort " + sort);
        return sort;
    }

    /** The page start/length asks for (default: the first 20), as widgets. */
    private JsonArray page(BackendServer.Call call, List<JsonObject> items) {
        int start = Math.max(0, call.queryInt("start", 0));
        int length = Math.max(0, call.queryInt("length", 20));
        JsonArray page = new JsonArray();
        for (int i = start; i < items.size() && i < start + length; i++) page.add(widget(call, items.get(i)));
        return page;
    }

    /** Items of a kind (any kind when null), without mature ones when the request hides them. */
    private static Predicate<JsonObject> visible(BackendServer.Call call, String kind) {
        boolean hideMature = call.queryBoolean("hideMature") || "true".equals(call.header("HideMature"));
        return item -> (kind == null || kindMatches(kind, Json.string(item, "kind")))
                && !(hideMature && Json.bool(item, "isMatureContent"));
    }

    private static boolean kindMatches(String asked, String kind) {
        // Magazine paths serve newspapers too; book paths serve novels, comics and picture books.
        if (asked.equals("magazine")) return kind.equals("magazine") || kind.equals("newspaper");
        if (asked.equals("book")) return kind.equals("book") || kind.equals("novel") || kind.equals("disney") || kind.equals("cartoon");
        return asked.equals(kind);
    }

    private static boolean matches(DataStore store, JsonObject item, String keyword) {
        if (keyword.isEmpty()) return false;
        StringBuilder text = new StringBuilder(String.valueOf(Json.string(item, "title")));
        for (JsonObject author : authorsOf(store, item)) text.append(' ').append(Json.string(author, "name"));
        JsonObject publisher = store.find("publishers", "id", String.valueOf(Json.string(item, "publisherId")));
        if (publisher != null) text.append(' ').append(Json.string(publisher, "name"));
        return text.toString().toLowerCase(Locale.ROOT).contains(keyword);
    }

    /** An audio book's sample: the catalog names its path on this server (ContentRoutes serves it). */
    private static String sampleUrl(BackendServer.Call call, JsonObject item) {
        return item.has("sampleFileUrl") ? call.link(Json.string(item, "sampleFileUrl")) : null;
    }

    private static List<JsonObject> authorsOf(DataStore store, JsonObject item) {
        List<JsonObject> out = new ArrayList<>();
        if (!item.has("authorIds")) return out;
        for (JsonElement id : item.getAsJsonArray("authorIds")) {
            JsonObject author = store.find("authors", "id", id.getAsString());
            if (author != null) out.add(author);
        }
        return out;
    }

    private static boolean hasAuthor(JsonObject item, String authorId) {
        if (!item.has("authorIds")) return false;
        for (JsonElement id : item.getAsJsonArray("authorIds")) if (id.getAsString().equals(authorId)) return true;
        return false;
    }

    /** The catalog's reviews and those sent by users (SubmitItemReview/SubmitItemMessage, ItemReviewRoutes). */
    private static List<JsonObject> reviews(DataStore store) {
        List<JsonObject> reviews = store.catalog("reviews");
        JsonArray sent = store.records("reviews");
        synchronized (sent) {
            for (JsonElement review : sent) reviews.add(review.getAsJsonObject());
        }
        return reviews;
    }

    private static float averageRating(DataStore store, String code) {
        int sum = 0;
        int count = 0;
        for (JsonObject review : reviews(store)) {
            if (code.equals(Json.string(review, "itemCode")) && review.has("rating")) {
                sum += Json.integer(review, "rating", 0);
                count++;
            }
        }
        return count == 0 ? 0f : (float) sum / count;
    }

    /** An item by its code, or by its numeric id (as the audio screens name audio books). */
    private static JsonObject item(DataStore store, String code) {
        JsonObject item = store.find("items", "code", code);
        return item != null ? item : store.find("items", "id", code);
    }

    private static JsonObject known(BackendServer.Call call) {
        JsonObject item = item(call.store(), call.param("code"));
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + call.param("code"));
        return item;
    }

    private static List<JsonObject> issuesOf(BackendServer.Call call, String head) {
        return items(call.store(), visible(call, null).and(i -> head.equals(Json.string(i, "headCode"))), "date");
    }

    private static String[] kind(BackendServer.Call call) {
        for (String[] kind : KINDS) if (kind[0].equals(call.param("kind"))) return kind;
        throw new BackendServer.Failure(404, "NotFound", "No content type " + call.param("kind"));
    }

    private static String chart(BackendServer.Call call) {
        String chart = call.param("chart");
        if (!chart.equals("topchart") && !chart.equals("newarrival")) throw new BackendServer.Failure(404, "NotFound", "No list " + chart);
        return chart;
    }

    static int contentType(String kind) {
        for (String[] k : KINDS) if (k[1].equals(kind)) return Integer.parseInt(k[2]);
        return kind.equals("cartoon") ? 10 : -1;
    }

    private static String pathToken(String kind) {
        switch (kind) {
            case "magazine":
                return "magazines";
            case "newspaper":
                return "newspapers";
            case "book":
            case "cartoon":
                return "books";
            default:
                return kind;
        }
    }

    static String navigationHint(String kind) {
        switch (kind) {
            case "magazine":
            case "newspaper":
                return "magazineissue";
            case "audio":
                return "audio";
            case "skilllane":
                return "skilllane";
            default:
                return "book";
        }
    }

    private static String detailPath(BackendServer.Call call, JsonObject item) {
        // a course's page is the course detail (CourseRoutes)
        String hint = "skilllane".equals(Json.string(item, "kind")) ? "skilllane/course" : navigationHint(Json.string(item, "kind"));
        return "/app/" + call.param("app") + "/" + hint + "/" + Json.string(item, "code");
    }
}
