package melnevex.lib.v3.reader.pdf.data;

import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.a_2;
import com.longevitysoft.android.xml.plist.domain.d_2;
import com.longevitysoft.android.xml.plist.domain.g_2;
import com.longevitysoft.android.xml.plist.domain.i_2;
import com.longevitysoft.android.xml.plist.domain.j_2;
import com.longevitysoft.android.xml.plist.domain.l_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.utils.AppHelper;

/**
 * A button that opens a popup slideshow of images.
 */
public class SlideshowWidget extends Widget {
    private static final String buttonStyleKey = "ButtonStyle";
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

    public SlideshowWidget(d_2 dict) {
        super(dict);
        type = WidgetType.SlideshowButton;

        g_2 buttonStyleVal = dict.q(buttonStyleKey);
        if (buttonStyleVal != null)
            buttonStyle = buttonStyleVal.getValue();

        // A missing array, or any item that is not a string, stops reading here; names added
        // before the failing item are kept.
        try {
            a_2 array = dict.o(imageFileNamesKey);
            for (i_2 item : array) {
                l_2 str = (l_2) item;
                imageFileNames.add(str.getValue());
            }
        } catch (Exception e) {
        }

        // A missing popup frame keeps the empty rectangle, but a malformed one throws, because
        // this call is not guarded.
        l_2 popupFrameVal = dict.n(popupFrameKey);
        if (popupFrameVal != null)
            popupFrame = parseRect(popupFrameVal.getValue());

        g_2 popupStyleVal = dict.q(popupStyleKey);
        if (popupStyleVal == null) {
            popupStyle = 0;
        } else {
            popupStyle = popupStyleVal.getValue();
        }

        i_2 closeButtonVisibleVal = dict.s(closeButtonVisibleKey);
        // Without an explicit setting, the close button is shown only for POPUP_STYLE_2.
        if (closeButtonVisibleVal == null)
            closeButtonVisible = popupStyle == POPUP_STYLE_2;
        else
            closeButtonVisible = closeButtonVisibleVal.a() == j_2.TRUE;

        // Colour and shade must both be present; if either is missing, contentBackgroundSet is
        // false, though a parsed colour may already be stored.
        try {
            contentBackgroundColor = parseArgb(dict.n(contentBackgroundColorKey).getValue());
            backgroundShade = dict.s(hasBackgroundShadeKey).a() == j_2.TRUE;
            contentBackgroundSet = true;
        } catch (NullPointerException e) {
            contentBackgroundSet = false;
        }
    }

    @Override
    public void load(PageInfo pageInfo) {
        if (!loaded) {
            File infile = new File(pageInfo.getFilePath());
            for (String filename : imageFileNames)
                if (!AppHelper.isInteractiveFileExists(infile.getParentFile(), filename))
                    return;
            loaded = true;
        }
    }

    public int getButtonStyle() {
        return buttonStyle;
    }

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
