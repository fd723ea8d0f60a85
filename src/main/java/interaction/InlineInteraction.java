package interaction;

/**
 * An interactive widget shown inside the page: it fades in and out with the page tools, is told
 * when it is shown, can take itself off the page, and says whether it reacts to touch.
 */
public interface InlineInteraction {

    void animateVisibility(boolean visible);

    void onShow();

    void removeFromParent();

    boolean isInteractive();
}
