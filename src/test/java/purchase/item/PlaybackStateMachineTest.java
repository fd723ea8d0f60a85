/*
 * The test records the order in which PlaybackStateMachine drives its Callback. Recorder appends a
 * short name for each call. The first test shows that a dispatch before any track state adds no
 * call; after audio on and video off, a dispatch prepares, applies and resets before it finishes.
 * The second test shows that with both tracks off, a dispatch goes straight to finish.
 */
package purchase.item;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PlaybackStateMachineTest {

    /**
     * Each callback adds one name, so the list keeps the exact order of the calls.
     */
    private static class Recorder implements PlaybackStateMachine.Callback {
        final List<String> calls = new ArrayList<>();
        @Override public void prepare() { calls.add("prepare"); }
        @Override public void apply() { calls.add("apply"); }
        @Override public void onAudioReady() { calls.add("audio"); }
        @Override public void onVideoReady() { calls.add("video"); }
        @Override public void reset() { calls.add("reset"); }
        @Override public void finish() { calls.add("finish"); }
    }

    @Test
    public void withBothTracksReadyAnEnabledTrackIsPreparedAppliedAndReset() {
        Recorder recorder = new Recorder();
        PlaybackStateMachine machine = new PlaybackStateMachine(recorder);

        // Neither track has reported yet; the expected list shows that this dispatch makes no
        // call.
        machine.dispatch();
        machine.onAudio(true);
        machine.onVideo(false);
        machine.dispatch();

        // audio and video appear first because the callbacks fire when onAudio and onVideo are
        // called, before the second dispatch.
        assertEquals(List.of("audio", "video", "prepare", "apply", "reset", "finish"), recorder.calls);
    }

    @Test
    public void withNothingEnabledOnlyFinishRuns() {
        Recorder recorder = new Recorder();
        PlaybackStateMachine machine = new PlaybackStateMachine(recorder);

        machine.onAudio(false);
        machine.onVideo(false);
        machine.dispatch();

        // With no enabled track, prepare, apply and reset are all skipped.
        assertEquals(List.of("audio", "video", "finish"), recorder.calls);
    }
}
