/*
 * Parses a one-entry plist in which a scroll widget nests a second scroll widget, builds the outer
 * widget from the plist root through PageFullInfo.initWidget, and wraps it in an
 * ObImageScrollView_V3 for a page whose file path lies in the app's cache directory. The test then
 * checks that the view's layout size comes from the outer widget's frame alone.
 */
package melnevex.lib.ui.interactive;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ImageScrollWidget;
import testing.DeviceApplication;

/**
 * A scroll widget of an interactive magazine page, made from its entry in the page's plist as the
 * magazine reader makes it, and shown in its scroll view as ObPDFView shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ObImageScrollViewTest {

    /**
     * The outer frame's last two numbers, 200 and 300, are the width and height the test expects;
     * the nested entry's frame, 10,10,100,100, is its own and must not change the outer view's
     * size.
     */
    private static final String ENTRY = "<plist version=\"1.0\"><dict>"
            + "<key>WidgetType</key><string>ImageScrollWidget</string><key>Frame</key><string>{0,0,200,300}</string>"
            + "<key>Subwidgets</key><array><dict>"
            + "<key>WidgetType</key><string>ImageScrollWidget</string><key>Frame</key><string>{10,10,100,100}</string>"
            + "</dict></array></dict></plist>";

    @Test
    public void aScrollWidgetHoldingAnotherScrollWidgetIsShownInItsFrame() throws Exception {
        PListXMLParser parser = new PListXMLParser();
        // The parser is initialised before the handler is attached and the text parsed; after
        // parsing, the handler's plist gives the tree whose root dict is the outer widget.
        parser.initParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        parser.parse(ENTRY);
        // The cast holds only because the root entry's WidgetType names ImageScrollWidget.
        ImageScrollWidget widget = (ImageScrollWidget) PageFullInfo.initWidget(handler.getPlist().getRootElement());
        PageInfo page = new PageInfo();
        // The page needs only a file path here; the test never writes that file.
        page.setFilePath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.pdf").getPath());

        // Only the main-looper handler, the page and the widget carry meaning in this test; the
        // assertions below rest on the constructor alone setting the layout params from the
        // widget's frame.
        ObImageScrollView_V3 view = new ObImageScrollView_V3(RuntimeEnvironment.getApplication(), page, widget,
                new Handler(Looper.getMainLooper()), null, 1, 0, 0, null);

        assertEquals(200, view.getLayoutParams().width);
        assertEquals(300, view.getLayoutParams().height);
    }
}
