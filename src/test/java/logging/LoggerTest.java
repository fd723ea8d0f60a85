/*
 * Checks that a class's log tag is its simple name, cut to Android's 23-character tag limit when
 * longer.
 */
package logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoggerTest {

    /**
     * Exists only for its 37-character simple name, which is cut to the first 23:
     * "AudioBookPlaybackNotifi". The tag is taken from the simple name, not from "LoggerTest$…".
     */
    private static class AudioBookPlaybackNotificationReceiver {
    }

    @Test
    public void aClassTagIsItsNameCutToWhatAndroidAllows() {
        assertEquals("LoggerTest", Logger.tagFor(LoggerTest.class));
        assertEquals("AudioBookPlaybackNotifi", Logger.makeLogTag(AudioBookPlaybackNotificationReceiver.class));
    }
}
