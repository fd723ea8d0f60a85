/*
 * Wraps the bound PlayerService in a process-wide singleton that also manages audio focus and the
 * lock-screen remote control client. The first getInstance call registers PlayerButtonReceiver for
 * media buttons and creates the RemoteControlClient. play starts and binds the service, and
 * onServiceConnected later fills the service field that the other methods forward to. Until that
 * callback runs, the null-checked getters return defaults, while pause, stop, seekTo, isStopped
 * and release need a bound service.
 */
package com.ixvavel.gapp.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.IBinder;

/**
 * Helper class for talking with player service.
 */
@SuppressLint("NewApi")
public class PlayerController implements AudioManager.OnAudioFocusChangeListener, ServiceConnection {
	private Context context;
	private PlayerService service;
	private AudioManager audioManager;
	private RemoteControlClient remoteClient;
	private ComponentName componentName;

	private static PlayerController instance;

	/**
	 * Runs once per process from getInstance, so the context from that first call is kept for
	 * starting, binding and unbinding the service; contexts passed later are ignored.
	 */
	private void init(Context context) {
		this.context = context;
		componentName = new ComponentName(context, PlayerButtonReceiver.class);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.registerMediaButtonEventReceiver(componentName);

		registerRemoteClient();
	}

	/**
	 * @return The object instance
	 */
	public static PlayerController getInstance(Context context) {
		if (instance == null) {
			instance = new PlayerController();
			instance.init(context);
		}
		return instance;
	}

	@TargetApi(14)
	private void updateMetadata(String title, String artist) {
		if (remoteClient == null) return;

		remoteClient.editMetadata(true)
				.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title)
				.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, artist)
				.apply();
	}

	@TargetApi(14)
	private void setPlaybackState(int state) {
		if (remoteClient == null) return;

		remoteClient.setPlaybackState(state);
	}

	@TargetApi(14)
	private void registerRemoteClient() {
		Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
		i.setComponent(componentName);
		// The broadcast is addressed to PlayerButtonReceiver through the explicit component, and
		// the client advertises only the play/pause key.
		PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);

		remoteClient = new RemoteControlClient(mediaPendingIntent);
		remoteClient.setTransportControlFlags(
				RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE);

		audioManager.registerRemoteControlClient(remoteClient);
	}


	/**
	 * Stop player and release the service
	 */
	public void release() {
		// Playback is stopped and the MediaPlayer released before unbinding, and the field is
		// cleared last so isPlaying and the getters fall back to their defaults afterwards.
		service.stopPlayback();
		service.release();
		context.unbindService(this);
		service.stopSelf();
		service = null;

		audioManager.abandonAudioFocus(this);
	}

	/**
	 * @return True if player is playing
	 */
	public boolean isPlaying() {
		if (service == null) return false;

		return service.isPlaying();
	}

	/**
	 * Pause the player
	 */
	public void pause() {
		service.pause();
		setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
	}

	/**
	 * Play the file in path
	 * @param path Path to the file
	 * @param title The track title
	 * @param artist The track artist
	 */
	public void play(String path, String title, String artist) {
		// With no bound service, the path travels as the "path" extra so onStartCommand plays it,
		// and binding completes asynchronously; metadata and audio focus are still set right away,
		// before playback has begun.
		if (service == null) {
			// Build intent and start service
			Intent intent = new Intent(context, PlayerService.class);
			intent.putExtra("path", path);
			context.startService(intent);

			Intent bindIntent = new Intent(context, PlayerService.class);
			context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
		} else {
			service.playFile(path);
		}

		updateMetadata(title, artist);
		setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

		audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Reset player state
	 */
	public void reset() {
		// reset tolerates a missing service but still gives up audio focus.
		if (service != null) service.reset();
		audioManager.abandonAudioFocus(this);
	}

	/**
	 * Resume player
	 */
	public void resume() {
		if (service == null) return;

		service.resume();
		setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Stop player
	 */
	public void stop() {
		service.stopPlayback();
		audioManager.abandonAudioFocus(this);
	}

	/**
	 * @return Player position
	 */
	public int getPosition() {
		// While unbound the position reads 0, so a caller's position/duration ratio is 0/1 = 0.
		return service == null ? 0 : service.getPosition();
	}

	/**
	 * @return Current track duration
	 */
	public int getDuration() {
		// While unbound the duration reads 1 rather than 0, so dividing by it does not divide by
		// zero.
		return service == null ? 1 : service.getDuration();
	}

	public boolean isStopped() {
		return service.isStopped();
	}

	public void seekTo(int pos) {
		service.seekTo(pos);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder is the in-process PlayerBinder, so the cast yields the service object itself
		// and later calls go straight to it.
		PlayerService.PlayerBinder playerBinder = (PlayerService.PlayerBinder)binder;
		service = playerBinder.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
