/*
 * Posts a JSON string to a URL built from a base URL and a relative path and delivers the response
 * body as a result. onStart resolves the URL on the calling thread, then performs the whole
 * exchange on a new thread and calls postResult from there. Only an HTTP 200 reply counts as
 * success; any other status or an I/O error gives a failed result with the same connection
 * message.
 */
package melnevex.lib.service;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import melnevex.lib.CacheFileUtils;

public class JsonPostRequest extends AsyncRequest<ResultWithCode> {
    private URL url;
    private String path;
    private String body;

    public JsonPostRequest(URL url, String path, String json){
        this.url = url;
        this.path = path;
        this.body = json;
    }

    /**
     * Resolves path against the base URL by the usual relative-URL rules: a path without a leading
     * slash replaces the last segment of the base path, while one with a leading slash replaces
     * the whole path. A malformed result is printed and gives null.
     */
    private URL buildUrl(){
        URL url;
        try {
            url = new URL(this.url, this.path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }

        return url;
    }

    @Override
    protected void onCancelRequest() {

    }

    @Override
    protected void onStart() {
        final URL url = this.buildUrl();
        final String body = this.body;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the platform's default charset; the Content-Length set below is this
                    // byte count, not the character count.
                    byte[] postData = body.toString().getBytes();

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);

                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Content-Length", Integer.toString(postData.length));
                    OutputStream os = urlConnection.getOutputStream();
                    os.write(postData);

                    int resCode = urlConnection.getResponseCode();

                    if (resCode == HttpURLConnection.HTTP_OK) {

                        InputStream is = urlConnection.getInputStream();
                        byte[] allBytes = CacheFileUtils.readAllBytes(is);
                        is.close();
                        // The body is decoded as UTF-8 whatever charset the server declares.
                        String result = new String(allBytes, "UTF-8");

                        Message msg = new Message();
                        if (resCode == HttpURLConnection.HTTP_OK) {
                            msg.obj = ServiceResult.success(result, "json");
                        }

                        os.close();
                        urlConnection.disconnect();

                        // The response text goes into a ResultWithCode flagged successful, which
                        // is wrapped again in a successful ServiceResult.
                        ResultWithCode resultWithCode = new ResultWithCode(result, "json", true);
                        ServiceResult<ResultWithCode> serviceResult = new ServiceResult<ResultWithCode>(resultWithCode, "json", true);
                        JsonPostRequest.this.postResult(serviceResult);
                    } else {
                        ServiceResult<ResultWithCode> serviceResult = new ServiceResult<ResultWithCode>(null, "cannot connect server", false);
                        JsonPostRequest.this.postResult(serviceResult);
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                    ServiceResult<ResultWithCode> serviceResult = new ServiceResult<ResultWithCode>(null, "cannot connect server", false);
                    JsonPostRequest.this.postResult(serviceResult);
                }
            }
        }).start();
    }

}
