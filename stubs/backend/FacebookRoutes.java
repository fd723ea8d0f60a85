package backend;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * Stand-in for Facebook's side of the Facebook sign-in, which can't be had here: the Graph API's
 * "me" (GET /{version}/me, the fields of the account a Facebook access token was given to, as
 * the Facebook SDK asks for them), and the account service's sign-in with that token (POST
 * /auth/facebook), which opens a session for the user whose Facebook account it is (the
 * "facebook" entries of data/users.json). An unknown token answers 401.
 */
final class FacebookRoutes {

    void register(BackendServer server) {
        server.route("GET", "/{version}/me", this::me);
        server.route("POST", "/auth/facebook", this::signIn);
    }

    private Object me(BackendServer.Call call) {
        JsonObject facebook = facebookUser(call, call.query("access_token", null)).getAsJsonObject("facebook");
        JsonObject me = new JsonObject();
        for (String field : new String[]{"id", "name", "email"}) me.add(field, facebook.get(field));
        return me;
    }

    private Object signIn(BackendServer.Call call) {
        JsonObject user = facebookUser(call, Json.string(call.json(), "facebookToken"));
        String[] tokens = call.store().openSession(user.get("melnevexNumericId").getAsInt());
        return Json.envelope(AccountRoutes.author(call, user, tokens[0], tokens[1]));
    }

    private static JsonObject facebookUser(BackendServer.Call call, String token) {
        JsonObject user = call.store().userByFacebookToken(token);
        if (user == null) throw new BackendServer.Failure(401, "OAuthException", "Invalid OAuth access token.");
        return user;
    }
}
