package com.ixvavel.gapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Receives the media buttons PlayerController registers it for: play/pause toggles the player,
 * play resumes it, pause and stop pause or stop it.
 */
public class PlayerButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// each press comes as a down and an up event; only the down acts
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		PlayerController player = PlayerController.getInstance(context);
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.resume();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				player.resume();
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				player.pause();
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				player.stop();
				break;
		}
	}
}
