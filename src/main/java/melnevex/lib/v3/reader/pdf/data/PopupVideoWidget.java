/*
 * Describes a button that plays a video in a popup. It holds the video file name and the repeat
 * and run-when-active flags, all read from a plist Dict. load marks it loaded once the named file
 * exists in the page file's directory. An EmbeddedVideoWidget can be built from one of these,
 * taking over only the file name.
 */
package melnevex.lib.v3.reader.pdf.data;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;

import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.utils.AppHelper;

public class PopupVideoWidget extends Widget {
    // file name of the video.
    public static final String videoFileNameKey = "VideoFileName";
    private static final String repeatKey = "Repeat";
    private static final String runWhenActiveKey = "RunWhenActive";

    private String videoFileName = "";
    private boolean repeat = false;
    private boolean runWhenActive = false;

    public PopupVideoWidget(Dict dict) {
        super(dict);

        type = WidgetType.PopupVideoButton;
        try {
            // If the lookup yields null, the NullPointerException is caught and the name stays
            // empty.
            videoFileName = dict.getConfiguration(videoFileNameKey).getValue();
        } catch (NullPointerException e) {
        }

        PListObject repeatVal = dict.getConfigurationObject(repeatKey);
        // Only a plist true value sets each flag; absent keys leave both false.
        if (repeatVal != null)
            repeat = repeatVal.getType() == PListObjectType.TRUE;
        PListObject runWhenActiveVal = dict.getConfigurationObject(runWhenActiveKey);
        if (runWhenActiveVal != null)
            runWhenActive = runWhenActiveVal.getType() == PListObjectType.TRUE;
    }

    @Override
    public void load(PageInfo pageInfo) {
        if (!loaded) {
            File infile = new File(pageInfo.getFilePath());
            // Rechecked on each call until the file appears; once the result is true, it is not
            // checked again.
            loaded = AppHelper.isInteractiveFileExists(infile.getParentFile(), videoFileName);
        }
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public boolean isRunWhenActive() {
        return runWhenActive;
    }

    public boolean isRepeat() {
        return repeat;
    }

}
