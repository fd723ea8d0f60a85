package melnevex.libv3.ui.base.maintab.mylibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.all;
import static testing.Screens.idle;
import static testing.Screens.idleFor;
import static testing.Screens.passScreenCheck;
import static testing.Screens.rootViews;
import static testing.Screens.runUntil;
import static testing.Screens.texts;
import static testing.Screens.storageAndWifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.CheckerScreenActivity;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.v4.detail.ContentDetailPresenter;
import melnevex.libv3.utilities.AudioPlayerManager;
import testing.Screens;
import testing.DeviceApplication;

/**
 * The sample button of an item page, opened by the item's link as the widgets open it, for the
 * reader signed in through the sign-in dialog, who owns none of these items: a book's sample and a
 * magazine issue's sample open in the PDF reader with the sample pages the stand-in serves, and an
 * audio book's sample starts playing. Phone state the host lacks is set here: storage with
 * all-files access, Wi-Fi as the active network, the ANDROID_ID and a media player that streams
 * the sample's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ItemPageSamplesTest {

    private FragmentTabs tabs;

    @Before
    public void signIn() throws Exception {
        BackendServer.start();
        // The host's part: storage with all-files access, and Wi-Fi.
        storageAndWifi();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        Screens.signIn(tabs, "reader@example.com", "reader-pass");
    }

    /**
     * Lets the calls the screens started (the library a sample opens) answer here, not in the next
     * test; the samples left in the app's process-wide download queue go too, as in a new app process
     * (the next item opened would start them after itself).
     */
    @After
    public void settle() throws InterruptedException {
        idleFor(2_000);
        melnevex.lib.DownloadQueue.getInstance().clear();
    }

    @Test
    public void aBooksSampleOpensInThePdfReaderWithItsSamplePages() throws Exception {
        openPage(ContentType.BOOK, "book/BK-1002");
        Activity reader = Robolectric.buildActivity(ObViewerMainView.class, startedBySample(ObViewerMainView.class)).setup().get();
        idle();

        assertTrue(BackendServer.store().requests().stream().anyMatch(r -> r.endsWith("/book/BK-1002%2Fdownload%2Fpdf%2Fsample")));
        assertTrue(BackendServer.store().requests().stream().anyMatch(r -> r.endsWith("/book/BK-1002/download/pdf/sample/contentAssets")));
        // the sample's two pages, not the book's three
        assertTrue(texts(reader.getWindow().getDecorView()).toString(), texts(reader.getWindow().getDecorView()).contains("1 / 2"));
    }

    @Test
    public void aMagazinesSampleOpensInThePdfReaderWithItsSamplePages() throws Exception {
        openPage(ContentType.MAGAZINE, "magazineissue/MG-BYTE-2403");
        Activity reader = Robolectric.buildActivity(ObViewerMainView.class, startedBySample(ObViewerMainView.class)).setup().get();
        idle();

        assertTrue(BackendServer.store().requests().stream().anyMatch(r -> r.endsWith("/issue/MG-BYTE-2403/download/pdf")));
        assertTrue(texts(reader.getWindow().getDecorView()).toString(), texts(reader.getWindow().getDecorView()).contains("1 / 2"));
    }

    @Test
    public void anAudioBooksSampleStartsPlaying() throws Exception {
        // The host's part: the phone's media player streams the sample's address (an MP4 file).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = System.getProperty(BackendServer.URL_PROPERTY) + "content/AU-3001/sample.m4a";
            if (!source.equals(DataSource.toDataSource(url))) return null;
            try (InputStream in = new URL(url).openStream()) {
                byte[] head = in.readNBytes(8);
                return new String(head, 4, 4, "ISO-8859-1").equals("ftyp") ? new ShadowMediaPlayer.MediaInfo(2_000, 0) : null;
            } catch (java.io.IOException e) {
                return null;
            }
        });
        openPage(ContentType.AUDIO, "audio/AU-3001");
        Screens.tap(find(R.id.sample_button_container));

        runUntil(() -> AudioPlayerManager.getInstance().getPlayer().isPlaying());
        assertTrue(BackendServer.store().requests().contains("GET /content/AU-3001/sample.m4a"));
        AudioPlayerManager.getInstance().stopAndClear();
    }

    @Test
    public void anAudioBooksSamplePlayedToItsEndOffersTheSampleAgain() throws Exception {
        // The host's part: the phone's media player plays the sample's address, two seconds long.
        String sample = System.getProperty(BackendServer.URL_PROPERTY) + "content/AU-3001/sample.m4a";
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(DataSource.toDataSource(sample)) ? new ShadowMediaPlayer.MediaInfo(2_000, 0) : null);
        openPage(ContentType.AUDIO, "audio/AU-3001");
        Screens.tap(find(R.id.sample_button_container));
        runUntil(() -> texts(find(R.id.sample_button_container)).contains(tabs.getString(R.string.stop)));

        runUntil(() -> texts(find(R.id.sample_button_container)).contains(tabs.getString(R.string.listen_sample)));
    }

    private void openPage(ContentType type, String path) throws InterruptedException {
        String link = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/" + path;
        ContentDetailPresenter.create(type, tabs).linkUrlLoader(link, type).load("");
        // the sample button takes a tap once the page has set it going and enabled it
        runUntil(() -> find(R.id.sample_button_container) != null && find(R.id.sample_button_container).hasOnClickListeners()
                && find(R.id.sample_button_container).isEnabled());
    }

    /**
     * Taps the page's sample button as a reader does (the first tap of a new install runs the
     * screen check, after which it is tapped again; a magazine asks first whether to read its
     * sample) and returns what it starts: the reader.
     */
    private Intent startedBySample(Class<? extends Activity> readerClass) throws Exception {
        List<Intent> started = new ArrayList<>();
        Screens.tap(find(R.id.sample_button_container));
        long end = System.currentTimeMillis() + 20_000;
        while (started.stream().noneMatch(i -> readerClass.getName().equals(i.getComponent().getClassName()))
                && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            android.app.Dialog ask = ShadowDialog.getLatestDialog();
            if (ask != null && ask.isShowing() && texts(ask.getWindow().getDecorView()).contains(tabs.getString(R.string.sample_dialog_read_button))) {
                for (View view : all(ask.getWindow().getDecorView())) {
                    if (view instanceof android.widget.TextView && tabs.getString(R.string.sample_dialog_read_button).equals(((android.widget.TextView) view).getText().toString())) {
                        Screens.tap(view);
                    }
                }
            }
            Intent intent = shadowOf(tabs).getNextStartedActivity();
            if (intent != null && CheckerScreenActivity.class.getName().equals(intent.getComponent().getClassName())) {
                passScreenCheck(intent);
                Screens.tap(find(R.id.sample_button_container));
            } else if (intent != null) {
                started.add(intent);
            }
        }
        runUntil(() -> started.stream().anyMatch(i -> readerClass.getName().equals(i.getComponent().getClassName())));
        return started.stream().filter(i -> readerClass.getName().equals(i.getComponent().getClassName())).findFirst().get();
    }

    private View find(int id) {
        for (View root : rootViews(tabs)) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }
}
