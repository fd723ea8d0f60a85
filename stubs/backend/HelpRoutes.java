package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The help pages the app opens in its web view (FAQ, support, terms, privacy policy, about...),
 * served from data/help.json: each page is a path with a title and its paragraphs, written out as
 * a plain HTML page. The app's address strings name these paths on a placeholder host; the web
 * view points that host at this server through the backend.url setting, as the service URLs are.
 */
final class HelpRoutes {

    private final JsonObject pages = MiscData.load("help.json").getAsJsonObject("pages");

    void register(BackendServer server) {
        for (Map.Entry<String, JsonElement> page : pages.entrySet()) {
            server.route("GET", page.getKey(), call -> render(page.getValue().getAsJsonObject()));
        }
    }

    private static byte[] render(JsonObject page) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(page.get("title").getAsString())).append("</title></head><body><h1>")
                .append(escape(page.get("title").getAsString())).append("</h1>");
        for (JsonElement paragraph : page.getAsJsonArray("paragraphs")) {
            html.append("<p>").append(escape(paragraph.getAsString())).append("</p>");
        }
        return html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
