/*
 * Pauses music when an incoming call arrives or an outgoing call starts, and resumes it when
 * either call ends or an incoming call is missed, but only if music was playing just before. The
 * wasPlaying field is the one piece of state shared between the start and end callbacks. Each
 * callback runs the superclass handler first, then swallows any exception from the MusicService
 * calls.
 */
package melnevex.lib.v3.audio.util;

import android.content.Context;

import java.util.Date;

import melnevex.lib.v3.audio.player.MusicService;

public class CallReceiver extends PhoneCallReceiver {

/**
 * Written only by the two call-start callbacks and read by the three call-end callbacks.
 */
private boolean wasPlaying = false;


  @Override
  protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
    super.onIncomingCallEnded(ctx, number, start, end);
    try {
      if (wasPlaying) {
        MusicService.resumePlayback();
      }
    } catch (Exception e) {
    }
  }

  @Override
  protected void onIncomingCallReceived(Context ctx, String number, Date start) {
    super.onIncomingCallReceived(ctx, number, start);
    try {
      // With no service instance the flag keeps its value from the previous call, yet
      // pausePlayback below still runs.
      if (MusicService.getInstance() != null)
      {
        if (MusicService.getInstance().isPlaying()) {
          wasPlaying = true;
        } else {
          wasPlaying = false;
        }
      }
      MusicService.pausePlayback();
    } catch (Exception e) {
    }
  }

  @Override
  protected void onMissedCall(Context ctx, String number, Date start) {
    super.onMissedCall(ctx, number, start);
    try {
      if (wasPlaying) {
        MusicService.resumePlayback();
      }
    } catch (Exception e) {
    }
  }
  @Override
  protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){
    super.onOutgoingCallEnded(ctx, number, start, end);

    try {
      if (wasPlaying) {
        MusicService.resumePlayback();
      }
    } catch (Exception e) {

    }
  }

  @Override
  protected void onOutgoingCallStarted(Context ctx, String number, Date start){
    super.onOutgoingCallStarted(ctx, number, start);
    try {
      if (MusicService.getInstance() != null)
      {
        if (MusicService.getInstance().isPlaying()) {
          wasPlaying = true;
        } else {
          wasPlaying = false;
        }
      }
      MusicService.pausePlayback();
    } catch (Exception e) {
    }
  }

}
