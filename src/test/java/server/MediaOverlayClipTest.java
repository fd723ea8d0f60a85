/*
 * The test covers ServerConfig as a media-overlay clip: clock strings turned into milliseconds,
 * and the element id taken from the text source.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The media-overlay clip EpubLoader builds from a SMIL "par": its clock values in milliseconds and
 * the text element it reads out.
 */
public class MediaOverlayClipTest {

    /**
     * Only the begin and end vary; the id, text source with the fragment w12, and audio file stay
     * fixed.
     */
    private static ServerConfig clip(String begin, String end) {
        return new ServerConfig("par1", "chapter1.xhtml#w12", begin, end, "audio/ch1.mp3");
    }

    @Test
    public void fullAndPartialClockValues() {
        // Worked values: 0:01:02.500 is 0 h + 1 min + 2.5 s = 62 500 ms, and the partial form
        // 01:03.25 is 1 min + 3.25 s = 63 250 ms.
        ServerConfig c = clip("0:01:02.500", "01:03.25");
        assertEquals(62_500L, c.getClipBegin());
        assertEquals(63_250L, c.getClipEnd());
    }

    @Test
    public void timecountsWithAndWithoutUnits() {
        // A bare count with no unit is read as seconds, so "3" gives 3 000 ms.
        assertEquals(12_500L, clip("12.5s", "3").getClipBegin());
        assertEquals(3_000L, clip("12.5s", "3").getClipEnd());
        assertEquals(500L, clip("500ms", "2min").getClipBegin());
        assertEquals(120_000L, clip("500ms", "2min").getClipEnd());
        // An "npt=" prefix is removed before parsing, so npt=4.2s gives 4 200 ms; 1h gives 3 600
        // 000 ms.
        assertEquals(3_600_000L, clip("1h", "npt=4.2s").getClipBegin());
        assertEquals(4_200L, clip("1h", "npt=4.2s").getClipEnd());
    }

    @Test
    public void missingClockValuesAreZero() {
        // EpubLoader passes optString(..), which is "" for a missing attribute.
        ServerConfig c = clip("", null);
        // Both the empty string and null give 0.
        assertEquals(0L, c.getClipBegin());
        assertEquals(0L, c.getClipEnd());
    }

    @Test
    public void elementIdIsTheFragmentOfTheTextSource() {
        // The id is the part after '#'; a source without '#' is returned whole, and a null source
        // gives null.
        assertEquals("w12", clip("0s", "1s").getElementId());
        assertEquals("plain.xhtml",
                new ServerConfig("p", "plain.xhtml", "0s", "1s", "a.mp3").getElementId());
        assertNull(new ServerConfig("p", null, "0s", "1s", "a.mp3").getElementId());
    }
}
