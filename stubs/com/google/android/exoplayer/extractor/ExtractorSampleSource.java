// Stand-in for ExoPlayer 1.x (not served): a sample source over a DataSource; it checks the format with its extractors and serves the bytes to android.media.MediaPlayer.
package com.google.android.exoplayer.extractor;

import android.media.MediaDataSource;
import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.EOFException;
import java.io.IOException;

public final class ExtractorSampleSource implements SampleSource {

    private final Uri uri;
    private final DataSource dataSource;
    private final Allocator allocator;
    private final Extractor[] extractors;

    /** requestedBufferSize is the most the real source would buffer ahead; the platform player keeps its own buffer. */
    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize,
                                 Extractor... extractors) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
        this.extractors = extractors;
    }

    /** Fails with IOException when none of the extractors recognises the start of the input. */
    @Override
    public MediaDataSource openMediaDataSource() throws IOException, InterruptedException {
        final UpstreamMedia media = new UpstreamMedia();
        for (Extractor extractor : extractors) {
            if (extractor.sniff(new ExtractorInput() {
                private long peekPosition;

                @Override
                public void peekFully(byte[] target, int offset, int length) throws IOException {
                    while (length > 0) {
                        int read = media.readAt(peekPosition, target, offset, length);
                        if (read < 0) {
                            throw new EOFException();
                        }
                        peekPosition += read;
                        offset += read;
                        length -= read;
                    }
                }
            })) {
                return media;
            }
        }
        media.close();
        throw new IOException("none of the extractors recognises " + uri);
    }

    /**
     * Reads through the data source, opened at the asked position; a read at another position than
     * where the last one stopped opens it again there.
     */
    private final class UpstreamMedia extends MediaDataSource {

        private long openPosition = -1;

        @Override
        public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
            if (size == 0) {
                return 0;
            }
            if (position != openPosition) {
                if (openPosition >= 0) {
                    dataSource.close();
                }
                dataSource.open(new DataSpec(uri, position, DataSpec.LENGTH_UNBOUNDED, null));
                openPosition = position;
            }
            int read = dataSource.read(buffer, offset, Math.min(size, allocator.getIndividualAllocationLength()));
            if (read < 0) {
                return -1;
            }
            openPosition += read;
            return read;
        }

        @Override
        public long getSize() {
            return -1;
        }

        @Override
        public synchronized void close() throws IOException {
            if (openPosition >= 0) {
                openPosition = -1;
                dataSource.close();
            }
        }
    }
}
