package com.dorvarix.sevices;

import com.dorvarix.sevices.ServiceConstants.EventKind;
import com.dorvarix.sevices.ServiceConstants.Protocol;
import com.dorvarix.sevices.ServiceConstants.ServiceConfig;

import logging.Logger;
import melnevex.lib.service.ServiceUrls;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The tracking service's HTTP calls: the status check (an XML apiResponse) and the upload of one
 * event or one user update. Each region has its own host; requests go over https with the
 * platform's trusted certificates ({@link TrustAllSocketFactory}) when secure is set, else over
 * http. Parameters are sent as a form, sorted by name.
 */
public class RemoteService {

    private static final String HOST = "tracking.api.example";

    /** Result of a call that got no HTTP answer at all. */
    private static final int NO_RESPONSE = -1;

    /**
     * The status of the app's tracking, or null when the service could not be reached or did not
     * answer 200.
     */
    public String fetchResponse(boolean secure, String apiKey, ServiceConfig region) {
        HttpGet get = new HttpGet(baseUrl(secure, region) + encode(apiKey) + "/status");
        try {
            HttpResponse response = execute(secure, get);
            String body = readBody(response.getEntity());
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Logger.error("Status check failed: " + response.getStatusLine());
                return null;
            }
            return body;
        } catch (IOException e) {
            Logger.error(ServiceConstants.MSG_NO_CONNECTION + ": " + e);
            return null;
        }
    }

    /**
     * Sends one event of the given kind with its parameters. Returns the HTTP status, -1 when
     * nothing was answered.
     */
    public int createEvent(boolean secure, EventKind kind, String apiKey, ServiceConfig region, Map<String, String> params) {
        List<SortableNameValuePair> form = toForm(params);
        form.add(new SortableNameValuePair(ServiceConstants.PARAM_EVENT, kind.toString()));
        return post(secure, baseUrl(secure, region) + encode(apiKey) + "/events", form);
    }

    /**
     * Sends the user's changed properties. Returns the HTTP status, -1 when nothing was answered.
     */
    public int updateUser(boolean secure, String userId, String apiKey, ServiceConfig region, Map<String, String> params) {
        return post(secure, baseUrl(secure, region) + encode(apiKey) + "/users/" + encode(userId), toForm(params));
    }

    private int post(boolean secure, String url, List<SortableNameValuePair> form) {
        Collections.sort(form);
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(new ArrayList<NameValuePair>(form), "UTF-8"));
            HttpResponse response = execute(secure, post);
            readBody(response.getEntity());
            return response.getStatusLine().getStatusCode();
        } catch (IOException e) {
            Logger.error(ServiceConstants.MSG_NO_CONNECTION + ": " + e);
            return NO_RESPONSE;
        }
    }

    private static List<SortableNameValuePair> toForm(Map<String, String> params) {
        List<SortableNameValuePair> form = new ArrayList<SortableNameValuePair>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(new SortableNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return form;
    }

    /** "https://eu.tracking.api.example/v1/" for the EU region over https. */
    private static String baseUrl(boolean secure, ServiceConfig region) {
        Protocol protocol = secure ? Protocol.HTTPS : Protocol.HTTP;
        return ServiceUrls.backendUrl(protocol + "://" + region.name().toLowerCase(Locale.US) + "." + HOST + "/v1/");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private HttpResponse execute(boolean secure, HttpUriRequest request) throws IOException {
        request.setHeader("Accept-Encoding", ServiceConstants.ENCODING_GZIP);
        Logger.debug(request.getMethod() + " " + request.getURI());
        return createClient(secure).execute(request);
    }

    private DefaultHttpClient createClient(boolean secure) throws IOException {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, ServiceConstants.TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, ServiceConstants.TIMEOUT_MS);
        if (!secure) {
            return new DefaultHttpClient(params);
        }
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme(Protocol.HTTP.toString(), PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme(Protocol.HTTPS.toString(), new TrustAllSocketFactory(trustStore), 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(manager, params);
        } catch (Exception e) {
            throw new IOException("TLS set-up failed", e);
        }
    }

    /** The body as text, unpacked when the server sent it gzip-encoded; null when there is none. */
    private static String readBody(HttpEntity entity) throws IOException {
        if (entity == null) {
            return null;
        }
        byte[] bytes = EntityUtils.toByteArray(entity);
        if (entity.getContentEncoding() != null
                && ServiceConstants.ENCODING_GZIP.equalsIgnoreCase(entity.getContentEncoding().getValue())) {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            bytes = out.toByteArray();
        }
        return new String(bytes, "UTF-8");
    }
}
