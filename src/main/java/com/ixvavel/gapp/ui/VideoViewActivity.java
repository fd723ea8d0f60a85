/*
 * Full-screen video player that reads "path" and "isbn" from the intent. A path ending in
 * ".private" is served through a LocalMediaServer built from the file and the encrypted isbn, and
 * the VideoView plays its URL; any other path is played directly. Playback starts as soon as the
 * player is prepared, and the server, if one was started, is stopped in onDestroy.
 */
package com.ixvavel.gapp.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.AppResources.Id;
import com.ixvavel.gapp.helpers.CryptoHelper;
import com.ixvavel.gapp.security.LocalMediaServer;

import java.io.File;

public class VideoViewActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {

	private VideoView videoView;
	private MediaController mediaController;
	private String localPath;
	private LocalMediaServer mediaServer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(AppResources.Layout.VIDEO_VIEW);
		// Setup runs only while videoView is still unset in this instance.
		if (videoView == null) {
			videoView = (VideoView) findViewById(Id.VIDEO_VIEW);
			mediaController = new MediaController(this, false);
			videoView.setMediaController(mediaController);
			videoView.setOnPreparedListener(this);
			
			String path = getIntent().getStringExtra("path");
			String isbn = getIntent().getStringExtra("isbn");
			
			// With either extra missing the screen stays on an empty player and shows no error.
			if (isbn == null || path == null) {
				return;
			}

			// If file in private storage then use local server
			if (path.endsWith(".private")) {
				// The server gets the file and CryptoHelper.encryptValue(isbn) and must be started
				// before its URL is read.
				mediaServer = new LocalMediaServer(new File(path), CryptoHelper.encryptValue(isbn));
				mediaServer.start();
				String serverPath = mediaServer.getUrl();
				videoView.setVideoURI(Uri.parse(serverPath));
			} else {
				localPath = path;
				videoView.setVideoPath(path);
			}
		}
	}

	public void onStop() {
		super.onStop();
		Crashlytics.log("Stopping VideoViewActivity");
	}

	public void onStart() {
		super.onStart();
	}

	public void onDestroy() {
		super.onDestroy();
		// mediaServer is null when the path was played directly or setup returned early.
		if (mediaServer != null) {
			mediaServer.stop();
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// Playback starts without waiting for the user to press play.
		player.start();
	}

}
