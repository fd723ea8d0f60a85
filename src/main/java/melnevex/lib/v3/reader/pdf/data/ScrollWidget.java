/*
 * Describes a scrollable area on a page that holds image groups and other widgets. The constructor
 * reads from a plist Dict its frame, an opaque flag, a numeric scroll direction and a paging flag;
 * children go into two lists through readChildren. load loads each image group in order. It then
 * requires every other widget to already report loaded before the scroll area counts as loaded.
 */
package melnevex.lib.v3.reader.pdf.data;

import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;

public class ScrollWidget extends Widget {
    private static final String frameKey = "Frame";
    private static final String opaqueKey = "Opaque";
    private static final String scrollDirectionKey = "ScrollDirection";
    private static final String subwidgetsKey = "Subwidgets";
    private static final String widgetTypeKey = "WidgetType";
    private static final String pagingEnabledKey = "PagingEnabled";

    public static final int DIRECTION_FIRST = 0;
    public static final int DIRECTION_SECOND = 1;

    private RectF frame = new RectF(0, 0, 0, 0);
    private boolean opaque;

    // scroll direction
    public int scrollDirection = DIRECTION_FIRST;
    private boolean pagingEnabled;

    private List<GroupWidget> imageWidgets = new ArrayList<>();
    private List<Widget> widgets = new ArrayList<>();

    public ScrollWidget(Dict dict) {
        super(dict);
        type = WidgetType.ImageScrollWidget;

        try {
            frame = parseRect(dict.getConfiguration(frameKey).getValue());
        } catch (Exception e) {
        }

        PListObject opaqueVal = dict.getConfigurationObject(opaqueKey);
        // Opaque defaults to true when absent, while paging below defaults to false.
        if (opaqueVal == null)
            opaque = true;
        else
            opaque = opaqueVal.getType() == PListObjectType.TRUE;

        try {
            // A missing or non-integer entry keeps DIRECTION_FIRST; any integer is accepted, not
            // only 0 or 1.
            scrollDirection = dict.getConfigurationInteger(scrollDirectionKey).getValue();
        } catch (Exception e) {
        }

        PListObject pagingEnabledVal = dict.getConfigurationObject(pagingEnabledKey);
        if (pagingEnabledVal == null)
            pagingEnabled = false;
        else
            pagingEnabled = pagingEnabledVal.getType() == PListObjectType.TRUE;
    }

    @Override
    public void load(PageInfo pageInfo) {
        if (!loaded) {
            // Image groups are loaded here; the first unloaded one ends the pass, and the next
            // call starts over.
            for (GroupWidget s : imageWidgets) {
                s.load(pageInfo);
                if (!s.isLoaded())
                    return;
            }
            for (Widget s : widgets) {
                // Other widgets are only checked, not loaded, so this passes only for widgets that
                // already report loaded, such as link widgets, which set the flag in their
                // constructors.
                if (!s.isLoaded())
                    return;
            }
            loaded = true;
        }
    }

    public RectF getFrame() {
        return frame;
    }

    public List<GroupWidget> getImageWidgets() {
        return imageWidgets;
    }

    public int getScrollDirection() {
        return scrollDirection;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }

    public void readChildren(PListObject untypedNode) {
    }

    public boolean isOpaque() {
        return opaque;
    }
}
