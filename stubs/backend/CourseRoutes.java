package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The online-course endpoints of the shop service (ShopAPI) over data/courses.json: a course's
 * detail (parts and chapters, instructors, price) at app/{appCode}/skilllane/course/{id}, and the
 * streaming address of one chapter at .../chapter/{number}. The corporate course service
 * (app/{deviceId}/course/...) has no courses here and answers 404.
 *
 * <p>A chapter streams for anyone when it is free; otherwise only for a signed-in user
 * ("Authorization: Token token=...") enrolled in the course (courses.json "enrolments", or a free
 * course redeemed while the server runs, records "skilllane_enrolments"), else 401 without a
 * token and 403 without the course. The addresses point at the course's media on this server.
 *
 * <p>The library service's course paths (LibrarySyncService) under app/{appCode}/user/{userId}/
 * skilllane/course/{id}, for the signed-in user's own path only: the course (its numeric catalog
 * id as the library knows it; {id} is the course code or that number), redeeming a free course
 * (/redeem/free, which enrols the user and puts the course in the library), whether it can still
 * be bought (/canpurchase: not enrolled yet) and a chapter's stream (/chapter/{number}).
 *
 * <p>The course partner's account and consent (ConsentApi, api/Skilllane/users/{userId}): a
 * user is known to it when courses.json "partnerUsers" lists them or a POST registered them
 * (records "skilllane_users"); GET answers {"data": {"success": known, "consent": accepted}},
 * PATCH .../consent with {"melnevex_consent": true|false} records the user's answer.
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
        server.route("GET", "/app/{app}/user/{user}/skilllane/course/{id}", this::libraryCourse);
        server.route("GET", "/app/{app}/user/{user}/skilllane/course/{id}/redeem/free", this::redeemFree);
        server.route("GET", "/app/{app}/user/{user}/skilllane/course/{id}/canpurchase", this::canPurchase);
        server.route("GET", "/app/{app}/user/{user}/skilllane/course/{id}/chapter/{chapter}", this::libraryChapter);
        server.route("GET", "/api/Skilllane/users/{user}", this::partnerUser);
        server.route("POST", "/api/Skilllane/users/{user}", this::registerPartnerUser);
        server.route("GET", "/api/Skilllane/users/{user}/consent", this::partnerUser);
        server.route("PATCH", "/api/Skilllane/users/{user}/consent", this::consent);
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
        String token = call.accessToken();
        return stream(call, course(call.param("id")), token == null ? null : call.store().userOfAccessToken(token));
    }

    private Object stream(BackendServer.Call call, JsonObject course, Integer user) {
        JsonObject chapter = null;
        for (JsonElement part : course.getAsJsonArray("parts")) {
            for (JsonElement c : part.getAsJsonObject().getAsJsonArray("chapters")) {
                if (call.param("chapter").equals(Json.string(c.getAsJsonObject(), "number"))) chapter = c.getAsJsonObject();
            }
        }
        if (chapter == null) throw new BackendServer.Failure(404, "NotFound", "No chapter " + call.param("chapter"));
        if (!Json.bool(chapter, "isFree")) {
            if (user == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in first");
            if (!enrolled(call, user, Json.string(course, "id"))) {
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

    private boolean enrolled(BackendServer.Call call, int user, String courseId) {
        JsonArray enrolments = data.getAsJsonArray("enrolments").deepCopy();
        enrolments.addAll(call.store().records("skilllane_enrolments"));
        for (JsonElement e : enrolments) {
            JsonObject enrolment = e.getAsJsonObject();
            if (Json.integer(enrolment, "userId", 0) == user && courseId.equals(Json.string(enrolment, "courseId"))) return true;
        }
        return false;
    }

    // ---- the library service's course paths ----

    /** The course as the library reads it (SkillLaneCourseInfo): its numeric catalog id, name and parts. */
    private Object libraryCourse(BackendServer.Call call) {
        owner(call);
        JsonObject course = libraryCourseOf(call).deepCopy();
        course.addProperty("id", Json.integer(catalogItem(call, Json.string(course, "id")), "id", 0));
        for (JsonElement part : course.getAsJsonArray("parts")) {
            for (JsonElement chapter : part.getAsJsonObject().getAsJsonArray("chapters")) chapter.getAsJsonObject().remove("media");
        }
        return Json.envelope(course);
    }

    /** Enrols the user in a free course and puts it in their library; a paid one is refused. */
    private Object redeemFree(BackendServer.Call call) {
        int user = owner(call);
        JsonObject course = libraryCourseOf(call);
        String id = Json.string(course, "id");
        JsonObject status = new JsonObject();
        if (!Json.bool(course, "isFree")) {
            status.addProperty("isSuccess", false);
            status.addProperty("userMessage", "This course has to be bought.");
            return Json.envelope(status);
        }
        if (!enrolled(call, user, id)) {
            JsonObject enrolment = new JsonObject();
            enrolment.addProperty("userId", user);
            enrolment.addProperty("courseId", id);
            call.store().records("skilllane_enrolments").add(enrolment);
            JsonObject change = new JsonObject();
            change.addProperty("code", id);
            change.addProperty("isRemove", false);
            change.addProperty("timeStamp", java.time.Instant.now().toString());
            call.store().records("library/" + user).add(change);
        }
        status.addProperty("isSuccess", true);
        status.addProperty("userMessage", "The course is in your library.");
        return Json.envelope(status);
    }

    /** Whether the user may still get the course: not while enrolled. */
    private Object canPurchase(BackendServer.Call call) {
        int user = owner(call);
        JsonObject value = new JsonObject();
        value.addProperty("value", !enrolled(call, user, Json.string(libraryCourseOf(call), "id")));
        return Json.envelope(value);
    }

    private Object libraryChapter(BackendServer.Call call) {
        int user = owner(call);
        return stream(call, libraryCourseOf(call), user);
    }

    /** The path's course, named by its code or by the numeric id of its catalog item. */
    private JsonObject libraryCourseOf(BackendServer.Call call) {
        String id = call.param("id");
        for (JsonObject item : call.store().catalog("items")) {
            if ("skilllane".equals(Json.string(item, "kind")) && id.equals(String.valueOf(Json.integer(item, "id", -1)))) {
                id = Json.string(item, "code");
            }
        }
        return course(id);
    }

    private static JsonObject catalogItem(BackendServer.Call call, String code) {
        JsonObject item = call.store().find("items", "code", code);
        if (item == null) throw new BackendServer.Failure(404, "NotFound", "No course " + code + " in the catalog");
        return item;
    }

    /** The path's user, who must be the one the access token was given to. */
    private static int owner(BackendServer.Call call) {
        Integer tokenUser = call.store().userOfAccessToken(call.accessToken());
        if (tokenUser == null) throw new BackendServer.Failure(401, "Unauthorized", "Sign in first");
        if (!String.valueOf(tokenUser).equals(call.param("user"))) throw new BackendServer.Failure(403, "Forbidden", "Not this user's courses");
        return tokenUser;
    }

    // ---- the course partner's account and consent ----

    private Object partnerUser(BackendServer.Call call) {
        JsonObject user = partnerUserOf(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", user != null);
        answer.addProperty("consent", user != null && Json.bool(user, "consent"));
        return Json.envelope(answer);
    }

    private Object registerPartnerUser(BackendServer.Call call) {
        if (partnerUserOf(call) == null) {
            if (call.store().userById(Integer.parseInt(call.param("user"))) == null) {
                throw new BackendServer.Failure(404, "NotFound", "No user " + call.param("user"));
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", Integer.parseInt(call.param("user")));
            user.addProperty("consent", false);
            call.store().records("skilllane_users").add(user);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Json.envelope(answer);
    }

    private Object consent(BackendServer.Call call) {
        JsonObject user = partnerUserOf(call);
        if (user == null) throw new BackendServer.Failure(404, "NotFound", "Not a course partner user " + call.param("user"));
        JsonObject body = call.json();
        if (!body.has("melnevex_consent")) throw new BackendServer.Failure(400, "BadRequest", "No melnevex_consent");
        user.addProperty("consent", Json.bool(body, "melnevex_consent"));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("consent", Json.bool(user, "consent"));
        return Json.envelope(answer);
    }

    /** The partner's record of the path's user (registered ones are kept in the store), or null. */
    private JsonObject partnerUserOf(BackendServer.Call call) {
        int id;
        try {
            id = Integer.parseInt(call.param("user"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "BadRequest", "User id is not a number");
        }
        // a user the account service does not know (a guest) is not the partner's either
        if (call.store().userById(id) == null) return null;
        JsonArray known = call.store().records("skilllane_users");
        for (JsonElement e : known) {
            if (Json.integer(e.getAsJsonObject(), "userId", 0) == id) return e.getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("partnerUsers")) {
            if (Json.integer(e.getAsJsonObject(), "userId", 0) == id) {
                JsonObject user = e.getAsJsonObject().deepCopy();
                known.add(user);
                return user;
            }
        }
        return null;
    }

    private JsonObject course(String id) {
        JsonArray courses = data.getAsJsonArray("courses");
        for (JsonElement e : courses) {
            if (id.equals(Json.string(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        throw new BackendServer.Failure(404, "NotFound", "No course " + id);
    }
}
