/*
 * Wraps an upstream data source so that each read waits until an AudioBuffer, filled elsewhere,
 * holds the bytes the read would cover. open resets the read position from the spec. read compares
 * the end of the requested range with the buffer's length, asks the BufferListener to write more
 * and sleeps until enough has arrived. It then reads from upstream and advances the position by
 * the number of bytes it got.
 */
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

    /**
     * Stream position of the next byte to be read.
     */
    private long readPosition=0;

    public void setBufferListener(BufferListener bufferListener) {
        this.bufferListener = bufferListener;
    }

    private BufferListener bufferListener;

    public ThrottledDataSource(DataSource upstream, AudioBuffer buffer) {
        this.upstream = upstream;
        this.buffer = buffer;
    }

    private AudioBuffer buffer;

    /**
     * Synchronized, so concurrent reads take turns through the wait and the position update.
     */
    @Override public synchronized int read(byte[] bytes, int i, int i1) throws IOException {
        Assertions.checkState(this.throttledSource != null);
        // A read past the end of the stream waits only for the bytes the stream has.
        long readEnd = Math.min(readPosition + i1, buffer.getCapacity());
        do {
            // Not enough is buffered yet: it asks for more and checks again every 3 seconds until
            // the buffer length reaches readEnd.
            if (readEnd > buffer.getLength()) {
                Logger.d("Lyu.exoTest", "outBound");
                if (bufferListener != null) {
                    Logger.d("Lyu.exoTest", "writeFile from out data ");
                    bufferListener.onBufferOverflow();
                }
                SystemClock.sleep(3000);
                continue;
            } else if (readEnd > writtenBytes) {
                Logger.d("Lyu.exoTest", "offset+readLength  " + readEnd);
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
        int bytesRead = this.throttledSource.read(bytes, i, i1);
        // End of input (-1) and zero counts leave the position unchanged.
        if (bytesRead > 0) {
            readPosition += bytesRead;
        }
        return bytesRead;
    }

    @Override public long open(DataSpec e) throws IOException {

        this.throttledSource = new DataSourceInputStream(this.upstream, e);
        // The position starts at the spec's offset, so after a seek the next wait is measured from
        // the new place.
        this.readPosition = e.position;
        // Returning -1 leaves the length unknown.
        return -1;
    }

    @Override public void close() throws IOException {
        this.upstream.close();
    }

    public interface BufferListener {
        void onBufferOverflow();
    }
}
