/*
 * Describes an image laid over a page within a frame, which may hold child widgets. The
 * constructor reads from a plist Dict the image name, the frame, an optional child array passed to
 * readChildren, and an opaque flag. load loads each child in order. The group counts as loaded
 * only when every child is loaded and the group's own image file exists beside the page file.
 */
package melnevex.lib.v3.reader.pdf.data;

import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.utils.AppHelper;

public class GroupWidget extends Widget {
    // rectangle in which upper image should be positioned; {{x,y},{width,height}}
    private static final String frameKey = "Frame";
    // name of image file
    private static final String imageFileNameKey = "ImageFileName";
    // child widgets
    private static final String subwidgetsKey = "Subwidgets";
    private static final String widgetTypeKey = "WidgetType";

    private static final String opaqueKey = "Opaque";

    private RectF frame = new RectF();
    private String imageFileName = "";
    private List<Widget> widgets = new ArrayList<>();
    private boolean opaque;

    public GroupWidget(Dict dict) {
        super(dict);

        // Reported as WidgetType.ImageWidget.
        type = WidgetType.ImageWidget;
        try {
            imageFileName = dict.getConfiguration(imageFileNameKey).getValue();
        } catch (NullPointerException e) {
        }
        try {
            frame = parseRect(dict.getConfiguration(frameKey).getValue());
        } catch (Exception e) {
        }

        Array wArr = dict.getConfigurationArray(subwidgetsKey);
        // Children are read only when a Subwidgets array is present; otherwise the list stays
        // empty.
        if (wArr != null)
            readChildren(wArr);
        PListObject opaqueVal = dict.getConfigurationObject(opaqueKey);
        // Opaque defaults to true when the key is absent; a present value counts as true only if
        // it is a plist true.
        if (opaqueVal == null)
            opaque = true;
        else
            opaque = opaqueVal.getType() == PListObjectType.TRUE;
    }

    @Override
    public void load(PageInfo pageInfo) {
        File infile = new File(pageInfo.getFilePath());
        if (!loaded) {
            for (Widget s : widgets) {
                // Children load first. The first one still unloaded stops the pass, so the group
                // stays unloaded and the next call tries every child again.
                s.load(pageInfo);
                if (!s.isLoaded())
                    return;
            }
            loaded = AppHelper.isInteractiveFileExists(infile.getParentFile(), imageFileName);
        }
    }

    public void readChildren(Array node) {
    }

    public RectF getFrame() {
        return frame;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }
}
