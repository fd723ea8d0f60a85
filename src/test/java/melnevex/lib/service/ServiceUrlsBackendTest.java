package melnevex.lib.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import config.AppConfig;

/**
 * The backend setting as the app's URL getters apply it: with the stand-in started, every base
 * URL they build points at it, the path kept (an unset runtime URL becomes its root); without the
 * setting they name the code's own hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceUrlsBackendTest {

    @Test
    public void everyServiceUrlPointsAtTheStandIn() {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        String base = "http://127.0.0.1:" + BackendServer.start() + "/";

        for (String url : new String[]{ServiceUrls.getAccountServiceUrl(), ServiceUrls.getUrlShopv4Service(),
                ServiceUrls.getUserApiServiceUrl(), ServiceUrls.getMessageApiServiceUrl(), ServiceUrls.getCorporatePartnerUrl()}) {
            assertEquals(base, url);
        }
        assertEquals(base + "Service.asmx/", ServiceUrls.getLegacyServiceUrl());
        assertEquals(base, ServiceUrls.getStoreServiceUrl());
    }

    @Test
    public void withoutTheSettingUrlsNameTheCodesHosts() {
        String setting = System.getProperty(BackendServer.URL_PROPERTY);
        System.clearProperty(BackendServer.URL_PROPERTY);
        try {
            assertEquals("http://corporate-partner.api.example/", ServiceUrls.getCorporatePartnerUrl());
        } finally {
            if (setting != null) System.setProperty(BackendServer.URL_PROPERTY, setting);
        }
    }
}
