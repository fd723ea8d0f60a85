/*
 * Checks that PageLoader.filterMissingPages asks for a page's missing widget files in a single
 * request. The test parses an inline plist into a PListStore for the issue and points the one
 * PageInfo at a file in the cache directory. It also subclasses PageLoader so each filename list
 * passed to createRequest is recorded before the call is delegated. A page whose scroll widget
 * holds two image subwidgets should yield exactly one request naming both images.
 */
package melnevex.libv3.buffet.reader;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.service.PListStore;
import melnevex.lib.service.ValueHolder;
import melnevex.lib.v3.data.MagazineIssueInfo;
import testing.DeviceApplication;

/**
 * The page loader of a magazine issue gathers, for each page of its plist, the downloads of the
 * page's widget files that are not on the device yet. The stand-in's issues carry no widgets, so
 * the issue's plist is given here as the page loader reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PageLoaderTest {

    /**
     * One page under key 0, whose only widget is an ImageScrollWidget with two ImageWidget
     * subwidgets, a.png and b.png. The test never creates either file.
     */
    private static final String PLIST = "<plist version=\"1.0\"><dict><key>Pages</key><dict>"
            + "<key>0</key><dict><key>PageName</key><string>Page 1</string>"
            + "<key>PageInsets</key><dict><key>Left</key><integer>0</integer><key>Top</key><integer>0</integer>"
            + "<key>Right</key><integer>0</integer><key>Bottom</key><integer>0</integer></dict><key>Widgets</key><array><dict>"
            + "<key>WidgetType</key><string>ImageScrollWidget</string><key>Frame</key><string>{0,0,200,300}</string>"
            + "<key>Subwidgets</key><array>"
            + "<dict><key>WidgetType</key><string>ImageWidget</string><key>ImageFileName</key><string>a.png</string>"
            + "<key>Frame</key><string>{0,0,200,300}</string></dict>"
            + "<dict><key>WidgetType</key><string>ImageWidget</string><key>ImageFileName</key><string>b.png</string>"
            + "<key>Frame</key><string>{0,300,200,300}</string></dict>"
            + "</array></dict></array></dict></dict></dict></plist>";

    @Test
    public void theMissingImagesOfAScrollWidgetAreAskedForOnce() throws Exception {
        MagazineIssueInfo issue = new MagazineIssueInfo();
        issue.setMagazineIssueCode("MG-SCROLL-1");
        PListStore plist = new PListStore(issue, 0, "1001");
        // The parsed dictionary becomes the plist the loader walks for page widgets.
        plist.setPlistInfo(plist.parsePListString(PLIST));
        PageInfo page = new PageInfo();
        // Index 0 matches the plist's only page key.
        page.setSourcePageIndex(0);
        page.setFilePath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page_0.pdf").getPath());
        List<PageInfo> pages = new ArrayList<>(Arrays.asList(page));
        List<List<String>> asked = new ArrayList<>();
        PageLoader loader = new PageLoader(new ValueHolder<>(pages), issue, plist) {
            {
                // the requests' key, which loadPages takes from the signed-in member's session
                apiClient = new AuthorInfo();
            }

            @Override
            protected FileDownloadTask createRequest(int pageNo, File outputDir, List<String> filenameRequest) {
                // Copies the list, so later changes the loader makes to its own list cannot alter
                // what was recorded.
                asked.add(new ArrayList<>(filenameRequest));
                // Delegating keeps the real task construction, so the loader carries on as it
                // normally would.
                return super.createRequest(pageNo, outputDir, filenameRequest);
            }
        };

        // Calls the filtering step directly on the same list the ValueHolder wraps.
        loader.filterMissingPages(pages);

        // A single inner list means both images went into one request. Two requests, or a repeated
        // name, would show up as a different shape and fail the comparison.
        assertEquals(Arrays.asList(Arrays.asList("a.png", "b.png")), asked);
    }
}
