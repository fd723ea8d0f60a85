package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The content files the readers download (ContentApi): an item's EPUB (GET
 * app/{appCode}/issue/{code}/download/epub: the file record whose URL the loader fetches), a PDF
 * issue's meta book (GET .../download/pdf: its pages and the URL of its plist), the URLs of its
 * pages (GET app/{appCode}/issue/{code}/content/page/pdf/urls?id=0 or 1-2, and GET
 * issue/{code}/content/asset/urls?id=...), the sample of a book (GET app/{appCode}/book/{code}%2F
 * download%2Fpdf%2Fsample and .../download/pdf/sample/contentAssets), the preview pictures of an
 * issue (GET app/{appCode}/magazineissue/{code}/previewurls) and the files these point at, under
 * /content/{code}/..., and the sample of an audio book (GET /content/{code}/sample.m4a, the path its
 * catalog entry names as sampleFileUrl).
 *
 * <p>The files are the small real ones under data/content: an item's own EPUB where there is one
 * named by its code (DB-4002.epub: a fixed-layout picture book of two pages read aloud, its media
 * overlay two SMIL files over a 2 s tone, an 8 kHz WAV written with Python's wave module), else an
 * EPUB of two chapters (book.epub) for every item the catalog gives an EPUB, a fixed-layout picture
 * book (picturebook.epub) for the picture books (kind "disney"), one-page PDFs page-0..2.pdf as
 * the pages of every PDF issue, the
 * first two of them as the sample of every item that has one, two pictures as its preview, and a short AAC file (sample.m4a)
 * as the sample of every audio book. The EPUB is handed over as the
 * loader unpacks it: a zip holding book.epub, with no pass key. Full content is given only to a
 * signed-in reader who owns the item (users.json library, a purchase in library.json, an item
 * synced into the library, an open loan of the partner library) or may read it (a free item or free back issue; a buffet offer item for a reader
 * with buffet access): 401 without a session, 403 otherwise; samples and previews are open to all, and a
 * reader who may not read an issue that has a sample is given the sample's meta book and pages instead
 * (the reader opens an item page's sample that way).
 */
final class ContentRoutes {

    private static final int PAGES = 3;
    private static final int SAMPLE_PAGES = 2;
    private static final int PREVIEWS = 2;

    private final File dir;
    private final JsonArray purchases;
    private final JsonArray offer;

    ContentRoutes() {
        try {
            dir = new File(DataStore.dataDir(), "content");
            purchases = read(new File(DataStore.dataDir(), "library.json")).getAsJsonArray("purchases");
            offer = read(new File(DataStore.dataDir(), "buffet.json")).getAsJsonArray("offer");
        } catch (IOException e) {
            throw new IllegalStateException("content of the backend stand-in could not be read", e);
        }
    }

    void register(BackendServer server) {
        server.route("GET", "/app/{app}/issue/{code}/download/epub", this::epub);
        server.route("GET", "/app/{app}/issue/{code}/download/pdf", this::metabook);
        server.route("GET", "/app/{app}/issue/{code}/content/page/pdf/urls", this::pageUrls);
        server.route("GET", "/issue/{code}/content/asset/urls", this::pageUrls);
        server.route("GET", "/app/{app}/book/{code}%2Fdownload%2Fpdf%2Fsample", this::sample);
        server.route("GET", "/app/{app}/book/{code}/download/pdf/sample/contentAssets", this::sampleUrls);
        server.route("GET", "/app/{app}/magazineissue/{code}/previewurls", this::previewUrls);
        server.route("GET", "/content/{code}/book.zip", this::bookZip);
        server.route("GET", "/content/{code}/plist", call -> plist(call, PAGES));
        server.route("GET", "/content/{code}/sample/plist", call -> plist(call, SAMPLE_PAGES));
        server.route("GET", "/content/{code}/page/{page}", this::page);
        server.route("GET", "/content/{code}/preview/{page}", this::preview);
        server.route("GET", "/content/{code}/sample.m4a", this::audioSample);
    }

    private Object epub(BackendServer.Call call) throws IOException {
        JsonObject item = readable(call);
        if (!Json.bool(item, "epub")) throw new BackendServer.Failure(404, "NotFound", "No EPUB of " + call.param("code"));
        JsonObject file = new JsonObject();
        file.addProperty("fileUrl", call.link("/content/" + call.param("code") + "/book.zip"));
        file.addProperty("pp", "");
        file.addProperty("ps", "");
        file.addProperty("fileSize", epubOf(item).length);
        return Json.envelope(file);
    }

    /** The meta book of a PDF issue: its pages in reading order and where its plist is. */
    private Object metabook(BackendServer.Call call) {
        JsonObject item = item(call);
        if (!Json.bool(item, "pdf")) throw new BackendServer.Failure(404, "NotFound", "No PDF of " + call.param("code"));
        if (!wholeReadable(call)) return sample(call);
        return Json.envelope(book(call, item, "/content/" + call.param("code") + "/plist", PAGES));
    }

    /** Whether the reader may read all of the item; one who may not gets its sample where it has one. */
    private boolean wholeReadable(BackendServer.Call call) {
        try {
            readable(call);
            return true;
        } catch (BackendServer.Failure f) {
            if (f.status == 403 && Json.bool(item(call), "hasSample")) return false;
            throw f;
        }
    }

    private Object sample(BackendServer.Call call) {
        JsonObject item = item(call);
        if (!Json.bool(item, "hasSample")) {
            throw new BackendServer.Failure(404, "NotFound", "No sample of " + call.param("code"));
        }
        return Json.envelope(book(call, item, "/content/" + call.param("code") + "/sample/plist", SAMPLE_PAGES));
    }

    private static JsonObject book(BackendServer.Call call, JsonObject item, String plist, int count) {
        JsonArray pages = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject page = new JsonObject();
            page.addProperty("presentationPageIndex", i);
            page.addProperty("sourcePageIndex", i);
            page.addProperty("pageName", "Page " + (i + 1));
            pages.add(page);
        }
        JsonObject config = new JsonObject();
        config.addProperty("isRtl", Json.integer(item, "readDirection", 0) == 1);
        JsonObject info = new JsonObject();
        info.addProperty("code", 0);
        info.addProperty("message", "");
        JsonObject book = new JsonObject();
        book.addProperty("metadataUrl", call.link(plist));
        book.add("info", info);
        book.add("viewerConfig", config);
        book.add("pages", pages);
        return book;
    }

    /**
     * The page files a request names by id: "0", "1-2" or "0,2"; ids that are no page (of the sample,
     * for a reader who may not read the whole issue) are left out.
     */
    private Object pageUrls(BackendServer.Call call) {
        JsonObject item = item(call);
        int count = wholeReadable(call) ? PAGES : SAMPLE_PAGES;
        List<Integer> ids = new ArrayList<>();
        for (String part : call.query("id", "").split(",")) {
            String[] range = part.trim().split("-");
            try {
                int from = Integer.parseInt(range[0].trim());
                int to = range.length > 1 ? Integer.parseInt(range[1].trim()) : from;
                for (int i = from; i <= to; i++) if (i >= 0 && i < count) ids.add(i);
            } catch (NumberFormatException e) {
                // a widget asset: the stand-in's issues have none
            }
        }
        return Json.envelope(files(call, Json.string(item, "code"), ids));
    }

    private Object sampleUrls(BackendServer.Call call) {
        JsonObject item = item(call);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < SAMPLE_PAGES; i++) ids.add(i);
        return Json.envelope(files(call, Json.string(item, "code"), ids));
    }

    private Object previewUrls(BackendServer.Call call) {
        JsonObject item = item(call);
        JsonArray items = new JsonArray();
        for (int i = 0; i < PREVIEWS; i++) {
            JsonObject file = new JsonObject();
            file.addProperty("contentId", String.valueOf(i));
            file.addProperty("contentUrl", call.link("/content/" + Json.string(item, "code") + "/preview/" + i));
            items.add(file);
        }
        JsonObject list = new JsonObject();
        list.add("items", items);
        return Json.envelope(list);
    }

    private static JsonObject files(BackendServer.Call call, String code, List<Integer> ids) {
        JsonArray items = new JsonArray();
        for (int id : ids) {
            JsonObject file = new JsonObject();
            file.addProperty("contentId", String.valueOf(id));
            file.addProperty("contentUrl", call.link("/content/" + code + "/page/" + id));
            items.add(file);
        }
        JsonObject list = new JsonObject();
        list.add("items", items);
        return list;
    }

    /** The EPUB as the loader unpacks it: a zip with book.epub inside. */
    private Object bookZip(BackendServer.Call call) throws IOException {
        byte[] epub = epubOf(item(call));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("book.epub"));
            zip.write(epub);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** The plist: its name and, for each page, its name, insets and size (300 x 400). */
    private Object plist(BackendServer.Call call, int count) {
        JsonObject item = item(call);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>");
        xml.append("<key>Name</key><string>").append(escape(Json.string(item, "title"))).append("</string>");
        xml.append("<key>Description</key><string>").append(escape(Json.string(item, "summary"))).append("</string>");
        xml.append("<key>HasSingleCoverPage</key><true/><key>Pages</key><dict>");
        for (int i = 0; i < count; i++) {
            xml.append("<key>").append(i).append("</key><dict><key>PageName</key><string>Page ").append(i + 1)
                    .append("</string><key>PageInsets</key><dict><key>Left</key><integer>0</integer><key>Top</key><integer>0</integer>")
                    .append("<key>Right</key><integer>0</integer><key>Bottom</key><integer>0</integer></dict>")
                    .append("<key>MediaBoxFrame</key><dict><key>Width</key><real>300.0</real><key>Height</key><real>400.0</real></dict></dict>");
        }
        xml.append("</dict></dict></plist>\n");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Object page(BackendServer.Call call) throws IOException {
        item(call);
        int page = number(call.param("page"));
        if (page < 0 || page >= PAGES) throw new BackendServer.Failure(404, "NotFound", "No page " + page);
        return Files.readAllBytes(new File(dir, "page-" + page + ".pdf").toPath());
    }

    private Object preview(BackendServer.Call call) throws IOException {
        item(call);
        int page = number(call.param("page"));
        if (page < 0 || page >= PREVIEWS) throw new BackendServer.Failure(404, "NotFound", "No preview " + page);
        return Files.readAllBytes(new File(dir, "preview-" + page + ".png").toPath());
    }

    /** The sample of an audio book whose catalog entry names one: two seconds of a tone (AAC in MP4). */
    private Object audioSample(BackendServer.Call call) throws IOException {
        if (!item(call).has("sampleFileUrl")) throw new BackendServer.Failure(404, "NotFound", "No sample of " + call.param("code"));
        return Files.readAllBytes(new File(dir, "sample.m4a").toPath());
    }

    /** The item's own EPUB ({code}.epub) where it has one, else the one of its kind. */
    private byte[] epubOf(JsonObject item) throws IOException {
        File own = new File(dir, Json.string(item, "code") + ".epub");
        String name = "disney".equals(Json.string(item, "kind")) ? "picturebook.epub" : "book.epub";
        return Files.readAllBytes((own.exists() ? own : new File(dir, name)).toPath());
    }

    private static JsonObject item(BackendServer.Call call) {
        JsonObject item = call.store().find("items", "code", call.param("code"));
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + call.param("code"));
        return item;
    }

    /** The item, once the signed-in reader is shown to own it or to be let read it. */
    private JsonObject readable(BackendServer.Call call) {
        return readable(call, item(call));
    }

    /** The item, once the signed-in reader is shown to own it or to be let read it (also the legacy asset operations' rule). */
    JsonObject readable(BackendServer.Call call, JsonObject item) {
        Integer userId = call.store().userOfAccessToken(call.accessToken());
        if (userId == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in first");
        String code = Json.string(item, "code");
        JsonObject user = call.store().userById(userId);
        boolean readable = Json.bool(item, "isFree") || Json.bool(item, "isFreeBackIssue") || contains(user.getAsJsonArray("library"), code);
        for (JsonElement e : purchases) {
            JsonObject purchase = e.getAsJsonObject();
            if (purchase.get("userId").getAsInt() == userId && code.equals(Json.string(purchase, "code"))) readable = true;
        }
        for (JsonElement e : call.store().records("library/" + userId)) {
            JsonObject change = e.getAsJsonObject();
            if (code.equals(Json.string(change, "code"))) readable = !Json.bool(change, "isRemove");
        }
        for (JsonObject loan : AccountUiRoutes.openLoans(call.store(), userId)) {
            if (code.equals(Json.string(loan, "itemCode"))) readable = true;
        }
        if (Json.integer(user, "permissionLevel", 0) > 0) {
            for (JsonElement e : offer) {
                if (e.getAsString().equals(code) || e.getAsString().equals(Json.string(item, "headCode"))) readable = true;
            }
        }
        if (!readable) throw new BackendServer.Failure(403, "Forbidden", "Not in this reader's library");
        return item;
    }

    private static boolean contains(JsonArray values, String value) {
        if (values == null) return false;
        for (JsonElement e : values) if (value.equals(e.getAsString())) return true;
        return false;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(404, "NotFound", "No page " + value);
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
