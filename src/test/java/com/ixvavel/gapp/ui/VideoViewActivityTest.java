/*
 * Checks that VideoViewActivity plays an encrypted lane video through a local HTTP server. Each
 * test writes the plain bytes as the encrypted .private file with decryptStreamWithProgress, then
 * launches the screen with the lane's ISBN and that file's path as intent extras. The stream URL
 * given to the VideoView is then read over HTTP: in full, from a byte offset with a Range header,
 * and after the screen is destroyed. The screen must be set up before its URL exists, and the
 * server lives only as long as the screen does.
 */
package com.ixvavel.gapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.LaneService;
import com.ixvavel.gapp.controllers.LaneContentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The video job: a private video the reader downloaded, stored encrypted under its lane's key, is
 * played through the local media server, which hands the player the decrypted stream.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    @Test
    public void aPrivateVideoIsStreamedDecrypted() throws Exception {
        LaneService.start();
        LaneContentManager storage = new LaneContentManager(RuntimeEnvironment.getApplication());
        // The same path is passed in the intent, so the screen reads exactly this file.
        String path = storage.getLaneDirectory("GL-0001") + "/Media/walk.mp4.private";
        String plain = "video-of-the-river-walk";
        // Stores the plain text as the encrypted copy under the GL-0001 key, the form the screen
        // must read.
        storage.decryptStreamWithProgress("GL-0001", path, new ByteArrayInputStream(plain.getBytes(StandardCharsets.UTF_8)), null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class);
        intent.putExtra("isbn", "GL-0001");
        intent.putExtra("path", path);
        // setup runs the screen through create, start and resume, which sets the VideoView's URI.
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();

        String stream = shadowOf((VideoView) activity.findViewById(AppResources.Id.VIDEO_VIEW)).getVideoURIString();
        // The video is served from the loopback address on some port, not read from the file
        // directly.
        assertTrue(stream.startsWith("http://127.0.0.1:"));
        HttpURLConnection connection = (HttpURLConnection) new URL(stream).openConnection();
        // the start of the stream is the video
        byte[] start = new byte[plain.length()];
        try (DataInputStream in = new DataInputStream(connection.getInputStream())) {
            // readFully throws EOFException if the server sends fewer bytes than the plain text
            // has.
            in.readFully(start);
        }
        connection.disconnect();
        assertEquals(plain, new String(start, StandardCharsets.UTF_8));
    }

    @Test
    public void aSeekStreamsFromTheRequestedByte() throws Exception {
        LaneService.start();
        LaneContentManager storage = new LaneContentManager(RuntimeEnvironment.getApplication());
        String path = storage.getLaneDirectory("GL-0001") + "/Media/walk.mp4.private";
        // Same content as the first test, so the offsets below can be counted on its text.
        storage.decryptStreamWithProgress("GL-0001", path, new ByteArrayInputStream(
                "video-of-the-river-walk".getBytes(StandardCharsets.UTF_8)), null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class);
        intent.putExtra("isbn", "GL-0001");
        intent.putExtra("path", path);
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();

        String stream = shadowOf((VideoView) activity.findViewById(AppResources.Id.VIDEO_VIEW)).getVideoURIString();
        HttpURLConnection connection = (HttpURLConnection) new URL(stream).openConnection();
        // the player seeks: it asks for the stream from byte 9 on
        connection.setRequestProperty("Range", "bytes=9-");
        byte[] rest = new byte["the-river-walk".length()];
        try (DataInputStream in = new DataInputStream(connection.getInputStream())) {
            in.readFully(rest);
        }
        connection.disconnect();
        // A match shows the server honoured the range on the decrypted bytes, not on the stored
        // ones.
        assertEquals("the-river-walk", new String(rest, StandardCharsets.UTF_8));
    }

    @Test
    public void leavingTheScreenStopsItsServer() throws Exception {
        LaneService.start();
        LaneContentManager storage = new LaneContentManager(RuntimeEnvironment.getApplication());
        String path = storage.getLaneDirectory("GL-0001") + "/Media/walk.mp4.private";
        storage.decryptStreamWithProgress("GL-0001", path, new ByteArrayInputStream(
                "video-of-the-river-walk".getBytes(StandardCharsets.UTF_8)), null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class);
        intent.putExtra("isbn", "GL-0001");
        intent.putExtra("path", path);
        ActivityController<VideoViewActivity> screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        // The URL is taken before the screen is destroyed, so the test can try it afterwards.
        String stream = shadowOf((VideoView) screen.get().findViewById(AppResources.Id.VIDEO_VIEW)).getVideoURIString();
        // the reader leaves the screen
        screen.pause().stop().destroy();

        // the closed screen's server streams no more of the video
        HttpURLConnection connection = (HttpURLConnection) new URL(stream).openConnection();
        // Counts every byte the server still sends; the expected count is zero.
        int read = 0;
        // If the connection is refused or cut, the IOException is caught below and the count stays
        // as it was.
        try (InputStream in = connection.getInputStream()) {
            while (in.read() != -1) {
                read++;
            }
        } catch (IOException ended) {
            // the stream ended before its length
        }
        connection.disconnect();
        // Not a single byte of the video may come from the closed screen's server.
        assertEquals(0, read);
    }
}
