/*
 * Receives decrypted blocks from DecryptingAudioSource, plus its finish and error signals.
 */
package melnevex.lib.v3.audio;

public interface DecryptListener {
    void onStart();

    void onData(byte[] data);

    void onFinish();

    void onError();
}
