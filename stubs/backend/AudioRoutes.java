package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * Audio-book content endpoints over the "chapters" of the audio items in data/catalog.json, on
 * the paths ContentApi builds: the chapter list of a book (/app/{appCode}/audio/{id}/chapters:
 * number, title, duration in seconds, file size), its download list (/download: number,
 * revision and the HTTPS URL of each chapter's file, which points back at this server) and the chapter
 * files themselves (/media/audio/{id}/{chapter}). A book is named by its id or its code.
 *
 * <p>A chapter file is a WAV of silence, 8 kHz 8-bit mono, as long as the chapter lasts, so its
 * size is the chapter's file size (44 header bytes and 8000 bytes a second). The files carry no
 * key: the download list gives an empty one.
 */
final class AudioRoutes {

    private static final int SAMPLE_RATE = 8000;
    private static final int HEADER_SIZE = 44;

    void register(BackendServer server) {
        server.route("GET", "/app/{app}/audio/{id}/chapters", this::chapters);
        server.route("GET", "/app/{app}/audio/{id}/download", this::download);
        server.route("GET", "/media/audio/{id}/{chapter}", this::chapterFile);
    }

    private Object chapters(BackendServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : chaptersOf(call)) {
            JsonObject chapter = e.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.add("chapterNumber", chapter.get("chapterNumber"));
            entry.add("title", chapter.get("title"));
            entry.add("duration", chapter.get("duration"));
            entry.add("fileSize", chapter.get("fileSize"));
            list.add(entry);
        }
        return Json.envelope(listOf(list));
    }

    private Object download(BackendServer.Call call) {
        JsonObject item = book(call);
        JsonArray list = new JsonArray();
        for (JsonElement e : chaptersOf(call)) {
            JsonObject chapter = e.getAsJsonObject();
            int number = chapter.get("chapterNumber").getAsInt();
            JsonObject entry = new JsonObject();
            entry.addProperty("chapterNo", number);
            entry.add("revision", chapter.get("revision"));
            // The player's chapter downloader opens HTTPS only.
            entry.addProperty("url", call.secureLink("/media/audio/" + item.get("id").getAsInt() + "/" + number));
            entry.addProperty("key", "");
            entry.add("label", chapter.get("title"));
            entry.addProperty("detail", chapter.get("duration").getAsInt() + " s");
            list.add(entry);
        }
        return Json.envelope(listOf(list));
    }

    private Object chapterFile(BackendServer.Call call) {
        String number = call.param("chapter").replaceAll("\\.[a-z0-9]+$", "");
        for (JsonElement e : chaptersOf(call)) {
            JsonObject chapter = e.getAsJsonObject();
            if (chapter.get("chapterNumber").getAsString().equals(number)) {
                return silence(chapter.get("duration").getAsInt());
            }
        }
        throw new BackendServer.Failure(404, "NotFound", "No chapter " + number);
    }

    /** A WAV file of the given seconds of silence. */
    private static byte[] silence(int seconds) {
        int dataSize = SAMPLE_RATE * seconds;
        ByteBuffer wav = ByteBuffer.allocate(HEADER_SIZE + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes()).putInt(dataSize);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static JsonObject book(BackendServer.Call call) {
        String id = call.param("id");
        JsonObject item = call.store().find("items", "id", id);
        if (item == null) item = call.store().find("items", "code", id);
        if (item == null || !"audio".equals(Json.string(item, "kind"))) {
            throw new BackendServer.Failure(404, "NotFound", "No audio book " + id);
        }
        return item;
    }

    private static JsonArray chaptersOf(BackendServer.Call call) {
        JsonObject item = book(call);
        return item.has("chapters") ? item.getAsJsonArray("chapters") : new JsonArray();
    }
}
