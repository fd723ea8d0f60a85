/*
 * Builds four AIS payment URLs once, at construction. Each one starts from a default base passed
 * through ServiceUrls.backendUrl, then has the current package name from AppConfig and a fixed
 * tail appended. The AppConfig singleton must already be available when an instance is created.
 */
package melnevex.lib.ookbeeme.service.payment.ais;

import config.AppConfig;
import melnevex.lib.service.ServiceUrls;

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
    /**
     * The only URL of the four whose tail is /purchasableItems instead of a trailing /msisdn/.
     */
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
        // The resolved base comes first, then the package, then the tail: base + package +
        // "/directCharging/msisdn/". The URL therefore ends in a slash, ready for another segment.
        this.directChargingUrl = ServiceUrls.backendUrl("http://pay.service.example/app/") + AppConfig.getInstance().getCurrentPackage() + "/directCharging/msisdn/";
        this.directChargingItemsUrl = ServiceUrls.backendUrl("http://pay.service.example/ais/directCharging/vendor/me/app/") + AppConfig.getInstance().getCurrentPackage() + "/purchasableItems";
        this.cdgUrl = ServiceUrls.backendUrl("http://pay.service.example/ais/cdg/app/") + AppConfig.getInstance().getCurrentPackage() + "/msisdn/";
        this.f1Url = ServiceUrls.backendUrl("http://charge.service.example/ais/f1/app/") + AppConfig.getInstance().getCurrentPackage() +  "/msisdn/";
    }

}
