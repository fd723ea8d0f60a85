package com.ixvavel.gapp;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.gapp.helpers.PreferenceHelper;
import com.ixvavel.gapp.models.AuthToken;
import com.ixvavel.gapp.models.CollectionInfo;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.action.Action;
import com.ixvavel.gapp.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import config.AppConfig;
import exceptions.AuthException;
import exceptions.PermissionException;
import logging.Logger;
import melnevex.lib.service.ServiceUrls;

/**
 * Client of the lane service, over Volley: sign-in, the user's collections and the actions queued
 * for sync (answered on the main thread through the Volley listeners), and the calls the background
 * tasks make and wait for (permissions, private content, codes, device), which return an
 * {@link HttpResult}: the status and body, or -1 when no answer came.
 *
 * <p>Calls carry the access token sign-in stored in the preferences. The service answers 401 to a
 * request without a valid session and 403 to one for content the user may not read.
 */
public class ApiClient {
    private static final String TAG = Logger.tagFor(ApiClient.class);

    private static final String BASE_URL = "http://app.example/api/";
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    private static final int TIMEOUT_MS = 30000;

    private static ApiClient instance;

    private final Context context;
    private final RequestQueue requestQueue;
    private final Gson gson = new Gson();

    private ApiClient(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(AppConfig.getInstance().getContext());
        }
        return instance;
    }

    /** The Volley queue the client sends on; its cache holds the answers of the signed-in user. */
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Signs in and keeps the session: the tokens, the account and the id this device is registered
     * under go to the preferences before the listener hears of it.
     */
    public void loginAsync(final String email, String password, final Response.Listener<AuthToken> listener,
                           Response.ErrorListener errorListener) {
        final String deviceId = AppUtils.getDeviceId(context);
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("device_id", deviceId);

        send(Request.Method.POST, "auth/login", body.toString(), AuthToken.class, new Response.Listener<AuthToken>() {
            @Override
            public void onResponse(AuthToken token) {
                PreferenceHelper.setAccessToken(token.accessToken);
                PreferenceHelper.setRefreshToken(token.refreshToken);
                PreferenceHelper.setAccountId(token.userId);
                PreferenceHelper.setAccountEmail(email);
                PreferenceHelper.setDeviceId(deviceId);
                PreferenceHelper.setAccountName(token.displayName);
                listener.onResponse(token);
            }
        }, errorListener);
    }

    public void listCollections(Response.Listener<List<CollectionInfo>> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, "collections", null, new TypeToken<List<CollectionInfo>>() {
        }.getType(), listener, errorListener);
    }

    public void createCollection(String name, Response.Listener<CollectionInfo> listener, Response.ErrorListener errorListener) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        send(Request.Method.POST, "collections", body.toString(), CollectionInfo.class, listener, errorListener);
    }

    public void listCollectionItems(String collectionId, Response.Listener<List<LaneInfo>> listener,
                                    Response.ErrorListener errorListener) {
        send(Request.Method.GET, "collections/" + Uri.encode(collectionId) + "/items", null,
                new TypeToken<List<LaneInfo>>() {
                }.getType(), listener, errorListener);
    }

    /** Pushes the queued actions, oldest first; the listener gets the service's answer as text. */
    public void syncActions(List<Action> actions, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        JsonObject body = new JsonObject();
        body.add("actions", gson.toJsonTree(actions));
        send(Request.Method.POST, "actions", body.toString(), String.class, listener, errorListener);
    }

    /** The user's permission on a lane: a body of {"permission", "end_time"}. */
    public HttpResult getPermission(String isbn) {
        return execute(Request.Method.GET, "lanes/" + Uri.encode(isbn) + "/permission", null);
    }

    /**
     * Where a private file of the lane can be downloaded: a body of {"url"}.
     *
     * @throws AuthException       when the service has no valid session for the user
     * @throws PermissionException when the user may not read the lane
     */
    public HttpResult getPrivateContent(LaneInfo lane, String name) throws AuthException, PermissionException {
        HttpResult result = execute(Request.Method.GET,
                "lanes/" + Uri.encode(lane.isbn) + "/private/" + Uri.encode(name), null);
        if (result.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new AuthException("Not signed in to read " + lane.isbn);
        }
        if (result.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            throw new PermissionException("No permission to read " + lane.isbn);
        }
        return result;
    }

    /** Redeems a code: 200 with {"title", "url"}, 405 for an unknown code, 406 for a used one. */
    public HttpResult activateCode(String code) {
        return execute(Request.Method.POST, "codes/" + Uri.encode(code) + "/activate", null);
    }

    /** Ends the registration of the device the user signed in on. */
    public HttpResult deregisterDevice(String deviceId) {
        return execute(Request.Method.DELETE, "devices/" + Uri.encode(deviceId), null);
    }

    private static String url(String path) {
        return ServiceUrls.backendUrl(BASE_URL) + path;
    }

    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        String token = PreferenceHelper.getAccessToken();
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    private <T> void send(int method, String path, String body, Type type, Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        requestQueue.add(new ApiRequest<T>(method, path, body, type, listener, errorListener));
    }

    /**
     * Sends the call and waits for its answer. Volley hands the answer over on the main thread, so
     * this is for background threads only.
     */
    private HttpResult execute(int method, String path, String body) {
        RequestFuture<HttpResult> future = RequestFuture.newFuture();
        ApiRequest<HttpResult> request = new ApiRequest<>(method, path, body, HttpResult.class, future, future);
        future.setRequest(request);
        requestQueue.add(request);
        try {
            return future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            NetworkResponse response = e.getCause() instanceof VolleyError
                    ? ((VolleyError) e.getCause()).networkResponse : null;
            if (response == null) {
                Logger.error(TAG, "No answer to " + path, e.getCause());
                return new HttpResult(-1);
            }
            return new HttpResult(response.statusCode, text(response));
        } catch (InterruptedException | TimeoutException e) {
            Logger.error(TAG, "No answer to " + path, e);
            return new HttpResult(-1);
        }
    }

    private static String text(NetworkResponse response) {
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    /**
     * One call to the service: sends the JSON body with the session's headers and reads the answer
     * as the type asked for (text, an {@link HttpResult}, or a model parsed from JSON).
     */
    private class ApiRequest<T> extends Request<T> {
        private final String body;
        private final Type type;
        private final Response.Listener<T> listener;

        ApiRequest(int method, String path, String body, Type type, Response.Listener<T> listener,
                   Response.ErrorListener errorListener) {
            super(method, url(path), errorListener);
            this.body = body;
            this.type = type;
            this.listener = listener;
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers();
        }

        @Override
        public String getBodyContentType() {
            return JSON_CONTENT_TYPE;
        }

        @Override
        public byte[] getBody() {
            return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            String text = text(response);
            Object value;
            if (type == String.class) {
                value = text;
            } else if (type == HttpResult.class) {
                value = new HttpResult(response.statusCode, text);
            } else {
                try {
                    value = gson.fromJson(text, type);
                } catch (JsonParseException e) {
                    return Response.error(new ParseError(e));
                }
            }
            return Response.success((T) value, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(T response) {
            listener.onResponse(response);
        }
    }
}
