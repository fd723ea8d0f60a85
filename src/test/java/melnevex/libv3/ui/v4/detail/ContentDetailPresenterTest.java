/*
 * Two Robolectric tests open an item's detail page by its link through ContentDetailPresenter,
 * against the backend started before each test. Each test builds the splash screen, runs 250 ms of
 * main-looper time, and builds FragmentTabs from the intent the splash started, so the presenter
 * is created on a live tabs activity. The first test polls every window root of the tabs until
 * both the title and the price appear. The second test shows a page, destroys its screen, opens
 * another item on a new screen, and checks that the first page's view never shows the second
 * title.
 */
package melnevex.libv3.ui.v4.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.dialogRoots;
import static testing.Screens.rootViews;
import static testing.Screens.runUntil;
import static testing.Screens.shownTexts;
import static testing.Screens.texts;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;

/**
 * An item's detail page as the widgets open it, by the item's link: it shows the item's title and
 * its price from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailPresenterTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void bookDetailShowsTitleAndPrice() throws InterruptedException {
        // The host's part: storage is there and the reader granted the app all-files access (the
        // library screens read it, also the ones an earlier test left loading).
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Runs main-looper tasks due within 250 ms; the splash's next started activity is read
        // only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The URL property is joined directly to "app/", so it must end with a slash for the path
        // to be valid.
        String link = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/book/BK-1004";
        ContentDetailPresenter.create(ContentType.BOOK, tabs).linkUrlLoader(link, ContentType.BOOK).load("");

        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        // Stops once both the title and a price are seen, or after the 10 second deadline; the
        // assertions below then report what was last collected.
        while (!(texts.contains("Harbour Lights") && priceShown(texts)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Rebuilt on every pass, so the list holds only what is shown now and not texts seen
            // earlier.
            texts = new ArrayList<>();
            // rootViews covers the dialogs over the tabs as well as the activity's own window, so
            // a page shown in a dialog is found.
            for (View root : rootViews(tabs)) texts.addAll(shownTexts(root));
            Thread.sleep(5);
        }

        assertTrue(texts.toString(), texts.contains("Harbour Lights"));
        assertTrue(texts.toString(), priceShown(texts));
    }

    @Test
    public void aClosedScreensDetailPageKeepsItsTitle() throws InterruptedException {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The controller is kept so that this screen's lifecycle can be ended later in the test.
        ActivityController<FragmentTabs> first = Robolectric.buildActivity(FragmentTabs.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String link = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/book/";
        ContentDetailPresenter.create(ContentType.BOOK, first.get()).linkUrlLoader(link + "BK-1004", ContentType.BOOK).load("");
        runUntil(() -> dialogRoots().stream().anyMatch(d -> shownTexts(d).contains("Harbour Lights")));
        // Keeps the dialog root showing the first item, to be checked after its screen is gone.
        View closed = dialogRoots().stream().filter(d -> shownTexts(d).contains("Harbour Lights")).findFirst().get();

        // the screen is closed, and a new one shows another item's page
        first.pause().stop().destroy();
        // Reuses the splash's intent, so the second screen starts the same way as the first.
        FragmentTabs second = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ContentDetailPresenter.create(ContentType.BOOK, second).linkUrlLoader(link + "BK-1002", ContentType.BOOK).load("");
        runUntil(() -> dialogRoots().stream().anyMatch(d -> shownTexts(d).contains("The Quiet Founder")));

        assertFalse(texts(closed).toString(), texts(closed).contains("The Quiet Founder"));
    }

    private static boolean priceShown(List<String> texts) {
        // Matches on a substring, so a formatted price such as "219.00" counts, as does any other
        // text containing 219.
        for (String text : texts) if (text.contains("219")) return true;
        return false;
    }
}
