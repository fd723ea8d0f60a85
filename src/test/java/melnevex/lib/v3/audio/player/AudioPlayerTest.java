/*
 * Each test starts from setUp. It starts the backend server, signs in through the app's user
 * service, fetches the book's playable files and its chapter records, and registers each file with
 * Robolectric's media player at its chapter's length. It then makes an AudioBook current, binds
 * PlaybackActivity to a MusicService the test created itself, and opens that activity. The tests
 * act through the screen's buttons, through service callbacks such as onCompletion, through the
 * SleepTimer or through the media button receiver, and drain the main looper after each step
 * before asserting. tearDown resets the static media info and the current book between tests.
 */
package melnevex.lib.v3.audio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.all;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.feed.model.ItemInfoResult;
import app.feed.model.ItemResult;
import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import feed.FeedChapter;
import feed.FeedChapterFile;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.new_service.ContentApiService;
import melnevex.lib.ookbeeme.service.audioapi.AudioRetrieveLibraryInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.DecryptListener;
import melnevex.lib.v3.audio.DecryptingAudioSource;
import melnevex.lib.v3.audio.player.model.AudioDownloader;
import testing.Screens;

/**
 * The audio-book player: a book whose chapters come from the backend stand-in is made current and
 * the player screen opened, as AudioBookManager does; pressing play starts the service on the
 * first chapter. Then the rules the player rests on: a finished chapter goes on to the next and
 * the last one stops, the sleep timer that waits for the end of the chapter stops there, and the
 * sleep timer that runs out pauses the book until it is played again; the headset button pauses and
 * resumes it; a chapter's decryption stopped at the end of its file tells its listeners it finished.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /** The first audio book of the stand-in's catalog (three chapters). */
    private static final int AUDIO_ID = 5016;

    private Application app;
    private ServiceController<MusicService> serviceController;
    private MusicService service;
    private ActivityController<PlaybackActivity> activityController;
    private PlaybackActivity activity;
    /**
     * The chapter records from the entry call; index i is paired with the file at index i, and
     * their titles and durations are what the tests compare against.
     */
    private List<FeedChapterFile> chapterFiles;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);

        // The book's chapters and their files, through the app's content client.
        CallResult<AuthResponse> signIn = new CallResult<>();
        // The author info from this sign-in is passed to both content calls below.
        ApiClient.Instance.getInstance().getUserService().loginWithUsername("reader@example.com", "reader-pass",
                "robolectric-device", "Android", Collections.<String>emptyList(), signIn);
        AuthorInfo author = signIn.await().body.getData();
        ContentApiService content = new ContentApiService(app);
        CallResult<ItemInfoResult> download = new CallResult<>();
        // Both calls are issued before either is awaited: fetchItemById yields the playable files
        // and fetchEntryById the chapter records.
        content.fetchItemById(AUDIO_ID, author, "", StorageUtil.APPCODE, download);
        CallResult<ItemResult> chapters = new CallResult<>();
        content.fetchEntryById(author, AUDIO_ID, "", StorageUtil.APPCODE, chapters);
        List<FeedChapter> files = download.await().body.getData().getList();
        chapterFiles = chapters.await().body.getData().getList();

        // The phone's media player can read each chapter file: its length is the chapter's.
        for (int i = 0; i < files.size(); i++) {
            // The cast applies to the duration before the multiplication, and the times 1000 turns
            // seconds into the milliseconds MediaInfo takes; for example, a 95-second chapter
            // gives 95000. The zero preparation delay lets prepare finish at once. The loop
            // follows files, so the two lists are read as having the same length and order.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files.get(i).getUrl()),
                    new ShadowMediaPlayer.MediaInfo((int) chapterFiles.get(i).getDuration() * 1000, 0));
        }

        AudioRetrieveLibraryInfo info = new AudioRetrieveLibraryInfo();
        info.setAudioId(AUDIO_ID);
        info.setNarrator("Ploy Narrator");
        // setCurrent makes this the book the service and the screen read; tearDown undoes it with
        // clearCurrent.
        new AudioBook(info, files, chapterFiles).setCurrent();

        // The system runs the service the screen binds to.
        serviceController = Robolectric.buildService(MusicService.class).create();
        service = serviceController.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), service.onBind(null));

        // setup takes the activity through create, start and resume; the idle afterwards runs the
        // service connection and any other work posted to the main looper.
        activityController = Robolectric.buildActivity(PlaybackActivity.class).setup();
        activity = activityController.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The activity is destroyed first, so it goes away before the service it is bound to.
        activityController.destroy();
        serviceController.destroy();
        // MediaInfo registrations are static, so they are cleared to keep one test's chapter
        // lengths out of the next.
        ShadowMediaPlayer.resetStaticState();
        AudioBook.clearCurrent();
    }

    @Test
    public void playStartsTheFirstChapterOfTheBook() {
        assertFalse(service.isPlaying());
        assertTrue(shownTexts().contains(chapterFiles.get(0).getTitle()));

        press("Play");

        assertTrue(service.isPlaying());
        assertEquals(0, service.getCurrentChapterIndex());
        assertEquals(AUDIO_ID, service.getAudioBook().getAudioId());
        assertEquals(3, service.getPlaylist().size());
        assertTrue(shownTexts().contains("Pause"));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // each tool shows its word on one line, with room on the screen
        for (String tool : List.of("Chapters", "Sleep timer", "Add bookmark", "Bookmarks")) {
            Button button = button(tool);
            // getGlobalVisibleRect returns false when no part of the button is on screen, and a
            // line count of 1 means the label did not wrap; the tool's name is the failure
            // message.
            assertTrue(tool, button.getGlobalVisibleRect(new Rect()) && button.getLineCount() == 1);
        }
    }

    @Test
    public void aFinishedChapterGoesOnToTheNextAndTheLastStops() {
        press("Play");

        // The test ends the chapter by calling onCompletion itself, with no player; draining the
        // looper then runs whatever the service posted for the switch to chapter 1.
        service.onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.getCurrentChapterIndex());
        assertTrue(service.isPlaying());
        assertTrue(shownTexts().contains(chapterFiles.get(1).getTitle()));

        press("Next");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, service.getCurrentChapterIndex());

        // On the last chapter, index 2, completion leaves the index where it is and stops playback
        // instead of wrapping round to 0.
        service.onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, service.getCurrentChapterIndex());
        assertFalse(service.isPlaying());
    }

    @Test
    public void sleepTimerAtTheEndOfTheChapterStopsThere() {
        press("Play");
        SleepTimer timer = SleepTimer.getInstance(activity, service, activity);

        timer.waitForChapterEnd();
        assertTrue(shownTexts().contains("End of Chapter"));
        service.onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();

        // Index stays 0: with the end-of-chapter timer set, completion stops playback without
        // moving on, and the label is gone once the timer has fired.
        assertEquals(0, service.getCurrentChapterIndex());
        assertFalse(service.isPlaying());
        assertFalse(shownTexts().contains("End of Chapter"));
        timer.stop();
    }

    @Test
    public void playingAgainAfterTheChapterEndGoesOnToTheNextChapter() {
        press("Play");
        SleepTimer timer = SleepTimer.getInstance(activity, service, activity);
        timer.waitForChapterEnd();
        service.onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlaying());

        // Play after the timed stop resumes chapter 0; the next completion then moves on to 1, so
        // the end-of-chapter wait applied only once.
        press("Play");
        assertTrue(service.isPlaying());
        service.onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, service.getCurrentChapterIndex());
        assertTrue(service.isPlaying());
    }

    @Test
    public void sleepTimerThatRunsOutPausesUntilPlayedAgain() {
        press("Play");
        SleepTimer timer = SleepTimer.getInstance(activity, service, activity);
        // 30 s on the timer: after 10 s of looper time the book still plays, and 21 s more bring
        // the total to 31 s, past the 30 s limit, so the timer has fired by the check.
        timer.setRemainingMillis(30_000);

        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

        assertFalse(service.isPlaying());
        // The blocked flag is set by the run-out pause and cleared by the next Play, as the last
        // asserts check.
        assertTrue(service.isPlaybackBlocked());
        assertEquals("Sleep Timer is finished", ShadowToast.getTextOfLatestToast());
        // Once the timer runs out, the sleep-timer menu's selection is back at its first option
        // label.
        assertEquals(SleepTimerMenu.optionLabels[0], SleepTimerMenu.selectedLabel);

        press("Play");
        assertTrue(service.isPlaying());
        assertFalse(service.isPlaybackBlocked());
    }

    @Test
    public void headsetButtonPausesAndResumesTheBook() {
        press("Play");

        // The system hands the headset press to the app's media button receiver, down then up;
        // the release is the press.
        headset(KeyEvent.ACTION_DOWN);
        assertTrue(service.isPlaying());
        headset(KeyEvent.ACTION_UP);
        assertFalse(service.isPlaying());
        assertTrue(shownTexts().contains("Play"));

        // A second release alone switches back to playing; the receiver acts on ACTION_UP without
        // a new down event.
        headset(KeyEvent.ACTION_UP);
        assertTrue(service.isPlaying());
        assertTrue(shownTexts().contains("Pause"));
    }

    @Test
    public void decryptingStoppedAtTheEndOfTheFileTellsItsListenersItFinished() throws Exception {
        // The first chapter is downloaded in part: its first bytes are on disk.
        AudioDownloader chapter = new AudioDownloader(AudioBook.getCurrent().getChapters().get(0), app);
        // Sixteen bytes are written to the chapter's download file so the decryptor has a short
        // file to read.
        Files.write(chapter.getFile().toPath(), new byte[16]);
        DecryptingAudioSource decryptor = chapter.getDecryptor();
        // The future keeps only the first callback to arrive, since complete does nothing once the
        // future is done; asserting "finish" therefore also shows that neither onStart nor onError
        // came first.
        CompletableFuture<String> told = new CompletableFuture<>();
        decryptor.addListener(new DecryptListener() {
            @Override public void onStart() { told.complete("start"); }
            @Override public void onData(byte[] data) { }
            @Override public void onFinish() { told.complete("finish"); }
            @Override public void onError() { told.complete("error"); }
        });

        decryptor.startDecrypt();
        // Waits until the decryption has opened its input stream before signalling the end, so
        // setEndOfFile acts on a running decryption.
        Screens.runUntil(() -> decryptor.getInputStream() != null);
        decryptor.setEndOfFile();
        Screens.runUntil(told::isDone);

        assertEquals("finish", told.get());
    }

    private void headset(int action) {
        // The receiver is built and called directly with an ACTION_MEDIA_BUTTON intent carrying a
        // KEYCODE_HEADSETHOOK event, as the system delivers a headset press.
        new RemoteControlReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(String label) {
        Screens.tap(button(label));
        // Draining after the tap lets the screen and the service settle before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Button button(String label) {
        // Scans every view under the decor view and returns the first Button whose text equals the
        // label exactly; labels change with state, Play then Pause, so callers must ask for the
        // current one.
        for (View view : all(activity.getWindow().getDecorView())) {
            if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
                return (Button) view;
            }
        }
        // The failure message lists the screen's texts, to show what was there instead.
        throw new AssertionError("no button " + label + " in " + shownTexts());
    }

    /** The texts the screen shows. */
    private List<String> shownTexts() {
        return Screens.shownTexts(activity.getWindow().getDecorView());
    }
}
