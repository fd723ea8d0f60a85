/*
 * Callback that receives a named rollout event together with the Firebase Remote Config rollouts
 * state.
 */
package remoteconfig.listener;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;

public interface RolloutEventListener {
  void onRolloutEvent(@NonNull String eventName, @NonNull RolloutsState rolloutEvent);
}
