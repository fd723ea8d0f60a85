package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in ({@link BackendServer}).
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
        operation(server, "GetWidgetInfo", call -> widget(call, Json.string(call.json(), "Id")));
        operation(server, "GetSubWidgetInfo", this::subWidgets);
        operation(server, "GetPromotionInfo", this::promotions);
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

    // ---- store widgets ----

    /**
     * Kinds of the store's new-release widgets, in the order the shop stand lists them: it opens the
     * first (the app's shop stand is its newspaper tab).
     */
    private static final String[] WIDGET_KINDS = {"newspaper", "magazine", "book", "novel", "cartoon", "disney"};

    /**
     * One store widget by id ("{parent}.{name}"), with its sub-widgets computed from the catalog:
     * bandapp (the new-release widget of each kind), feature_{kind} and free_{kind} (sections of new
     * arrivals, the top chart and each category), newrelease_{kind}[_paid|_free] (items, newest
     * first), topchart_{kind} (items by rank), free_backissue_{kind} (a section per title with free
     * issues), free_backissue_{kind}_{headCode} (that title's free issues, newest first),
     * categories_top (the categories), category_{id} (its items by rank) and promotions (one entry
     * per promotion group, whose id GetPromotionInfo takes as its SortId); the Browse rows'
     * {authorId}.author and {publisherId}.publisher (a section per list: _books, _magazines) and
     * {publisherId}.{headCode} (that magazine's issues, newest first).
     */
    private JsonObject widget(BackendServer.Call call, String id) {
        if (id == null) throw new BackendServer.Failure(400, "BadRequest", "Id is required");
        String name = id.substring(id.indexOf('.') + 1);
        String[] parts = name.split("_");
        JsonArray subwidgets = new JsonArray();
        String title;
        if (name.equals("bandapp")) {
            title = "Shop";
            for (String kind : WIDGET_KINDS) {
                if (!widgetItems(call, item -> kind.equals(Json.string(item, "kind")), "rank").isEmpty()) {
                    subwidgets.add(entry(call, "0.newrelease_" + kind, "New " + kind, subwidgets.size()));
                }
            }
        } else if ((parts[0].equals("feature") || parts[0].equals("free")) && parts.length == 2) {
            String kind = parts[1];
            boolean freeOnly = parts[0].equals("free");
            Predicate<JsonObject> ofKind = item -> kind.equals(Json.string(item, "kind")) && (!freeOnly || Json.bool(item, "isFree"));
            title = (freeOnly ? "Free " : "Featured ") + kind;
            addSection(call, subwidgets, "0.newrelease_" + kind + (freeOnly ? "_free" : ""), "New arrivals", widgetItems(call, ofKind, "date"));
            addSection(call, subwidgets, "0.topchart_" + kind, "Top chart", widgetItems(call, ofKind, "rank"));
            for (JsonObject category : call.store().catalog("categories")) {
                String categoryId = Json.string(category, "id");
                addSection(call, subwidgets, "0.category_" + categoryId, Json.string(category, "name"),
                        widgetItems(call, ofKind.and(item -> categoryId.equals(Json.string(item, "categoryId"))), "rank"));
            }
        } else if (parts[0].equals("newrelease") && (parts.length == 2 || parts.length == 3)) {
            String kind = parts[1];
            String payment = parts.length == 3 ? parts[2] : null;
            if (payment != null && !payment.equals("paid") && !payment.equals("free")) throw unknownWidget(id);
            title = "New " + kind + (payment == null ? "" : " (" + payment + ")");
            addItems(call, subwidgets, widgetItems(call, item -> kind.equals(Json.string(item, "kind"))
                    && (payment == null || payment.equals("free") == Json.bool(item, "isFree")), "date"));
        } else if (parts[0].equals("topchart") && parts.length == 2) {
            title = "Top chart";
            addItems(call, subwidgets, widgetItems(call, item -> parts[1].equals(Json.string(item, "kind")), "rank"));
        } else if (name.startsWith("free_backissue_") && (parts.length == 3 || parts.length == 4)) {
            title = "Free back issues";
            Predicate<JsonObject> free = item -> parts[2].equals(Json.string(item, "kind")) && item.has("headCode") && Json.bool(item, "isFree");
            if (parts.length == 4) {
                addItems(call, subwidgets, widgetItems(call, free.and(item -> parts[3].equals(Json.string(item, "headCode"))), "date"));
            } else {
                for (JsonObject magazine : call.store().catalog("magazines")) {
                    String headCode = Json.string(magazine, "headCode");
                    addSection(call, subwidgets, id + "_" + headCode, Json.string(magazine, "title"),
                            widgetItems(call, free.and(item -> headCode.equals(Json.string(item, "headCode"))), "date"));
                }
            }
        } else if (name.equals("categories_top")) {
            title = "Categories";
            for (JsonObject category : call.store().catalog("categories")) {
                String categoryId = Json.string(category, "id");
                if (widgetItems(call, item -> categoryId.equals(Json.string(item, "categoryId")), "rank").isEmpty()) continue;
                JsonObject entry = entry(call, "0.category_" + categoryId, Json.string(category, "name"), subwidgets.size());
                entry.add("ImageUrl", category.get("imageUrl"));
                subwidgets.add(entry);
            }
        } else if (parts[0].equals("category") && parts.length == 2) {
            JsonObject category = call.store().find("categories", "id", parts[1]);
            if (category == null) throw unknownWidget(id);
            title = Json.string(category, "name");
            addItems(call, subwidgets, widgetItems(call, item -> parts[1].equals(Json.string(item, "categoryId")), "rank"));
        } else if (name.equals("browse.author") || name.equals("browse.publisher_book")
                || name.equals("browse.publisher_magazine") || name.equals("browse.magazine")) {
            title = "Browse";
            addBrowseEntries(call, subwidgets, name);
        } else if (name.equals("author") || name.equals("publisher")) {
            // a Browse row, whose first section the app opens: an author's books, a publisher's books, then its magazines
            JsonObject owner = call.store().find(name + "s", "id", id.substring(0, id.indexOf('.')));
            if (owner == null) throw unknownWidget(id);
            title = Json.string(owner, "name");
            for (String of : new String[]{"books", "magazines"}) addSection(call, subwidgets, id + "_" + of, of, browseItems(call, id + "_" + of));
        } else if (parts.length == 2 && (parts[0].equals("author") || parts[0].equals("publisher"))) {
            title = parts[1];
            addItems(call, subwidgets, browseItems(call, id));
        } else if (call.store().find("magazines", "headCode", name) != null) {
            // a Browse magazine row ("{publisherId}.{headCode}"): its issues, newest first
            title = Json.string(call.store().find("magazines", "headCode", name), "title");
            addItems(call, subwidgets, widgetItems(call, item -> name.equals(Json.string(item, "headCode")), "date"));
        } else if (name.startsWith("follow_")) {
            title = "My follow";
            List<JsonObject> followed = FollowRoutes.items(call, name);
            if (followed == null) for (String sort : FollowRoutes.SORTS) subwidgets.add(entry(call, id + "_" + sort, sort, subwidgets.size()));
            else addItems(call, subwidgets, followed);
        } else if (name.equals("promotions")) {
            title = "Promotions";
            for (JsonObject group : call.store().catalog("promotionGroups")) {
                subwidgets.add(entry(call, Json.string(group, "id"), Json.string(group, "name"), subwidgets.size()));
            }
        } else {
            throw unknownWidget(id);
        }
        JsonObject widget = entry(call, id, title, 0);
        widget.add("Subwidgets", subwidgets);
        return widget;
    }

    /**
     * The browse lists by name: the authors of books, the publishers of books or of magazines, the
     * magazine titles, each with items. An entry's id starts with its number, as a follow takes it
     * (a magazine's is its publisher's, then its head code); it links to its items on the shop service.
     */
    private static void addBrowseEntries(BackendServer.Call call, JsonArray into, String name) {
        String app = "app/" + Json.string(call.json().getAsJsonObject("TokenContext"), "AppCode") + "/";
        boolean magazines = name.endsWith("magazine");
        List<JsonObject> entries = new ArrayList<>();
        List<JsonObject> items = widgetItems(call, browsed(magazines), "title");
        if (name.equals("browse.author")) {
            for (JsonObject author : call.store().catalog("authors")) {
                if (items.stream().noneMatch(item -> item.has("authorIds") && item.getAsJsonArray("authorIds").contains(author.get("id")))) continue;
                entries.add(browseEntry(call, Json.string(author, "id") + ".author", Json.string(author, "name"),
                        app + "books/search/author?query=" + java.net.URLEncoder.encode(Json.string(author, "name"), java.nio.charset.StandardCharsets.UTF_8)));
            }
        } else if (name.equals("browse.magazine")) {
            for (JsonObject magazine : call.store().catalog("magazines")) {
                JsonObject issue = items.stream().filter(item -> magazine.get("headCode").equals(item.get("headCode"))).findFirst().orElse(null);
                if (issue == null) continue;
                // a magazine is followed as its publisher's (the app's follow type 4)
                entries.add(browseEntry(call, Json.string(issue, "publisherId") + "." + Json.string(magazine, "headCode"), Json.string(magazine, "title"), app + "magazine/" + Json.string(magazine, "headCode")));
            }
        } else {
            for (JsonObject publisher : call.store().catalog("publishers")) {
                if (items.stream().noneMatch(item -> publisher.get("id").equals(item.get("publisherId")))) continue;
                entries.add(browseEntry(call, Json.string(publisher, "id") + ".publisher", Json.string(publisher, "name"),
                        app + "widgets/" + (magazines ? "magazines" : "books") + "/publisher/" + Json.string(publisher, "id")));
            }
        }
        entries.sort(Comparator.comparing((JsonObject entry) -> Json.string(entry, "Title")));
        for (JsonObject entry : entries) {
            entry.addProperty("OrderWidget", into.size());
            into.add(entry);
        }
    }

    /** The items the browse lists count: books, or magazine issues; neither audio books nor courses. */
    private static Predicate<JsonObject> browsed(boolean magazines) {
        return item -> magazines == item.has("headCode")
                && !"audio".equals(Json.string(item, "kind")) && !"skilllane".equals(Json.string(item, "kind"));
    }

    /** A Browse row's list ("{authorId}.author_books", "{publisherId}.publisher_books" or "_magazines"), by title. */
    private static List<JsonObject> browseItems(BackendServer.Call call, String id) {
        String owner = id.substring(0, id.indexOf('.'));
        boolean byAuthor = id.contains(".author_");
        return widgetItems(call, browsed(id.endsWith("_magazines")).and(item -> byAuthor
                ? item.has("authorIds") && item.getAsJsonArray("authorIds").asList().stream().anyMatch(author -> owner.equals(author.getAsString()))
                : owner.equals(Json.string(item, "publisherId"))), "title");
    }

    private static JsonObject browseEntry(BackendServer.Call call, String id, String title, String path) {
        JsonObject entry = new JsonObject();
        entry.addProperty("Id", id);
        entry.addProperty("Title", title);
        entry.addProperty("Type", 1);
        entry.addProperty("LinkUrl", call.link(path));
        // followed by the reader: an author, or a publisher (a magazine's)
        entry.addProperty("IsFollow", FollowRoutes.follows(call, id.endsWith(".author") ? 3 : 4, Integer.parseInt(id.substring(0, id.indexOf('.')))));
        return entry;
    }

    /** One page (Start, Length) of a widget's sub-widgets. */
    private Object subWidgets(BackendServer.Call call) {
        JsonObject body = call.json();
        JsonArray all = widget(call, Json.string(body, "Id")).getAsJsonArray("Subwidgets");
        int start = Math.max(0, Json.integer(body, "Start", 0));
        int length = Math.max(0, Json.integer(body, "Length", all.size()));
        JsonArray out = new JsonArray();
        for (int i = start; i < all.size() && i < start + length; i++) out.add(all.get(i));
        return out;
    }

    /** One page (Start, Length) of the promotions of a group (SortId), in the group's order. */
    private Object promotions(BackendServer.Call call) {
        JsonObject body = call.json();
        String group = Json.string(body, "SortId");
        if (group == null) throw new BackendServer.Failure(400, "BadRequest", "SortId is required");
        if (call.store().find("promotionGroups", "id", group) == null) {
            throw new BackendServer.Failure(404, "NotFound", "No such promotion group " + group);
        }
        List<JsonObject> promotions = new ArrayList<>();
        for (JsonObject promotion : call.store().catalog("promotions")) {
            if (group.equals(Json.string(promotion, "groupId"))) promotions.add(promotion);
        }
        promotions.sort(Comparator.comparingInt((JsonObject promotion) -> Json.integer(promotion, "orderId", 0)));
        int start = Math.max(0, Json.integer(body, "Start", 0));
        int length = Math.max(0, Json.integer(body, "Length", promotions.size()));
        JsonArray out = new JsonArray();
        for (int i = start; i < promotions.size() && i < start + length; i++) out.add(promotionInfo(call, promotions.get(i)));
        return out;
    }

    /** A promotion as the store's GetPromotionInfo (PascalCase fields), linking (melnevex://shop/...) to the item it promotes. */
    private static JsonObject promotionInfo(BackendServer.Call call, JsonObject promotion) {
        String appCode = Json.string(call.json().getAsJsonObject("TokenContext"), "AppCode");
        JsonObject info = new JsonObject();
        info.add("PromotionId", promotion.get("id"));
        info.addProperty("AppCode", appCode);
        info.add("OrderId", promotion.get("orderId"));
        info.add("Title", promotion.get("title"));
        info.add("Subject", promotion.get("subject"));
        info.add("SubTitle", promotion.get("subtitle"));
        info.add("Detail", promotion.get("detail"));
        info.add("ImageUrl", promotion.get("imageUrl"));
        info.add("ImageWidth", promotion.get("imageWidth"));
        info.add("ImageHeight", promotion.get("imageHeight"));
        info.add("CreatDate", promotion.get("createDate"));
        info.add("ExpiredDate", promotion.get("expiredDate"));
        JsonObject item = call.store().find("items", "code", Json.string(promotion, "itemCode"));
        if (item != null) {
            // The app's own shop link, which its link handler opens as the item's detail.
            String kind = Json.string(item, "kind");
            String shopPath = kind.equals("magazine") || kind.equals("newspaper") ? "magazine" : kind.equals("audio") ? "audio" : "book";
            info.addProperty("LinkUrl", "melnevex://shop/" + shopPath + "/detail?id=" + Json.string(item, "code"));
        }
        return info;
    }

    private static BackendServer.Failure unknownWidget(String id) {
        return new BackendServer.Failure(404, "NotFound", "No such widget " + id);
    }

    /** Catalog items passing the filter, without mature items when the request hides them, sorted. */
    private static List<JsonObject> widgetItems(BackendServer.Call call, Predicate<JsonObject> filter, String sort) {
        boolean hideMature = "true".equalsIgnoreCase(call.header("HideMature"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : call.store().catalog("items")) {
            if (filter.test(item) && !(hideMature && Json.bool(item, "isMatureContent"))) out.add(item);
        }
        out.sort(ShopRoutes.order(sort));
        return out;
    }

    /** A widget that leads to another widget: its id, title, order and a link carrying the id. */
    private static JsonObject entry(BackendServer.Call call, String id, String title, int order) {
        JsonObject entry = new JsonObject();
        entry.addProperty("Id", id);
        entry.addProperty("Title", title);
        entry.addProperty("Type", 1);
        entry.addProperty("OrderWidget", order);
        entry.addProperty("LinkUrl", call.link("widget?id=" + id));
        return entry;
    }

    /**
     * A section of items (at most ten shown), typed 3: the feature pages show it as a titled row of
     * covers with a "see all" link. A section without items is left out.
     */
    private static void addSection(BackendServer.Call call, JsonArray into, String id, String title, List<JsonObject> items) {
        if (items.isEmpty()) return;
        JsonObject section = entry(call, id, title, into.size());
        section.addProperty("Type", 3);
        JsonArray widgets = new JsonArray();
        addItems(call, widgets, items.subList(0, Math.min(10, items.size())));
        section.add("Subwidgets", widgets);
        into.add(section);
    }

    private static void addItems(BackendServer.Call call, JsonArray into, List<JsonObject> items) {
        for (JsonObject item : items) into.add(itemWidget(call, item, into.size()));
    }

    /** An item as a store widget, linking to its detail by the app's own shop link. */
    static JsonObject itemWidget(BackendServer.Call call, JsonObject item, int order) {
        String kind = Json.string(item, "kind");
        JsonObject widget = new JsonObject();
        widget.add("Id", item.get("code"));
        widget.add("ItemCode", item.get("code"));
        widget.addProperty("ItemType", ShopRoutes.contentType(kind));
        widget.addProperty("Type", 0);
        widget.add("Title", item.get("title"));
        // An issue's description is its name: the app shows a magazine's or newspaper's description as its title.
        widget.add("Description", item.get(item.has("headCode") ? "title" : "summary"));
        widget.add("ImageUrl", item.get("coverImageUrl"));
        widget.add("coverUrl", item.get("coverImageUrl"));
        // as a promotion's: the card's menu reads the item's code after "?id="
        String shopPath = kind.equals("magazine") || kind.equals("newspaper") ? "magazine" : kind.equals("audio") ? "audio" : "book";
        widget.addProperty("LinkUrl", "melnevex://shop/" + shopPath + "/detail?id=" + Json.string(item, "code"));
        widget.addProperty("Price", Json.bool(item, "isFree") ? "0" : String.valueOf(item.get("price").getAsFloat()));
        widget.addProperty("IsGetSample", Json.bool(item, "hasSample"));
        widget.addProperty("IsMatureContent", Json.bool(item, "isMatureContent"));
        widget.addProperty("OrderWidget", order);
        return widget;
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
