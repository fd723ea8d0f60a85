package remoteconfig.listener;

import androidx.annotation.o0_2;

import com.google.firebase.remoteconfig.interop.rollouts.f_2;

public interface RolloutEventListener {
  /**
   * Called with the event name and the rollout event object.
   */
  void onRolloutEvent(@o0_2 String eventName, @o0_2 f_2 rolloutEvent);
}
