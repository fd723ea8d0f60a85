package interaction;

/**
 * A widget hosting content on the page (a video, an image): whether its content can be shown, and
 * when it is attached to the page and detached from it.
 */
public interface ViewHost {

    boolean isValid();

    void onAttach();

    void onDetach();
}
