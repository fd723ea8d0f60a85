// Stand-in for ExoPlayer 1.x (not served): an InputStream over a DataSource, which it opens at the spec on the first read.
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

public final class DataSourceInputStream extends InputStream {

    private final DataSource dataSource;
    private final DataSpec dataSpec;
    private final byte[] singleByte = new byte[1];
    private boolean opened;
    private boolean closed;

    public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    @Override
    public int read() throws IOException {
        int n = read(singleByte, 0, 1);
        return n < 0 ? -1 : singleByte[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // A read after close() throws IOException here, where the library's stream fails its state
        // check with IllegalStateException.
        if (closed) {
            throw new IOException("stream closed");
        }
        if (!opened) {
            dataSource.open(dataSpec);
            opened = true;
        }
        int n = dataSource.read(buffer, offset, length);
        return n < 0 ? -1 : n;
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            if (opened) {
                dataSource.close();
            }
            closed = true;
        }
    }
}
