package melnevex.lib;

/**
 * Events of the download queue.
 */
public class QueueEvents {

    /**
     * Told when a queued loader has its content in place and the reader may open it.
     */
    public interface QueueEventListener {

        void onReady();
    }
}
