package i6;

import j6.ConnectionEvent;

/**
 * Told around the install, open and update events of a session: before each is sent (and may add
 * the user's cookies to it) and after.
 */
public interface SessionListener {

    void onBeforeInstall(ConnectionEvent event);

    void onInstalled();

    void onBeforeOpen(ConnectionEvent event);

    void onOpened();

    void onBeforeUpdate(ConnectionEvent event);

    void onUpdated();
}
