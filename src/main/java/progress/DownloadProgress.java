package progress;

import java.util.Locale;

/**
 * How far one download has come: the amount done out of its total (pages, files, or a percent
 * out of 100), with the percent and the text the download queue shows.
 */
public class DownloadProgress {

    private volatile double total;
    private volatile double progress;

    public void setTotal(double total) {
        this.total = total;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getTotal() {
        return total;
    }

    public double getProgress() {
        return progress;
    }

    /** 0..100; 0 while the total is unknown. */
    public double getPercent() {
        if (total <= 0) {
            return 0;
        }
        return Math.min(100.0, progress * 100.0 / total);
    }

    /** The whole percent, e.g. "57%". */
    public String getText() {
        return String.format(Locale.US, "%d%%", (int) getPercent());
    }
}
