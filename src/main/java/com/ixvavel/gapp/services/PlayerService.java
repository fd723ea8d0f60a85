/*
 * Plays local audio files with one MediaPlayer created in onCreate, driven either by a "path"
 * extra when started or by direct calls from a client bound through PlayerBinder. The stopped flag
 * records whether playFile last started a track or reset/stopPlayback ended it; reaching the end
 * of a track rewinds and pauses without changing the flag.
 */
package com.ixvavel.gapp.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The background player service
 */
public class PlayerService extends Service {
	private MediaPlayer mediaPlayer;
	private String currentPath;
	private boolean stopped = true;
	private final IBinder binder = new PlayerBinder();

	class PlayerBinder extends Binder {
		PlayerService getService() {
			return PlayerService.this;
		}
	}

	/**
	 * Play media file
	 * @param path The local path of the file
	 */
	public void playFile(String path) {
		// A null path, or one that is not a regular file, is ignored, leaving currentPath and
		// stopped unchanged; exceptions from setDataSource, prepare or start are only printed.
		if (path != null) {
			File file = new File(path);
			if (file.isFile()) {
				currentPath = path;
				try {
					FileInputStream fis = new FileInputStream(path);
					mediaPlayer.setDataSource(fis.getFD());

					// prepare runs synchronously, and the stream is closed only after it returns,
					// so the descriptor stays open while the player reads it.
					mediaPlayer.prepare();
					fis.close();

					mediaPlayer.start();
					stopped = false;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reset player state
	 */
	public void reset() {
		mediaPlayer.reset();
		stopped = true;
	}

	/**
	 * Stop playing
	 */
	public void stopPlayback() {
		mediaPlayer.stop();
		// Files ending in ".tmp", such as "/cache/track.tmp", are deleted once playback stops;
		// other files are kept.
		if (currentPath != null && currentPath.endsWith(".tmp")) {
			// delete file
			new File(currentPath).delete();
		}
		stopped = true;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// setting listener to events
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Rewinding to 0 and pausing keeps the player prepared, so a later resume plays
				// the track again from the start.
				mediaPlayer.seekTo(0);
				mediaPlayer.pause();
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String path = intent.getStringExtra("path");
		if (path != null) playFile(path);

		// With START_NOT_STICKY, the system does not recreate the service on its own if the
		// process is killed.
		return Service.START_NOT_STICKY;
	}

	public int getPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public boolean isStopped() {
		return stopped;
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void release() {
		mediaPlayer.release();
	}

	public void seekTo(int pos) {
		mediaPlayer.seekTo(pos);
	}

	public void resume() {
		mediaPlayer.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

}
