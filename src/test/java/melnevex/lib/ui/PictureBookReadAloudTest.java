package melnevex.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.BackendServer;
import melnevex.lib.R;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * A picture book with a media overlay, opened from the library tab by the reader signed in through
 * the sign-in dialog, is read aloud in the picture-book reader: its audio controls show, the speaker
 * plays the page's clips (the player started, the first word highlighted), the toggle pauses, and
 * on the next page the play button plays that page's own clips; a ringing call pauses the reading.
 * Phone state the host lacks is set here: storage with all-files access and Wi-Fi
 * (Screens.openLibraryAs), the ANDROID_ID (DeviceApplication), a media player that reads the book's
 * audio file (a 2 s tone), the call-state permission the reader granted and the ringing call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PictureBookReadAloudTest {

    @After
    public void clearWhatOutlivesTheTest() throws Exception {
        Screens.clearReaderTask();
        melnevex.lib.DownloadQueue.getInstance().clear();
        dalrarel.SessionManager.getInstance().getSession().setAuthToken(null);
    }

    @Test
    public void aPictureBookWithAMediaOverlayIsReadAloudPageByPage() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2_000, 0));
        FragmentTabs tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "Owl Says Goodnight");
        Activity reader = Screens.openFromLibrary(tabs, "Owl Says Goodnight", DisneyActivity.class);
        assertTrue(BackendServer.store().requests().stream().anyMatch(r -> r.endsWith("/issue/DB-4002/download/epub")));
        WebView page = reader.findViewById(R.id.webview_epub);

        Screens.tap(reader.findViewById(R.id.iv_audio_icon));
        assertTrue(player(reader).isPlaying());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("setColorById('p1w1' , 'red'"));
        assertEquals(R.drawable.ic_audio_pause, shadowOf(((ImageView) reader.findViewById(R.id.btn_audio_play)).getDrawable()).getCreatedFromResId());

        Screens.tap(reader.findViewById(R.id.iv_audio_toggle));
        assertFalse(player(reader).isPlaying());

        // The next page plays its own clips: its first word, from where its audio begins (1 s).
        Screens.tap(reader.findViewById(R.id.btn_next_chapter));
        Screens.tap(reader.findViewById(R.id.btn_audio_play));
        assertTrue(player(reader).isPlaying());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("setColorById('p2w1' , 'red'"));
        assertEquals(1_000, player(reader).getCurrentPosition());
    }

    @Test
    public void anIncomingCallPausesTheNarration() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2_000, 0));
        // The reader let the app read the phone's call state, which the manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FragmentTabs tabs = Screens.openLibraryAs("reader@example.com", "reader-pass", "Owl Says Goodnight");
        Activity reader = Screens.openFromLibrary(tabs, "Owl Says Goodnight", DisneyActivity.class);
        Screens.tap(reader.findViewById(R.id.iv_audio_icon));
        assertTrue(player(reader).isPlaying());

        shadowOf((TelephonyManager) reader.getSystemService("phone")).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player(reader).isPlaying());
    }

    /** The reader's player, made from the book's audio file. */
    private static MediaPlayer player(Activity reader) throws ReflectiveOperationException {
        java.lang.reflect.Field player = DisneyActivity.class.getDeclaredField("audioPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(reader);
    }
}
