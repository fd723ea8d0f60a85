package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The online-course endpoints of the shop service (ShopAPI) over data/courses.json: a course's
 * detail (parts and chapters, instructors, price) at app/{appCode}/skilllane/course/{id}, and the
 * streaming address of one chapter at .../chapter/{number}. The corporate course service
 * (app/{deviceId}/course/...) has no courses here and answers 404.
 *
 * <p>A chapter streams for anyone when it is free; otherwise only for a signed-in user
 * ("Authorization: Token token=...") enrolled in the course (courses.json "enrolments"), else 401
 * without a token and 403 without the course. The addresses point at the course's media on this
 * server.
 */
final class CourseRoutes {

    private static final String DATA_FILE = "courses.json";

    private final JsonObject data;

    CourseRoutes() {
        this.data = MiscData.load(DATA_FILE);
    }

    void register(BackendServer server) {
        server.route("GET", "/app/{app}/skilllane/course/{id}", this::detail);
        server.route("GET", "/app/{app}/skilllane/course/{id}/chapter/{chapter}", this::streamingUrl);
        server.route("GET", "/app/{device}/course/{id}", call -> {
            throw new BackendServer.Failure(404, "NotFound", "No corporate course " + call.param("id"));
        });
        server.route("GET", "/app/{device}/course/{id}/chapter/{chapter}", call -> {
            throw new BackendServer.Failure(404, "NotFound", "No corporate course " + call.param("id"));
        });
    }

    private Object detail(BackendServer.Call call) {
        JsonObject course = course(call.param("id")).deepCopy();
        for (JsonElement part : course.getAsJsonArray("parts")) {
            for (JsonElement chapter : part.getAsJsonObject().getAsJsonArray("chapters")) {
                JsonObject c = chapter.getAsJsonObject();
                c.addProperty("linkUrl", call.link("/app/" + call.param("app") + "/skilllane/course/"
                        + Json.string(course, "id") + "/chapter/" + Json.string(c, "number")));
                c.remove("media");
            }
        }
        return Json.envelope(course);
    }

    private Object streamingUrl(BackendServer.Call call) {
        JsonObject course = course(call.param("id"));
        JsonObject chapter = null;
        for (JsonElement part : course.getAsJsonArray("parts")) {
            for (JsonElement c : part.getAsJsonObject().getAsJsonArray("chapters")) {
                if (call.param("chapter").equals(Json.string(c.getAsJsonObject(), "number"))) chapter = c.getAsJsonObject();
            }
        }
        if (chapter == null) throw new BackendServer.Failure(404, "NotFound", "No chapter " + call.param("chapter"));
        if (!Json.bool(chapter, "isFree")) {
            String token = call.accessToken();
            Integer user = token == null ? null : call.store().userOfAccessToken(token);
            if (user == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in first");
            if (!enrolled(user, Json.string(course, "id"))) {
                throw new BackendServer.Failure(403, "Forbidden", "Course not bought");
            }
        }
        String media = call.link(Json.string(chapter, "media"));
        JsonObject info = new JsonObject();
        info.addProperty("id", Integer.parseInt(Json.string(chapter, "number")));
        info.addProperty("name", Json.string(chapter, "name"));
        info.addProperty("hls_streaming_url", media);
        info.addProperty("hls_streaming_url_480", media);
        info.addProperty("hls_streaming_url_720", media);
        info.addProperty("hls_streaming_url_1080", media);
        info.addProperty("duration", Json.integer(chapter, "duration", 0));
        return Json.envelope(info);
    }

    private boolean enrolled(int user, String courseId) {
        for (JsonElement e : data.getAsJsonArray("enrolments")) {
            JsonObject enrolment = e.getAsJsonObject();
            if (Json.integer(enrolment, "userId", 0) == user && courseId.equals(Json.string(enrolment, "courseId"))) return true;
        }
        return false;
    }

    private JsonObject course(String id) {
        JsonArray courses = data.getAsJsonArray("courses");
        for (JsonElement e : courses) {
            if (id.equals(Json.string(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        throw new BackendServer.Failure(404, "NotFound", "No course " + id);
    }
}
