// Stand-in for ExoPlayer 1.x's MP4 extractor (not served): recognises an MP4 file by its leading box; samples are read by android.media.MediaPlayer.
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorInput;
import com.google.android.exoplayer.extractor.ExtractorOutput;
import com.google.android.exoplayer.extractor.PositionHolder;

import java.io.EOFException;
import java.io.IOException;

public final class Mp4Extractor implements Extractor {

    @Override
    public void init(ExtractorOutput output) {
        // The platform player demuxes the file, so there is no track output to set up.
    }

    /** An MP4 file starts with a box whose type (bytes 4 to 7) is ftyp, moov or mdat. */
    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        byte[] header = new byte[8];
        try {
            input.peekFully(header, 0, header.length);
        } catch (EOFException e) {
            return false;
        }
        String type = new String(header, 4, 4, "ISO-8859-1");
        return type.equals("ftyp") || type.equals("moov") || type.equals("mdat");
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) {
        throw new UnsupportedOperationException("samples are read by android.media.MediaPlayer");
    }

    @Override
    public void seek() {
        // Nothing is buffered here: seeking is done by the platform player.
    }
}
