/*
 * Groups string constants for payment path segments and product codes. It also subclasses
 * CompositeKey, passing host and key straight to the superclass constructor. getValue reads the
 * payment service URL from ServiceUrls each time it is called, rather than deriving it from host
 * or key.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.CompositeKey;
import melnevex.lib.service.ServiceUrls;

public class PaymentEndpoints extends CompositeKey {

    private static final String CREDIT_CARD = "creditCard";
    private static final String SAMSUNG_ID = "samsungId";
    private static final String USER = "user";
    private static final String VENDOR = "vendor";
    private static final String APP = "app";

    /**
     * Private path segments for payment, purchase, purchasable item and product routes.
     */
    private static final String PAYMENT = "payment";
    private static final String PURCHASE = "purchase";
    private static final String PURCHASABLE_ITEM_DEFAULT = "purchasableitem/default";
    private static final String PURCHASABLE_ITEMS_DEFAULT = "purchasableItems/default";
    private static final String PRODUCT = "product";

    /**
     * Short product codes. The plain group further down reuses the same literals, so matching
     * constants are equal under equals.
     */
    public static final String PREM_1M = "prem.1m";
    public static final String FULL_1M = "full.1m";
    public static final String BACK_1M = "back.1m";
    public static final String PREM_1Y = "prem.1y";
    public static final String FULL_1Y = "full.1y";
    public static final String BACK_1Y = "back.1y";
    public static final String BACK_1W = "back.1w";


    private static final String REQUEST_REGISTERED_CREDIT_CARD = "requestRegisteredCreditCard";

    //------------------------------------------------------------------------------
    public static final String ME = "me";


    /**
     * Each code is a short product code with a fixed prefix and suffix added. For example,
     * "prem.1m" becomes "me-ais.dc.prem.1m.ar".
     */
    public static final String AIS_DC_PREM_1M_AR = "me-ais.dc.prem.1m.ar";
    public static final String AIS_DC_PREM_1W_AR = "me-ais.dc.prem.1w.ar";
    public static final String AIS_DC_FULL_1M_AR = "me-ais.dc.full.1m.ar";
    public static final String AIS_DC_FULL_1W_AR = "me-ais.dc.full.1w.ar";
    public static final String AIS_DC_BACK_1M_AR = "me-ais.dc.back.1m.ar";
    public static final String AIS_DC_BACK_1W_AR = "me-ais.dc.back.1w.ar";


    //------------------------- Plain -----------------------------------------------------------
    public static final String PREM_1M_PLAIN = "prem.1m";
    public static final String PREM_1W_PLAIN = "prem.1w";
    public static final String FULL_1M_PLAIN = "full.1m";
    public static final String FULL_1W_PLAIN = "full.1w";
    /**
     * Assigned from BACK_1M, so the two constants always hold the same string.
     */
    public static final String BACK_1M_PLAIN = BACK_1M;

    public PaymentEndpoints(String host, String key) {
        super(host, key);
    }

    /**
     * Looks up ServiceUrls on every call, so a later call reflects a change in that URL.
     */
    @Override
    protected String getValue() {
        return ServiceUrls.getPayment2c2pServiceUrl();
    }
}
