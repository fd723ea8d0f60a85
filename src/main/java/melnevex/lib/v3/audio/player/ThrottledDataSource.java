package melnevex.lib.v3.audio.player;

import android.os.SystemClock;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSourceInputStream;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.util.Assertions;

import java.io.IOException;

import logging.Logger;

/**
 * Holds reads back until the requested range has been written to the buffer.
 */
public class ThrottledDataSource implements DataSource {
    private DataSourceInputStream
            throttledSource;
    private DataSource
            upstream;

    /**
     * Buffer length seen when a read last went past it.
     */
    private int writtenBytes=0;

    public void setBufferListener(BufferListener bufferListener) {
        this.bufferListener = bufferListener;
    }

    private BufferListener bufferListener;

    public ThrottledDataSource(DataSource upstream, AudioBuffer buffer) {
        this.upstream = upstream;
        this.buffer = buffer;
    }

    private AudioBuffer buffer;

    @Override public synchronized int read(byte[] bytes, int i, int i1) throws IOException {
        Assertions.checkState(this.throttledSource != null);
        do {
            if (i + i1 > buffer.getLength()) {
                Logger.d("Lyu.exoTest", "outBound");
                if (bufferListener != null) {
                    Logger.d("Lyu.exoTest", "writeFile from out data ");
                    bufferListener.onBufferOverflow();
                }
                SystemClock.sleep(3000);
                continue;
            } else if ((i + i1) > writtenBytes) {
                Logger.d("Lyu.exoTest", "offset+readLength  " + (i + i1));
                Logger.d("Lyu.exoTest", "outBound_Trigger " + writtenBytes);
                writtenBytes = buffer.getLength();
                Logger.d("Lyu.exoTest", "outBound_Trigger new " + writtenBytes);
                if (bufferListener != null) {
                    Logger.d("Lyu.exoTest", "writeFile ");
                    bufferListener.onBufferOverflow();
                    SystemClock.sleep(3000);
                    continue;
                }
            }
            break;
        } while (true);
        return this.throttledSource.read(bytes, i, i1);
    }

    @Override public long open(DataSpec e) throws IOException {

        this.throttledSource = new DataSourceInputStream(this.upstream, e);
        return -1;
    }

    @Override public void close() throws IOException {
        this.upstream.close();
    }

    public interface BufferListener {
        void onBufferOverflow();
    }
}
