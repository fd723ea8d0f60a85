package detail;

/**
 * Keeps the state the detail header's buttons depend on - whether the item is available in the
 * buffet and whether its free offer has loaded - and has the header redraw its buttons on
 * refresh.
 */
public class DetailButtonManager {

    /** The detail header the buttons belong to. */
    public interface Listener {

        void updatePriceButton();

        void updateSampleButton();

        void updateWishListVisibility();

        /** Redraws the header when its state calls for it. */
        void refreshHeaderIfNeeded();

        /** The item turned out to be available in the buffet. */
        void onBuffetJumped();

        /** The item's free offer has loaded. */
        void onBuffetLoaded();
    }

    private final Listener listener;
    private boolean availableInBuffet;

    public DetailButtonManager(Listener listener) {
        this.listener = listener;
    }

    public boolean isAvailableInBuffet() {
        return availableInBuffet;
    }

    /** Becoming available in the buffet is reported to the header at once. */
    public void setAvailableInBuffet(boolean availableInBuffet) {
        boolean jumped = availableInBuffet && !this.availableInBuffet;
        this.availableInBuffet = availableInBuffet;
        if (jumped) {
            listener.onBuffetJumped();
        }
    }

    /** A loaded free offer is reported to the header at once. */
    public void setFreeOfferLoaded(boolean freeOfferLoaded) {
        if (freeOfferLoaded) {
            listener.onBuffetLoaded();
        }
    }

    /** Has the header redraw its price, sample and wish-list buttons, then itself if needed. */
    public void refresh() {
        listener.updatePriceButton();
        listener.updateSampleButton();
        listener.updateWishListVisibility();
        listener.refreshHeaderIfNeeded();
    }
}
