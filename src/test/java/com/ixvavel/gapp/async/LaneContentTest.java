package com.ixvavel.gapp.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.ixvavel.gapp.LaneService;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Section;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;
import melnevex.lib.service.ServiceUrls;

/**
 * A lane's content: its index and cover loaded from the lane's base URL, and a private section's
 * media fetched through the lane service's one-off link and kept encrypted under the lane's key
 * (read back the way the audio player reads it); then the refusals the download handles: a
 * membership that has ended, and no session.
 */
@RunWith(RobolectricTestRunner.class)
public class LaneContentTest {

    /**
     * Shared by the helpers and tests; it gives the per-ISBN directory and reads stored files
     * back.
     */
    private LaneContentManager storage;

    @Before
    public void setUp() {
        LaneService.start();
        storage = new LaneContentManager(RuntimeEnvironment.getApplication());
    }

    /**
     * The same ISBN builds both the URL segment here and the local directory in lane(), so an
     * index loaded from this URL is stored where mediaSection and download look for it.
     */
    private static String baseUrl(String isbn) {
        return ServiceUrls.backendUrl("http://s.contenthost.example/lanes/" + isbn + "/");
    }

    private LaneInfo lane(String isbn) {
        return new LaneInfo(isbn, baseUrl(isbn), storage.getLaneDirectory(isbn));
    }

    private static void runToEnd(AsyncTask<?, ?, ?> task) {
        // Polls the task's status while idling the main looper, where its result is delivered. If
        // the task is still not FINISHED when the wait runs out, the assert fails with "timed out
        // waiting: task finished".
        LaneService.runUntil("task finished", () -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** The private media section of the lane, as the index lists it. */
    private static Section mediaSection(LaneInfo lane) {
        // Requires loadIndex to have stored index.json for this lane first.
        ContentDocument index = ContentDocument.loadFromFile(lane.path + "/index.json");
        for (Section section : index.sections) {
            // Returns the first section that is private and has media. If none matches, the test
            // fails at the throw below instead of with a null.
            if (section.isPrivate() && section.media != null) return section;
        }
        throw new AssertionError("no private media section");
    }

    private LaneInfo loadIndex(String isbn) {
        LaneInfo lane = lane(isbn);
        LaneIndexLoader loader = new LaneIndexLoader(RuntimeEnvironment.getApplication(), lane.url, true, isbn, lane.path);
        loader.start();
        runToEnd(loader);
        return lane;
    }

    /** Downloads the section's media as the article screen does; returns what the listener heard. */
    private String download(LaneInfo lane, Section section) {
        // Stays empty when neither callback fires, so an empty result means the download was
        // neither denied nor failed.
        final StringBuilder heard = new StringBuilder();
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), lane, section);
        task.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onDenied() {
                heard.append("denied");
            }

            @Override
            public void onError() {
                heard.append("error");
            }
        });
        task.start();
        runToEnd(task);
        return heard.toString();
    }

    @Test
    public void theIndexAndCoverAreStored() throws Exception {
        LaneInfo lane = loadIndex("GL-0001");

        ContentDocument index = ContentDocument.loadFromFile(lane.path + "/index.json");
        assertEquals("Garden Lanes", index.meta.title);
        assertEquals("Before you set out", index.sections.get(0).title);
        assertTrue(index.hasPrivateSection());
        assertTrue(new String(Files.readAllBytes(new File(lane.path, "cover.svg").toPath()), StandardCharsets.UTF_8)
                .startsWith("<svg"));
    }

    @Test
    public void privateMediaIsKeptEncryptedUnderTheLaneKey() throws Exception {
        LaneService.signIn("reader@example.com", "reader-pass");
        LaneInfo lane = loadIndex("GL-0001");
        Section media = mediaSection(lane);

        // An empty string means neither onDenied nor onError was called.
        assertEquals("", download(lane, media));

        File stored = new File(lane.path + "/" + media.media + ".private");
        String plain = "RIFF-market-reading-of-the-walk";
        // ISO-8859-1 maps each byte to one char, so this compares the raw stored bytes with the
        // plain text without any decoding errors.
        assertNotEquals(plain, new String(Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1));
        // The returned path must hold the original plain text, which proves the stored copy can be
        // read back under the lane's key.
        String readable = storage.encryptFileToTemp(lane.isbn, stored.getPath());
        assertEquals(plain, new String(Files.readAllBytes(new File(readable).toPath()), StandardCharsets.UTF_8));
        // The media name is sent percent-encoded, so its "/" appears as %2F and it travels as one
        // path segment.
        assertTrue(BackendServer.store().requests().contains("GET /api/lanes/GL-0001/private/Media%2Fmarket-reading.wav"));
    }

    @Test
    public void anEndedMembershipIsDenied() {
        LaneService.signIn("reader@example.com", "reader-pass");
        LaneInfo lane = loadIndex("GL-0002");
        // A section built by hand for GL-0002, whose membership has ended; its media name sets the
        // .private file name checked below.
        Section section = new Section(Section.TYPE_PRIVATE, "bridge.html", "The bridge", null, "article");
        section.media = "bridge.html";

        assertEquals("denied", download(lane, section));
        // A denial must leave no partial file behind.
        assertFalse(new File(lane.path + "/bridge.html.private").exists());
    }

    @Test
    public void withoutASessionTheDownloadFails() {
        // No sign-in happens here, so the download runs without a session.
        LaneInfo lane = loadIndex("GL-0001");
        Section media = mediaSection(lane);
        // Removes any earlier copy, so the check below passes only if this download writes
        // nothing.
        new File(lane.path + "/" + media.media + ".private").delete();

        assertEquals("error", download(lane, media));
        assertFalse(new File(lane.path + "/" + media.media + ".private").exists());
    }
}
