package com.ixvavel.gapp.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ixvavel.gapp.LaneService;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.helpers.CryptoHelper;
import com.ixvavel.gapp.services.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import playback.AudioTrack;

/**
 * The audio job of the article screen: a downloaded private track, stored encrypted under its
 * lane's key, is handed to the player as a decrypted copy, and the screen hears that it started.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    @Test
    public void anEncryptedTrackPlaysFromADecryptedCopy() throws Exception {
        LaneService.start();
        Application app = RuntimeEnvironment.getApplication();
        // the system's side of binding the player
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                player.onBind(new Intent(app, PlayerService.class)));

        // the section's media as the download stored it
        LaneContentManager storage = new LaneContentManager(app);
        String path = storage.getLaneDirectory("GL-0001") + "/Media/market-reading.wav.private";
        String plain = "RIFF-market-reading-of-the-walk";
        storage.decryptStreamWithProgress("GL-0001", path, new ByteArrayInputStream(plain.getBytes(StandardCharsets.UTF_8)), null);

        // what the article screen sends
        AudioTrack track = new AudioTrack();
        track.setIsbn("GL-0001");
        track.setName("market.html");
        track.setAvailable(true);
        track.setPath(path);
        track.setTitle("The market walk");
        track.setEncrypted(true);
        track.setKey(CryptoHelper.buildKey("GL-0001"));
        Intent start = new Intent(app, AudioService.class);
        start.setAction("START");
        start.putExtra("audio", track);
        // The services the app's own start began (its session tracking) are not this test's.
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(AudioService.class, start).create().startCommand(0, 1);

        Intent played = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), played.getComponent().getClassName());
        assertEquals(plain, new String(Files.readAllBytes(new File(played.getStringExtra("path")).toPath()), StandardCharsets.UTF_8));

        Intent started = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.ixvavel.gapp.audio.broadcast.Started".equals(broadcast.getAction())) started = broadcast;
        }
        assertNotNull(started);
        assertEquals("The market walk", ((AudioTrack) started.getSerializableExtra("audio")).getTitle());
    }
}
