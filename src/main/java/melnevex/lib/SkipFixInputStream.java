package melnevex.lib;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps skipping until n bytes are skipped or the stream ends, even when the
 * underlying skip() returns 0.
 */
public class SkipFixInputStream extends FilterInputStream {

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n) {
            long count = in.skip(n - skipped);
            if (count == 0) {
                if (read() < 0) {
                    break;
                }

                count = 1;
            }

            skipped += count;
        }

        return skipped;
    }


    public SkipFixInputStream(InputStream in) {
        super(in);
    }
}
