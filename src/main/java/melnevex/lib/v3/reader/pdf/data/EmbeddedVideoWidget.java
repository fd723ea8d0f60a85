/*
 * Describes a video played inline on a page: its id, the frame it occupies, and whether it repeats
 * or runs when active. It is built either from a plist Dict or from a PopupVideoWidget. load marks
 * it loaded once the video file is found next to the page file, and the started flag is a one-way
 * marker set by markStarted.
 */
package melnevex.lib.v3.reader.pdf.data;

import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;

import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.utils.AppHelper;

public class EmbeddedVideoWidget extends Widget {
    private static final String idKey = "Id";
    private static final String videoFrameKey = "VideoFrame";
    private static final String runWhenActiveKey = "RunWhenActive";
    private static final String repeatKey = "Repeat";

    private String videoId = "";
    private RectF frame = new RectF(0, 0, 0, 0);
    private boolean runWhenActive;
    private boolean repeat;

    /**
     * One-way: markStarted sets it and nothing here resets it.
     */
    private boolean started = false;

    // constructor used for artificial PopupVideoWidget representation
    public EmbeddedVideoWidget(PopupVideoWidget s) {
        super();
        type = WidgetType.EmbeddedVideo;
        this.videoId = s.getVideoFileName();
        // Fixed frame from (100,100) to (400,300), 300 by 200 units, since a PopupVideoWidget
        // carries no frame.
        frame = new RectF(100, 100, 400, 300);
        runWhenActive = true;
    }

    public EmbeddedVideoWidget(Dict dict) {
        super(dict);
        type = WidgetType.EmbeddedVideo;

        try {
            // If the Id lookup yields null, the NullPointerException is caught and videoId stays
            // empty.
            videoId = dict.getConfiguration(idKey).getValue();
        } catch (NullPointerException e) {
        }
        try {
            // Any failure here, whether a missing key or a malformed rectangle, keeps the zero
            // frame.
            frame = parseRect(dict.getConfiguration(videoFrameKey).getValue());
        } catch (Exception e) {
        }

        PListObject repeatVal = dict.getConfigurationObject(repeatKey);
        // Only a plist true sets each flag; an absent key leaves it false.
        if (repeatVal != null)
            repeat = repeatVal.getType() == PListObjectType.TRUE;
        PListObject runWhenActiveVal = dict.getConfigurationObject(runWhenActiveKey);
        if (runWhenActiveVal != null)
            runWhenActive = runWhenActiveVal.getType() == PListObjectType.TRUE;
    }

    public String getVideoId() {
        return videoId;
    }

    public RectF getFrame() {
        return frame;
    }

    public boolean isRunWhenActive() {
        return runWhenActive;
    }

    public boolean isRepeat() {
        return repeat;
    }

    @Override
    public void load(PageInfo pageInfo) {
        if (!loaded) {
            File infile = new File(pageInfo.getFilePath());
            // Looks for the video in the page file's parent directory; while the file is missing,
            // each later call checks again.
            loaded = AppHelper.isInteractiveFileExists(infile.getParentFile(), videoId);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void markStarted() {
        started = true;
    }
}
