/*
 * Wraps another ExoPlayer DataSource and reads it through a DataSourceInputStream. open only
 * creates the stream and reports an unknown length; the stream opens the wrapped source on its
 * first read. close closes the wrapped source directly.
 */
package melnevex.lib.v3.audio.player;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSourceInputStream;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.util.Assertions;

import java.io.IOException;

public class WrappingDataSource implements DataSource {

    private DataSource source;
    private DataSourceInputStream stream;

    public WrappingDataSource(DataSource source) {
        this.source = source;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.stream = new DataSourceInputStream(source, dataSpec);
        // -1 tells the caller the length is unknown.
        return -1;
    }


    @Override
    public synchronized int read(byte[] buffer, int offset, int readLength) throws IOException {
        // A read before open fails this assertion.
        Assertions.checkState(stream != null);
        int n = stream.read(buffer, offset, readLength);
        // Any negative result from the stream is returned as -1, which marks the end of input.
        if (n < 0) {
            return -1;
        } else {
            return n;
        }
    }


    @Override
    public void close() throws IOException {
        source.close();
    }
}
