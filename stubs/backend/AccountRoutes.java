package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * Sign-in stand-in over data/users.json: sign in (POST /auth), token refresh (POST /auth/refresh),
 * profile (GET /melnevex/{id}/profile, and PATCH to change its fields), sign out (POST /auth/melnevex/signout) and registration
 * (POST /register), the paths of AccountClientRepo. Bad credentials answer 403 (the sign-in
 * dialog's retry case); a missing, unknown, expired or signed-out token answers 401.
 */
final class AccountRoutes {

    void register(BackendServer server) {
        server.route("POST", "/auth", this::signIn);
        server.route("POST", "/auth/refresh", this::refresh);
        server.route("GET", "/melnevex/{id}/profile", this::profile);
        server.route("PATCH", "/melnevex/{id}/profile", this::updateProfile);
        server.route("POST", "/auth/melnevex/signout", this::signOut);
        server.route("POST", "/register", this::registerUser);
        server.route("POST", "/app/{appCode}/user/{id}/gcm/deviceToken/{deviceToken}", this::registerDeviceToken);
    }

    private Object signIn(BackendServer.Call call) {
        JsonObject body = call.json();
        JsonObject user = call.store().userByName(Json.string(body, "username"));
        if (user == null || !user.get("password").getAsString().equals(Json.string(body, "password"))) {
            throw new BackendServer.Failure(403, "InvalidCredentials", "The email or password is incorrect.");
        }
        int id = user.get("melnevexNumericId").getAsInt();
        String[] tokens = call.store().openSession(id);
        String client = Json.string(body, "clientInfo");
        if (client != null && client.startsWith("deva/")) {
            // the device's signed-in user, whom the legacy service's sessions of that device act for
            JsonObject signedIn = new JsonObject();
            signedIn.addProperty("device", client.substring("deva/".length()));
            signedIn.addProperty("user", id);
            signedIn.addProperty("refreshToken", tokens[1]);
            call.store().records("device_users").add(signedIn);
        }
        return Json.envelope(author(call, user, tokens[0], tokens[1]));
    }

    private Object refresh(BackendServer.Call call) {
        String refreshToken = Json.string(call.json(), "refreshToken");
        String access = call.store().refresh(refreshToken);
        if (access == null) throw new BackendServer.Failure(401, "InvalidRefreshToken", "The session has ended. Please sign in again.");
        JsonObject user = call.store().userById(call.store().userOfRefreshToken(refreshToken));
        return Json.envelope(author(call, user, access, refreshToken));
    }

    private Object profile(BackendServer.Call call) {
        JsonObject user = signedInUser(call, call.param("id"));
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"firstName", "lastName", "gender", "dateOfBirth", "mobilePhoneNumber", "profileImageUrl", "registrationDate"}) {
            if (user.has(field)) profile.add(field, user.get(field));
        }
        profile.addProperty("emailAddress", Json.string(user, "email"));
        String birth = Json.string(user, "dateOfBirth");
        if (birth != null && birth.matches("\\d{4}-\\d{2}-\\d{2}")) {
            profile.addProperty("birthYear", Integer.parseInt(birth.substring(0, 4)));
            profile.addProperty("birthMonth", Integer.parseInt(birth.substring(5, 7)));
            profile.addProperty("birthDay", Integer.parseInt(birth.substring(8, 10)));
        }
        profile.addProperty("isVerified", user.has("isVerified") && user.get("isVerified").getAsBoolean());
        return Json.envelope(profile);
    }

    /** Sets the profile fields the body names (a JSON null clears one); answers the status. */
    private Object updateProfile(BackendServer.Call call) {
        JsonObject user = signedInUser(call, call.param("id"));
        JsonObject body = call.json();
        String first = Json.string(body, "firstName");
        String last = Json.string(body, "lastName");
        if ((body.has("firstName") && (first == null || first.trim().isEmpty())) || (body.has("lastName") && (last == null || last.trim().isEmpty()))) {
            throw new BackendServer.Failure(400, "BadRequest", "First and last name are required.");
        }
        synchronized (call.store()) {
            for (String field : new String[]{"firstName", "lastName", "gender", "dateOfBirth", "mobilePhoneNumber"}) {
                if (body.has(field)) user.add(field, body.get(field));
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("isSuccess", true);
        status.addProperty("userMessage", "Profile saved.");
        return Json.envelope(status);
    }

    private Object signOut(BackendServer.Call call) {
        boolean closed = call.store().closeSession(Json.string(call.json(), "refreshToken"));
        JsonObject status = new JsonObject();
        status.addProperty("isSuccess", closed);
        status.addProperty("userMessage", closed ? "Signed out." : "No such session.");
        return Json.envelope(status);
    }

    private Object registerUser(BackendServer.Call call) {
        JsonObject body = call.json();
        String username = Json.string(body, "username");
        JsonObject status = new JsonObject();
        if (username == null || username.isEmpty() || Json.string(body, "password") == null) {
            throw new BackendServer.Failure(400, "BadRequest", "Username and password are required.");
        }
        if (call.store().userByName(username) != null) {
            throw new BackendServer.Failure(409, "UserExists", "This email is already registered.");
        }
        JsonObject user = new JsonObject();
        for (String field : new String[]{"username", "email", "password", "firstName", "lastName", "gender"}) {
            if (body.has(field)) user.add(field, body.get(field));
        }
        if (body.has("birthDay")) user.add("dateOfBirth", body.get("birthDay"));
        user.addProperty("registrationDate", Instant.now().toString());
        call.store().addUser(user);
        status.addProperty("isSuccess", true);
        status.addProperty("userMessage", "Registered.");
        return Json.envelope(status);
    }

    /**
     * A push device token for the path's user (ConsentApi.registerDeviceToken), sent with the
     * user's refresh token in "UAuthorization"; kept in the record list "device_tokens".
     */
    private Object registerDeviceToken(BackendServer.Call call) {
        Integer userId = call.store().userOfRefreshToken(call.header("UAuthorization"));
        if (userId == null) throw new BackendServer.Failure(401, "InvalidToken", "The session is not valid.");
        if (!call.param("id").equals(String.valueOf(userId))) {
            throw new BackendServer.Failure(403, "Forbidden", "The token does not belong to this user.");
        }
        JsonObject registered = new JsonObject();
        registered.addProperty("appCode", call.param("appCode"));
        registered.addProperty("user", userId);
        registered.addProperty("deviceToken", call.param("deviceToken"));
        call.store().records("device_tokens").add(registered);
        return Json.envelope(new JsonPrimitive(true));
    }

    /** The user a request's token belongs to; the id in the path must be that user's. */
    static JsonObject signedInUser(BackendServer.Call call, String pathId) {
        Integer userId = call.store().userOfAccessToken(call.accessToken());
        if (userId == null) throw new BackendServer.Failure(401, "InvalidToken", "The access token is not valid.");
        if (pathId != null && !pathId.equals(String.valueOf(userId))) {
            throw new BackendServer.Failure(403, "Forbidden", "The token does not belong to this user.");
        }
        return call.store().userById(userId);
    }

    /** The AuthorInfo fields a sign-in or refresh answers with. */
    static JsonObject author(BackendServer.Call call, JsonObject user, String access, String refresh) {
        int lifetime = call.store().tokenLifetimeSeconds();
        JsonObject author = new JsonObject();
        author.addProperty("accessToken", access);
        author.addProperty("refreshToken", refresh);
        author.addProperty("accessTokenLifetimeInSeconds", lifetime);
        // the app adds this date's time since the epoch to the time of the answer: the lifetime
        author.addProperty("accessTokenExpiresDate", Instant.ofEpochSecond(lifetime).toString());
        author.add("melnevexNumericId", user.get("melnevexNumericId"));
        author.add("userId", user.get("userId"));
        author.addProperty("permissionLevel", user.has("permissionLevel") ? user.get("permissionLevel").getAsInt() : 0);
        author.addProperty("flags", Json.string(user, "flags") == null ? "" : Json.string(user, "flags"));
        return author;
    }
}
