// Stand-in for ExoPlayer 1.x (not served): reads a uri: a file path or file://, content://, asset:/// or http(s)://.
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultUriDataSource implements DataSource {

    private final Context context;
    private final TransferListener listener;
    private final String userAgent;

    private InputStream stream;
    private RandomAccessFile file;
    private HttpURLConnection connection;
    private long bytesRemaining;

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this.context = context;
        this.listener = listener;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Uri uri = dataSpec.uri;
        String scheme = uri.getScheme();
        long length;
        if (scheme == null || scheme.equals("file")) {
            file = new RandomAccessFile(new File(uri.getPath()), "r");
            file.seek(dataSpec.position);
            length = file.length() - dataSpec.position;
        } else if (scheme.equals("asset")) {
            String path = uri.getPath().startsWith("/android_asset/")
                    ? uri.getPath().substring("/android_asset/".length()) : uri.getPath().substring(1);
            stream = context.getAssets().open(path, AssetManager.ACCESS_RANDOM);
            skipFully(stream, dataSpec.position);
            length = stream.available();
        } else if (scheme.equals("content")) {
            stream = context.getContentResolver().openInputStream(uri);
            if (stream == null) {
                throw new FileNotFoundException(uri.toString());
            }
            skipFully(stream, dataSpec.position);
            length = DataSpec.LENGTH_UNBOUNDED;
        } else {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            if (dataSpec.position != 0 || dataSpec.length != DataSpec.LENGTH_UNBOUNDED) {
                String range = "bytes=" + dataSpec.position + "-"
                        + (dataSpec.length == DataSpec.LENGTH_UNBOUNDED ? "" : dataSpec.position + dataSpec.length - 1);
                connection.setRequestProperty("Range", range);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                connection = null;
                throw new IOException("HTTP " + code + " for " + uri);
            }
            stream = connection.getInputStream();
            length = connection.getContentLength() < 0 ? DataSpec.LENGTH_UNBOUNDED : connection.getContentLength();
        }
        if (dataSpec.length != DataSpec.LENGTH_UNBOUNDED) {
            length = length == DataSpec.LENGTH_UNBOUNDED ? dataSpec.length : Math.min(length, dataSpec.length);
        }
        bytesRemaining = length;
        if (listener != null) {
            listener.onTransferStart();
        }
        return length;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                throw new IOException("position beyond the end of the input");
            }
            count -= skipped;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (bytesRemaining == 0) {
            return -1;
        }
        int toRead = bytesRemaining == DataSpec.LENGTH_UNBOUNDED ? readLength : (int) Math.min(readLength, bytesRemaining);
        int read = file != null ? file.read(buffer, offset, toRead) : stream.read(buffer, offset, toRead);
        if (read < 0) {
            return -1;
        }
        if (bytesRemaining != DataSpec.LENGTH_UNBOUNDED) {
            bytesRemaining -= read;
        }
        if (listener != null) {
            listener.onBytesTransferred(read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        try {
            if (file != null) {
                file.close();
            }
            if (stream != null) {
                stream.close();
            }
        } finally {
            file = null;
            stream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            // onTransferEnd is called on every close(), even one with no open before it. The
            // library's sources call it only when a transfer was open.
            if (listener != null) {
                listener.onTransferEnd();
            }
        }
    }
}
