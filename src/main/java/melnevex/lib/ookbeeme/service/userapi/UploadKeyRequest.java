/*
 * Sends an upload key to the server and turns the reply into a SuccessResponse. loadFromNetwork
 * posts {"uploadKey": key} as JSON to getUrl(). It authorizes with the access token of
 * UserSession2's current session and decompresses the body when isResponseGzip says so. It then
 * wraps the reply's "data" object in a SuccessInfo. A failure on any path, including a reply
 * without "data", ends in a plain Exception.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.ookbeeme.service.UserSession2;

public class UploadKeyRequest extends AuthorizedRequest<SuccessResponse>
{

    private String        uploadKey;
    private AuthorInfo session;

    public UploadKeyRequest(String url, String apiKey, AuthorInfo session,
            String uploadKey)
    {
        super(SuccessResponse.class, url, session);
        this.session = session;
        this.uploadKey = uploadKey;
    }


    public SuccessResponse loadFromNetwork () throws Exception
    {
        try
        {
            JSONObject json = new JSONObject();

            try {
                json.put("uploadKey", this.uploadKey);
            } catch (Exception e) {}

            OkHttpClient client = new OkHttpClient();
            MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

            Request.Builder builder = new Request.Builder().url(getUrl())
                    .post(RequestBody.create(jsonType, json.toString()))
                    .header("User-Agent", "OkHttp Headers.java")
                    .addHeader("Accept", "application/json")
                    .addHeader("Accept-Encoding", "gzip")
                    .addHeader("Authorization", "Token token=\"" + UserSession2.getInstance().getSession().getSession().getToken().getAccessToken() + "\"");

            Request request = builder.build();
            Response response = client.newCall(request).execute();

            // A non-2xx status throws here, but the catch below swallows it, so callers only ever
            // see the bare Exception thrown at the end.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            InputStream stream = response.body().byteStream();

            // Because the request sets Accept-Encoding itself, OkHttp leaves the body compressed,
            // which is why it is unwrapped by hand here.
            if (isResponseGzip(response.headers())) {
                stream = new GZIPInputStream(stream);
            }

            byte[] data = CacheFileUtils.readAllBytes(stream);
            stream.close();

            // The bytes are decoded as UTF-8 before parsing; a body that is not a JSON object
            // throws a JSONException, which is also caught below.
            json = new JSONObject(new String(data, "UTF-8"));

            // A reply without a "data" key skips the return and falls through to the exception at
            // the end.
            if ( json.has("data") )
            {
                SuccessResponse result = new SuccessResponse();
                result.setData(new SuccessInfo(json.getJSONObject("data")));

                return result;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        // Reached on every failure and on a reply with no "data", so the caller gets no detail
        // beyond the printed stack trace.
        throw new Exception();
    }

    /**
     * Matches the header exactly and case-sensitively: a missing header, "GZIP" or "gzip, deflate"
     * all return false, and the body is then read as is.
     */
    @Override
    protected boolean isResponseGzip (Headers responseHeaders) {
        String value = responseHeaders.get("Content-Encoding");
        return value != null && value.equals("gzip");
    }
}
