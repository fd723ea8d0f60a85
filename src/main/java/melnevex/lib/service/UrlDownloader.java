/*
 * Downloads a URL's body into a byte array on a shared pool of three threads. onStart submits a
 * task that may first decode the URL, then opens an HTTP connection. On status 200 it reads the
 * body while reporting progress, posts success on the app's listener handler and then calls the
 * callback through the handler. Any other status, a null URL or an exception posts a failure
 * directly from the pool thread. finished is true before start, false while the task runs, and
 * true again on either path.
 */
package melnevex.lib.service;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import melnevex.lib.AppRuntime;
import melnevex.lib.CacheFileUtils;
import listeners.CoverSizeListener;

public class UrlDownloader extends AsyncRequest<byte[]> {
    /**
     * Shared by all instances, so at most three downloads run at once.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);
    private Future<?> future;
    private URL url;
    /**
     * Reference to this instance, handed to the callback.
     */
    private UrlDownloader self;
    private boolean decodeUrl;
    private CoverSizeListener progressListener;
    private boolean finished;
    private ApiCallback callback;

    public UrlDownloader(String downloadUrl, boolean isEncodeURL) {
        this(downloadUrl, isEncodeURL, null);

    }

    /**
     * A malformed URL leaves url null; starting then skips the connection and posts a failure.
     */
    public UrlDownloader(String downloadUrl, boolean isEncodeURL, CoverSizeListener listener) {
        finished = true;
        decodeUrl = isEncodeURL;
        try {

            url = new URL(downloadUrl);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        self = this;
        progressListener = listener;
    }

    @Override
    protected void onCancelRequest() {
        future.cancel(true);
        future = null;

    }

    @Override
    protected void onFinished() {
        future = null;

    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    protected void onStart() {
        finished = false;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (url != null) {

                        // Rebuilding from protocol, authority and file drops only the fragment
                        // before the URL is decoded.
                        if (decodeUrl) {
                            String urlString = url.getProtocol() + "://" + url.getAuthority()
                                    + url.getFile();
                            // URLDecoder.decode without a charset uses the platform default; for
                            // example, "%20" and "+" both become a space.
                            String decode = URLDecoder.decode(urlString);
                            url = new URL(decode);
                        }

                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        int responseCode = con.getResponseCode();

                        // Only 200 counts as success; other codes disconnect and fall through to
                        // the failure post below.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = con.getInputStream();
                            if (progressListener != null) {
                                // Reports the expected size before reading; getContentLength gives
                                // -1 when the server sends no length.
                                progressListener.onMaxCoverSize(con.getContentLength());
                            }
                            final byte[] bytes = CacheFileUtils.readAllBytesWithProgress(inputStream,
                                    progressListener);
                            inputStream.close();
                            con.disconnect();
                            // finished is set before the success is posted, so it already reads
                            // true when the result arrives.
                            finished = true;
                            AppRuntime.getInstance().getListenerHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    UrlDownloader.this.postResult(ServiceResult.success(bytes, "coversuccess"));
                                    if (callback != null) {
                                        // The callback runs in a further task posted to the
                                        // handler, after postResult.
                                        UrlDownloader.this.runOnHandler(new Runnable() {

                                            @Override
                                            public void run() {
                                                callback.onResponse(UrlDownloader.this.self);
                                            }
                                        });
                                    }

                                }
                            });
                            // Returning here skips the failure post that follows the try block.
                            return;
                        } else {
                            con.disconnect();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finished = true;
                // Failures are posted from the pool thread. The callback is called only when set,
                // as on the success path.
                UrlDownloader.this.postResult(ServiceResult.<byte[]>failure("Error Connection"));
                if (callback != null) {
                    callback.onResponse(UrlDownloader.this.self);
                }
            }

        };

        future = executor.submit(runnable);

    }

    /**
     * Must be set before the task ends for the callback to be called.
     */
    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }

}
