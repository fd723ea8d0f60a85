/*
 * An Extractor and SeekMap that does nothing. sniff rejects every input, read consumes nothing and
 * returns 0, and the seek map reports a non-seekable stream with position 0 for any time.
 */
package melnevex.lib.v3.audio.player;

import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;
import com.google.android.exoplayer.extractor.ExtractorOutput;
import com.google.android.exoplayer.extractor.PositionHolder;
import com.google.android.exoplayer.extractor.SeekMap;

import java.io.IOException;

public class DummyExtractor implements Extractor, SeekMap {
    @Override
    public void init(ExtractorOutput output) {

    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        return false;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
        // Nothing is read from the input; 0 is the Extractor contract's continue result.
        return 0;
    }

    @Override
    public void seek() {

    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public long getPosition(long timeUs) {
        return 0;
    }
}
