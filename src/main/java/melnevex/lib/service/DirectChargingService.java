/*
 * A process-wide instance holds the direct-charging base URL, taken from ServiceUrls.backendUrl
 * with a default, and lazily creates one DirectChargingClient for it. A client keeps the URL it
 * was built with, so setBaseUrl only affects a client created after it.
 */
package melnevex.lib.service;

import java.net.MalformedURLException;
import java.net.URL;

public class DirectChargingService {

    private static DirectChargingService instance=new DirectChargingService();

    private DirectChargingClient client;

    private URL baseUrl;

    public DirectChargingService(){
        try {
            // If the URL is malformed, the exception is only printed and baseUrl stays null, so
            // the client is built with a null URL.
            baseUrl=new URL(ServiceUrls.backendUrl("http://203.0.113.10/ais/directcharging.asmx/"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public DirectChargingClient getClient() {
        if (client == null) {
            client = new DirectChargingClient(baseUrl);
        }
        return client;
    }

    public static DirectChargingService getInstance(){
        return instance;
    }

    /**
     * Has no effect on a client that getClient has already created.
     */
    public void setBaseUrl(URL baseUrl){
        this.baseUrl=baseUrl;
    }
}
