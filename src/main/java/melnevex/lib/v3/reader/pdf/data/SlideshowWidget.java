/*
 * Describes a button that opens a slideshow of images, shown in a popup styled by one of three
 * codes. The constructor reads from a plist Dict the button style, image file names, popup frame,
 * popup style and close-button visibility. It also reads an optional content background colour
 * with a shade flag. load marks the widget loaded once every image file exists beside the page
 * file.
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

public class SlideshowWidget extends Widget {
    private static final String buttonStyleKey = "ButtonStyle";
    /**
     * Popup style codes; style 2 is the one whose close button shows by default.
     */
    public static final int POPUP_STYLE_0 = 0;
    public static final int POPUP_STYLE_1 = 1;
    public static final int POPUP_STYLE_2 = 2;
    private static final String popupStyleKey = "PopupStyle";
    private static final String popupFrameKey = "PopupFrame";
    private static final String contentBackgroundColorKey = "ContentBackgroundColor";
    private static final String hasBackgroundShadeKey = "HasBackgroundShade";
    private static final String closeButtonVisibleKey = "CloseButtonVisible";
    private static final String imageFileNamesKey = "ImageFileNames";

    private int popupStyle = 0;
    private RectF popupFrame = new RectF();
    private List<String> imageFileNames = new ArrayList<>();

    private int buttonStyle;
    private boolean closeButtonVisible;
    private int contentBackgroundColor;
    private boolean contentBackgroundSet;
    private boolean backgroundShade;

    public SlideshowWidget(Dict dict) {
        super(dict);
        type = WidgetType.SlideshowButton;

        com.longevitysoft.android.xml.plist.domain.Integer buttonStyleVal = dict.getConfigurationInteger(buttonStyleKey);
        // An absent ButtonStyle leaves the style at 0.
        if (buttonStyleVal != null)
            buttonStyle = buttonStyleVal.getValue();

        try {
            // A missing array makes the loop throw at once and leaves the list empty. If a later
            // item is not a string, the names before it are kept and the rest are dropped.
            Array array = dict.getConfigurationArray(imageFileNamesKey);
            for (PListObject item : array) {
                com.longevitysoft.android.xml.plist.domain.String str = (com.longevitysoft.android.xml.plist.domain.String) item;
                imageFileNames.add(str.getValue());
            }
        } catch (Exception e) {
        }

        com.longevitysoft.android.xml.plist.domain.String popupFrameVal = dict.getConfiguration(popupFrameKey);
        // Without PopupFrame, the popup frame stays an empty rectangle; a malformed value throws
        // out of the constructor, since nothing here catches it.
        if (popupFrameVal != null)
            popupFrame = parseRect(popupFrameVal.getValue());

        com.longevitysoft.android.xml.plist.domain.Integer popupStyleVal = dict.getConfigurationInteger(popupStyleKey);
        if (popupStyleVal == null) {
            popupStyle = 0;
        } else {
            popupStyle = popupStyleVal.getValue();
        }

        PListObject closeButtonVisibleVal = dict.getConfigurationObject(closeButtonVisibleKey);
        // Without the key, the close button shows only for popup style 2; an explicit value
        // overrides that style default.
        if (closeButtonVisibleVal == null)
            closeButtonVisible = popupStyle == POPUP_STYLE_2;
        else
            closeButtonVisible = closeButtonVisibleVal.getType() == PListObjectType.TRUE;

        try {
            // Colour and shade are read as a pair: if either is missing, the background counts as
            // unset. A colour parsed before a missing shade key still stays in
            // contentBackgroundColor, and a malformed colour string is not caught here.
            contentBackgroundColor = parseArgb(dict.getConfiguration(contentBackgroundColorKey).getValue());
            backgroundShade = dict.getConfigurationObject(hasBackgroundShadeKey).getType() == PListObjectType.TRUE;
            contentBackgroundSet = true;
        } catch (NullPointerException e) {
            contentBackgroundSet = false;
        }
    }

    @Override
    public void load(PageInfo pageInfo) {
        if (!loaded) {
            File infile = new File(pageInfo.getFilePath());
            // Stops at the first missing image, leaving loaded false; an empty name list loads at
            // once.
            for (String filename : imageFileNames)
                if (!AppHelper.isInteractiveFileExists(infile.getParentFile(), filename))
                    return;
            loaded = true;
        }
    }

    public int getButtonStyle() {
        return buttonStyle;
    }

    /**
     * Meaningful only when isContentBackgroundSet is true.
     */
    public int getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    public List<String> getImageFileNames() {
        return imageFileNames;
    }

    public RectF getPopupFrame() {
        return popupFrame;
    }

    public int getPopupStyle() {
        return popupStyle;
    }

    public boolean hasBackgroundShade() {
        return backgroundShade;
    }

    public boolean isCloseButtonVisible() {
        return closeButtonVisible;
    }

    public boolean isContentBackgroundSet() {
        return contentBackgroundSet;
    }

}
