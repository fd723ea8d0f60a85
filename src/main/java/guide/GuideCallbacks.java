package guide;

/**
 * What the pages of the guide ask the guide dialog to do: connect Facebook, close for later, or
 * show the buffet.
 */
public interface GuideCallbacks {

    void onConnectFacebook();

    void onLater();

    void onViewBuffet();
}
