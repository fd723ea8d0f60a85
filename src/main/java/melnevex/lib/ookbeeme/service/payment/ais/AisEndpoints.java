package melnevex.lib.ookbeeme.service.payment.ais;

import app.config.MelnevexConfig;

/**
 * Constants for ais payment endpoints
 */
public class AisEndpoints {

    private static final String OTP_REQUEST = "otpRequest";
    private static final String OTP_CLAIM = "otpClaim";
    private static final String CLAIM = "claim";
    private static final String TRANS_REQUEST = "transRequest";

    /**
     * The Direct charging url.
     */
    private String directChargingUrl;
    private String directChargingItemsUrl;


    /**
     * The Cdg url.
     */
    private String cdgUrl;
    /**
     * The F1 url.
     */
    private String f1Url;

    /**
     * Instantiates a new Ais endpoints.
     */
    public AisEndpoints() {
        // All four URLs embed the package name read once here. A later package change is not
        // reflected in existing instances.
        this.directChargingUrl = "http://pay.service.example/app/" + MelnevexConfig.getInstance().getCurrentPackage() + "/directCharging/msisdn/";
        this.directChargingItemsUrl = "http://pay.service.example/ais/directCharging/vendor/me/app/" + MelnevexConfig.getInstance().getCurrentPackage() + "/purchasableItems";
        this.cdgUrl = "http://pay.service.example/ais/cdg/app/" + MelnevexConfig.getInstance().getCurrentPackage() + "/msisdn/";
        this.f1Url = "http://charge.service.example/ais/f1/app/" + MelnevexConfig.getInstance().getCurrentPackage() +  "/msisdn/";
    }

}
