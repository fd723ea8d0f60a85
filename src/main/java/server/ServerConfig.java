package server;

import java.util.Locale;

/**
 * One clip of an EPUB media overlay (a SMIL "par"): the text element it reads out and the stretch
 * of the audio file that reads it. Clock values are kept in milliseconds.
 */
public class ServerConfig {

    private final String id;
    private final String textSrc;
    private final String audioSrc;
    private final long clipBegin;
    private final long clipEnd;

    public ServerConfig(String id, String textSrc, String clipBegin, String clipEnd, String audioSrc) {
        this.id = id;
        this.textSrc = textSrc;
        this.audioSrc = audioSrc;
        this.clipBegin = parseClock(clipBegin);
        this.clipEnd = parseClock(clipEnd);
    }

    /**
     * A SMIL clock value in milliseconds: "h:mm:ss.fff" or "mm:ss.fff", or a count with an
     * optional unit ("12.5s", "500ms", "2min", "1h"; seconds when none), optionally after "npt=".
     * An empty or null value is 0.
     */
    static long parseClock(String value) {
        if (value == null) {
            return 0;
        }
        String v = value.trim().toLowerCase(Locale.US);
        if (v.startsWith("npt=")) {
            v = v.substring(4);
        }
        if (v.isEmpty()) {
            return 0;
        }
        if (v.contains(":")) {
            String[] parts = v.split(":");
            double seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            return Math.round(seconds * 1000);
        }
        double factor = 1000;
        if (v.endsWith("ms")) {
            factor = 1;
            v = v.substring(0, v.length() - 2);
        } else if (v.endsWith("min")) {
            factor = 60 * 1000;
            v = v.substring(0, v.length() - 3);
        } else if (v.endsWith("h")) {
            factor = 60 * 60 * 1000;
            v = v.substring(0, v.length() - 1);
        } else if (v.endsWith("s")) {
            v = v.substring(0, v.length() - 1);
        }
        return Math.round(Double.parseDouble(v) * factor);
    }

    /** The clip's own id. */
    public String getId() {
        return id;
    }

    /** The text it reads out, "chapter.xhtml#element". */
    public String getTextSrc() {
        return textSrc;
    }

    /** The id of the text element it reads out: the fragment of the text source. */
    public String getElementId() {
        if (textSrc == null) {
            return null;
        }
        int hash = textSrc.indexOf('#');
        return hash < 0 ? textSrc : textSrc.substring(hash + 1);
    }

    public String getAudioSrc() {
        return audioSrc;
    }

    public long getClipBegin() {
        return clipBegin;
    }

    public long getClipEnd() {
        return clipEnd;
    }
}
