package interaction;

/**
 * An interactive widget shown over the page in its own window: it is prepared, asked whether it
 * can show, displayed, and released when closed.
 */
public interface ModalInteraction {

    void prepare();

    boolean canShow();

    void display();

    void release();
}
