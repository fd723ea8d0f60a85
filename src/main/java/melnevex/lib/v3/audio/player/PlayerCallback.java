/*
 * Callbacks a player reports to; only onMessage, which carries a text message, is not marked
 * deprecated.
 */
package melnevex.lib.v3.audio.player;

public interface PlayerCallback {
    @Deprecated
    public void onPrepared();
    @Deprecated
    public void onCompleted();
    @Deprecated
    public void onStopped();
    public void onMessage(String message);
}
