package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * Reads one data file of the message, article, course and tracking endpoints from the data
 * folder the store reads (stubs/backend/data found from the working directory up, or the folder
 * {@link BackendServer#DATA_PROPERTY} names).
 */
final class MiscData {

    private MiscData() {
    }

    static JsonObject load(String name) {
        String named = System.getProperty(BackendServer.DATA_PROPERTY);
        File dir = named == null ? null : new File(named);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir == null && d != null; d = d.getParentFile()) {
            if (new File(d, "stubs/backend/data").isDirectory()) dir = new File(d, "stubs/backend/data");
        }
        if (dir == null) {
            throw new IllegalStateException("stubs/backend/data not found from " + System.getProperty("user.dir"));
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(dir, name).toPath());
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(name + " of the backend stand-in could not be read", e);
        }
    }
}
