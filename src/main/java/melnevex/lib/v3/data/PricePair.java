/*
 * Couples an offer with a single price entry, both fixed at construction, so the two travel as one
 * value.
 */
package melnevex.lib.v3.data;

public class PricePair {
    private PriceOffer offer;
    private PriceEntry entry;

    public PricePair(PriceOffer offer, PriceEntry entry) {
        this.offer = offer;
        this.entry = entry;
    }

    public PriceEntry getEntry() {
        return entry;
    }

    public PriceOffer getOffer() {
        return offer;
    }
}
