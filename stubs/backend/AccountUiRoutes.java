package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Part of the backend stand-in ({@link BackendServer}).
 * The account screens' endpoints beyond sign-in itself (that is {@link AccountRoutes}), answered
 * from data/account.json and users.json:
 * <ul>
 * <li>the account service: global-tester flags, the registered devices and removing one,
 * changing the password, editing the profile, the password-reset mail, and the avatar upload
 * (upload target, the signed PUT, commit);</li>
 * <li>the Me user service the sign-in chain and the profile read: the Me user id of a token,
 * its refresh, test-user flags, corporate settings, permissions, the remaining days, the
 * point balance and the subscribed magazines, the paid plan status, and whether an item or a
 * course's video may be opened now (playback);</li>
 * <li>the corporate partner service, the privacy-consent (PDPA) service with its consent page,
 * the SkillLane connection of the profile, the help screens' problem reports with their
 * attachments, and the partner library's loans (return, extend).</li>
 * </ul>
 * What a request changes (devices, passwords, profiles, consents, connections, loans) and what it
 * sends (reports, attachments, corporate hand-backs, reset mails) is kept in the store's records
 * while the server runs. A call that needs a signed-in user answers 401 without a live token.
 */
final class AccountUiRoutes {

    private final JsonObject data = MiscData.load("account.json");

    void register(BackendServer server) {
        // account service
        server.route("GET", "/melnevex/{id}/flags", this::globalTester);
        server.route("GET", "/melnevex/{id}/security/app/{app}/authorizedDevices", this::devices);
        server.route("DELETE", "/melnevex/{id}/security/app/{app}/authorizedDevice/{deviceClass}/{deviceId}", this::removeDevice);
        server.route("PUT", "/melnevex/{id}/security/password", this::changePassword);
        server.route("PATCH", "/melnevex/{id}/profile", this::updateProfile);
        server.route("POST", "/melnevex/{email}/security/password/requestresetmail", this::requestReset);
        server.route("GET", "/melnevex/{id}/avatar/uploadtarget", this::avatarTarget);
        server.route("PUT", "/uploads/{key}", this::upload);
        server.route("PUT", "/melnevex/{id}/avatar/commit", this::commitAvatar);
        // Me user service
        server.route("POST", "/meauth/accesstoken", this::meUserId);
        server.route("POST", "/meauth/refresh", this::meRefresh);
        server.route("GET", "/user/{user}/app/{app}/flags", this::testUser);
        server.route("GET", "/user/{user}/app/{app}/settings", this::corporateSettings);
        server.route("GET", "/user/{user}/app/{app}/contents", this::contents);
        server.route("GET", "/user/{user}/app/{app}/permissions", this::permissions);
        server.route("GET", "/user/{user}/app/{app}/shelf", this::shelf);
        server.route("GET", "/user/{user}/app/{app}/purchases", this::points);
        server.route("GET", "/user/{user}/app/{app}/subscriptions", this::subscriptions);
        server.route("GET", "/user/{user}/app/{app}/subscription", this::subscriptionStatus);
        server.route("POST", "/user/{user}/app/{app}/audio/{id}/playback", call -> playback(call, false));
        server.route("POST", "/user/{user}/app/{app}/book/{id}/playback", call -> playback(call, false));
        server.route("POST", "/user/{user}/app/{app}/magazineissue/{id}/playback", call -> playback(call, false));
        server.route("POST", "/user/{user}/app/{app}/video/{id}/playback", call -> playback(call, true));
        // partner library loans
        server.route("POST", "/user/{user}/app/{app}/itemCode/{item}/return", this::returnItem);
        server.route("POST", "/user/{user}/app/{app}/itemCode/{item}/borrow/extend", this::extendLoan);
        // corporate partner service
        server.route("PUT", "/app/{app}/user/{user}/corporate", this::corporateHandBack);
        // privacy consent
        server.route("GET", "/{app}/consent/currentversion", this::consentVersion);
        server.route("GET", "/{app}/consent/{user}/currentversion", this::userConsentVersion);
        server.route("GET", "/{app}/consent/{user}/check", this::consentCheck);
        server.route("POST", "/auth/crossapp/requesttoken", this::crossAppToken);
        server.route("GET", "/{web}/crossapp", this::consentPage);
        server.route("POST", "/{web}/crossapp/{token}/accept", this::acceptConsent);
        // SkillLane connection
        server.route("GET", "/skilllane/user/{id}/connection", this::skillLaneConnection);
        server.route("POST", "/skilllane/user/{id}/connect", this::skillLaneConnect);
        server.route("GET", "/skilllane/connect/{otp}", this::skillLanePage);
        server.route("POST", "/skilllane/user/{id}/connect/confirm", this::skillLaneConfirm);
        server.route("POST", "/skilllane/user/{id}/disconnect", this::skillLaneDisconnect);
        // problem reports
        server.route("GET", "/support/app/{app}/attachment/uploadurl", this::attachmentTarget);
        server.route("POST", "/support/app/{app}/attachment", this::submitAttachment);
        server.route("POST", "/support/app/{app}/report", this::report);
    }

    // ---- account service ----

    private Object globalTester(BackendServer.Call call) {
        JsonObject user = AccountRoutes.signedInUser(call, call.param("id"));
        JsonObject flag = new JsonObject();
        flag.addProperty("isGlobalTester", contains(data.getAsJsonArray("globalTesters"), userId(user)));
        return Json.envelope(flag);
    }

    private Object devices(BackendServer.Call call) {
        JsonObject user = AccountRoutes.signedInUser(call, call.param("id"));
        JsonArray list = new JsonArray();
        for (JsonObject device : userDevices(call, userId(user))) {
            JsonObject shown = device.deepCopy();
            shown.remove("user");
            list.add(shown);
        }
        JsonObject devices = new JsonObject();
        devices.add("list", list);
        return Json.envelope(devices);
    }

    /** Answers true when a device of the user matched the class and app-registered id and was removed. */
    private Object removeDevice(BackendServer.Call call) {
        JsonObject user = AccountRoutes.signedInUser(call, call.param("id"));
        int id = userId(user);
        JsonArray removed = call.store().records("removed_devices");
        for (JsonObject device : userDevices(call, id)) {
            if (call.param("deviceClass").equals(Json.string(device, "id"))
                    && call.param("deviceId").equals(Json.string(device, "appId"))) {
                removed.add(device.deepCopy());
                return new JsonPrimitive(true);
            }
        }
        return new JsonPrimitive(false);
    }

    private Object changePassword(BackendServer.Call call) {
        JsonObject user = AccountRoutes.signedInUser(call, call.param("id"));
        JsonObject body = call.json();
        String newPassword = Json.string(body, "newPassword");
        if (!"oldpassword".equals(Json.string(body, "type"))) {
            throw new BackendServer.Failure(400, "BadRequest", "Unknown password change type.");
        }
        if (!user.get("password").getAsString().equals(Json.string(body, "oldPassword"))) {
            return Json.envelope(status(false, "The current password is incorrect."));
        }
        if (newPassword == null || newPassword.length() < 6) {
            return Json.envelope(status(false, "The new password must have at least 6 characters."));
        }
        user.addProperty("password", newPassword);
        call.store().records("password_changes").add(userId(user));
        return Json.envelope(status(true, "Your password has been changed."));
    }

    private Object updateProfile(BackendServer.Call call) {
        JsonObject user = AccountRoutes.signedInUser(call, call.param("id"));
        JsonObject body = call.json();
        for (String field : new String[]{"firstName", "lastName", "gender", "dateOfBirth", "mobilePhoneNumber"}) {
            String value = Json.string(body, field);
            if (value != null) user.addProperty(field, value);
        }
        return Json.envelope(status(true, "Your profile has been saved."));
    }

    private Object requestReset(BackendServer.Call call) {
        String email = call.param("email");
        JsonObject user = call.store().userByName(email);
        if (user == null) {
            throw new BackendServer.Failure(404, "UserNotFound", "No account uses this email address.");
        }
        call.store().records("reset_mails").add(email);
        return Json.envelope(status(true, "A mail to reset your password has been sent to " + email + "."));
    }

    /** A signed URL on this server the avatar image is PUT to, with the key that commits it. */
    private Object avatarTarget(BackendServer.Call call) {
        JsonObject user = AccountRoutes.signedInUser(call, call.param("id"));
        String key = "avatar-" + userId(user) + "-" + UUID.randomUUID() + "." + call.query("imageFormat", "jpg");
        return Json.envelope(uploadTarget(call, key));
    }

    /** Takes a file PUT to a signed upload URL; the key must have been handed out. */
    private Object upload(BackendServer.Call call) {
        String key = call.param("key");
        if (!contains(call.store().records("upload_keys"), key)) {
            throw new BackendServer.Failure(403, "Forbidden", "Unknown upload target.");
        }
        JsonObject file = new JsonObject();
        file.addProperty("key", key);
        file.addProperty("size", call.body().length());
        call.store().records("uploads").add(file);
        return new JsonObject();
    }

    private Object commitAvatar(BackendServer.Call call) {
        JsonObject user = AccountRoutes.signedInUser(call, call.param("id"));
        String key = Json.string(call.json(), "uploadKey");
        boolean uploaded = false;
        for (JsonElement e : call.store().records("uploads")) {
            uploaded |= Json.string(e.getAsJsonObject(), "key").equals(key);
        }
        if (uploaded) user.addProperty("profileImageUrl", call.link("uploads/" + key));
        JsonObject success = new JsonObject();
        success.addProperty("isSuccess", uploaded);
        return Json.envelope(success);
    }

    // ---- Me user service ----

    /** The Me user id of the signed-in user whose access token the body carries. */
    private Object meUserId(BackendServer.Call call) {
        Integer id = call.store().userOfAccessToken(Json.string(call.json(), "accessToken"));
        if (id == null) throw new BackendServer.Failure(401, "InvalidToken", "The access token is not valid.");
        JsonObject user = call.store().userById(id);
        JsonObject info = new JsonObject();
        info.add("melnevexMeUserId", user.get("userId"));
        info.addProperty("effectiveAppCode", Json.string(data, "effectiveAppCode"));
        return Json.envelope(info);
    }

    private Object meRefresh(BackendServer.Call call) {
        String refreshToken = Json.string(call.json(), "refreshToken");
        String access = call.store().refresh(refreshToken);
        if (access == null) throw new BackendServer.Failure(401, "InvalidRefreshToken", "The session has ended. Please sign in again.");
        JsonObject author = new JsonObject();
        author.addProperty("accessToken", access);
        author.addProperty("refreshToken", refreshToken);
        author.addProperty("accessTokenLifetimeInSeconds", call.store().tokenLifetimeSeconds());
        // as a sign-in's answer: the lifetime as a date from the epoch, which the app adds to the time of the answer
        author.addProperty("accessTokenExpiresDate", java.time.Instant.ofEpochSecond(call.store().tokenLifetimeSeconds()).toString());
        return Json.envelope(author);
    }

    private Object testUser(BackendServer.Call call) {
        int id = meUser(call);
        JsonObject entry = byUser(data.getAsJsonArray("testUsers"), id);
        JsonObject info = new JsonObject();
        info.addProperty("isTestUser", entry != null);
        info.addProperty("canBuyClassicSubscription", entry != null && Json.bool(entry, "canBuyClassicSubscription"));
        return Json.envelope(info);
    }

    /** The user's profile; its flag is enabled for the test users. */
    private Object contents(BackendServer.Call call) {
        int id = meUser(call);
        JsonObject user = call.store().userById(id);
        JsonObject profile = new JsonObject();
        for (String key : new String[] {"userId", "username", "firstName", "lastName", "email", "gender"}) {
            profile.add(key, user.get(key));
        }
        JsonObject flag = new JsonObject();
        flag.addProperty("enabled", byUser(data.getAsJsonArray("testUsers"), id) != null);
        profile.add("flag", flag);
        return Json.envelope(profile);
    }

    /** The corporate (partner) account the user belongs to; data is null for everyone else. */
    private Object corporateSettings(BackendServer.Call call) {
        JsonObject corporate = byUser(data.getAsJsonArray("corporates"), meUser(call));
        if (corporate == null) return Json.envelope(null);
        JsonObject shown = corporate.deepCopy();
        shown.remove("user");
        return Json.envelope(shown);
    }

    /** The user's permissions; permitted only where the server granted a level (buffet, corporate reading). */
    private Object permissions(BackendServer.Call call) {
        JsonObject permission = byUser(data.getAsJsonArray("permissions"), meUser(call));
        JsonObject shown = permission == null ? new JsonObject() : permission.deepCopy();
        shown.remove("user");
        shown.addProperty("serverTime", java.time.Instant.now().toString());
        shown.addProperty("isPermitted", Json.integer(permission, "permissionLevel", 0) > 0);
        return Json.envelope(shown);
    }

    private Object shelf(BackendServer.Call call) {
        JsonObject shelf = byUser(data.getAsJsonArray("shelves"), meUser(call));
        if (shelf == null) return Json.envelope(null);
        JsonObject shown = shelf.deepCopy();
        shown.remove("user");
        return Json.envelope(shown);
    }

    private Object points(BackendServer.Call call) {
        JsonObject points = byUser(data.getAsJsonArray("points"), meUser(call));
        JsonObject shown = points == null ? new JsonObject() : points.deepCopy();
        shown.remove("user");
        if (!shown.has("currentPointsBalance")) shown.addProperty("currentPointsBalance", 0);
        return Json.envelope(shown);
    }

    /**
     * The user's paid plan status (MeUserService.getUserSubscription): the active plan while the
     * user's shelf (paid days) has not expired, at the user's permission level; the picture-book
     * access of the permissions when a plan is active; and per store package whether it can still
     * be bought (not while a plan of that kind is active); the package type, days left and end
     * date the session shows.
     */
    private Object subscriptionStatus(BackendServer.Call call) {
        int id = meUser(call);
        JsonObject shelf = byUser(data.getAsJsonArray("shelves"), id);
        JsonObject permission = byUser(data.getAsJsonArray("permissions"), id);
        boolean active = shelf != null && Instant.parse(Json.string(shelf, "expireDateUtc")).isAfter(Instant.now());
        boolean disney = active && permission != null && Json.bool(permission, "hasDisneyContentAccess");
        JsonObject status = new JsonObject();
        if (active) {
            JsonObject plan = new JsonObject();
            plan.addProperty("id", id);
            plan.addProperty("permissionLevel", Json.integer(permission, "permissionLevel", 0));
            status.add("activePaidPlan", plan);
        }
        status.addProperty("hasPaidDisneyContentAccess", disney);
        // the package the account runs on: its type (the plan's level; 0 without a plan), the days left and when it ends
        status.addProperty("packageType", active ? Json.integer(permission, "permissionLevel", 0) : 0);
        status.addProperty("isUnlimited", false);
        if (shelf != null) {
            Instant end = Instant.parse(Json.string(shelf, "expireDateUtc"));
            status.addProperty("daysLeft", Math.max(0f, (end.toEpochMilli() - System.currentTimeMillis()) / 86_400_000f));
            status.addProperty("expireDate", end.toString().substring(0, 10));
        }
        JsonObject products = new JsonObject();
        for (String key : new String[]{"back", "full", "prem", "dsny-full", "dsny-prem", "dsny", "dsny-topf", "dsny-topp"}) {
            JsonObject availability = new JsonObject();
            availability.addProperty("visible", true);
            availability.addProperty("canPurchase", key.startsWith("dsny") ? !disney : !active);
            products.add(key, availability);
        }
        status.add("productMap", products);
        return Json.envelope(status);
    }

    /**
     * Whether the user may open an item now (MeUserService's playback checks: audio, book,
     * magazine issue, or a course's video): a free or owned item; an item of the buffet offer
     * (buffet.json) for a user with the buffet permission, or as corporate content for an active
     * corporate member; a course the user is enrolled in. The access lasts the seconds asked, or
     * the user's offline lifetime.
     */
    private Object playback(BackendServer.Call call, boolean course) {
        int id = meUser(call);
        String code = call.param("id");
        JsonObject permission = byUser(data.getAsJsonArray("permissions"), id);
        JsonObject corporate = byUser(data.getAsJsonArray("corporates"), id);
        boolean canAccess;
        boolean corp = false;
        if (course) {
            JsonObject courses = MiscData.load("courses.json");
            JsonObject found = null;
            for (JsonElement e : courses.getAsJsonArray("courses")) {
                if (code.equals(Json.string(e.getAsJsonObject(), "id"))) found = e.getAsJsonObject();
            }
            if (found == null) throw new BackendServer.Failure(404, "NotFound", "No course " + code);
            canAccess = Json.bool(found, "isFree");
            for (JsonElement e : courses.getAsJsonArray("enrolments")) {
                JsonObject enrolment = e.getAsJsonObject();
                if (Json.integer(enrolment, "userId", -1) == id && code.equals(Json.string(enrolment, "courseId"))) canAccess = true;
            }
        } else {
            JsonObject item = call.store().find("items", "code", code);
            if (item == null) item = call.store().find("items", "id", code);
            if (item == null) throw new BackendServer.Failure(404, "NotFound", "No item " + code);
            JsonArray owned = call.store().userById(id).getAsJsonArray("library");
            canAccess = Json.bool(item, "isFree") || (owned != null && owned.contains(item.get("code")));
            boolean inOffer = false;
            for (JsonElement e : MiscData.load("buffet.json").getAsJsonArray("offer")) {
                if (e.getAsString().equals(Json.string(item, "code")) || e.getAsString().equals(Json.string(item, "headCode"))) inOffer = true;
            }
            // a title of the offer is in an active corporate's package, whatever else opens it to the reader
            if (inOffer && corporate != null && Json.bool(corporate, "isActive")) {
                canAccess = true;
                corp = true;
            } else if (!canAccess && inOffer && permission != null && permission.getAsJsonArray("permissions").contains(new com.google.gson.JsonPrimitive("buffet"))) {
                canAccess = true;
            }
        }
        int asked = Json.integer(call.json(), "secondsBeforeExpired", 0);
        JsonObject access = new JsonObject();
        access.addProperty("canAccess", canAccess);
        access.addProperty("secondsBeforeExpired", !canAccess ? 0 : asked > 0 ? asked : Json.integer(permission, "offlineAccessLifetimeInSeconds", 0));
        access.addProperty("isCorpContent", corp);
        return Json.envelope(access);
    }

    private Object subscriptions(BackendServer.Call call) {
        JsonObject entry = byUser(data.getAsJsonArray("subscriptions"), meUser(call));
        JsonObject list = new JsonObject();
        list.add("items", entry == null ? new JsonArray() : entry.getAsJsonArray("items").deepCopy());
        return Json.envelope(list);
    }

    // ---- partner library loans ----

    private Object returnItem(BackendServer.Call call) {
        JsonObject loan = loan(call);
        if (loan == null) return Json.envelope(result(false, "This item is not on loan to you."));
        loan.addProperty("returned", true);
        call.store().records("returned_items").add(call.param("item"));
        return Json.envelope(result(true, "The item has been returned."));
    }

    private Object extendLoan(BackendServer.Call call) {
        JsonObject loan = loan(call);
        if (loan == null) return Json.envelope(result(false, "This item is not on loan to you."));
        int extensions = Json.integer(loan, "extensions", 0);
        if (extensions >= Json.integer(data, "maxLoanExtensions", 0)) {
            return Json.envelope(result(false, "This loan cannot be extended again."));
        }
        LocalDate due = LocalDate.parse(Json.string(loan, "dueDate")).plusDays(Json.integer(data, "loanDays", 14));
        loan.addProperty("dueDate", due.toString());
        loan.addProperty("extensions", extensions + 1);
        return Json.envelope(result(true, "The loan now ends on " + due + "."));
    }

    /**
     * The path user's open loan of the path's item, or null. The partner library knows its users
     * by the path; a token sent along must be that user's.
     */
    private JsonObject loan(BackendServer.Call call) {
        int id;
        try {
            id = Integer.parseInt(call.param("user"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "BadRequest", "Unknown user " + call.param("user"));
        }
        if (call.accessToken() != null) meUser(call);
        for (JsonElement e : loans(call.store())) {
            JsonObject loan = e.getAsJsonObject();
            if (loan.get("user").getAsInt() == id && call.param("item").equals(Json.string(loan, "itemCode"))
                    && !Json.bool(loan, "returned")) {
                return loan;
            }
        }
        return null;
    }

    /**
     * The partner library's loans, kept in the store's records ("loans") from account.json on first
     * use, so that the library answer sees what returns and extensions changed.
     */
    static JsonArray loans(DataStore store) {
        synchronized (store) {
            JsonArray loans = store.records("loans");
            if (loans.size() == 0) loans.addAll(MiscData.load("account.json").getAsJsonArray("loans"));
            return loans;
        }
    }

    /**
     * The open loans of a user the partner library lends to: a member of an active corporate
     * account (account.json "corporates"); none for anyone else.
     */
    static List<JsonObject> openLoans(DataStore store, int userId) {
        List<JsonObject> open = new ArrayList<>();
        JsonObject corporate = byUser(MiscData.load("account.json").getAsJsonArray("corporates"), userId);
        if (corporate == null || !Json.bool(corporate, "isActive")) return open;
        for (JsonElement e : loans(store)) {
            JsonObject loan = e.getAsJsonObject();
            if (loan.get("user").getAsInt() == userId && !Json.bool(loan, "returned")) open.add(loan);
        }
        return open;
    }

    // ---- corporate partner service ----

    private Object corporateHandBack(BackendServer.Call call) {
        int id = meUser(call);
        JsonObject corporate = byUser(data.getAsJsonArray("corporates"), id);
        String sent = Json.string(call.json(), "corporateId");
        boolean member = corporate != null && Json.string(corporate, "corporateId").equals(sent);
        if (member) {
            JsonObject record = call.json();
            record.addProperty("user", id);
            call.store().records("corporate_members").add(record);
        }
        return Json.envelope(status(member, member ? "Corporate data updated." : "The user is not a member of this corporate account."));
    }

    // ---- privacy consent ----

    private Object consentVersion(BackendServer.Call call) {
        return serviceResult(new JsonPrimitive(consent().get("currentVersion").getAsInt()), "", true);
    }

    private Object userConsentVersion(BackendServer.Call call) {
        JsonObject entry = byUser(consent().getAsJsonArray("users"), Integer.parseInt(call.param("user")));
        return serviceResult(new JsonPrimitive(entry == null ? 0 : entry.get("version").getAsInt()), "", true);
    }

    /** Whether the user consented to the current policy version. */
    private Object consentCheck(BackendServer.Call call) {
        JsonObject entry = byUser(consent().getAsJsonArray("users"), Integer.parseInt(call.param("user")));
        boolean current = entry != null && entry.get("version").getAsInt() == consent().get("currentVersion").getAsInt();
        return serviceResult(new JsonPrimitive(current), "", true);
    }

    /** A one-time token for the consent page, for the user of the refresh token; the message is the policy version. */
    private Object crossAppToken(BackendServer.Call call) {
        Integer id = call.store().userOfRefreshToken(Json.string(call.json(), "accessToken"));
        if (id == null) throw new BackendServer.Failure(401, "InvalidRefreshToken", "The session has ended. Please sign in again.");
        String token = UUID.randomUUID().toString();
        JsonObject pending = new JsonObject();
        pending.addProperty("token", token);
        pending.addProperty("user", id);
        call.store().records("consent_tokens").add(pending);
        JsonObject crossApp = new JsonObject();
        crossApp.addProperty("crossAppAuthToken", token);
        return serviceResult(crossApp, String.valueOf(consent().get("currentVersion").getAsInt()), true);
    }

    /** The consent page of a cross-app token: the policy and a button that accepts it. */
    private Object consentPage(BackendServer.Call call) {
        String token = call.query("token", "");
        if (pendingConsentUser(call, token) == null) throw new BackendServer.Failure(403, "Forbidden", "Unknown consent token.");
        JsonObject page = new JsonObject();
        page.addProperty("version", consent().get("currentVersion").getAsInt());
        page.addProperty("accept", call.link(call.param("web") + "/crossapp/" + token + "/accept"));
        return page;
    }

    /** Records the consent of the token's user to the current version; the app's web view then sees the result URL. */
    private Object acceptConsent(BackendServer.Call call) {
        Integer id = pendingConsentUser(call, call.param("token"));
        if (id == null) throw new BackendServer.Failure(403, "Forbidden", "Unknown consent token.");
        int version = consent().get("currentVersion").getAsInt();
        JsonObject entry = byUser(consent().getAsJsonArray("users"), id);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("user", id);
            consent().getAsJsonArray("users").add(entry);
        }
        entry.addProperty("version", version);
        JsonObject result = new JsonObject();
        result.addProperty("next", call.link("consent/result?success=true"));
        return result;
    }

    private Integer pendingConsentUser(BackendServer.Call call, String token) {
        for (JsonElement e : call.store().records("consent_tokens")) {
            JsonObject pending = e.getAsJsonObject();
            if (Json.string(pending, "token").equals(token)) return pending.get("user").getAsInt();
        }
        return null;
    }

    private JsonObject consent() {
        return data.getAsJsonObject("consent");
    }

    // ---- SkillLane connection ----

    private Object skillLaneConnection(BackendServer.Call call) {
        JsonObject link = skillLane(call);
        JsonObject profile = new JsonObject();
        profile.addProperty("email", Json.string(link, "email"));
        profile.addProperty("connect", Json.bool(link, "connected"));
        return Json.envelope(profile);
    }

    /** Starts connecting: the URL of the SkillLane page, which hands the app a one-time code. */
    private Object skillLaneConnect(BackendServer.Call call) {
        JsonObject link = skillLane(call);
        String otp = UUID.randomUUID().toString().substring(0, 6);
        link.addProperty("pendingOtp", otp);
        return Json.envelope(value(call.link("skilllane/connect/" + otp)));
    }

    /** The SkillLane sign-in page of a pending connection: it leads to the URL carrying the code back. */
    private Object skillLanePage(BackendServer.Call call) {
        JsonObject page = new JsonObject();
        page.addProperty("next", call.link("skilllane/connected?status=success&code=" + call.param("otp")));
        return page;
    }

    private Object skillLaneConfirm(BackendServer.Call call) {
        JsonObject link = skillLane(call);
        String otp = Json.string(call.json(), "otp");
        boolean confirmed = otp != null && otp.equals(Json.string(link, "pendingOtp"));
        if (confirmed) {
            link.addProperty("connected", true);
            link.remove("pendingOtp");
        }
        return Json.envelope(value(String.valueOf(confirmed)));
    }

    private Object skillLaneDisconnect(BackendServer.Call call) {
        JsonObject link = skillLane(call);
        boolean wasConnected = Json.bool(link, "connected");
        link.addProperty("connected", false);
        return Json.envelope(value(String.valueOf(wasConnected)));
    }

    /** The signed-in user's SkillLane link (created unconnected on first use). */
    private JsonObject skillLane(BackendServer.Call call) {
        JsonObject user = AccountRoutes.signedInUser(call, call.param("id"));
        int id = userId(user);
        JsonObject link = byUser(data.getAsJsonArray("skillLane"), id);
        if (link == null) {
            link = new JsonObject();
            link.addProperty("user", id);
            link.addProperty("email", Json.string(user, "email"));
            link.addProperty("connected", false);
            data.getAsJsonArray("skillLane").add(link);
        }
        return link;
    }

    // ---- problem reports ----

    private Object attachmentTarget(BackendServer.Call call) {
        return Json.envelope(uploadTarget(call, "report-" + UUID.randomUUID()));
    }

    /** An attachment's signed URL handed back; it counts only once the file was uploaded to it. */
    private Object submitAttachment(BackendServer.Call call) {
        String url = Json.string(call.json(), "uploadUrl");
        String key = url == null ? "" : url.replaceAll("^.*/uploads/", "").replaceAll("\\?.*$", "");
        boolean uploaded = false;
        for (JsonElement e : call.store().records("uploads")) {
            uploaded |= Json.string(e.getAsJsonObject(), "key").equals(key);
        }
        if (uploaded) call.store().records("report_attachments").add(call.link("uploads/" + key));
        return Json.envelope(status(uploaded, uploaded ? "Attachment added." : "The file has not been uploaded."));
    }

    private Object report(BackendServer.Call call) {
        JsonObject body = call.json();
        for (String field : new String[]{"title", "email", "detail"}) {
            String value = Json.string(body, field);
            if (value == null || value.trim().isEmpty()) {
                throw new BackendServer.Failure(400, "BadRequest", "The report needs a " + field + ".");
            }
        }
        Integer id = call.store().userOfAccessToken(call.accessToken());
        JsonArray reports = call.store().records("support_reports");
        JsonObject report = body.deepCopy();
        if (id != null) report.addProperty("user", id);
        reports.add(report);
        JsonObject result = new JsonObject();
        result.addProperty("reportResult", "Report #" + reports.size() + " has been sent. We will reply to " + Json.string(body, "email") + ".");
        return Json.envelope(result);
    }

    // ---- helpers ----

    /** The Me user a request's token belongs to; the path's user must be that user. */
    private static int meUser(BackendServer.Call call) {
        return userId(AccountRoutes.signedInUser(call, call.param("user")));
    }

    private static int userId(JsonObject user) {
        return user.get("melnevexNumericId").getAsInt();
    }

    private JsonObject uploadTarget(BackendServer.Call call, String key) {
        call.store().records("upload_keys").add(key);
        JsonObject target = new JsonObject();
        target.addProperty("uploadPostUrl", call.link("uploads/" + key + "?signature=" + UUID.randomUUID()));
        target.addProperty("uploadKey", key);
        return target;
    }

    /** The user's devices, less those removed while the server runs. */
    private java.util.List<JsonObject> userDevices(BackendServer.Call call, int id) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        JsonArray removed = call.store().records("removed_devices");
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject device = e.getAsJsonObject();
            if (device.get("user").getAsInt() == id && !removed.contains(device)) out.add(device);
        }
        return out;
    }

    private static JsonObject byUser(JsonArray list, int id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user").getAsInt() == id) return o;
        }
        return null;
    }

    private static boolean contains(JsonArray list, Object value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(String.valueOf(value))) return true;
        }
        return false;
    }

    /** The {isSuccess, userMessage} status (JsonResponseStatus) an ActionResult carries. */
    private static JsonObject status(boolean success, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("isSuccess", success);
        status.addProperty("userMessage", message);
        return status;
    }

    /** The {isSuccess, message} result (ApiResult) of the partner library. */
    private static JsonObject result(boolean success, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("isSuccess", success);
        result.addProperty("message", message);
        return result;
    }

    private static JsonObject value(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        return o;
    }

    /** The {data, message, success} shape of a ServiceResult (the consent service). */
    private static JsonObject serviceResult(JsonElement value, String message, boolean success) {
        JsonObject result = new JsonObject();
        result.add("data", value);
        result.addProperty("message", message);
        result.addProperty("success", success);
        return result;
    }
}
